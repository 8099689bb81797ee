/*
 * Turns one RTF shape group into a drawing object for a ContentBuilder parent, or into a
 * page-background fill. processCommand records edge coordinates, anchor references and table or
 * paragraph formatting. It also tracks the current and previous token, so that processString can
 * pair each \sn name with the \sv value after it in the properties map. All other body text
 * becomes runs in paragraphs. Group starts and ends push and pop copies of ParseState and move a
 * depth counter. When the counter drops below zero, flushShape reads the properties map and the
 * edges to build the transform, geometry, outline, fill and text frame of one FrameBox, then
 * removes this handler from the sink.
 */
package com.quaviza.converter;

import android.text.TextUtils;

import com.quaviza.common.Context;
import com.quaviza.synedor.DocxStyleUtils;
import org.apache.poi.hwpf.model.shape.ShapeTypes;
import com.quaviza.synedor.layout2.BlockElement;
import com.quaviza.synedor.layout2.DecorationGroup;
import com.quaviza.synedor.layout2.FrameBox;
import com.quaviza.synedor.layout2.ParagraphLayout;
import com.quaviza.synedor.layout2.ParagraphNode;
import com.quaviza.synedor.layout2.PictureRenderer;
import com.quaviza.synedor.layout2.PositionSpec;
import com.quaviza.synedor.layout2.TableLayout;
import com.quaviza.drawing3.BoxSize;
import com.quaviza.drawing3.ColorFill;
import com.quaviza.drawing3.ImageBox;
import com.quaviza.drawing3.Renderer;
import com.quaviza.drawing3.ShapeGroup;
import com.quaviza.drawing3.StyleState;
import com.quaviza.drawingml.shape.ArrowEnd;
import com.quaviza.drawingml.geometry.GeometryBuilder;
import com.quaviza.drawingml.geometry.GeometryList;
import com.quaviza.drawingml.geometry.PresetGeometries;
import com.quaviza.drawingml.geometry.RectBox;
import com.quaviza.layout.LayoutState;
import com.quaviza.model.geometry.PathGradient;
import com.quaviza.model.geometry.PathList;
import com.quaviza.model.geometry.ShapeGeometry;
import com.quaviza.layout.ParaStyle;
import com.quaviza.layout.RunFonts;
import com.quaviza.parse.constants.ActionType;
import com.rtfparserkit.rtf.Command;
import com.quaviza.synedor.docx2html.model.shape2.VmlValues;
import com.quaviza.docx.html.DelegatingHandler;
import com.quaviza.drawing.line.LineFormat;
import com.quaviza.run.TextBox;
import com.quaviza.run.TextRun;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Stack;

import com.quaviza.xml.reader.RtfHandler;

/**
 * Receives the tokens and text of one shape group. Name/value text pairs fill the properties map,
 * and body text collects in paragraphs. \pict starts a PictureHandler that then sees every
 * later token and text. When the outermost group closes, the shape is built from the collected
 * values and handed to a ContentBuilder parent. Context queries go straight to the parent.
 */
public final class ShapeConverter extends RtfHandler implements DocumentContext {
    /**
     * Raw parameters of \shpleft, \shptop, \shpright and \shpbottom. Every size computed below is
     * right minus left or bottom minus top, so left 1000 and right 4000 give a width of 3000.
     */
    private int shapeLeft = 0;
    private int shapeTop = 0;
    private int shapeRight = 0;
    private int shapeBottom = 0;
    /**
     * Stays -2 until \pict records the depth of its group. No handler exists before that,
     * so the initial value never triggers a drop.
     */
    private int groupDepthMark = -2;
    /**
     * Holds ParseState objects, with the state of the innermost open group on top; the bottom
     * entry comes from the constructor.
     */
    private final Stack stateStack = new Stack();
    /**
     * Null until \pict creates it; while set, it receives every forwarded token, string and byte
     * block.
     */
    private PictureHandler childGroup = null;
    /**
     * Paragraph that receives text runs; setContainer moves it into the text frame, and \intbl
     * hands it to a table builder and clears it.
     */
    private BlockElement currentShape;
    /**
     * Picture taken from the picture handler by addShape when the shape has a non-zero fill type
     * and \shpfblwtxt was seen.
     */
    private PictureRenderer pendingBlock = null;
    /**
     * The last two tokens processCommand saw; processString checks them to tell a property name
     * from a property value.
     */
    private Command currentToken = null;
    private Command previousToken = null;
    /**
     * Text that followed the most recent \sn. skipDestination also checks it to recognise a
     * fillBlip picture.
     */
    private String lastKey = null;
    /**
     * True while no text has been added since the last paragraph was flushed into the frame.
     */
    private boolean pendingFlush = true;
    /**
     * Maps property names to raw string values. A later pair with the same name replaces the
     * earlier value, and every build method reads from here.
     */
    private final HashMap properties = new HashMap();
    /**
     * Set by \shpfblwtxt; it turns the outline off in buildLine and is required for hasFill to
     * return true.
     */
    private boolean lineSuppressed = false;
    /**
     * Counts groups opened since construction. The group end that has no matching start seen here
     * takes it to -1 and finishes the shape.
     */
    private int depth = 0;
    private final DocumentContext parent;
    /**
     * Object the whole shape is built into; \shptxt, addShape and the build methods each fill
     * parts of it before appendPicture hands it on.
     */
    private final FrameBox shapeContainer;
    private final PositionSpec anchorInfo;

    /**
     * The shape works on a copy of the caller's state, so property changes inside the shape do not
     * reach it. This bottom entry is the one popped by the final processGroupEnd.
     */
    public ShapeConverter(DocumentContext parentContext, ParseState state) {
        this.parent = parentContext;
        this.stateStack.push(state.copy());
        this.shapeContainer = new FrameBox();
        this.anchorInfo = new PositionSpec();
    }

    /**
     * Only the first non-zero value is kept, and 0 counts as unset. The \shpright token in
     * processCommand overwrites without this check.
     */
    public final void setRight(int right) {
        if (this.shapeRight != 0) {
            return;
        }
        this.shapeRight = right;
    }

    /**
     * Same rule as setRight. The \shpbottom token overwrites without the check.
     */
    public final void setBottom(int bottom) {
        if (this.shapeBottom != 0) {
            return;
        }
        this.shapeBottom = bottom;
    }

    @Override
    public final void setContainer(ParseState state) {
        // pendingFlush is false only after processString added text. The finished paragraph moves
        // into the text frame and an empty one is started, so repeated calls without new text do
        // nothing.
        if (!this.pendingFlush) {
            // currentShape can be null here if \intbl took the paragraph after text was added,
            // since that path leaves pendingFlush false.
            if (this.currentShape != null) {
                this.shapeContainer.frame.children.add(this.currentShape);
            }
            state.copyRunProps(this.parent.getStyles());
            // Paragraphs are built the same way in processString and ensureCanvas: a node over the
            // paragraph properties with a ParagraphLayout as its delegate.
            ParagraphNode node = new ParagraphNode(state.getParagraphProps());
            ParagraphLayout layout = new ParagraphLayout(this.parent.getDocument(), state.getParagraphProps());
            node.setDelegate(layout);
            this.currentShape = node;
            this.pendingFlush = true;
        }
    }

    @Override
    public final void addDrawing(BlockElement element, ParseState ctx) {
        // This handler keeps no drawings, tables or child lists of its own; these calls and the
        // context getters go straight to the parent.
        this.parent.addDrawing(element, ctx);
    }

    @Override
    public final ArrayList getChildren() {
        return this.parent.getChildren();
    }

    @Override
    public final LayoutState getLayout() {
        return this.parent.getLayout();
    }

    @Override
    public final ParaStyle getStyles() {
        return this.parent.getStyles();
    }

    @Override
    public final void handleBlock(TableLayout table) {
        this.parent.handleBlock(table);
    }

    @Override
    public final void addShape(ImageBox block) {
        // When hasFill holds and a picture handler exists, the handler's picture is kept as
        // pendingBlock and the container gets an empty ColorFill. The block passed in is then not
        // forwarded. In every other case it goes to the parent.
        boolean persistent = false;
        if (this.hasFill()) {
            PictureHandler group = this.childGroup;
            if (group != null) {
                this.pendingBlock = group.getPicture();
                FrameBox fb = this.shapeContainer;
                fb.setFill(new ColorFill());
                persistent = true;
            }
        }
        if (!persistent) {
            this.parent.addShape(block);
        }
    }

    @Override
    public final DelegatingHandler getSink() {
        return this.parent.getSink();
    }

    @Override
    public final Context getDocument() {
        return this.parent.getDocument();
    }

    @Override
    public final void processDocumentStart() {
        // Document start and end concern only the picture handler; the shape itself keeps no state
        // for them.
        PictureHandler group = this.childGroup;
        if (group != null) {
            group.processDocumentStart();
        }
    }

    @Override
    public final void processDocumentEnd() {
        PictureHandler group = this.childGroup;
        if (group != null) {
            group.processDocumentEnd();
        }
    }

    /**
     * Each group gets a copy of the enclosing state, so changes made inside it are undone by the
     * pop in processGroupEnd.
     */
    @Override
    public final void processGroupStart() {
        PictureHandler group = this.childGroup;
        if (group != null) {
            group.processGroupStart();
        }
        Stack stack = this.stateStack;
        Stack stack2 = this.stateStack;
        // Copies the current top rather than the constructor's state, so nested groups inherit
        // properties set in the groups that enclose them.
        Object top = stack2.peek();
        stack.push(((ParseState) top).copy());
        this.depth = this.depth + 1;
    }

    @Override
    public final void processGroupEnd() {
        // The picture handler is dropped at the first exit that starts with depth below the mark
        // recorded at \pict. The exit that closes the picture's own group still reaches
        // it, because depth equals the mark then.
        if (this.childGroup != null && this.depth < this.groupDepthMark) {
            this.childGroup = null;
        }
        // With \pict recorded at depth 2, the end arriving at depth 2 is still forwarded and
        // lowers depth to 1; the next end sees 1 < 2 and clears the handler first.
        PictureHandler group = this.childGroup;
        if (group != null) {
            group.processGroupEnd();
        }
        // Pops after forwarding, so the picture handler closes its group while this state is still
        // on the stack.
        this.stateStack.pop();
        this.depth = this.depth - 1;
        // When hasFill holds, nothing is built or appended here, and the picture kept by addShape
        // stays in pendingBlock. The handler is removed from the sink in both cases.
        if (this.depth < 0) {
            if (!this.hasFill()) {
                this.flushShape();
            }
            this.parent.getSink().popHandler();
        }
    }

    @Override
    public final void processCharacterBytes(byte[] data) {
        // Byte data belongs only to the picture; without a handler it is dropped.
        PictureHandler group = this.childGroup;
        if (group != null) {
            group.processCharacterBytes(data);
        }
    }

    @Override
    public final void processBinaryBytes(byte[] data) {
        PictureHandler group = this.childGroup;
        if (group != null) {
            group.processBinaryBytes(data);
        }
    }

    @Override
    public final void processString(String text) {
        boolean consumed;
        // A lone ";" is dropped before any pairing, so it never becomes a property value or a run.
        // Text is also dropped when the state has no paragraph properties.
        if (TextUtils.equals(text, ";")) {
            consumed = true;
        } else {
            Stack stack = this.stateStack;
            Object peek = stack.peek();
            ParseState ctx = (ParseState) peek;
            LayoutState pstyle = ctx.getParagraphProps();
            if (pstyle == null) {
                consumed = true;
            } else {
                consumed = false;
                // Text after a property-name token is the key, text after a property-value token is its value
                if (this.currentToken == Command.sn) {
                    consumed = true;
                    this.lastKey = text;
                } else if (this.currentToken == Command.sv) {
                    consumed = true;
                    if (this.previousToken == Command.sn) {
                        this.properties.put(this.lastKey, text);
                    }
                }
                if (!consumed) {
                    // Body text goes to the picture handler and also becomes a run in the shape's
                    // own paragraph.
                    if (this.childGroup != null) {
                        this.childGroup.processString(text);
                    }
                    // The paragraph is created lazily from the current group's paragraph
                    // properties when the first text arrives.
                    if (this.currentShape == null) {
                        BlockElement layout = new ParagraphNode(ctx.getParagraphProps());
                        ParagraphLayout layout2 = new ParagraphLayout(this.parent.getDocument(), ctx.getParagraphProps());
                        ((ParagraphNode) layout).setDelegate(layout2);
                        this.currentShape = layout;
                    }
                    ParaStyle pstyle1 = ctx.getRunProps();
                    TextRun run = new TextRun(text);
                    run.applyStyle(pstyle1);
                    this.currentShape.getContentInfo().addRun(run);
                    ParaStyle pstyle2 = ctx.getRunProps();
                    ctx.copyRunProps(pstyle2);
                    // Marks unflushed text, so the next setContainer moves this paragraph into the
                    // frame.
                    this.pendingFlush = false;
                }
            }
        }
    }

    @Override
    public final void processCommand(Command tok, int param, boolean flag1, boolean flag2) {
        Stack stack = this.stateStack;
        Object peek = stack.peek();
        ParseState ctx = (ParseState) peek;
        switch (tok) {
            // Each \shptxt replaces the container's frame with a new empty TextBox; setContainer
            // and flushGText add paragraphs to whichever frame is current.
            case shptxt:
                FrameBox fb = this.shapeContainer;
                TextBox frame = new TextBox();
                fb.frame = frame;
                break;
            case shpleft:
                this.shapeLeft = param;
                break;
            case shptop:
                this.shapeTop = param;
                break;
            // The anchor references are plain strings on anchorInfo; a later \shpbx or \shpby
            // token replaces an earlier one on the same axis.
            case shpbxcolumn:
                this.anchorInfo.horizontalRelativeTo = "column";
                break;
            case shpbxmargin:
                this.anchorInfo.horizontalRelativeTo = "margin";
                break;
            case shpbxpage:
                this.anchorInfo.horizontalRelativeTo = "page";
                break;
            case shpbymargin:
                this.anchorInfo.verticalRelativeTo = "margin";
                break;
            case shpbypara:
                this.anchorInfo.verticalRelativeTo = "paragraph";
                break;
            case shpbypage:
                this.anchorInfo.verticalRelativeTo = "page";
                break;
            case shpright:
                this.shapeRight = param;
                break;
            case shpbottom:
                this.shapeBottom = param;
                break;
            // Read later by hasFill, addShape, processGroupEnd and buildLine.
            case shpfblwtxt:
                this.lineSuppressed = true;
                break;
            case pict:
                // The handler is created inside the current group, and depth is recorded so
                // processGroupEnd can drop it later. The width and height already seen are copied
                // over; a zero one is left to the handler.
                this.childGroup = new PictureHandler(this);
                PictureHandler group = this.childGroup;
                group.processGroupStart();
                this.groupDepthMark = this.depth;
                // With \shpleft 1000 and \shpright 4000 already seen, the handler's bounds.right
                // becomes 3000; if neither edge was set, the difference is 0 and the handler's own
                // value stays.
                int sr = this.shapeRight - this.shapeLeft;
                if (sr != 0) {
                    this.childGroup.bounds.right = sr;
                }
                int sb = this.shapeBottom - this.shapeTop;
                if (sb != 0) {
                    this.childGroup.bounds.bottom = sb;
                    break;
                }
                break;
            default:
                if (ActionType.isParagraphProperty(tok)) {
                    FormatApplier.applyParagraphProperty(tok, param, ctx, this);
                    // After \intbl, the table builder takes the current paragraph and currentShape
                    // is cleared, so the next text starts a new paragraph in this shape.
                    if (tok == Command.intbl) {
                        DelegatingHandler sink = this.parent.getSink();
                        sink.pushHandler(new ContentBuilder2(this, ctx, (ParagraphNode) this.currentShape));
                        this.currentShape = null;
                        break;
                    }
                } else if (ActionType.isRunProperty(tok)) {
                    FormatApplier.applyRunProperty(tok, param, flag1, ctx, this);
                    break;
                } else if (ActionType.isSpecialCharacter(tok)) {
                    FormatApplier.insertSeparator(tok, ctx, this.currentShape, this);
                    break;
                } else if (tok == Command.trowd) {
                    DelegatingHandler sink2 = this.parent.getSink();
                    sink2.pushHandler(new ContentBuilder2(this, ctx, null));
                    break;
                }
                break;
        }
        // Every token is also forwarded to the picture handler after local handling, including the
        // \pict that just created it.
        if (this.childGroup != null) {
            this.childGroup.processCommand(tok, param, flag1, flag2);
        }
        // previousToken is never reset to null once a token has been seen, so processString can pair
        // a value with the name token before it.
        if (this.currentToken != null) {
            this.previousToken = this.currentToken;
        }
        this.currentToken = tok;
    }

    @Override
    public final boolean skipDestination(Command tok, boolean flag) {
        // Returns false for a null token; true means the destination was taken here or by the
        // picture handler.
        boolean handled = false;
        if (tok != null) {
            // These tokens are consumed here; anything else may be taken by the picture handler
            switch (tok) {
                case shprslt:
                case svb:
                case picprop:
                case blipuid:
                    handled = true;
                    break;
                case pict:
                    // the picture of a fillBlip fills the shape and is no picture of its own
                    handled = "fillBlip".equals(this.lastKey);
                    break;
                default:
                    break;
            }
            if (!handled && this.childGroup != null) {
                handled = this.childGroup.skipDestination(tok, flag);
            }
        }
        return handled;
    }

    public final void flushShape() {
        // Only a ContentBuilder parent can receive the result; with any other parent nothing is
        // built. A true fBackground turns the whole shape into a section background instead of a
        // drawn object.
        if (!(this.parent instanceof ContentBuilder)) {
            return;
        }
        String raw = (String) this.properties.get("fBackground");
        boolean fillOnly = VmlValues.isTrue(raw);
        ContentBuilder pdoc = (ContentBuilder) this.parent;
        if (fillOnly) {
            this.fillShape(pdoc);
        } else {
            this.buildShape(pdoc);
        }
    }

    private void fillShape(ContentBuilder pdoc) {
        if (pdoc == null) {
            return;
        }
        String str = (String) this.properties.get("fillType");
        // A missing fillType counts as 0, and text that is not an integer makes parseInt throw.
        int fillType = TextUtils.isEmpty(str) ? 0 : Integer.parseInt(str);
        ColorFill fill = null;
        // Only fill type 0 produces a colour: fillColor parsed with white as the fallback. Any
        // other type passes a null fill to the DecorationGroup.
        if (fillType == 0) {
            String colorStr = (String) this.properties.get("fillColor");
            int color = org.apache.poi.b.a.a.ArgbColor.WHITE.getArgb();
            color = LineFormat.parseColor(colorStr, color);
            fill = new ColorFill(color);
        }
        DecorationGroup deco = new DecorationGroup(fill, null, null);
        pdoc.setSection(deco);
    }

    private void buildShape(ContentBuilder pdoc) {
        if (pdoc == null) {
            return;
        }
        // Order matters: buildGeometry also sets the container's clip rectangle, and the fill is
        // built only if nothing set one earlier, such as the empty ColorFill from addShape.
        BoxSize transform = this.buildTransform();
        FrameBox box = this.shapeContainer;
        box.setBaseBounds(transform);

        ShapeGroup geometry = this.buildGeometry();
        this.shapeContainer.pathGroup = geometry;

        // The left and top edges are converted from EMU to twips and stored as the anchor's
        // spacing and extraSpacing before anchorInfo goes onto the container.
        int left = this.shapeLeft;
        long sp = (long) left;
        this.anchorInfo.spacing = DocxStyleUtils.emuToTwips(sp);
        left = this.shapeTop;
        sp = (long) left;
        this.anchorInfo.extraSpacing = DocxStyleUtils.emuToTwips(sp);
        this.shapeContainer.setPaintInfo(this.anchorInfo);

        Renderer line = this.buildLine();
        this.shapeContainer.outline = line;

        if (this.shapeContainer.resolveFill(null) == null) {
            ColorFill fill = this.buildFill();
            this.shapeContainer.setFill(fill);
        }

        // The frame is read before applyTextBody, so a frame that flushGText creates for gtext
        // does not get the padding and alignment below.
        TextBox frame = this.shapeContainer.frame;
        this.applyTextBody(frame);

        pdoc.appendPicture(this.shapeContainer);
    }

    private BoxSize buildTransform() {
        BoxSize transform = new BoxSize();
        transform.x = 0.0f;
        transform.y = 0.0f;
        // Width and height are converted from EMU to twips, while x and y stay 0 because the
        // position is carried by anchorInfo.
        int width = this.shapeRight - this.shapeLeft;
        long w2 = (long) width;
        transform.width = DocxStyleUtils.emuToTwips(w2);
        int height = this.shapeBottom - this.shapeTop;
        w2 = (long) height;
        transform.height = DocxStyleUtils.emuToTwips(w2);
        String rotStr = (String) this.properties.get("rotation");
        // The raw rotation is divided by 65536, so "5898240" gives 90.0; no rotation property
        // leaves the transform's default.
        if (!TextUtils.isEmpty(rotStr)) {
            int rotationInt = Integer.parseInt(rotStr);
            float f = (float) rotationInt / 65536.0f;
            transform.rotation = f;
        }
        String flipH = (String) this.properties.get("fFlipH");
        transform.flipX = VmlValues.isTrue(flipH);
        String flipV = (String) this.properties.get("fFlipV");
        transform.flipY = VmlValues.isTrue(flipV);
        return transform;
    }

    private void applyTextBody(TextBox frame) {
        // Runs before the null check, so gtext is added even when the shape had no \shptxt.
        this.flushGText();
        if (frame == null) {
            return;
        }
        String anchorText = (String) this.properties.get("anchorText");
        frame.frame.verticalAlign = LineFormat.parseShapeType(anchorText);
        String pLeft = (String) this.properties.get("dxTextLeft");
        String pTop = (String) this.properties.get("dyTextTop");
        String pRight = (String) this.properties.get("dxTextRight");
        String pBottom = (String) this.properties.get("dyTextBottom");
        // Each missing or empty margin falls back to a fixed string before parseEmuToPixels
        // converts it.
        if (TextUtils.isEmpty(pLeft)) {
            pLeft = "91440";
        }
        frame.frame.spacingLeft = DocxStyleUtils.parseEmuToPixels(pLeft);
        if (TextUtils.isEmpty(pTop)) {
            pTop = "45720";
        }
        frame.frame.paddingTop = DocxStyleUtils.parseEmuToPixels(pTop);
        if (TextUtils.isEmpty(pRight)) {
            pRight = "91440";
        }
        frame.frame.spacingRight = DocxStyleUtils.parseEmuToPixels(pRight);
        if (TextUtils.isEmpty(pBottom)) {
            pBottom = "45720";
        }
        frame.frame.paddingBottom = DocxStyleUtils.parseEmuToPixels(pBottom);
        String wrapStr = (String) this.properties.get("WrapText");
        // Only WrapText "2" sets noWrap; any other value leaves the frame's setting unchanged.
        if (!TextUtils.isEmpty(wrapStr)) {
            if ("2".equals(wrapStr)) {
                frame.frame.noWrap = true;
            }
        }
        String fitStr = (String) this.properties.get("fFitShapeToText");
        frame.autoSize = VmlValues.isTrue(fitStr);
    }

    private void flushGText() {
        // Proceeds for any value that is present, including an empty string. The run is styled
        // from the current state's run properties after applyGTextRun adjusts them, and the
        // paragraph it lands in is added to the frame.
        String gText = (String) this.properties.get("gtextUNICODE");
        if (gText == null) {
            return;
        }
        this.ensureCanvas();
        Stack stack = this.stateStack;
        Object ctx = stack.peek();
        ParaStyle pStyles = ((ParseState) ctx).getRunProps();
        this.applyGTextRun(pStyles);
        TextRun run = new TextRun(gText);
        run.applyStyle(pStyles);
        this.currentShape.getContentInfo().addRun(run);
        this.shapeContainer.frame.children.add(this.currentShape);
    }

    private void ensureCanvas() {
        // Guarantees a frame and a paragraph exist, because gtext can appear without \shptxt or
        // any body text.
        if (this.shapeContainer.frame == null) {
            FrameBox fb = this.shapeContainer;
            TextBox frame = new TextBox();
            fb.frame = frame;
        }
        // Reached after processGroupEnd popped the last state. A fresh state with empty paragraph and
        // run properties is pushed so the peek below does not fail.
        if (this.stateStack.empty()) {
            ParseState ctx1 = new ParseState();
            LayoutState pstyle = new LayoutState();
            ctx1.setParagraphProps(pstyle);
            ParaStyle prStyle = new ParaStyle();
            ctx1.setRunProps(prStyle);
            Stack stack = this.stateStack;
            stack.push(ctx1);
        }
        Stack stack = this.stateStack;
        Object ctx = stack.peek();
        ParseState ctx1 = (ParseState) ctx;
        // The existing paragraph is reused when body text already created one, so the gtext run
        // follows that text.
        if (this.currentShape == null) {
            LayoutState pstyle = ctx1.getParagraphProps();
            ParagraphNode node = new ParagraphNode(pstyle);
            LayoutState pstyle2 = ctx1.getParagraphProps();
            ParagraphLayout layout = new ParagraphLayout(this.parent.getDocument(), pstyle2);
            node.setDelegate(layout);
            this.currentShape = node;
        }
    }

    private void applyGTextRun(ParaStyle style) {
        // Changes only the style object passed in, and only when fGtext is true; otherwise the
        // gtext run keeps the state's run properties.
        if (style == null) {
            return;
        }
        String gTextStr = (String) this.properties.get("fGtext");
        boolean g = VmlValues.isTrue(gTextStr);
        if (!g) {
            return;
        }
        String font = (String) this.properties.get("gtextFont");
        if (!TextUtils.isEmpty(font)) {
            RunFonts fonts = new RunFonts();
            // The gtext font fills only the third slot of setFonts; the other slots are null.
            fonts.setFonts(null, null, font, null, null);
            style.runProps.fonts = fonts;
        }
        style.runProps.vertAlign = 0;
        style.runProps.color = this.pickTextColor();
        String sizeStr = (String) this.properties.get("gtextSize");
        // Missing size and spacing values fall back to fixed strings before toPoints converts
        // them; the top-level size mirrors the run size.
        style.runProps.size = LineFormat.toPoints(sizeStr, "2359296");
        style.size = style.runProps.size;
        String spacingStr = (String) this.properties.get("gtextSpacing");
        style.runProps.spacing = LineFormat.toPoints(spacingStr, "65536");
        String boldStr = (String) this.properties.get("gtextFBold");
        boolean bold = VmlValues.isTrue(boldStr);
        style.runProps.bold = bold;
        String italicStr = (String) this.properties.get("gtextFItalic");
        boolean italic = VmlValues.isTrue(italicStr);
        style.runProps.italic = italic;
    }

    /**
     * Tries fillBackColor, then fillColor, then shadowColor, keeping the first that parses to
     * something other than black. A colour that is exactly black is treated like a missing one, so
     * if all three give black the result is black.
     */
    private int pickTextColor() {
        int fallback = org.apache.poi.b.a.a.ArgbColor.BLACK.getArgb();
        String backStr = (String) this.properties.get("fillBackColor");
        int backCandidate = LineFormat.parseColor(backStr, fallback);
        if (backCandidate != fallback) {
            return backCandidate;
        }
        String fillStr = (String) this.properties.get("fillColor");
        int fillCandidate = LineFormat.parseColor(fillStr, fallback);
        if (fillCandidate != fallback) {
            return fillCandidate;
        }
        String shadowStr = (String) this.properties.get("shadowColor");
        int shadowCandidate = LineFormat.parseColor(shadowStr, fallback);
        return shadowCandidate;
    }

    private void applyArrowheads(Renderer draw) {
        // Both ends are always assigned. An end whose property is missing gets whatever arrowName
        // returns for null.
        String startDesc = (String) this.properties.get("lineStartArrowhead");
        ArrowEnd start = new ArrowEnd(LineFormat.arrowName(startDesc));
        draw.headEnd = start;
        String endDesc = (String) this.properties.get("lineEndArrowhead");
        ArrowEnd end = new ArrowEnd(LineFormat.arrowName(endDesc));
        draw.tailEnd = end;
    }

    /**
     * Returns true only when \shpfblwtxt was seen and fillType is present and non-zero. For
     * example, fillType "1" without the token gives false.
     */
    public final boolean hasFill() {
        boolean suppressed = this.lineSuppressed;
        if (!suppressed) {
            return false;
        }
        String str = (String) this.properties.get("fillType");
        int fillType = TextUtils.isEmpty(str) ? 0 : Integer.parseInt(str);
        return fillType != 0;
    }

    private ColorFill buildFill() {
        ColorFill fill;
        String str = (String) this.properties.get("fFilled");
        // A missing fFilled counts as filled. An explicit false value, or a hasFill shape, gets an
        // empty ColorFill; otherwise fillColor is parsed with white as the fallback.
        boolean filled = TextUtils.isEmpty(str) || VmlValues.isTrue(str);
        if (!filled) {
            fill = new ColorFill();
        } else {
            boolean useColor = !this.hasFill();
            if (!useColor) {
                fill = new ColorFill();
            } else {
                String colorStr = (String) this.properties.get("fillColor");
                int color = org.apache.poi.b.a.a.ArgbColor.WHITE.getArgb();
                color = LineFormat.parseColor(colorStr, color);
                fill = new ColorFill(color);
            }
        }
        return fill;
    }

    private Renderer buildLine() {
        Renderer b = new Renderer();
        StyleState fill = new StyleState();
        b.fill = fill;
        String str = (String) this.properties.get("fLine");
        // A missing fLine counts as on; colour and width are read only when the line is on and not
        // suppressed.
        boolean lineOn = TextUtils.isEmpty(str) || VmlValues.isTrue(str);
        // A line turned off by fLine or by \shpfblwtxt gets colour 0 with shadowEnabled set, and
        // keeps the default width. The cap, miter, join, arrowhead, compound and dash settings
        // below apply in both cases.
        if ((!lineOn) || this.lineSuppressed) {
            StyleState fill3 = b.fill;
            fill3.shadowEnabled = true;
            b.fill.color = 0;
        } else {
            String str4 = (String) this.properties.get("lineColor");
            int color = org.apache.poi.b.a.a.ArgbColor.BLACK.getArgb();
            int parseColor = LineFormat.parseColor(str4, color);
            StyleState fill2 = b.fill;
            fill2.color = parseColor;
            String widthStr = (String) this.properties.get("lineWidth");
            b.width = LineFormat.parseWidth(widthStr);
        }
        String endCap = (String) this.properties.get("lineEndCapStyle");
        b.cap = LineFormat.parseCap(endCap);
        String limitStr = (String) this.properties.get("lineMiterLimit");
        // The miter limit is scaled by 100000 / 65536; the default "524288" gives 100000 × 524288
        // / 65536 = 800000.0.
        String limit = TextUtils.isEmpty(limitStr) ? "524288" : limitStr;
        float limitFloat = (100000.0f * Float.parseFloat(limit)) / 65536.0f;
        b.miterLimit = limitFloat;
        b.miterJoin = true;
        String joinStr = (String) this.properties.get("lineJoinStyle");
        // Without lineJoinStyle only miterJoin is set. Join style 0 adds bevelJoin, 1 keeps miter,
        // and any other number adds roundJoin.
        if (!TextUtils.isEmpty(joinStr)) {
            int joinStyle = Integer.parseInt(joinStr);
            switch (joinStyle) {
                case 0:
                    b.bevelJoin = true;
                    break;
                case 1:
                    b.miterJoin = true;
                    break;
                default:
                    b.roundJoin = true;
                    break;
            }
        }
        // Arrowheads are applied when either the start or the end property is present.
        boolean noArrowheads = !this.properties.containsKey("lineStartArrowhead");
        if (noArrowheads) {
            boolean noEndArrowhead = !this.properties.containsKey("lineEndArrowhead");
            noArrowheads = noEndArrowhead;
        }
        if (!noArrowheads) {
            this.applyArrowheads(b);
        }
        String styleStr = (String) this.properties.get("lineStyle");
        b.compoundType = LineFormat.compoundName(styleStr);
        String dashStr = (String) this.properties.get("lineDashing");
        b.dashType = LineFormat.dashName(dashStr);
        return b;
    }

    private ShapeGroup buildGeometry() {
        String rawType = (String) this.properties.get("shapeType");
        int code = TextUtils.isEmpty(rawType) ? 0 : Integer.parseInt(rawType);
        // Codes 0, 100 and 14 use the vertex-based custom path. Codes 136 to 175 and 202 are
        // looked up as type 1, and every other code by its own number. An empty shapeType counts
        // as 0, so for example "150" becomes typeName(1).
        ShapeGroup geometry = (code == 0 || code == 100 || code == 14) ? this.buildCustomGeometry() : this.buildPresetGeometry(ShapeTypes.typeName(code >= 136 && code <= 175 || code == 202 ? 1 : code));
        return geometry;
    }

    private ShapeGroup buildCustomGeometry() {
        RectBox shapeSize = new RectBox();
        shapeSize.left = 0.0;
        shapeSize.top = 0.0;
        // Unlike buildTransform, the edge differences are passed through twipsToEmu here. The clip
        // rectangle set below comes from the builder's bounds converted to pixels.
        shapeSize.right = DocxStyleUtils.twipsToEmu((double) (this.shapeRight - this.shapeLeft));
        shapeSize.bottom = DocxStyleUtils.twipsToEmu((double) (this.shapeBottom - this.shapeTop));
        String leftStr = (String) this.properties.get("geoLeft");
        String topStr = (String) this.properties.get("geoTop");
        String rightStr = (String) this.properties.get("geoRight");
        String bottomStr = (String) this.properties.get("geoBottom");
        long top = TextUtils.isEmpty(topStr) ? 0L : Long.parseLong(topStr);
        long left = TextUtils.isEmpty(leftStr) ? 0L : Long.parseLong(leftStr);
        // Missing geo edges default to 0, 0, 21600, 21600, which gives a path coordinate space of
        // 21600 by 21600.
        long right = TextUtils.isEmpty(rightStr) ? 21600L : Long.parseLong(rightStr);
        long bottom = TextUtils.isEmpty(bottomStr) ? 21600L : Long.parseLong(bottomStr);
        GeometryBuilder shape = new GeometryBuilder(shapeSize);
        RectBox shapeSize2 = shape.bounds;
        this.shapeContainer.clipRect.set(DocxStyleUtils.doubleEmuToPixels(shapeSize2.left), DocxStyleUtils.doubleEmuToPixels(shapeSize2.top), DocxStyleUtils.doubleEmuToPixels(shapeSize2.right), DocxStyleUtils.doubleEmuToPixels(shapeSize2.bottom));
        shape.pathList = this.buildPath(right - left, bottom - top);
        // Final assembly is delegated to the static buildPath of the same-named class in the
        // document package, which combines the size with the builder.
        return com.quaviza.synedor.document.ShapeConverter.buildPath(shapeSize, shape);
    }

    private PathList buildPath(long w, long h) {
        PathList pathLst = new PathList();
        // Both pVerticies and pSegmentInfo must parse to non-null lists; otherwise an unnamed,
        // empty PathList is returned.
        String pVerticies = (String) this.properties.get("pVerticies");
        ArrayList verticies = LineFormat.parsePointList(pVerticies);
        String pSegments = (String) this.properties.get("pSegmentInfo");
        ArrayList segments = LineFormat.parsePointList(pSegments);
        if (verticies != null && segments != null) {
            pathLst.name = "pathLst";
            PathGradient path = new PathGradient();
            path.name = "path";
            try {
                path.putAttribute("w", String.valueOf(w));
                path.putAttribute("h", String.valueOf(h));
                int cursor = 0;
                // applyPath returns the next vertex index, so each segment takes up vertices where
                // the previous segment stopped.
                for (int i = 0; i < segments.size(); ++i) {
                    Object element = segments.get(i);
                    int segment = ((Integer) element).intValue();
                    cursor = LineFormat.applyPath(verticies, cursor, segment, path);
                }
                pathLst.addChild(path);
            } catch (ClassCastException e) {
                e.printStackTrace();
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
        return pathLst;
    }

    private ShapeGroup buildPresetGeometry(String shapeType) {
        ShapeGroup pathNode;
        // A null type name or an unknown preset yields an empty ShapeGroup, and the clip rectangle
        // is left as it was.
        if (shapeType != null) {
            RectBox shapeSize = new RectBox();
            shapeSize.left = 0.0;
            shapeSize.top = 0.0;
            shapeSize.right = DocxStyleUtils.twipsToEmu((double) (this.shapeRight - this.shapeLeft));
            shapeSize.bottom = DocxStyleUtils.twipsToEmu((double) (this.shapeBottom - this.shapeTop));
            ShapeGeometry shapeOptions = PresetGeometries.preset(shapeType);
            if (shapeOptions != null) {
                GeometryBuilder shape = com.quaviza.synedor.document.ShapeConverter.createGeometry(shapeSize, shapeType);
                GeometryList src = new GeometryList();
                src.name = "avLst";
                // Presets are built with an empty avLst, so the preset's own adjust values are the
                // only inputs to its geometry.
                shape.setGeometry(shapeOptions, src);
                RectBox shapeSize2 = shape.bounds;
                this.shapeContainer.clipRect.set(DocxStyleUtils.doubleEmuToPixels(shapeSize2.left), DocxStyleUtils.doubleEmuToPixels(shapeSize2.top), DocxStyleUtils.doubleEmuToPixels(shapeSize2.right), DocxStyleUtils.doubleEmuToPixels(shapeSize2.bottom));
                return com.quaviza.synedor.document.ShapeConverter.buildPath(shapeSize, shape);
            }
            ShapeGroup group = new ShapeGroup();
            pathNode = group;
        }
        else {
            ShapeGroup group2 = new ShapeGroup();
            pathNode = group2;
        }
        return pathNode;
    }
}

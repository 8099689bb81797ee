package com.quaviza.synedor.drawing2;

import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import com.quaviza.render.style.CharKind;
import com.quaviza.common.Context;
import com.quaviza.synedor.DocxStyleUtils;
import com.quaviza.synedor.docx2html.model.DocumentSettings;
import com.quaviza.synedor.docx2html.model.body.Document;
import com.quaviza.synedor.docx2html.model.shape2.VmlShape;
import com.quaviza.synedor.document.OoxmlConstants;
import com.quaviza.synedor.document.PageLayout;
import com.quaviza.synedor.layout2.Block;
import com.quaviza.synedor.layout2.BlockElement;
import com.quaviza.synedor.layout2.Marker;
import com.quaviza.synedor.layout2.ParagraphNode;
import com.quaviza.synedor.layout2.StructuredTag;
import com.quaviza.synedor.layout.TableBlock;
import com.quaviza.synedor.layout2.TableElement;
import com.quaviza.synedor.layout2.TableLayout;
import com.quaviza.drawing3.BoxSize;
import com.quaviza.drawing3.ColorFill;
import com.quaviza.graphics.ColorStop;
import com.quaviza.drawing3.DocElement;
import com.quaviza.drawing3.InheritedShapeStyle;
import com.quaviza.drawing3.Renderer;
import com.quaviza.drawing3.ShapeTransform;
import com.quaviza.drawing3.StyleState;
import com.quaviza.io2.HeaderSource;
import com.quaviza.layout.LayoutState;
import com.quaviza.layout.ParaStyle;
import com.quaviza.run.TextBox;
import com.quaviza.tree.DataPoint;
import com.quaviza.tree.Element;
import com.quaviza.drawingml.StyleHost;
import com.quaviza.drawingml.StyleMap;
import com.quaviza.drawingml.StyleResolver;
import com.quaviza.xml.drawing.GradientFill;
import com.quaviza.xml.drawing.PatternFill;
import com.quaviza.xml.drawing.SolidFill;
import com.quaviza.xml.props.ControlPrParser;
import com.quaviza.model.props.FillStyle;
import com.quaviza.xml.shape.ArrowEnd;
import com.quaviza.drawing.BlipFillNode;
import com.quaviza.xml.word.Paragraph;
import com.quaviza.xml.word.RunProperties;
import com.quaviza.drawing.ShapeBase;
import com.quaviza.drawing.ShapeNode;
import com.quaviza.xml.word.TableCell;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

/**
 * Converts parsed document nodes into paragraph and table layout blocks held in a PageLayout, and
 * builds fills, line styles and text bodies for shapes.
 */
public final class DrawingConverter implements EditStateListener, StyleHost {
    private boolean converting = false;
    private DocumentSettings styles = null;
    private int pendingCount = 0;
    private LayoutState paragraphProps = null;
    private boolean defaultStyleLoaded = false;
    private TableLayout defaultProps = null;
    private PageLayout resources = null;
    private HashMap basedOnVisited = null;

    /**
     * Chooses a fill by element name, ignoring case. The casts rely on each name arriving as its
     * matching node class. A null fill or an unknown name gives null. grpFill gives an
     * InheritedShapeStyle instead of a resolved fill.
     */
    public static DocElement createFill(Context ctx, StyleMap fill, StyleMap txBox, StyleMap shape, ControlPrParser ctrl) {
        if (fill != null && fill.name != null) {
            String fn = fill.name;
            if (fn != null) {
                if (fn.equalsIgnoreCase("noFill")) { return new DocElement(); }
                if (fn.equalsIgnoreCase("solidFill")) { return createSolidFill((SolidFill) fill, txBox, shape, ctrl); }
                if (fn.equalsIgnoreCase("gradFill")) { return createGradientFill((GradientFill) fill, txBox, shape, ctrl); }
                if (fn.equalsIgnoreCase("blipFill")) { return parseBlipFill(ctx, (BlipFillNode) fill, txBox, shape, ctrl); }
                if (fn.equalsIgnoreCase("pattFill")) { return parsePatternFill(ctx, (PatternFill) fill, txBox, shape, ctrl); }
                if (fn.equalsIgnoreCase("grpFill")) { return new InheritedShapeStyle(); }
            }
        }
        return null;
    }

    public static Renderer parseLineStyle(FillStyle ln, StyleMap txBox, StyleMap shape, ControlPrParser ctrl) {
        if (ln == null) { return null; }
        Renderer ls = new Renderer();
        String cmpd = ln.getAttribute("cmpd");
        if (cmpd != null) { ls.compoundType = cmpd; }
        String w = ln.getAttribute("w");
        String cap = ln.getAttribute("cap");
        if (w != null) {
            float fw = CharKind.parseFloat(w, 1.0f);
            // Widths below 1 are raised to 1. "0.5" gives 1.0 and "12700" gives 12700.0. An
            // unparsable w falls back to 1.0.
            if (fw < 1.0f) { ls.width = 1.0f; } else { ls.width = fw; }
        }
        Paint.Cap capType = Paint.Cap.BUTT;
        if (cap != null) {
            // An unknown cap value still sets the cap, as BUTT. When cap is absent, the Renderer
            // keeps its own default.
            if (cap.equalsIgnoreCase("rnd")) { capType = Paint.Cap.ROUND; } else if (cap.equalsIgnoreCase("sq")) { capType = Paint.Cap.SQUARE; } else if (cap.equalsIgnoreCase("flat")) { capType = Paint.Cap.BUTT; }
            ls.cap = capType;
        }
        ls.roundJoin = ln.getChild("round") != null;
        ls.bevelJoin = ln.getChild("bevel") != null;
        StyleMap miter = ln.getChild("miter");
        String miterLim = null;
        if (miter != null) { miterLim = miter.getAttribute("lim"); }
        if (miterLim != null) {
            ls.miterJoin = true;
            ls.miterLimit = DocxStyleUtils.parseFloatOrDefault(miterLim, 1.0f);
        }
        StyleMap custDash = ln.getChild("prstDash");
        ls.dashType = custDash != null ? custDash.getAttribute("val") : null;
        StyleMap style = ln.getFill();
        if (style != null) {
            String fillStyle = style.name;
            if (fillStyle != null) {
                if (fillStyle.equalsIgnoreCase("noFill")) {
                    // noFill is a StyleState with shadowEnabled set and color 0. Solid and
                    // gradient fills clear that flag.
                    ls.fill = new StyleState();
                    ls.fill.shadowEnabled = true;
                    ls.fill.color = 0;
                } else if (fillStyle.equalsIgnoreCase("solidFill")) {
                    String color = StyleResolver.resolveColor(style, txBox, shape, ctrl);
                    int c = 0;
                    try {
                        if (color != null) {
                            c = Color.parseColor(color);
                        } else if (ctrl != null) {
                            StyleMap clr = ctrl.lookupColor(shape.getAttribute("val"));
                            if (clr != null) {
                                String shade = StyleResolver.resolveColor(clr, txBox, null, ctrl);
                                if (shade != null) {
                                    c = Color.parseColor(shade);
                                }
                            }
                        }
                    } catch (Exception e1) {
                    }
                    ls.fill = new StyleState();
                    ls.fill.shadowEnabled = false;
                    ls.fill.color = c;
                } else if (fillStyle.equalsIgnoreCase("gradFill")) {
                    ls.fill = new StyleState();
                    ls.fill.shadowEnabled = false;
                    // A gradient line takes a single colour, from firstGradientColor.
                    ls.fill.color = firstGradientColor((GradientFill) style, txBox, shape, ctrl);
                }
            }
        }
        StyleMap headEnd = ln.getChild("headEnd");
        if (headEnd != null) {
            String type = headEnd.getAttribute("type");
            headEnd.getAttribute("type");
            headEnd.getAttribute("len");
            // A missing arrow type becomes an empty string, never null.
            if (type == null) { type = ""; }
            ArrowEnd arrow = new ArrowEnd(type);
            arrow.type = type;
            ls.headEnd = arrow;
        }
        StyleMap tailEnd = ln.getChild("tailEnd");
        if (tailEnd != null) {
            String type2 = tailEnd.getAttribute("type");
            tailEnd.getAttribute("type");
            tailEnd.getAttribute("len");
            if (type2 == null) { type2 = ""; }
            ArrowEnd arrow2 = new ArrowEnd(type2);
            ls.tailEnd = arrow2;
        }
        return ls;
    }

    private static DocElement createColorFill(String hex) {
        if (hex != null) {
            int color = 0;
            // "auto" and unparsable colours give colour 0. A null hex gives a ColorFill built with
            // no colour.
            if (!hex.equals("auto")) {
                try {
                    color = Color.parseColor(hex);
                } catch (Exception e) {
                }
            }
            return new ColorFill(color);
        }
        return new ColorFill();
    }

    private static BoxSize computeShapeBounds(BoxSize rp, ShapeTransform shape, boolean skipPos) {
        // DrawingML rotation is in 60000ths of a degree, so 5400000 becomes 90.0.
        float deg = rp.rotation / 60000.0f;
        float sx = 1.0f;
        float sy = 1.0f;
        if (shape != null) {
            sx = shape.scaleX;
            sy = shape.scaleY;
        }
        float x = 0.0f, y = 0.0f, pivotX = rp.pivotX, pivotY = rp.pivotY;
        // With skipPos, x and y stay 0 and the pivot keeps its unscaled value. Width and height
        // are always scaled. For example, width 100 with scaleX 0.5 is converted from 50.
        if (!skipPos) {
            x = DocxStyleUtils.convertLength(rp.x * sx);
            y = DocxStyleUtils.convertLength(rp.y * sy);
            pivotX = rp.pivotX * sx;
            pivotY = rp.pivotY * sy;
        }
        float w = DocxStyleUtils.convertLength(rp.width * sx);
        float h = DocxStyleUtils.convertLength(rp.height * sy);
        BoxSize bounds = new BoxSize();
        bounds.x = x;
        bounds.y = y;
        bounds.width = w;
        bounds.height = h;
        bounds.flipX = rp.flipX;
        bounds.flipY = rp.flipY;
        bounds.rotation = deg;
        bounds.pivotX = pivotX;
        bounds.pivotY = pivotY;
        return bounds;
    }

    private TextBox createTextBody(StyleMap content, VmlShape wsp) {
        if (content != null && content.childList != null) {
            TextBox shape = new TextBox();
            copyFrom(shape.frame, wsp);
            boolean autoSize = false;
            if (wsp.childList != null) {
                // Auto-fit is read only from a bodyPr that has children. Otherwise autoSize stays
                // false.
                StyleMap bodyPr = wsp.getChildByType(OoxmlConstants.TYPE_BODY_PR.intValue());
                if (bodyPr != null && bodyPr.childList != null) {
                    if (CharKind.isTrue(bodyPr.getAttribute(OoxmlConstants.ATTR_AUTO_FIT))) {
                        autoSize = true;
                    } else {
                        autoSize = false;
                    }
                }
            }
            shape.autoSize = autoSize;
            for (StyleMap child : (List<StyleMap>) content.childList) {
                if (child != null && child.name != null) {
                    if (child.name.equalsIgnoreCase("p")) {
                        ParagraphNode para = parseParagraph((Paragraph) child, 0, null, false, this.paragraphProps);
                        if (para != null) { shape.children.add(para); }
                    } else if (child.type == OoxmlConstants.TYPE_TABLE.intValue()) {
                        TableLayout table = parseTable(child, (TableLayout) null);
                        if (table != null) {
                            TableElement te = new TableElement(table);
                            shape.children.add(te);
                        }
                    }
                }
            }
            return shape;
        }
        return null;
    }

    public final TextBox createShapeText(StyleMap txBody, ShapeNode sp, String align) {
        if (txBody != null && txBody.childList != null) {
            TextBox shape = new TextBox();
            copyFrom(shape.frame, sp);
            TableCell bodyPr = (TableCell) sp.getChild("bodyPr");
            String autoFit = null;
            if (bodyPr != null) {
                StyleMap spAutoFit = bodyPr.getChild("spAutoFit");
                if (spAutoFit != null) {
                    autoFit = spAutoFit.getAttribute("val");
                    if (autoFit == null || CharKind.isTrue(autoFit)) {
                        autoFit = "1";
                    }
                }
            }
            // autoSize is off only when spAutoFit is absent or its val is exactly "0". A missing
            // val or a true value becomes "1", and any other value is kept as it is and still
            // counts as on.
            shape.autoSize = autoFit != null && !TextUtils.equals("0", autoFit);
            boolean isDrawingXml = "true".equals(sp.getAttribute("isDrawingXML"));
            boolean hasSmartArt = "true".equals(sp.getAttribute("isSmartArtSpNode"));
            boolean first = true;
            for (StyleMap child : (List<StyleMap>) txBody.childList) {
                if (child != null && child.name != null) {
                    if (child.name.equalsIgnoreCase("sdt") || child.name.equalsIgnoreCase("p")) {
                        // For an sdt, findElement returns the first "p" in depth-first order, so
                        // only that one paragraph of the sdt is used.
                        StyleMap para = findElement(child, "p");
                        if (para != null) {
                            ParagraphNode wrapper = parseParagraph((Paragraph) para, 0, align, isDrawingXml, this.paragraphProps);
                            if (wrapper != null) {
                                if (wrapper.getLayoutInfo() != null) {
                                    wrapper.getLayoutInfo().autoFit = shape.autoSize;
                                    LayoutState props = wrapper.getLayoutInfo().props;
                                    // Inside shape text, alignment 4 is rewritten to 1. canHandle
                                    // sets 4 as the default alignment when no default paragraph
                                    // style exists.
                                    if (props.alignment == 4) {
                                        props.alignment = 1;
                                    }
                                    if (hasSmartArt) { props.snapToGrid = false; }
                                    // the first paragraph of the text body drops its automatic spacing
                                    if (first) {
                                        if (props.autoSpacingBefore) { props.spacingBefore = 0.0f; }
                                        if (props.autoSpacingAfter) { props.spacingAfter = 0.0f; }
                                    }
                                }
                                shape.children.add(wrapper);
                                // first is cleared only after a paragraph is actually added, so a
                                // skipped paragraph does not use up the first-paragraph spacing
                                // rule.
                                first = false;
                            }
                        }
                    } else if (child.type == OoxmlConstants.TYPE_TABLE.intValue()) {
                        TableLayout table = parseTable(child, (TableLayout) null);
                        if (table != null) { shape.children.add(new TableElement(table)); }
                    }
                }
            }
            return shape;
        }
        return null;
    }

    /**
     * Returns p itself if it matches. Otherwise it returns the first match in document order,
     * searching depth-first, or null. name must be non-null.
     */
    private StyleMap findElement(StyleMap p, String name) {
        if (name.equalsIgnoreCase(p.name)) { return p; }
        StyleMap result = null;
        if (p.hasChildren()) {
            Iterator it = p.childList.iterator();
            while (it.hasNext()) {
                StyleMap child = (StyleMap) it.next();
                if (name.equalsIgnoreCase(child.name)) { return child; }
                result = findElement(child, name);
                if (result != null) { return result; }
            }
        }
        return result;
    }

    public static List parseColors(StyleMap fill, String defaultTxbx) {
        String tmpStr = fill.getAttribute("colors");
        List colors = new ArrayList();
        if (tmpStr == null) {
            ColorStop color = new ColorStop();
            // With no colors attribute there is one stop. A missing or "auto" default keeps the
            // ColorStop's default colour, and an unparsable default makes the whole result null.
            if (defaultTxbx != null && !defaultTxbx.equals("auto")) {
                try {
                    color.color = Color.parseColor(defaultTxbx);
                } catch (Exception e) {
                    return null;
                }
            }
            colors.add(color);
        } else {
            // The colors attribute is a list of "position colour" pairs joined by ";", for example
            // "0 #FF0000;.5 #00FF00;1 #0000FF". "0" and "1" are read as integers and any other
            // position goes through parsePosition. An entry that does not split into exactly two
            // tokens on a single space still adds a ColorStop with default values.
            String[] colorArray = tmpStr.split(";");
            for (int i = 0; i < colorArray.length; i++) {
                ColorStop colorObj = new ColorStop();
                String[] c = colorArray[i].split(" ");
                if (c.length == 2) {
                    if (!c[1].equals("auto")) {
                        try {
                            colorObj.color = Color.parseColor(c[1]);
                        } catch (Exception e2) {
                        }
                    }
                    if (!c[0].equals("0") && !c[0].equals("1")) {
                        colorObj.position = DocxStyleUtils.parsePosition(c[0]);
                    } else {
                        try {
                            int pos = Integer.parseInt(c[0]);
                            colorObj.position = pos;
                        } catch (Exception e3) {
                        }
                    }
                }
                colors.add(colorObj);
            }
        }
        return colors;
    }

    @Override
    public final synchronized void onConvertFinished(StyleMap docBody, String layoutKey) {
        if (docBody == null || docBody.childList == null) { return; }
        // Does nothing for a key that is already loaded. The converting flag is set for the whole
        // conversion.
        if (this.resources.isKeyLoaded(layoutKey)) { return; }
        this.converting = true;
        ListIterator it = docBody.childList.listIterator();
        ParagraphNode lastSection2 = null;
        nextNode:
        while (it.hasNext()) {
            StyleMap p = (StyleMap) it.next();
            if (p.type == OoxmlConstants.TYPE_PARAGRAPH.intValue()) {
                int offset = 0;
                ParagraphNode paragraph;
                // a paragraph may come back in several parts, each continuing at the returned offset
                while (true) {
                    // A null result ends this paragraph. Parts that were already added stay added.
                    paragraph = parseParagraph(p, offset, null, false, this.paragraphProps);
                    if (paragraph == null) {
                        continue nextNode;
                    }
                    // When consecutive paragraphs share the same borders, the earlier one loses
                    // its bottom edge and the later one's top takes the "between" border, so the
                    // group draws as one bordered box. lastSection2 also follows the parts of a
                    // split paragraph, so the parts join the same way.
                    if (lastSection2 != null && sameBorders(lastSection2.getFormat().borders, paragraph.getFormat().borders)) {
                        lastSection2.getFormat().borders.bottom = null;
                        paragraph.getFormat().borders.top = paragraph.getFormat().borders.between;
                    }
                    Marker para = new Marker(paragraph);
                    this.resources.addItemByKey(layoutKey, para);
                    if (paragraph.nextOffset == null) {
                        break;
                    }
                    offset = paragraph.nextOffset;
                    lastSection2 = paragraph;
                }
                lastSection2 = paragraph;
            } else if (p.type == OoxmlConstants.TYPE_TABLE.intValue()) {
                TableLayout table = parseTable(p, (TableLayout) null);
                if (table != null) {
                    TableBlock section = new TableBlock(table);
                    this.resources.addItemByKey(layoutKey, section);
                }
            }
        }
        this.converting = false;
    }

    private LayoutState parseParagraphProps(StyleMap pp, LayoutState baseStyle) {
        StyleMap ppr = pp.getChild("pPr");
        LayoutState props = null;
        if (ppr != null) {
            props = new LayoutState();
            props.setNamespace(ppr.namespaceUri);
            // The base style is inherited before this node's own tab and paragraph settings are
            // applied, so the local values win.
            props.inherit(baseStyle);
            parseTabStops((ShapeBase) ppr, props, false, false);
        }
        StyleMap rpr = pp.getChild("rPr");
        if (rpr != null) {
            ParaStyle paraStyle = new ParaStyle();
            applyRunProps(paraStyle, (RunProperties) rpr, false);
            if (props == null) {
                props = new LayoutState();
                props.inherit(baseStyle);
            }
            // Run properties are merged only when the inherited state already has a runProps
            // object.
            if (props.runProps != null) { props.runProps.merge(paraStyle); }
        }
        // snapToGrid always comes from the section at this node's offset, overriding any inherited
        // value.
        if (props != null) { props.snapToGrid = this.resources.getSectionAt(pp.getOffset()).isSnapToGrid(); }
        // Returns null when the node has neither pPr nor rPr.
        return props;
    }

    /**
     * Builds a StructuredTag under parentBlock and converts its sdtContent, recursing into nested
     * sdt nodes. Returns the last block produced, or prevSection unchanged when there is no
     * content, so the next node can link or merge with it.
     */
    private Block parseStructuredContent(StyleMap content, Element parentBlock, Block prevSection) {
        if (content != null) {
            StructuredTag sdt = new StructuredTag();
            setSdtOwnerState(sdt, content);
            if (parentBlock != null) { parentBlock.addChild(sdt); }
            StyleMap sdtContent = content.findChild("sdtContent");
            if (sdtContent != null && sdtContent.childList != null) {
                Block prev = prevSection;
                Element bodyParent = DataPoint.createElement(sdt, sdtContent.name, sdtContent.namespaceUri);
                bodyParent.setProperties(sdtContent.properties);
                for (StyleMap p : (List<StyleMap>) sdtContent.childList) {
                    if (p.type == OoxmlConstants.TYPE_SDT.intValue()) {
                        prev = parseStructuredContent(p, bodyParent, prev);
                    } else {
                        prev = parseContentNode(p, prev, bodyParent);
                    }
                }
                prevSection = prev;
            }
        }
        return prevSection;
    }

    private Block parseContentNode(StyleMap p, Block prevSection, Element parentBlock) {
        if (p == null) { return prevSection; }
        BlockElement lastContent = prevSection != null ? prevSection.getContent() : null;
        if (p.type == OoxmlConstants.TYPE_PARAGRAPH.intValue()) {
            this.defaultProps = null;
            int offset = 0;
            // a paragraph may come back in several parts, each continuing at the returned offset
            while (true) {
                ParagraphNode paragraph = parseParagraph(p, parentBlock, offset, null, false, this.paragraphProps, false);
                if (paragraph == null) { break; }
                paragraph.setProperties(p.properties);
                // Same border joining as in onConvertFinished. lastContent starts as the content
                // of the block passed in and then follows each part of a split paragraph.
                if (lastContent instanceof ParagraphNode && sameBorders(lastContent.getFormat().borders, paragraph.getFormat().borders)) {
                    lastContent.getFormat().borders.bottom = null;
                    paragraph.getFormat().borders.top = paragraph.getFormat().borders.between;
                }
                // Only parts after the first mark the block before them as continued.
                if (offset != 0 && prevSection != null) { prevSection.hasContinuation = true; }
                Marker section = new Marker(paragraph);
                section.setOffset(p.getOffset());
                // With no previous block from this batch, the last item already in resources is
                // used instead. This lets the first paragraph of a batch merge with or link to
                // content added by an earlier call.
                if (prevSection == null) { prevSection = this.resources.getLastItem(); }
                linkRuns(prevSection, section);
                if (prevSection != null && prevSection.isLinkable()) { section.linkTo(prevSection); }
                this.resources.addItem(section);
                if (paragraph.nextOffset == null) { return section; }
                int offset2 = paragraph.nextOffset;
                // nextOffset is cleared after it is read, so the stored paragraph no longer looks
                // like it continues.
                paragraph.nextOffset = null;
                lastContent = paragraph;
                prevSection = section;
                offset = offset2;
            }
        } else if (p.type == OoxmlConstants.TYPE_TABLE.intValue()) {
            TableLayout table = parseTable(p, this.defaultProps);
            if (table != null) {
                if (parentBlock != null) { parentBlock.addChild(table); }
                // parseTable gets the previous table and may return that same object when it
                // extends it; in that case no new TableBlock is added. Any paragraph clears
                // defaultProps, so only tables that directly follow each other can be joined this
                // way.
                if (this.defaultProps != table) {
                    prevSection = new TableBlock(table);
                    prevSection.setOffset(p.getOffset());
                    this.resources.addItem(prevSection);
                }
            }
            this.defaultProps = table;
        }
        return prevSection;
    }

    @Override
    public final boolean canHandle(StyleMap node) {
        Document doc = (Document) node;
        if (doc == null || doc.childList == null) { return false; }
        this.converting = false;
        // Document defaults and the default paragraph style are read only once, on the first call.
        // defaultStyleLoaded stops a retry even when nothing was found.
        if (this.paragraphProps == null && !this.defaultStyleLoaded) {
            StyleMap ds = this.styles.getChild("Key_Style");
            if (ds != null) {
                StyleMap dp = ds.getChild(OoxmlConstants.DOC_DEFAULTS);
                if (dp != null) { this.paragraphProps = parseParagraphProps(dp, null); }
                String styleName = ds.getAttribute(OoxmlConstants.ATTR_DEFAULT_PARAGRAPH_STYLE);
                boolean keySet = false;
                StyleMap ks = null;
                if (styleName != null && ds.childMap != null && (ks = ds.getChild(styleName)) != null) {
                    if (this.paragraphProps == null) {
                        this.paragraphProps = new LayoutState();
                        this.paragraphProps.setNamespace(ks.namespaceUri);
                    }
                    parseParagraphProperties(ks, ds, this.paragraphProps, this.paragraphProps.runProps, false, false);
                    keySet = false;
                } else {
                    keySet = true;
                }
                // Alignment -1 is replaced with 4 only when no default paragraph style could be
                // found.
                if (keySet && this.paragraphProps != null && this.paragraphProps.alignment == -1) {
                    this.paragraphProps.alignment = 4;
                }
            }
            this.defaultStyleLoaded = true;
        }
        HeaderSource currentSection = this.resources.getCurrentSource();
        ListIterator it = doc.childList.listIterator(0);
        int count = this.resources.getItemCount(0, null);
        Block lastSection = null;
        while (it.hasNext()) {
            StyleMap p = (StyleMap) it.next();
            if (p.type == OoxmlConstants.TYPE_SDT.intValue()) {
                lastSection = parseStructuredContent(p, currentSection.getContainer(), lastSection);
            } else {
                lastSection = parseContentNode(p, lastSection, currentSection.getContainer());
            }
        }
        // The children are cleared once they are consumed, so the same Document produces nothing
        // on a later call.
        doc.childList.clear();
        this.pendingCount = 0;
        // Returns true only when this call added layout items.
        return count != this.resources.getItemCount(0, null);
    }

    private static void linkRuns(Block sec1, Block sec2) {
        // sec2's paragraph is folded into sec1 only when both allow merging and the contents are
        // compatible. sec2 is then marked as merged into sec1's paragraph. sec2 must be non-null
        // whenever sec1 qualifies.
        if (sec1 != null && (sec1 instanceof Marker) && sec1.canMerge() && sec2.canMerge()) {
            if (!sec2.getContent().canMergeWith(sec1.getContent())) {
                return;
            }
            sec1.mergeParagraph((ParagraphNode) sec2.getContent());
            sec2.setMerged(true, ((Marker) sec1).getParagraph());
        }
    }

    /**
     * Two nulls count as equal. Two non-null names are compared ignoring case.
     */
    private static boolean sameName(String name1, String name2) {
        if (name1 != null) {
            if (name2 != null && name1.equalsIgnoreCase(name2)) { return true; }
        } else if (name2 == null) {
            return true;
        }
        return false;
    }

    private static boolean isNullOrZero(String value) {
        return value == null || value.equalsIgnoreCase("0");
    }
}

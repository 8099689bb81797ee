/*
 * Turns a table from an RTF event stream into one TableLayout. A stack of copied ParseState
 * objects, one per open group, keeps each group's formatting local to that group. Row and cell
 * controls fill a SectionContext and its SectionProps cell definitions. Text and shapes build
 * ParagraphNode blocks; \cell moves the finished block into a per-cell list, and \row attaches
 * those lists, in order, to the row's cell definitions. Picture groups are forwarded to a
 * PictureHandler between \shppict and the close of the group at the \pict depth. The table ends
 * once, through finishDocument, which builds the layout, hands it to the parent and pops this
 * handler from the parent's sink.
 */
package com.quaviza.converter;

import android.graphics.Paint;

import com.quaviza.common.Context;
import com.quaviza.docx.html.DelegatingHandler;
import com.quaviza.docmodel.section.SectionContext;
import com.quaviza.docmodel.section.SectionProps;
import com.quaviza.synedor.DocxStyleUtils;
import com.quaviza.synedor.layout2.BlockElement;
import com.quaviza.synedor.layout2.CellProperties;
import com.quaviza.synedor.layout2.ParagraphLayout;
import com.quaviza.synedor.layout2.ParagraphNode;
import com.quaviza.synedor.layout2.TableCell;
import com.quaviza.synedor.layout2.TableLayout;
import com.quaviza.synedor.layout2.TabStop;
import com.quaviza.drawing3.DashStyle;
import com.quaviza.drawing3.ImageBox;
import com.quaviza.drawing3.Renderer;
import com.quaviza.drawing3.StyleState;
import com.quaviza.layout.LayoutState;
import com.quaviza.layout.ParaStyle;
import com.quaviza.parse.constants.ActionType;
import com.rtfparserkit.rtf.Command;
import com.quaviza.run.TextRun;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.Stack;

import com.quaviza.xml.reader.RtfHandler;

/**
 * Collects table rows from a nested event stream: cell definitions with their right edges, cell
 * content split at \cell, and row ends. When the table closes it builds one TableLayout, hands
 * it to the parent context and pops itself from the parent's sink.
 */
public final class ContentBuilder2 extends RtfHandler implements DocumentContext {
    /**
     * Receives the finished table and drawings; document, sink, styles, layout and the colour list
     * are all read through it.
     */
    private DocumentContext parent;
    /** The parent's state, which goes on past the table. */
    private ParseState outer;
    /**
     * Holds one ParseState copy per open group, with the constructor's copy at the bottom; group
     * start pushes a copy of the top and group end pops it.
     */
    private Stack stateStack;
    /**
     * Opened minus closed groups since construction; 0 is the table's own level.
     */
    private int depth;
    /**
     * Left edge of the first grid column, set by \trleft; buildContent starts the first TabStop
     * here.
     */
    private float startOffset;
    /**
     * Paragraph that receives text, shapes and separators; created on demand and moved into
     * pendingItems at \cell.
     */
    private BlockElement currentBlock;
    /**
     * While set, receives every event this handler gets.
     */
    private PictureHandler nestedHandler;
    /**
     * Depth recorded at \pict; when a group closes at this depth the nested handler is dropped.
     */
    private int markerDepth;
    /**
     * Distinct cell right edges from every row, as Integers; buildContent sorts them into the
     * shared column grid.
     */
    private ArrayList columnPositions;
    /**
     * Completed rows, one SectionContext added per \row.
     */
    private ArrayList sections;
    /**
     * Row whose definition (height, look flags, positioning, cells) is being read.
     */
    private SectionContext currentSection;
    /**
     * Cell definition being filled by \clvertal*, \clbrdr*, width and merge controls until \cellx
     * appends it to the row.
     */
    private SectionProps currentColumn;
    private Command lastAction;
    /**
     * Set by \cell and cleared by an accepted \cellx or by \row; it decides whether a later \cellx
     * is taken.
     */
    private boolean columnsPending;
    /**
     * Content lists of the current row, one per \cell, in the order the cells closed.
     */
    private ArrayList columnBuffer;
    /**
     * Blocks of the cell whose content is being read; handed to columnBuffer at \cell.
     */
    private ArrayList pendingItems;
    /**
     * Border that the following \brdr* controls describe; it is the renderer made by the most
     * recent \clbrdr*.
     */
    private Renderer currentBorder;
    /**
     * Makes finishDocument build and hand over the table at most once.
     */
    private boolean finished;
    /**
     * Set by \pard and cleared by any group start; while set, text or a closing group at table
     * level can end the table.
     */
    private boolean finishPending;

    /**
     * A block passed in as bean becomes the current block, so its content continues into the first
     * cell.
     */
    public ContentBuilder2(DocumentContext parent, ParseState layout, ParagraphNode bean) {
        this.stateStack = new Stack();
        this.startOffset = 0.0F;
        this.nestedHandler = null;
        // -2 never equals depth, which starts at 0 and can only fall to -1. So no group end clears
        // the nested handler before \pict records a depth.
        this.markerDepth = -2;
        this.finished = false;
        this.parent = parent;
        this.outer = layout;
        this.depth = 0;
        // The bottom entry is a copy, so formatting set inside the table does not reach the
        // parent's state until pastTable copies it back.
        this.stateStack.push(layout.copy());
        this.columnPositions = new ArrayList();
        this.sections = new ArrayList();
        this.currentColumn = new SectionProps();
        this.currentSection = new SectionContext();
        this.columnsPending = false;
        this.columnBuffer = new ArrayList();
        this.pendingItems = new ArrayList();
        this.currentBlock = bean;
    }

    @Override
    public final void processDocumentStart() {
        if(this.nestedHandler != null) {
            this.nestedHandler.processDocumentStart();
        }

    }

    @Override
    public final void processDocumentEnd() {
        if(this.nestedHandler != null) {
            this.nestedHandler.processDocumentEnd();
        }

        // Ending the document finishes the table even when no closing group or paragraph follows.
        this.finishDocument();
    }

    /**
     * Raw character bytes are ignored; text arrives through processString.
     */
    @Override
    public final void processCharacterBytes(byte[] data) {
    }

    /**
     * True when text or a group at the table's own level follows a \pard with no \intbl: that
     * paragraph is past the table, which ends here, and the parent goes on with the props set since.
     */
    private boolean pastTable() {
        // Only a \pard at table level, with no group opened since and the top state not flagged,
        // ends the table here. The paragraph and run props are copied to the outer state first, so
        // the paragraph after the table keeps the formatting set after the \pard.
        ParseState state = (ParseState)this.stateStack.peek();
        if(!this.finishPending || this.depth != 0 || state.isFlagged()) {
            return false;
        }
        this.outer.copyParagraphProps(state.getParagraphProps());
        this.outer.copyRunProps(state.getRunProps());
        this.finishDocument();
        return true;
    }

    @Override
    public final void processGroupStart() {
        // The empty check comes first because pastTable peeks the stack. Once the table ends here
        // the event is neither pushed on this stack nor forwarded.
        if(!this.stateStack.isEmpty() && this.pastTable()) {
            return;
        }
        // A pending \pard ends the table only if no group opens before the next close
        // that brings depth to 0 or below.
        this.finishPending = false;
        if(this.nestedHandler != null) {
            this.nestedHandler.processGroupStart();
        }

        // A group start with no state left is treated as the table's end.
        if(this.stateStack.isEmpty()) {
            this.finishDocument();
        } else {
            ParseState layout = (ParseState)this.stateStack.peek();
            this.stateStack.push(layout.copy());
            ++this.depth;
        }

    }

    @Override
    public final void processGroupEnd() {
        if(this.nestedHandler != null) {
            this.nestedHandler.processGroupEnd();
        }

        // The handler receives this closing event before it is dropped. It is dropped only when
        // the group opened at the \pict depth closes.
        if(this.markerDepth == this.depth) {
            this.nestedHandler = null;
        }

        // A close with no state left to pop ends the table.
        if(this.stateStack.isEmpty()) {
            this.finishDocument();
        } else {
            // Popping restores the props of the enclosing group.
            this.stateStack.pop();
            --this.depth;
            // A \pard inside a nested group ends the table when that group closes back to table
            // level with no group opened in between.
            if(this.depth <= 0 && this.finishPending) {
                this.finishDocument();
            }
        }

    }

    @Override
    public final void processBinaryBytes(byte[] bytes) {
        if(this.nestedHandler != null) {
            this.nestedHandler.processBinaryBytes(bytes);
        }

    }

    @Override
    public final void processString(String text) {
        // After the table has ended here, the text belongs to the following paragraph and goes to
        // the parent's sink instead.
        if(this.pastTable()) {
            this.parent.getSink().processString(text);
            return;
        }
        ParseState layout = (ParseState)this.stateStack.peek();
        // Text arriving while the state has no paragraph props is dropped.
        if(layout.getParagraphProps() != null) {
            if(this.nestedHandler != null) {
                this.nestedHandler.processString(text);
            } else {
                if(this.currentBlock == null) {
                    this.currentBlock = new ParagraphNode(layout.getParagraphProps());
                    ((ParagraphNode)this.currentBlock).setDelegate(new ParagraphLayout(this.parent.getDocument(), layout.getParagraphProps()));
                }

                // The block's context follows the latest paragraph props, so the last props seen
                // before \cell apply to the whole paragraph.
                this.currentBlock.getContentInfo().context = layout.getParagraphProps();
                ParaStyle runStyle = layout.getRunProps();
                TextRun run = new TextRun(text);
                run.applyStyle(runStyle);
                this.currentBlock.getContentInfo().addRun(run);
                layout.copyRunProps(layout.getRunProps());
            }
        }
    }

    @Override
    public final void processCommand(Command action, int param, boolean hasParameter, boolean negate) {
        // Every property case edits the top state, so the change lasts only until its group
        // closes.
        ParseState state = (ParseState)this.stateStack.peek();
        this.lastAction = action;
        // \pard only marks a possible end; pastTable and processGroupEnd decide it once the next
        // event shows whether the paragraph is inside the table.
        if(action == Command.pard) {
            this.finishPending = true;
        }

        switch(action) {
            // Row alignment is written to the paragraph props of the current group, not to the
            // row's SectionContext.
            case trqc:
                state.getParagraphProps().alignment = 3;
                break;
            case trql:
                state.getParagraphProps().alignment = 1;
                break;
            case trqr:
                state.getParagraphProps().alignment = 2;
                break;
            case trleft:
                this.startOffset = DocxStyleUtils.longToTwips(param);
                break;
            case trrh:
                // The sign of \trrh picks the height rule: a positive value stores the height with
                // rule "atLease", a negative one stores its absolute value with rule "exact", and
                // 0 leaves both unchanged. For example, -360 stores the converted 360 with rule
                // "exact".
                if(param > 0) {
                    this.currentSection.getSettings().spacing = DocxStyleUtils.emuToTwips((long)param);
                    this.currentSection.getSettings().setHeightRule("atLease");
                } else if(param < 0) {
                    this.currentSection.getSettings().spacing = DocxStyleUtils.emuToTwips((long)(-param));
                    this.currentSection.getSettings().setHeightRule("exact");
                }
                break;
            case tblind:
                this.currentSection.getTextProps().cellWidth = DocxStyleUtils.longToTwips(param);
                break;
            // These look flags go to the text props of the current row only; \row starts a fresh
            // SectionContext for the next one.
            case tbllkhdrrows:
                this.currentSection.getTextProps().fillSet = true;
                break;
            case tbllklastrow:
                this.currentSection.getTextProps().fitText = true;
                break;
            case tbllkhdrcols:
                this.currentSection.getTextProps().wrapText = true;
                break;
            case tbllklastcol:
                this.currentSection.getTextProps().noWrap = true;
                break;
            case tbllknorowband:
                this.currentSection.getTextProps().autoFit = false;
                break;
            case tbllknocolband:
                this.currentSection.getTextProps().hasLayout = false;
                break;
            case tdfrmtxtLeft:
                this.currentSection.getColumnProps().leftMargin = DocxStyleUtils.longToTwips(param);
                break;
            case tdfrmtxtRight:
                this.currentSection.getColumnProps().topMargin = DocxStyleUtils.longToTwips(param);
                break;
            case tdfrmtxtTop:
                this.currentSection.getColumnProps().rightMargin = DocxStyleUtils.longToTwips(param);
                break;
            case tdfrmtxtBottom:
                this.currentSection.getColumnProps().bottomMargin = DocxStyleUtils.longToTwips(param);
                break;
            // Positioning values go to the column props of the row; buildContent later copies them
            // into the table style as shading props.
            case tphcol:
                this.currentSection.getColumnProps().verticalAlign = "column";
                break;
            case tphmrg:
                this.currentSection.getColumnProps().verticalAlign = "margin";
                break;
            case tphpg:
                this.currentSection.getColumnProps().verticalAlign = "page";
                break;
            case tpvpara:
                this.currentSection.getColumnProps().horizontalAlign = "paragraph";
                break;
            case tpvmrg:
                this.currentSection.getColumnProps().horizontalAlign = "margin";
                break;
            case tpvpg:
                this.currentSection.getColumnProps().horizontalAlign = "page";
                break;
            case tposxc:
                this.currentSection.getColumnProps().horizontalRelativeTo = "center";
                break;
            case tposxi:
                this.currentSection.getColumnProps().horizontalRelativeTo = "inside";
                break;
            case tposxo:
                this.currentSection.getColumnProps().horizontalRelativeTo = "outside";
                break;
            case tposxl:
                this.currentSection.getColumnProps().horizontalRelativeTo = "left";
                break;
            case tposxr:
                this.currentSection.getColumnProps().horizontalRelativeTo = "right";
                break;
            case tposx:
                this.currentSection.getColumnProps().height = DocxStyleUtils.longToTwips(param);
                break;
            case tposyc:
                this.currentSection.getColumnProps().verticalRelativeTo = "center";
                break;
            case tposyil:
                this.currentSection.getColumnProps().verticalRelativeTo = "inline";
                break;
            case tposyin:
                this.currentSection.getColumnProps().verticalRelativeTo = "inside";
                break;
            case tposyout:
                this.currentSection.getColumnProps().verticalRelativeTo = "outside";
                break;
            case tposyt:
                this.currentSection.getColumnProps().verticalRelativeTo = "top";
                break;
            case tposyb:
                this.currentSection.getColumnProps().verticalRelativeTo = "bottom";
                break;
            case tposy:
                this.currentSection.getColumnProps().width = DocxStyleUtils.longToTwips(param);
                break;
            case tabsnoovrlp:
                this.currentSection.getTextProps().visible = false;
                break;
            // Vertical alignment is kept on the cell definition and reaches the cell through
            // convertColumn.
            case clvertalt:
                this.currentColumn.setVAlign("top");
                break;
            case clvertalc:
                this.currentColumn.setVAlign("center");
                break;
            case clvertalb:
                this.currentColumn.setVAlign("bottom");
                break;
            // Each \clbrdr* creates a fresh square-capped Renderer, stores it in one slot of the
            // cell definition and makes it the target of later \brdr* controls. convertColumn maps
            // the slots to sides: footer first to top, header first to right, header default to
            // bottom and footer default to left.
            case clbrdrt:
                this.currentBorder = new Renderer();
                this.currentBorder.cap = Paint.Cap.SQUARE;
                this.currentColumn.setFooterFirst(this.currentBorder);
                break;
            case clbrdrr:
                this.currentBorder = new Renderer();
                this.currentBorder.cap = Paint.Cap.SQUARE;
                this.currentColumn.setHeaderFirst(this.currentBorder);
                break;
            case clbrdrb:
                this.currentBorder = new Renderer();
                this.currentBorder.cap = Paint.Cap.SQUARE;
                this.currentColumn.setHeaderDefault(this.currentBorder);
                break;
            case clbrdrl:
                this.currentBorder = new Renderer();
                this.currentBorder.cap = Paint.Cap.SQUARE;
                this.currentColumn.setFooterDefault(this.currentBorder);
                break;
            // The width type is kept in the column-space field, where \clwWidth checks it.
            case clftsWidth:
                this.currentColumn.setColumnSpace(param);
                break;
            case clwWidth:
                // The width is stored only when its type (clftsWidth) is 3, twips; otherwise it is
                // ignored.
                if(this.currentColumn.getColumnSpace() == 3) {
                    this.currentColumn.setColumnCount(DocxStyleUtils.emuToTwips((long)param));
                }
                break;
            // These two flags become mergeContinuation FALSE and TRUE in convertColumn.
            case clvmgf:
                this.currentColumn.setTitlePage(true);
                break;
            case clvmrg:
                this.currentColumn.setEvenOdd(true);
                break;
            case cellx:
                // A right edge is ignored once a \cell has been seen since the last accepted
                // edge and the row already holds cells. Otherwise it closes the current cell
                // definition and clears the pending flag.
                if(!this.columnsPending || this.currentSection.getSections().size() <= 0) {
                    this.columnsPending = false;
                    // The converted right edge is stored in the break-type field, which
                    // buildContent matches against the grid.
                    this.currentColumn.setBreakType(DocxStyleUtils.emuToTwips((long)param));
                    // Rows that repeat an edge add it to the grid only once.
                    if(!this.columnPositions.contains(Integer.valueOf(this.currentColumn.getBreakType()))) {
                        this.columnPositions.add(Integer.valueOf(this.currentColumn.getBreakType()));
                    }

                    this.currentSection.addSection(this.currentColumn);
                    this.currentColumn = new SectionProps();
                }
                break;
            // The cell's content is closed: the top state is flagged so setContainer keeps the
            // paragraph in the cell, and the cell's block list joins columnBuffer. The flag is on
            // the group's own copy, so it lapses when that group closes.
            case cell:
                this.columnsPending = true;
                state.setFlagged(true);
                this.setContainer(state);
                this.columnBuffer.add(this.pendingItems);
                this.pendingItems = new ArrayList();
                break;
            // Definitions and content are paired by position and the loop stops at the shorter
            // list. With three \cellx definitions and two \cell marks, the third cell gets no
            // content. The row is then stored and every per-row buffer is reset.
            case row:
                Iterator columnIterator = this.currentSection.getSections().iterator();
                int columnIndex = 0;
                while(true) {
                    if(!columnIterator.hasNext()) {
                        break;
                    }

                    SectionProps column = (SectionProps)columnIterator.next();
                    if(columnIndex >= this.columnBuffer.size()) {
                        break;
                    }

                    column.getColumns().addAll((Collection)(this.columnBuffer.get(columnIndex++)));
                }

                this.sections.add(this.currentSection);
                this.currentSection = new SectionContext();
                this.currentColumn = new SectionProps();
                this.columnBuffer = new ArrayList();
                this.columnsPending = false;
                break;
            // Picture properties are skipped through the parent's sink.
            case picprop:
                this.parent.getSink().beginSkip();
                break;
            case shppict:
                this.nestedHandler = new PictureHandler(this);
                break;
            case pict:
                this.markerDepth = this.depth;
                break;
            default:
                // Other controls are sorted by kind: paragraph and run properties go to
                // FormatApplier against the top state, border properties edit currentBorder, and
                // special characters are inserted into the current block.
                if(ActionType.isParagraphProperty(action)) {
                    FormatApplier.applyParagraphProperty(action, param, state, this);
                }
                else if(ActionType.isRunProperty(action)) {
                    FormatApplier.applyRunProperty(action, param, hasParameter, state, this);
                }
                else if(ActionType.isBorderProperty(action)) {
                    // Border actions that arrive before any \clbrdr* have no target and are
                    // ignored.
                    if(this.currentBorder != null) {
                        switch(action) {
                            case brdrs:
                            case brdrth:
                            case brdrsh:
                            case brdremboss:
                            case brdrengrave:
                            case brdrdash:
                            case brdrhair:
                            case brdrdb:
                            case brdrdashd:
                            case brdrdashdd:
                            case brdrdashdot:
                            case brdrdashdotdot:
                            case brdrinset:
                            case brdroutset:
                            case brdrtriple:
                            case brdrtnthsg:
                            case brdrthtnsg:
                            case brdrtnthmg:
                            case brdrthtnmg:
                            case brdrtnthtnmg:
                            case brdrtnthlg:
                            case brdrthtnlg:
                            case brdrtnthtnlg:
                            case brdrwavy:
                            case brdrwavydb:
                            case brdrdashdotstr:
                            case brdrdashsm:
                            case brdrdot:
                            case brdrframe:
                                this.currentBorder.fill = new StyleState();
                                break;
                            // \brdrw sets the line width of the current border.
                            case brdrw:
                                this.currentBorder.width = DocxStyleUtils.emuToTwips((long)param);
                                break;
                            // \brdrcf takes the colour at index param from the parent's list, and
                            // only after a line-style control has set a fill; otherwise it is
                            // ignored.
                            case brdrcf:
                                if(this.currentBorder.fill != null) {
                                    this.currentBorder.fill.color = (Integer)this.getChildren().get(param);
                                }
                                break;
                            case brdrnone:
                                this.currentBorder.dashStyle = DashStyle.none;
                                break;
                            // Clearing the fill makes any later \brdrcf on this border ignored.
                            case clshdrawnil:
                            case brdrnil:
                            case brdrtbl:
                                this.currentBorder.fill = null;
                                break;
                            default:
                                break;
                        }
                    }
                }
                else if(ActionType.isSpecialCharacter(action)) {
                    FormatApplier.insertSeparator(action, state, this.currentBlock, this);
                }
                break;
        }

        // The nested handler sees every action after this switch, including the \shppict that
        // created it.
        if(this.nestedHandler != null) {
            this.nestedHandler.processCommand(action, param, hasParameter, negate);
        }

    }

    @Override
    public final void handleBlock(TableLayout node) {
    }

    @Override
    public final void setContainer(ParseState layout) {
        if(!layout.isFlagged()) {
            this.finishDocument();
            this.addDrawing(this.currentBlock, layout);
        } else {
            layout.copyRunProps(this.parent.getStyles());
            // An empty cell still gets a block, so each \cell adds exactly one non-empty list to
            // columnBuffer.
            if(this.currentBlock == null) {
                this.currentBlock = new ParagraphNode(layout.getParagraphProps());
                ((ParagraphNode)this.currentBlock).setDelegate(new ParagraphLayout(this.parent.getDocument(), layout.getParagraphProps()));
            }

            // The contains check keeps a block from being added twice when the same block is
            // closed again.
            if(!this.pendingItems.contains(this.currentBlock)) {
                this.pendingItems.add(this.currentBlock);
            }

            this.currentBlock = new ParagraphNode(layout.getParagraphProps());
            ((ParagraphNode)this.currentBlock).setDelegate(new ParagraphLayout(this.parent.getDocument(), layout.getParagraphProps()));
        }
    }

    @Override
    public final void addDrawing(BlockElement block, ParseState layout) {
        this.parent.addDrawing(block, layout);
    }

    /**
     * Document end, group events, pastTable and setContainer all call this, and the flag makes
     * only the first call build the table and pop the handler.
     */
    private void finishDocument() {
        if(!this.finished) {
            this.finished = true;
            TableLayout table = this.buildContent();
            this.parent.handleBlock(table);
            this.parent.getSink().popHandler();
        }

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
    public final void addShape(ImageBox image) {
        // Works like processString, but the run carries the image instead of text and the shape
        // goes into the current block.
        ParseState state = (ParseState)this.stateStack.peek();
        if(state.getParagraphProps() != null) {
            if(this.currentBlock == null) {
                this.currentBlock = new ParagraphNode(state.getParagraphProps());
                ((ParagraphNode)this.currentBlock).setDelegate(new ParagraphLayout(this.getDocument(), state.getParagraphProps()));
            }

            this.currentBlock.getContentInfo().context = state.getParagraphProps();
            ParaStyle runStyle = state.getRunProps();
            TextRun run = new TextRun();
            run.setContainer(image);
            run.applyStyle(runStyle);
            this.currentBlock.getContentInfo().addRun(run);
            state.copyRunProps(state.getRunProps());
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

    /**
     * Builds the grid from the sorted edges: each edge closes one TabStop from the previous edge,
     * starting at startOffset. With offset 0 and edges [1440, 2880], the stops are (0, 0, 1440)
     * and (1, 1440, 2880). Each row is then laid out separately, and tableStyle is overwritten per
     * row, so the last row's text props remain.
     */
    private TableLayout buildContent() {
        TableLayout table = new TableLayout();
        Collections.sort(this.columnPositions);
        float left = this.startOffset;
        int index;
        for(index = 0; index < this.columnPositions.size(); ++index) {
            float right = ((Integer)this.columnPositions.get(index)).intValue();
            table.getFloats().addStop(new TabStop(index, left, right));
            left = right;
        }

        for(index = 0; index < this.sections.size(); ++index) {
            ArrayList cells = new ArrayList();
            SectionContext section = (SectionContext)this.sections.get(index);
            int columnIndex = 0;
            int gridIndex;
            // gridIndex starts at 0 for each row and carries from cell to cell within it.
            for(gridIndex = 0; columnIndex < section.getSections().size(); ++columnIndex) {
                SectionProps column = (SectionProps)section.getSections().get(columnIndex);
                TableCell cell = convertColumn(column);
                cell.startIndex = gridIndex;
                // Walk the sorted edge positions up to this cell's right edge; the position carries over to the next cell
                int next;
                for(; gridIndex < this.columnPositions.size(); gridIndex = next) {
                    next = gridIndex + 1;
                    if(((Integer)this.columnPositions.get(gridIndex)).intValue() == column.getBreakType()) {
                        // The span counts the edges passed. With edges [1440, 2880, 4320], a first
                        // cell ending at 2880 gets startIndex 0 and span 2, and the next cell
                        // ending at 4320 gets startIndex 2 and span 1. If no edge matches, the span
                        // keeps its default of 1.
                        cell.gridSpan = next - cell.startIndex;
                        gridIndex = next;
                        break;
                    }
                }

                cells.add(cell);
            }

            // The row's positioning props travel with its text props into the table style.
            section.getTextProps().shadingProps = section.peekColumnProps();
            table.tableStyle = section.getTextProps();
            table.layoutRows(section.getSettings(), cells, null);
        }

        // The column count equals the number of distinct edges across all rows.
        table.colCount = table.getFloats().getStopCount();
        return table;
    }

    /**
     * Maps a cell definition to a TableCell: the stored width becomes spacing, the four border
     * slots become sides, and the collected blocks become its paragraphs.
     */
    private static TableCell convertColumn(SectionProps column) {
        TableCell cell = new TableCell();
        cell.tcProperties = new CellProperties();
        cell.tcProperties.spacing = column.getColumnCount();
        cell.tcProperties.bottomBorder = column.getHeaderDefault();
        cell.tcProperties.rightBorder = column.getHeaderFirst();
        cell.tcProperties.leftBorder = column.getFooterDefault();
        cell.tcProperties.topBorder = column.getFooterFirst();
        cell.rowSpan = 1;
        cell.gridSpan = 1;
        cell.tcProperties.verticalAlignment = column.getVAlign();
        if(column.isTitlePage()) {
            cell.mergeContinuation = Boolean.FALSE;
        }

        // This is checked after \clvmgf, so a cell carrying both flags ends with TRUE.
        if(column.isEvenOdd()) {
            cell.mergeContinuation = Boolean.TRUE;
        }

        if(column.getColumns() != null) {
            cell.paragraphs.addAll(column.getColumns());
        }

        return cell;
    }
}

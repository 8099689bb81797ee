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
import com.quaviza.run.TextRun;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.Stack;

import org.apache.poi.d.a.a;

/**
 * Collects table rows from a nested event stream: cell definitions with their right edges, cell
 * content split at CELL_END, and row ends. When the table closes it builds one TableLayout, hands
 * it to the parent context and pops itself from the parent's sink.
 */
public final class ContentBuilder2 extends a implements DocumentContext {
    private DocumentContext parent;
    private Stack stateStack;
    private int depth;
    private float startOffset;
    private BlockElement currentBlock;
    private PictureHandler nestedHandler;
    private int markerDepth;
    private ArrayList columnPositions;
    private ArrayList sections;
    private SectionContext currentSection;
    private SectionProps currentColumn;
    private ActionType lastAction;
    private boolean columnsPending;
    private ArrayList columnBuffer;
    private ArrayList pendingItems;
    private Renderer currentBorder;
    private boolean finished;
    private boolean finishPending;

    public ContentBuilder2(DocumentContext parent, ParseState layout, ParagraphNode bean) {
        this.stateStack = new Stack();
        this.startOffset = 0.0F;
        this.nestedHandler = null;
        // -2 never equals depth, which starts at 0 and can only fall to -1. So no group end clears
        // the nested handler before PICTURE records a depth.
        this.markerDepth = -2;
        this.finished = false;
        this.parent = parent;
        this.depth = 0;
        // The base state sits at the bottom of the stack, so text and actions before any group
        // still have a state to peek.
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
    public final void onStart() {
        if(this.nestedHandler != null) {
            this.nestedHandler.onStart();
        }

    }

    @Override
    public final void onEnd() {
        if(this.nestedHandler != null) {
            this.nestedHandler.onEnd();
        }

        this.finishDocument();
    }

    @Override
    public final void onData(byte[] data) {
    }

    @Override
    public final void onElementStart() {
        // A pending PARAGRAPH_RESET ends the table only if no group opens before the next close
        // that brings depth to 0 or below.
        this.finishPending = false;
        if(this.nestedHandler != null) {
            this.nestedHandler.onElementStart();
        }

        // Once the base state has been popped, any further event ends the table.
        if(this.stateStack.isEmpty()) {
            this.finishDocument();
        } else {
            ParseState layout = (ParseState)this.stateStack.peek();
            // Each group works on a copy, so property changes made inside it are undone when the
            // group closes.
            this.stateStack.push(layout.copy());
            ++this.depth;
        }

    }

    @Override
    public final void onElementEnd() {
        if(this.nestedHandler != null) {
            this.nestedHandler.onElementEnd();
        }

        // The handler receives this closing event before it is dropped. It is dropped only when
        // the group opened at the PICTURE depth closes.
        if(this.markerDepth == this.depth) {
            this.nestedHandler = null;
        }

        if(this.stateStack.isEmpty()) {
            this.finishDocument();
        } else {
            this.stateStack.pop();
            --this.depth;
            if(this.depth <= 0 && this.finishPending) {
                this.finishDocument();
            }
        }

    }

    @Override
    public final void onBytes(byte[] bytes) {
        if(this.nestedHandler != null) {
            this.nestedHandler.onBytes(bytes);
        }

    }

    @Override
    public final void onText(String text) {
        ParseState layout = (ParseState)this.stateStack.peek();
        // Text is dropped when the state has no paragraph properties. While a nested handler is
        // active, text goes to that handler instead of the cell.
        if(layout.getParagraphProps() != null) {
            if(this.nestedHandler != null) {
                this.nestedHandler.onText(text);
            } else {
                // The block is created on first text; setContainer creates one if a cell ends
                // without any.
                if(this.currentBlock == null) {
                    this.currentBlock = new ParagraphNode(layout.getParagraphProps());
                    ((ParagraphNode)this.currentBlock).setDelegate(new ParagraphLayout(this.parent.getDocument(), layout.getParagraphProps()));
                }

                // The block's context is set to the current paragraph properties on every run.
                this.currentBlock.getDelegate().context = layout.getParagraphProps();
                ParaStyle runStyle = layout.getRunProps();
                TextRun run = new TextRun(text);
                run.setStyle(runStyle);
                this.currentBlock.getDelegate().addRun(run);
                layout.copyRunProps(layout.getRunProps());
            }
        }
    }

    @Override
    public final void handleAction(ActionType action, int param, boolean hasParameter, boolean negate) {
        ParseState state = (ParseState)this.stateStack.peek();
        this.lastAction = action;
        // A reset marks the table to finish at the next close back to depth 0.
        if(action == ActionType.PARAGRAPH_RESET) {
            this.finishPending = true;
        }

        switch(action) {
            case ROW_ALIGN_CENTER:
                state.getParagraphProps().alignment = 3;
                break;
            case ROW_ALIGN_LEFT:
                state.getParagraphProps().alignment = 1;
                break;
            case ROW_ALIGN_RIGHT:
                state.getParagraphProps().alignment = 2;
                break;
            case ROW_LEFT:
                this.startOffset = DocxStyleUtils.longToTwips(param);
                break;
            case ROW_HEIGHT:
                // The sign selects the rule. Positive is a minimum height; negative is an exact
                // height of its magnitude; zero leaves the height unchanged. Example: -300 gives
                // emuToTwips(300) with rule exact.
                if(param > 0) {
                    this.currentSection.getSettings().height = DocxStyleUtils.emuToTwips((long)param);
                    this.currentSection.getSettings().setHeightRule("atLease");
                } else if(param < 0) {
                    this.currentSection.getSettings().height = DocxStyleUtils.emuToTwips((long)(-param));
                    this.currentSection.getSettings().setHeightRule("exact");
                }
                break;
            case TABLE_INDENT:
                this.currentSection.getTextProps().indent = DocxStyleUtils.longToTwips(param);
                break;
            case LOOK_HEADER_ROWS:
                this.currentSection.getTextProps().firstRow = true;
                break;
            case LOOK_LAST_ROW:
                this.currentSection.getTextProps().lastRow = true;
                break;
            case LOOK_HEADER_COLUMNS:
                this.currentSection.getTextProps().firstColumn = true;
                break;
            case LOOK_LAST_COLUMN:
                this.currentSection.getTextProps().lastColumn = true;
                break;
            case LOOK_NO_ROW_BANDS:
                this.currentSection.getTextProps().rowBands = false;
                break;
            case LOOK_NO_COLUMN_BANDS:
                this.currentSection.getTextProps().columnBands = false;
                break;
            case FRAME_DISTANCE_LEFT:
                this.currentSection.getColumnProps().distanceLeft = DocxStyleUtils.longToTwips(param);
                break;
            case FRAME_DISTANCE_RIGHT:
                this.currentSection.getColumnProps().distanceRight = DocxStyleUtils.longToTwips(param);
                break;
            case FRAME_DISTANCE_TOP:
                this.currentSection.getColumnProps().distanceTop = DocxStyleUtils.longToTwips(param);
                break;
            case FRAME_DISTANCE_BOTTOM:
                this.currentSection.getColumnProps().distanceBottom = DocxStyleUtils.longToTwips(param);
                break;
            case ANCHOR_H_COLUMN:
                this.currentSection.getColumnProps().horizontalAnchor = "column";
                break;
            case ANCHOR_H_MARGIN:
                this.currentSection.getColumnProps().horizontalAnchor = "margin";
                break;
            case ANCHOR_H_PAGE:
                this.currentSection.getColumnProps().horizontalAnchor = "page";
                break;
            case ANCHOR_V_PARAGRAPH:
                this.currentSection.getColumnProps().verticalAnchor = "paragraph";
                break;
            case ANCHOR_V_MARGIN:
                this.currentSection.getColumnProps().verticalAnchor = "margin";
                break;
            case ANCHOR_V_PAGE:
                this.currentSection.getColumnProps().verticalAnchor = "page";
                break;
            case POS_X_CENTER:
                this.currentSection.getColumnProps().horizontalAlignment = "center";
                break;
            case POS_X_INSIDE:
                this.currentSection.getColumnProps().horizontalAlignment = "inside";
                break;
            case POS_X_OUTSIDE:
                this.currentSection.getColumnProps().horizontalAlignment = "outside";
                break;
            case POS_X_LEFT:
                this.currentSection.getColumnProps().horizontalAlignment = "left";
                break;
            case POS_X_RIGHT:
                this.currentSection.getColumnProps().horizontalAlignment = "right";
                break;
            case POS_X:
                this.currentSection.getColumnProps().horizontalPosition = DocxStyleUtils.longToTwips(param);
                break;
            case POS_Y_CENTER:
                this.currentSection.getColumnProps().verticalAlignment = "center";
                break;
            case POS_Y_INLINE:
                this.currentSection.getColumnProps().verticalAlignment = "inline";
                break;
            case POS_Y_INSIDE:
                this.currentSection.getColumnProps().verticalAlignment = "inside";
                break;
            case POS_Y_OUTSIDE:
                this.currentSection.getColumnProps().verticalAlignment = "outside";
                break;
            case POS_Y_TOP:
                this.currentSection.getColumnProps().verticalAlignment = "top";
                break;
            case POS_Y_BOTTOM:
                this.currentSection.getColumnProps().verticalAlignment = "bottom";
                break;
            case POS_Y:
                this.currentSection.getColumnProps().verticalPosition = DocxStyleUtils.longToTwips(param);
                break;
            case TABLE_NO_OVERLAP:
                this.currentSection.getTextProps().overlap = false;
                break;
            case CELL_VALIGN_TOP:
                this.currentColumn.setVAlign("top");
                break;
            case CELL_VALIGN_CENTER:
                this.currentColumn.setVAlign("center");
                break;
            case CELL_VALIGN_BOTTOM:
                this.currentColumn.setVAlign("bottom");
                break;
            case CELL_BORDER_TOP:
                // The new border becomes the target for the border actions that follow, until
                // another side is started.
                this.currentBorder = new Renderer();
                this.currentBorder.cap = Paint.Cap.SQUARE;
                this.currentColumn.setTopBorder(this.currentBorder);
                break;
            case CELL_BORDER_RIGHT:
                this.currentBorder = new Renderer();
                this.currentBorder.cap = Paint.Cap.SQUARE;
                this.currentColumn.setRightBorder(this.currentBorder);
                break;
            case CELL_BORDER_BOTTOM:
                this.currentBorder = new Renderer();
                this.currentBorder.cap = Paint.Cap.SQUARE;
                this.currentColumn.setBottomBorder(this.currentBorder);
                break;
            case CELL_BORDER_LEFT:
                this.currentBorder = new Renderer();
                this.currentBorder.cap = Paint.Cap.SQUARE;
                this.currentColumn.setLeftBorder(this.currentBorder);
                break;
            case CELL_WIDTH_TYPE:
                this.currentColumn.setColumnSpace(param);
                break;
            case CELL_WIDTH:
                // The width is stored only while getColumnCount returns 3; otherwise it is
                // ignored.
                if(this.currentColumn.getColumnCount() == 3) {
                    this.currentColumn.setColumnCount(DocxStyleUtils.emuToTwips((long)param));
                }
                break;
            case CELL_MERGE_FIRST:
                this.currentColumn.setTitlePage(true);
                break;
            case CELL_MERGE:
                this.currentColumn.setEvenOdd(true);
                break;
            case CELL_RIGHT_EDGE:
                // A right edge is ignored once a CELL_END has been seen since the last accepted
                // edge and the row already holds cells. Otherwise it closes the current cell
                // definition and clears the pending flag.
                if(!this.columnsPending || this.currentSection.getSections().size() <= 0) {
                    this.columnsPending = false;
                    this.currentColumn.setBreakType(DocxStyleUtils.emuToTwips((long)param));
                    // Edge positions are collected once across all rows, with duplicates skipped.
                    // They become the shared grid in buildContent.
                    if(!this.columnPositions.contains(Integer.valueOf(this.currentColumn.getBreakType()))) {
                        this.columnPositions.add(Integer.valueOf(this.currentColumn.getBreakType()));
                    }

                    this.currentSection.addSection(this.currentColumn);
                    this.currentColumn = new SectionProps();
                }
                break;
            case CELL_END:
                // setContainer moves the current block into pendingItems before that list is
                // buffered. This gives columnBuffer one content list per finished cell, in cell
                // order.
                this.columnsPending = true;
                state.setFlagged(true);
                this.setContainer(state);
                this.columnBuffer.add(this.pendingItems);
                this.pendingItems = new ArrayList();
                break;
            case ROW_END:
                // Cell definitions are paired with content lists by position. Extra definitions
                // get no content, and content lists beyond the last definition are dropped.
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

                // All per-row state is reset, so the next row starts with no cells, no buffered
                // content, and right-edge markers accepted again.
                this.sections.add(this.currentSection);
                this.currentSection = new SectionContext();
                this.currentColumn = new SectionProps();
                this.columnBuffer = new ArrayList();
                this.columnsPending = false;
                break;
            case SHAPE:
                this.parent.getSink().beginSkip();
                break;
            case SHAPE_PICTURE:
                this.nestedHandler = new PictureHandler(((ContentBuilder2)this));
                break;
            case PICTURE:
                // Records the depth whose closing group ends the nested picture handler.
                this.markerDepth = this.depth;
                break;
            default:
                if(ActionType.isParagraphProperty(action)) {
                    FormatApplier.applyParagraphProperty(action, param, state, ((ContentBuilder2)this));
                }
                else if(ActionType.isRunProperty(action)) {
                    FormatApplier.applyRunProperty(action, param, hasParameter, state, ((ContentBuilder2)this));
                }
                else if(ActionType.isBorderProperty(action)) {
                    // Border actions that arrive before any CELL_BORDER_* have no target and are
                    // ignored.
                    if(this.currentBorder != null) {
                        switch(action) {
                            case BORDER_SINGLE:
                            case BORDER_THICK:
                            case BORDER_SHADOW:
                            case BORDER_EMBOSS:
                            case BORDER_ENGRAVE:
                            case BORDER_DASH:
                            case BORDER_HAIRLINE:
                            case BORDER_DOUBLE:
                            case BORDER_DOT_DASH:
                            case BORDER_DOT_DOT_DASH:
                            case BORDER_DASH_DOT:
                            case BORDER_DASH_DOT_DOT:
                            case BORDER_INSET:
                            case BORDER_OUTSET:
                            case BORDER_TRIPLE:
                            case BORDER_THIN_THICK_SMALL:
                            case BORDER_THICK_THIN_SMALL:
                            case BORDER_THIN_THICK_MEDIUM:
                            case BORDER_THICK_THIN_MEDIUM:
                            case BORDER_THIN_THICK_THIN_MEDIUM:
                            case BORDER_THIN_THICK_LARGE:
                            case BORDER_THICK_THIN_LARGE:
                            case BORDER_THIN_THICK_THIN_LARGE:
                            case BORDER_WAVY:
                            case BORDER_WAVY_DOUBLE:
                            case BORDER_DASH_DOT_STROKED:
                            case BORDER_DASH_SMALL:
                            case BORDER_DOT:
                            case BORDER_FRAME:
                                // Every line style replaces the fill, so a color given before the
                                // style is lost.
                                this.currentBorder.fill = new StyleState();
                                break;
                            case BORDER_WIDTH:
                                this.currentBorder.width = DocxStyleUtils.emuToTwips((long)param);
                                break;
                            case BORDER_COLOR:
                                // param indexes the parent's getChildren list. A color given while
                                // no fill is in place is ignored.
                                if(this.currentBorder.fill != null) {
                                    this.currentBorder.fill.color = (Integer)this.getChildren().get(param);
                                }
                                break;
                            case BORDER_NONE:
                                this.currentBorder.dashStyle = DashStyle.none;
                                break;
                            case BORDER_CLEAR:
                            case BORDER_NIL:
                            case BORDER_TABLE_NIL:
                                this.currentBorder.fill = null;
                                break;
                            default:
                                break;
                        }
                    }
                }
                else if(ActionType.isSeparator(action)) {
                    FormatApplier.insertSeparator(action, state, this.currentBlock, this);
                }
                break;
        }

        // The nested handler sees every action after this switch, including the SHAPE_PICTURE that
        // created it.
        if(this.nestedHandler != null) {
            this.nestedHandler.handleAction(action, param, hasParameter, negate);
        }

    }

    @Override
    public final void handleBlock(TableLayout node) {
    }

    @Override
    public final void setContainer(ParseState layout) {
        if(!layout.isFlagged()) {
            // An unflagged container ends the table first, then passes the current block up to the
            // parent.
            this.finishDocument();
            this.addDrawing(this.currentBlock, layout);
        } else {
            layout.copyRunProps(this.parent.getStyles());
            if(this.currentBlock == null) {
                this.currentBlock = new ParagraphNode(layout.getParagraphProps());
                ((ParagraphNode)this.currentBlock).setDelegate(new ParagraphLayout(this.parent.getDocument(), layout.getParagraphProps()));
            }

            // The contains check keeps each block in the cell's list only once.
            if(!this.pendingItems.contains(this.currentBlock)) {
                this.pendingItems.add(this.currentBlock);
            }

            // A fresh block always follows, so later text never lands in the cell just closed.
            this.currentBlock = new ParagraphNode(layout.getParagraphProps());
            ((ParagraphNode)this.currentBlock).setDelegate(new ParagraphLayout(this.parent.getDocument(), layout.getParagraphProps()));
        }
    }

    @Override
    public final void addDrawing(BlockElement block, ParseState layout) {
        this.parent.addDrawing(block, layout);
    }

    private void finishDocument() {
        // Several paths can end the table, and the flag makes the build and hand-off run once. The
        // table reaches the parent before this builder is popped from the sink.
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
        ParseState state = (ParseState)this.stateStack.peek();
        if(state.getParagraphProps() != null) {
            // Images follow the same path as text: a block is created on demand and the image
            // becomes a run with the current run style.
            if(this.currentBlock == null) {
                this.currentBlock = new ParagraphNode(state.getParagraphProps());
                ((ParagraphNode)this.currentBlock).setDelegate(new ParagraphLayout(this.getDocument(), state.getParagraphProps()));
            }

            this.currentBlock.getDelegate().context = state.getParagraphProps();
            ParaStyle runStyle = state.getRunProps();
            TextRun run = new TextRun();
            run.setImage(image);
            run.setStyle(runStyle);
            this.currentBlock.getDelegate().addRun(run);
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

    private TableLayout buildContent() {
        TableLayout table = new TableLayout();
        // Edges from all rows form one sorted grid, and each adjacent pair becomes a column, the
        // first starting at startOffset. Example: startOffset 0 with edges 2880 and 1440 gives
        // columns 0 to 1440 and 1440 to 2880.
        Collections.sort(this.columnPositions);
        float left = this.startOffset;
        int index;
        for(index = 0; index < this.columnPositions.size(); ++index) {
            float right = ((Integer)this.columnPositions.get(index)).intValue();
            table.getFloats().add(new TabStop(index, left, right));
            left = right;
        }

        for(index = 0; index < this.sections.size(); ++index) {
            ArrayList cells = new ArrayList();
            SectionContext section = (SectionContext)this.sections.get(index);
            int columnIndex = 0;
            int gridIndex;
            // Each row maps its cells onto the same shared grid, and gridIndex restarts at 0 for
            // every row.
            for(gridIndex = 0; columnIndex < section.getSections().size(); ++columnIndex) {
                SectionProps column = (SectionProps)section.getSections().get(columnIndex);
                TableCell cell = convertColumn(column);
                cell.gridStart = gridIndex;
                // Walk the sorted edge positions up to this cell's right edge; the position carries over to the next cell
                int next;
                for(; gridIndex < this.columnPositions.size(); gridIndex = next) {
                    next = gridIndex + 1;
                    if(((Integer)this.columnPositions.get(gridIndex)).intValue() == column.getBreakType()) {
                        // The span counts the edges passed. With edges [1440, 2880, 4320], a first
                        // cell ending at 2880 gets gridStart 0 and span 2, and the next cell
                        // ending at 4320 gets gridStart 2 and span 1. If no edge matches, the span
                        // keeps its default of 1.
                        cell.gridSpan = next - cell.gridStart;
                        gridIndex = next;
                        break;
                    }
                }

                cells.add(cell);
            }

            // tableStyle is reassigned for each row, so the table keeps the last row's text
            // properties.
            section.getTextProps().owner = section.peekColumnProps();
            table.tableStyle = section.getTextProps();
            table.layoutRows(section.getSettings(), cells, null);
        }

        // The column count equals the number of grid columns, one per distinct right edge.
        table.colCount = table.getFloats().size();
        return table;
    }

    private static TableCell convertColumn(SectionProps column) {
        TableCell cell = new TableCell();
        cell.tcProperties = new CellProperties();
        cell.tcProperties.spacing = column.getColumnWidth();
        cell.tcProperties.bottomBorder = column.getHeaderDefault();
        cell.tcProperties.rightBorder = column.getHeaderFirst();
        cell.tcProperties.leftBorder = column.getFooterDefault();
        cell.tcProperties.topBorder = column.getFooterFirst();
        // Spans default to 1. buildContent overwrites gridSpan when the cell's edge is found on
        // the grid.
        cell.rowSpan = 1;
        cell.gridSpan = 1;
        cell.tcProperties.verticalAlignment = column.getVAlign();
        // If both merge flags are set, TRUE wins because it is checked last.
        if(column.isTitlePage()) {
            cell.verticalMerge = Boolean.FALSE;
        }

        if(column.isEvenOdd()) {
            cell.verticalMerge = Boolean.TRUE;
        }

        if(column.getColumns() != null) {
            cell.paragraphs.addAll(column.getColumns());
        }

        return cell;
    }
}

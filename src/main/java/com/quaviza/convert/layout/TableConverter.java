/*
 * Converts a Word table, seen as a line group whose render list holds one ShapeView per row with
 * CellBox children, into a TableLayout attached to a given element. buildTable either creates a
 * layout and fills its table properties from the first row, or reuses the one passed in. It then
 * derives a column grid from the cell edges and stores it as the layout's TabStopList. Rows
 * already in the layout get their grid spans recomputed only when the stop count changes. Rows
 * beyond the layout's row count are built through buildRow, buildCell, buildRowProperties,
 * buildBorder and buildCellWidth and then appended.
 */
package com.quaviza.convert.layout;

import android.graphics.Color;

import com.quaviza.synedor.DocumentController;
import com.quaviza.synedor.DocxStyleUtils;
import com.quaviza.synedor.document.DocumentLoader;
import com.quaviza.synedor.layout2.BlockElement;
import com.quaviza.synedor.layout2.BorderSet;
import com.quaviza.synedor.layout2.BorderSet2;
import com.quaviza.synedor.layout2.CellProperties;
import com.quaviza.synedor.layout2.CellRow;
import com.quaviza.synedor.layout2.ColorFillDecoration;
import com.quaviza.synedor.layout2.PositionInfo;
import com.quaviza.synedor.layout2.RowProperties;
import com.quaviza.synedor.layout2.ShapeSize;
import com.quaviza.synedor.layout2.TabStop;
import com.quaviza.synedor.layout2.TabStopList;
import com.quaviza.synedor.layout2.TableElement;
import com.quaviza.synedor.layout2.TableLayout;
import com.quaviza.synedor.layout2.TableProperties;
import com.quaviza.drawing3.DashStyle;
import com.quaviza.drawing3.DocElement;
import com.quaviza.drawing3.Renderer;
import com.quaviza.drawing3.StyleState;
import com.quaviza.layout.LayoutState;
import com.quaviza.layout.Shading;
import com.quaviza.render.shape.CellBox;
import com.quaviza.render.shape.LineGroup;
import com.quaviza.render.shape.RenderContext;
import com.quaviza.render.shape.ShapeView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.poi.hwpf.WordDocument;
import org.apache.poi.hwpf.c.TableCellRange;
import org.apache.poi.hwpf.c.TableCellDescriptor;
import org.apache.poi.hwpf.c.TableBorders;
import org.apache.poi.hwpf.c.TableColorBorder;
import org.apache.poi.hwpf.c.Border;
import org.apache.poi.hwpf.c.CharacterRunRange;
import org.apache.poi.hwpf.model.Colorref;
import org.apache.poi.hwpf.model.DopProperties;

// 转换器 - 转换表格
public class TableConverter {
    /**
     * The static conversion methods in this class read none of these four instance fields; they
     * only hold the values the constructor assigns.
     */
    public String pendingText;
    public int pendingCount;
    public Renderer defaultBorder;
    public DocElement tableBorders;

    public TableConverter() {
        this.pendingText = null;
        this.pendingCount = 0;
        this.tableBorders = null;
        this.defaultBorder = null;
    }

    /**
     * Returns the layout it filled, either table itself or a new one, after storing requestId
     * through setFlags and attaching the layout to element. lineGroup must be non-null because its
     * extras list and render list are used on every path. Calling again with the returned layout
     * appends only the rows added to the group since the last call.
     */
    public static TableLayout buildTable(DocumentController controller, DocumentLoader loader, WordDocument document,
            TableElement element, TableLayout table, LineGroup lineGroup, int requestId) {
        int relativeLeft;
        int relativeTop;
        int paddingLeft;
        int paddingRight;
        TabStopList tsList;
        TableLayout table2;
        // Table-level properties are derived only for a new layout. A reused layout keeps the
        // properties it already has, and an empty line group leaves the new properties at their
        // defaults.
        if (table == null) {
            table2 = new TableLayout();
            if (table2.tableStyle == null) {
                table2.tableStyle = new TableProperties();
            }
            TableProperties tblProps = table2.tableStyle;
            if (!lineGroup.isEmpty()) {
                // Only the first row's view supplies table-wide settings such as grid span, cell
                // width, visibility and positioning.
                ShapeView shapeItem = lineGroup.buildRenderList().get(0);
                if (shapeItem != null) {
                    // The getJustification() values 0, 1 and 2 map to gridSpan 1, 3 and 2. Other values leave the
                    // default.
                    switch (shapeItem.delegate.getJustification()) {
                        case 0:
                            tblProps.gridSpan = 1;
                            break;
                        case 1:
                            tblProps.gridSpan = 3;
                            break;
                        case 2:
                            tblProps.gridSpan = 2;
                            break;
                    }
                    int zOrder = shapeItem.getZOrder();
                    // With a positive rotation the location is zOrder plus the vertical align, so
                    // zOrder 100 and vertical align 20 give 120; a rotation of zero or less gives
                    // 0.
                    int tableLocation = shapeItem.getRotation() > 0 ? zOrder + shapeItem.getVerticalAlign() : 0;
                    // Opacity 3 selects the delegate's getWidthIndent() value, or 0 when there is no delegate.
                    // Any other value uses tableLocation.
                    tblProps.cellWidth = DocxStyleUtils.longToTwips(shapeItem.getOpacity() == 3
                            ? shapeItem.delegate != null ? (int) shapeItem.delegate.getWidthIndent() : 0
                            : tableLocation);
                    tblProps.visible = !shapeItem.isHidden();
                    int fillType = shapeItem.getFillType();
                    int lineStyle = shapeItem.getLineStyle();
                    // A floating-position block is created only when neither the fill type nor the
                    // line style is 3; values outside the listed cases leave the matching
                    // alignment string unset.
                    if (fillType != 3 && lineStyle != 3) {
                        PositionInfo posInfo = new PositionInfo();
                        tblProps.shadingProps = posInfo;
                        switch (fillType) {
                            case 1:
                                posInfo.verticalAlign = "margin";
                                break;
                            case 2:
                                posInfo.verticalAlign = "page";
                                break;
                        }
                        switch (lineStyle) {
                            case 0:
                                posInfo.horizontalAlign = "margin";
                                break;
                            case 1:
                                posInfo.horizontalAlign = "page";
                                break;
                            case 2:
                                posInfo.horizontalAlign = "text";
                                break;
                        }
                        // Masking keeps the low 16 bits, so a negative value compares against the
                        // listed constants; for example -16 & 65535 = 65520. Any value not listed
                        // is converted from the unmasked padding into the height.
                        paddingLeft = shapeItem.getPaddingLeft() & 65535;
                        if (paddingLeft != 0) {
                            if (paddingLeft != 65520) {
                                if (paddingLeft != 65524) {
                                    if (paddingLeft != 65528) {
                                        if (paddingLeft != 65532) {
                                            posInfo.height = DocxStyleUtils.longToTwips(shapeItem.getPaddingLeft());
                                        } else {
                                            posInfo.horizontalRelativeTo = "center";
                                        }
                                    } else {
                                        posInfo.horizontalRelativeTo = "right";
                                    }
                                } else {
                                    posInfo.horizontalRelativeTo = "inside";
                                }
                            } else {
                                posInfo.horizontalRelativeTo = "outside";
                            }
                        } else {
                            posInfo.horizontalRelativeTo = "left";
                        }
                        // The right padding uses the same masking with one extra constant, 65516,
                        // and an unlisted value sets the width from the unmasked padding.
                        paddingRight = shapeItem.getPaddingRight() & 65535;
                        if (paddingRight != 0) {
                            if (paddingRight != 65516) {
                                if (paddingRight != 65520) {
                                    if (paddingRight != 65524) {
                                        if (paddingRight != 65528) {
                                            if (paddingRight != 65532) {
                                                posInfo.width = DocxStyleUtils.longToTwips(shapeItem.getPaddingRight());
                                            } else {
                                                posInfo.verticalRelativeTo = "top";
                                            }
                                        } else {
                                            posInfo.verticalRelativeTo = "center";
                                        }
                                    } else {
                                        posInfo.verticalRelativeTo = "bottom";
                                    }
                                } else {
                                    posInfo.verticalRelativeTo = "inside";
                                }
                            } else {
                                posInfo.verticalRelativeTo = "outside";
                            }
                        } else {
                            posInfo.verticalRelativeTo = "inline";
                        }
                        // The four margins are copied unconditionally whenever the position block
                        // exists, each converted with longToTwips.
                        posInfo.rightMargin = DocxStyleUtils.longToTwips(shapeItem.getPaddingTop());
                        posInfo.bottomMargin = DocxStyleUtils.longToTwips(shapeItem.getPaddingBottom());
                        posInfo.leftMargin = DocxStyleUtils.longToTwips(shapeItem.getMarginLeft());
                        posInfo.topMargin = DocxStyleUtils.longToTwips(shapeItem.getMarginRight());
                    }
                }
            }
        } else {
            table2 = table;
        }
        // extras is rebuilt from scratch on every call. The group's left and top offsets are added
        // first without a duplicate check, then each cell edge is added only if an equal Float is
        // not already present, so edges that differ by any fraction become separate positions.
        lineGroup.extras.clear();
        lineGroup.extras.add(Float.valueOf(lineGroup.getLeftOffset()));
        lineGroup.extras.add(Float.valueOf(lineGroup.getTopOffset()));
        List shapeViewList = lineGroup.buildRenderList();
        int size = shapeViewList.size();
        for (relativeLeft = 0; relativeLeft < size; relativeLeft++) {
            ShapeView rowSv0 = (ShapeView) shapeViewList.get(relativeLeft);
            int rowCellCount0 = rowSv0.children.size();
            for (int col = 0; col < rowCellCount0; col++) {
                CellBox cellView0 = (CellBox) rowSv0.children.get(col);
                if (lineGroup.extras.indexOf(Float.valueOf(cellView0.getLeftEdge())) < 0) {
                    lineGroup.extras.add(Float.valueOf(cellView0.getLeftEdge()));
                }
                if (lineGroup.extras.indexOf(Float.valueOf(cellView0.getRightEdge())) < 0) {
                    lineGroup.extras.add(Float.valueOf(cellView0.getRightEdge()));
                }
            }
        }
        // Sorting ascending is needed so that each consecutive pair of positions forms one grid
        // column.
        Collections.sort(lineGroup.extras);
        boolean flag = false;
        List<?> tabStops = lineGroup.extras;
        // With fewer than two positions no column can be formed, so tsList stays null and flag
        // stays false, leaving the layout's existing grid untouched.
        if (tabStops.size() <= 1) {
            tsList = null;
        } else {
            // relativeTop is reused here to remember how many stops the layout had before this
            // call.
            relativeTop = table2.getFloats().getStopCount();
            TabStopList tsList2 = new TabStopList();
            int idx = 1;
            float lastGridPos2 = (Float) tabStops.get(0);
            while (idx < tabStops.size()) {
                float curGridPos2 = (Float) tabStops.get(idx);
                // Each stop records its index, start, end and width, each passed through
                // scaleToTwips. Sorted positions 0, 50 and 120 give stop 0 from 0 to 50 with width
                // 50, and stop 1 from 50 to 120 with width 70.
                tsList2.addStop(new TabStop(idx - 1, DocxStyleUtils.scaleToTwips(lastGridPos2), DocxStyleUtils.scaleToTwips(curGridPos2), DocxStyleUtils.scaleToTwips(curGridPos2 - lastGridPos2)));
                idx++;
                lastGridPos2 = curGridPos2;
            }
            // The grid is replaced only when the stop count changes; a grid with the same number
            // of stops at moved positions leaves the old stops in place.
            flag = relativeTop != tsList2.getStopCount();
            tsList = tsList2;
        }
        // After a grid change, rows already in the layout have their start index and span
        // recomputed against the new stops. Each cell is paired with the CellBox at the same
        // index, stopping at the shorter of the two lists.
        if (flag) {
            table2.copyFloats(tsList);
            List shapeViewList2 = lineGroup.buildRenderList();
            for (int i = 0; i < table2.rows.getRowCount(); i++) {
                ShapeView shapeView = (ShapeView) shapeViewList2.get(i);
                CellRow row = table2.rows.getRow(i);
                for (int cellIdx = 0; cellIdx < row.getCellCount() && cellIdx < shapeView.children.size(); cellIdx++) {
                    CellBox cellView1 = (CellBox) shapeView.children.get(cellIdx);
                    com.quaviza.synedor.layout2.TableCell cell = row.getCell(cellIdx);
                    applyGridSpan(table2.getFloats(), cellView1, cell);
                }
            }
        }
        List shapeViewList3 = lineGroup.buildRenderList();
        int rowCount = shapeViewList3.size();
        // Starting at the layout's row count makes the call incremental: a new layout builds every
        // row, while a reused one builds only the rows beyond those it already holds.
        for (int rowIndex = table2.rows.getRowCount(); rowIndex < rowCount; rowIndex++) {
            ShapeView rowSv = lineGroup.buildRenderList().get(rowIndex);
            List<com.quaviza.synedor.layout2.TableCell> listCells = new ArrayList<>();
            RowProperties props = buildRow(controller, loader, document.getDocumentProperties(), rowSv, table2, rowIndex, rowCount, listCells);
            // A row view with no cells produces no layout row, so its computed properties are
            // discarded.
            if (listCells.size() > 0) {
                table2.layoutRows(props, listCells, null);
                // The table's cell paint comes from the borders of the first cell of the first
                // appended row that has cells; later rows leave it as set.
                if (table2.tableStyle.cellPaint == null) {
                    BorderSet2 bs = new BorderSet2();
                    bs.cellStyle = listCells.get(0).tcProperties.borders;
                    table2.tableStyle.cellPaint = bs;
                }
            }
        }
        table2.setFlags(requestId);
        element.attachModel(table2);
        return table2;
    }

    /**
     * Both cell edges are converted to twips and looked up in the grid; if either lookup returns a
     * negative index, the cell keeps its previous startIndex and gridSpan.
     */
    private static void applyGridSpan(TabStopList tabStops, CellBox cellView, com.quaviza.synedor.layout2.TableCell tableCell) {
        float twipsLeft = DocxStyleUtils.scaleToTwips(cellView.getLeftEdge());
        float twipsRight = DocxStyleUtils.scaleToTwips(cellView.getRightEdge());
        int cellLeft = tabStops.findStopAt(twipsLeft);
        int cellRight = tabStops.findStopAfter(twipsRight);
        if (cellLeft >= 0 && cellRight >= 0) {
            tableCell.startIndex = cellLeft;
            // For example, a left edge at stop 1 and a right edge at stop 3 give startIndex 1 and
            // gridSpan 3.
            tableCell.gridSpan = (cellRight - cellLeft) + 1;
        }
    }

    private static RowProperties buildRow(DocumentController controller, DocumentLoader loader, DopProperties document,
            ShapeView rowSv, TableLayout table, int rowIndex, int totalRows, List<com.quaviza.synedor.layout2.TableCell> tableCells) {
        int cellCount = rowSv.children.size();
        // Cells are built in child order, and each gets its grid span from the table grid that
        // buildTable set before any rows were appended.
        for (int col = 0; col < cellCount; col++) {
            CellBox cellView = (CellBox) rowSv.children.get(col);
            com.quaviza.synedor.layout2.TableCell cell = buildCell(controller, loader, rowSv, cellView, rowIndex, totalRows, col, cellCount);
            // isVerticallyMerged() marks a vertically merged cell, continuing the merge from above; with isFirstVerticallyMerged() it
            // is the first cell of the merge, FALSE like a vMerge restart.
            if (cellView.cell.isVerticallyMerged()) {
                cell.mergeContinuation = Boolean.TRUE;
                if (cellView.cell.isFirstVerticallyMerged()) {
                    cell.mergeContinuation = Boolean.FALSE;
                }
            }
            applyGridSpan(table.getFloats(), cellView, cell);
            tableCells.add(cell);
        }
        // Row properties depend only on the row view, not on the cells just built.
        return buildRowProperties(rowSv);
    }

    /**
     * A null row returns default properties. Any Throwable while reading the row is printed, and
     * the properties set up to that point are returned.
     */
    private static RowProperties buildRowProperties(ShapeView rowSv) {
        RowProperties props = new RowProperties();
        if (rowSv == null) return props;
        try {
            // The sign of getKind chooses the height rule and its magnitude gives the height: 0
            // gives auto, 300 gives "atLease" and -300 gives exact, both of the latter with
            // spacing scaleToTwips(300).
            float rowHeight = rowSv.getKind();
            if (rowHeight == 0.0f) {
                props.setHeightRule("auto");
            } else if (rowHeight > 0.0f) {
                props.setHeightRule("atLease");
            } else {
                props.setHeightRule("exact");
            }
            props.spacing = DocxStyleUtils.scaleToTwips(Math.abs(rowHeight));

            short alignType = rowSv.getRightInset();
            // The top inset becomes a bottom indent with the "dxa" unit only when the right inset
            // is 3 and the top inset is nonzero. A left inset of 3 likewise copies the horizontal
            // align into topIndent.
            if (alignType == 3) {
                short xPadding = rowSv.getTopInset();
                if (xPadding != 0) {
                    props.bottomIndent = xPadding;
                    props.styleId = "dxa";
                }
            }
            if (rowSv.getLeftInset() == 3) {
                props.topIndent = rowSv.getHorizontalAlign();
                props.styleName = "dxa";
            }
            // hasBorder is only ever set to true here, so a locked row marks it and an unlocked
            // row leaves the default.
            props.hasHeight = rowSv.isFlipped();
            if (rowSv.isLocked()) {
                props.hasBorder = true;
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return props;
    }

    /**
     * Each side uses the cell's own descriptor when it exists and its getLineType() is nonzero. Otherwise
     * it falls back to a row-level border chosen by the cell's position in the table.
     */
    private static com.quaviza.synedor.layout2.TableCell buildCell(DocumentController controller, DocumentLoader loader,
            ShapeView rowSv, CellBox cellView, int rowIndex, int totalRows, int colIndex, int totalCols) {
        // With a single row both isFirstRow and isLastRow are true, and with a single cell both
        // column flags are true. totalRows is the size of the render list, not the layout's row
        // count.
        boolean isFirstRow = rowIndex == 0;
        boolean isLastRow = rowIndex == totalRows - 1;
        boolean isFirstCol = colIndex == 0;
        boolean isLastCol = colIndex == totalCols - 1;
        com.quaviza.synedor.layout2.TableCell tableCell = new com.quaviza.synedor.layout2.TableCell();
        CellProperties tcProps = new CellProperties();
        TableCellRange poiCell = cellView.cell;
        // A side falls back to the row view when the cell has no descriptor for it or its line
        // type is 0. Here the first row uses getBorderTop and later rows use getBorderLeft. The
        // color always comes from the row's per-column color list at colIndex.
        Border topBorder = poiCell != null && poiCell.getBrcTop() != null && poiCell.getBrcTop().getLineType() != 0 ? poiCell.getBrcTop() : null;
        if (topBorder == null) {
            topBorder = isFirstRow ? rowSv.getBorderTop() : rowSv.getBorderLeft();
        }
        tcProps.bottomBorder = buildBorder(topBorder, rowSv.getTextBox().getColor(colIndex));

        Border leftBorder = poiCell != null && poiCell.getBrcRight() != null && poiCell.getBrcRight().getLineType() != 0 ? poiCell.getBrcRight() : null;
        if (leftBorder == null) {
            // The last column falls back to getBorderBottom and other columns to getBorderRight.
            leftBorder = isLastCol ? rowSv.getBorderBottom() : rowSv.getBorderRight();
        }
        tcProps.leftBorder = buildBorder(leftBorder, rowSv.getTextFrame().getColor(colIndex));

        Border rightBorder = poiCell != null && poiCell.getBrcBottom() != null && poiCell.getBrcBottom().getLineType() != 0 ? poiCell.getBrcBottom() : null;
        if (rightBorder == null) {
            // The last row falls back to getBorderInside and other rows to getBorderLeft.
            rightBorder = isLastRow ? rowSv.getBorderInside() : rowSv.getBorderLeft();
        }
        tcProps.rightBorder = buildBorder(rightBorder, rowSv.getWrapStyle().getColor(colIndex));

        Border bottomBorder = poiCell != null && poiCell.getBrcLeft() != null && poiCell.getBrcLeft().getLineType() != 0 ? poiCell.getBrcLeft() : null;
        if (bottomBorder == null) {
            // The first column falls back to getBorderDiagonal and other columns to
            // getBorderRight.
            bottomBorder = isFirstCol ? rowSv.getBorderDiagonal() : rowSv.getBorderRight();
        }
        tcProps.topBorder = buildBorder(bottomBorder, rowSv.getAnchor().getColor(colIndex));

        // The fill decoration is created before either shading branch so that both can write into
        // it.
        if (tcProps.cellBorders == null) {
            tcProps.cellBorders = new ColorFillDecoration();
        }
        // When the row descriptor reports isMarkedDeleted(), this fixed solid fill is used and the column and
        // cell shading are not applied.
        CharacterRunRange shadingDesc = rowSv.delegate != null ? rowSv.delegate.getRowMarkRun() : null;
        boolean shadingAuto = shadingDesc != null && shadingDesc.isMarkedDeleted();
        if (shadingAuto) {
            if (tcProps.cellBorders.colorSource == null) {
                tcProps.cellBorders.colorSource = new Shading();
            }
            tcProps.cellBorders.colorSource.value = "solid";
            tcProps.cellBorders.colorSource.colorHex = "FFFCE6F4";
        } else {
            // Column shading is applied first and the cell's own shading second.
            ParagraphConverter.applyShading(tcProps.cellBorders, rowSv.getColumn(colIndex));
            ParagraphConverter.applyShading(tcProps.cellBorders, poiCell.getShading());
        }
        // Cell padding is filled only when the cell has a descriptor. Each side passes the row's
        // table-border value as the fallback used when that padding is -1, or 0 when the row has
        // no delegate.
        TableCellDescriptor cellDesc = poiCell.getDescriptor();
        if (cellDesc != null) {
            if (tcProps.borders == null) {
                tcProps.borders = new BorderSet();
            }
            BorderSet borderSet = tcProps.borders;
            TableBorders styles0 = rowSv.delegate != null ? rowSv.delegate.getTableBorders() : null;
            borderSet.bottom = buildCellWidth(cellDesc.getPaddingTop(), styles0 != null ? styles0.bL : 0);
            borderSet.left = buildCellWidth(cellDesc.getPaddingRight(), styles0 != null ? styles0.bN : 0);
            borderSet.right = buildCellWidth(cellDesc.getPaddingBottom(), styles0 != null ? styles0.bM : 0);
            borderSet.top = buildCellWidth(cellDesc.getPaddingLeft(), styles0 != null ? styles0.bK : 0);
        }
        String value1 = "top";
        // getVerticalAlignment() values 1 and 2 select center and bottom. Any other value, or a missing poiCell,
        // leaves top.
        switch (poiCell != null ? poiCell.getVerticalAlignment() : (byte) 0) {
            case 1:
                value1 = "center";
                break;
            case 2:
                value1 = "bottom";
                break;
        }
        tcProps.verticalAlignment = value1;
        tableCell.tcProperties = tcProps;
        // Cells without render contexts get no paragraphs, so the spacing pass below does nothing
        // for them.
        if (!cellView.contexts.isEmpty()) {
            // The cell's fill color is read once, after shading has been applied, and becomes the
            // fallback value of every paragraph converted below.
            Integer cellBgColor = null;
            if (tableCell.tcProperties != null && tableCell.tcProperties.cellBorders != null) {
                cellBgColor = tableCell.tcProperties.cellBorders.getColor();
            }
            for (RenderContext context : cellView.contexts) {
                try {
                    if (tableCell.tcProperties.cellBorders != null && tableCell.tcProperties.cellBorders.colorSource != null && tableCell.tcProperties.cellBorders.colorSource.fillHex != null) {
                        // When a fill hex is present, it is prefixed with "#" and parsed into the
                        // context before conversion. A string that Color.parseColor rejects is
                        // ignored, and lastIndex keeps its value.
                        context.lastIndex = Color.parseColor("#" + tableCell.tcProperties.cellBorders.colorSource.fillHex);
                    }
                } catch (Exception ignored) {
                }
                // Each paragraph is converted with this cell as its container and then given the
                // cell as its frame origin, in context order.
                BlockElement blockElement = ParagraphConverter.convertParagraph(controller, loader, context.drawContext, context.layoutContext, context, tableCell);
                blockElement.setFrameOrigin(tableCell, false);
                // Auto spacing is switched off for cell paragraphs when the document settings
                // disable it. With no loader, autoSpace is left as set.
                if (loader != null && !loader.getSettings().isAutoSpace()) {
                    blockElement.getStyleState().autoSpace = false;
                }
                if (cellBgColor != null) {
                    blockElement.getStyleState().fallbackValue = cellBgColor;
                }
                tableCell.paragraphs.add(blockElement);
            }
        }
        // The spacing pass runs only after every paragraph has been added, because whether a
        // paragraph is the last one depends on the final count.
        for (int idx = 0; idx < tableCell.paragraphs.size(); idx++) {
            BlockElement para = (BlockElement) tableCell.paragraphs.get(idx);
            LayoutState style = para.getStyleState();
            if (style != null) {
                // Automatic top spacing is cleared only on the first paragraph, and bottom spacing only on
                // the last, so spacing between paragraphs inside the cell is kept.
                if (style.beforeAutospacing ? idx == 0 : false) {
                    style.spaceBefore = 0.0f;
                }
                if (style.afterAutospacing) {
                    if (tableCell.paragraphs.size() == 1 || idx == tableCell.paragraphs.size() - 1) {
                        style.spaceAfter = 0.0f;
                    }
                }
            }
        }
        return tableCell;
    }

    /**
     * A padding of -1 selects the fallback: widthTwips -1 with lineStyle 108 gives
     * longToTwips(108). Any other padding, including 0, is converted itself.
     */
    private static ShapeSize buildCellWidth(short widthTwips, short lineStyle) {
        ShapeSize sz = new ShapeSize();
        if (widthTwips == -1) {
            sz.width = DocxStyleUtils.longToTwips(lineStyle);
            return sz;
        }
        sz.width = DocxStyleUtils.longToTwips(widthTwips);
        return sz;
    }

    private static Renderer buildBorder(Border borderDesc, Colorref colorDesc) {
        // A missing or empty descriptor yields null, so that side gets no border.
        if (borderDesc == null || borderDesc.isEmpty()) return null;
        Renderer border = new Renderer();
        // The line width is divided by 8 and rounded half up: 12 gives 1.5 and width 2, and 4
        // gives 0.5 and width 1.
        border.width = Math.round((double) borderDesc.getLineWidth() / 8.0d);
        // Line types not listed below leave the renderer's default dash style in place.
        int lineStyle = borderDesc.getLineType();
        if (lineStyle == 0) {
            border.dashStyle = DashStyle.none;
        } else if (lineStyle == 6 || lineStyle == 9) {
            border.dashStyle = DashStyle.dotted;
        } else if (lineStyle == 8 || lineStyle == 22 || lineStyle == 23) {
            border.dashStyle = DashStyle.dashSmallGap;
        }
        border.fill = new StyleState();
        // An explicit color wins unless it is empty or equals -16777216 (0xFF000000). Then a TableColorBorder
        // descriptor's own color is tried, and otherwise the indexed color from getColorIndex(). If the TableColorBorder
        // color is empty, no color is set.
        if (colorDesc != null && !colorDesc.isEmpty() && colorDesc.getValue() != -16777216) {
            border.fill.color = DocxStyleUtils.swapRedBlue(colorDesc.getValue());
        } else if (borderDesc instanceof TableColorBorder) {
            colorDesc = ((TableColorBorder) borderDesc).getColor();
            if (colorDesc != null && !colorDesc.isEmpty()) {
                border.fill.color = DocxStyleUtils.swapRedBlue(colorDesc.getValue());
            }
        } else {
            border.fill.color = BorderColors.fromIndex(borderDesc.getColorIndex());
        }
        return border;
    }
}

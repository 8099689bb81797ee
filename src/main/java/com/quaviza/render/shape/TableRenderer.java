/*
 * Walks a table row by row. Each row becomes a ShapeView added to the given LineGroup, and each
 * built cell becomes a CellBox that a CellBox-specific CellCallback fills with contexts during the
 * walk. The rows' horizontal extent is then stored on the LineGroup before it is added to the
 * context. Cells are walked at the table level reported by the TablePager.
 */
package com.quaviza.render.shape;

import com.quaviza.model.ole.DocxToRichConverter;
import org.apache.poi.hwpf.WordDocumentCore;
import org.apache.poi.hwpf.c.TablePager;
import org.apache.poi.hwpf.c.TableCellRange;
import org.apache.poi.hwpf.c.TableRowRange;

/**
 * 渲染表格
 *
 */
public final class TableRenderer {
    /**
     * 渲染整个表格
     *
     * @param range   行列表
     * @param ctx     渲染上下文
     * @param rowPair 收集行数据
     */
    public final void renderRows(DocxToRichConverter converter, WordDocumentCore doc, TablePager range, RenderContext ctx, LineGroup rowPair) {
        // A large start value lets the first row's Math.min take that row's edge; with zero rows,
        // it stays at this value.
        float leftOffset = 2.14748365E9F;
        float topOffset = 0.0F;
        int rowCount = range.getRowCount();

        for(int rowIndex = 0; rowIndex < rowCount; ++rowIndex) {
            TableRowRange row = range.getRow(rowIndex);
            ShapeView rowView = new ShapeView(row, rowIndex, rowCount);
            rowPair.addRow(rowView);
            float cellOffset = 0.0F;
            // A row without a delegate, or with a null first cell, counts as edge 0 and pulls
            // leftOffset down to 0; rows with edges 12 and 5 give 5.
            if (rowView.delegate != null) {
                TableCellRange firstCell = rowView.delegate.getCell(0);
                if (firstCell != null) {
                    cellOffset = firstCell.getLeftEdge();
                }
            } else {
                cellOffset = 0.0F;
            }

            leftOffset = Math.min(leftOffset, cellOffset);
            // Keeps the largest getLastCellRightEdge() over all rows, never below 0.
            topOffset = Math.max(topOffset, rowView.delegate != null ? rowView.delegate.getLastCellRightEdge() : 0.0F);

            // getBuiltCellCount bounds the loop, and null cells are skipped.
            for(int cellIndex = 0; cellIndex < row.getBuiltCellCount(); ++cellIndex) {
                TableCellRange cell = row.getCell(cellIndex);
                if (cell != null) {
                    CellBox cellBox = new CellBox(cell);
                    // CellBox does not override equals, so this compares identity, and a newly
                    // created box is never already present.
                    if (!rowView.children.contains(cellBox)) {
                        rowView.children.add(cellBox);
                    }

                    // Each cell is bound to the context's section before its walk.
                    cell.setEnclosingSection(ctx.drawContext);
                    converter.walkRange(doc, cell, range.getTableLevel(), new CellCallback(this, cellBox));
                }
            }
        }

        // Both offsets are stored only after every row is done, so the group is added with its
        // final values.
        rowPair.setLeftOffset(leftOffset);
        rowPair.setTopOffset(topOffset);
        ctx.addItem(rowPair);
    }
}

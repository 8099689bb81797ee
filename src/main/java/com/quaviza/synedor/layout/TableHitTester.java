/*
 * Hit tests and edits a table layout whose rows are keyed by a number that includes the page
 * index. A LayoutPosition names a cell by markerStart (row index) and markerEnd (cell start
 * index); hit testing writes these, and cellAt reads them back so most public methods just forward
 * to that cell's renderer. Scanning the row map for a page runs while holding the table's lock.
 * exportTables separately gathers the ids of changed cells row by row into keyed sections for the
 * writer.
 */
package com.quaviza.synedor.layout;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.text.TextUtils;
import android.util.SparseArray;

import com.quaviza.synedor.export.ExportSection;
import com.quaviza.synedor.export.ExportWriter;
import com.quaviza.synedor.layout2.BoxBounds;
import com.quaviza.synedor.layout2.CellRow;
import com.quaviza.synedor.layout2.PageLayout2;
import com.quaviza.synedor.layout2.TableCell;
import com.quaviza.synedor.layout2.TableLayout;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;

public final class TableHitTester {
    /**
     * Lock object obtained from the table, guarding the row map scan.
     */
    private Object lock;
    private TableLayout table = null;

    public TableHitTester(TableLayout table) {
        this.table = table;
        this.lock  = table.getLock();
    }

    // =========================================================================
    // Hit testing
    // =========================================================================

    private boolean hitTestRows(
            LayoutPosition position,
            float x, float y, PageLayout2 page, boolean byPoint)
    {
        // The whole scan of the row map runs under the table's lock.
        synchronized(lock) {
            boolean result = false;
            SparseArray rows = table.getRowMap();
            // An absent or empty row map means nothing on this page can be hit.
            if (rows == null || rows.size() <= 0) { return false; }

            // SparseArray keys are kept in ascending order, so rows of earlier pages come first
            // and the loop can stop at the first later page.
            for (int i = 0; i < rows.size(); i++) {
                int rowIndex = rows.keyAt(i);
                // The key carries the page index as key / 10000
                int pg = rowIndex / 10000;
                // Example: key 30012 belongs to page 3 and is only tested when page 3 is being
                // hit.
                if (pg == page.getPageIndex()) {
                    result = hitTest(
                            position, x, y, page,
                            byPoint, rowIndex);
                    if (result) {
                        // The matching full key, including its page part, becomes the position's
                        // paragraph index.
                        position.paragraphIndex = rowIndex;
                        break;
                    }
                }
                else if (pg > page.getPageIndex()) {
                    // There is no point to lookup rows in
                    // the next page
                    break;
                }
            }
            return result;
        }
    }

    /**
     * Tests one row range at a point; only the first row whose vertical band contains the point is
     * examined for cells.
     */
    private boolean hitTestRow(
            LayoutPosition position,
            PointF point, PageLayout2 page,
            int rowIndex, boolean byPoint, boolean isHeader)
    {
        int colIndexFrom, colIndexTill;
        // When header rows have been laid out, the header range is rows 0 to headerRowsLaid - 1.
        if (isHeader && table.headerRowsLaid > 0) {
            // Header rows start at the first row of the table
            colIndexTill = table.headerRowsLaid - 1;
            colIndexFrom = 0;
        }
        else {
            // Otherwise the range comes from the row info, with columnSpan as the first row and
            // rowSpan as the last, both inclusive.
            BoxBounds seq = table.getRowInfo(null, rowIndex);
            if (seq == null) { return false;}
            colIndexFrom = seq.columnSpan;
            colIndexTill = seq.rowSpan;
        }
        float x = point.x;
        float y = point.y;
        // The range is also capped by the table's actual row count.
        for (int k = colIndexFrom;
                 k <= colIndexTill && k < table.rows.getRowCount(); k++) {
            CellRow row = table.rows.getRow(k);
            // Picks a cell to measure the row's height from; if no cell is unmerged with grid span
            // 1, the last cell iterated is used, and null is left only for an empty row.
            TableCell cell = null;
            // Find the first unmerged cell
            for (Iterator iterator = row.iterator();
                          iterator.hasNext();) {
                cell = (TableCell) iterator.next();
                if (cell.getMergeTop() == null &&
                    cell.gridSpan == 1) { break; }
            }
            if (cell == null) { continue; }
            
            // Row top and bottom are taken for this row key, so the same table row can have
            // different positions on different pages.
            float rowTop = cell.getRowYOf(rowIndex, true);
            float rowBtm = rowTop + cell.getHeightOf(rowIndex, true);
            // An unset marker (negative) matches any row; a set one restricts the test to that
            // row. The band is inclusive at both edges.
            if ((position.markerStart < 0 || k == position.markerStart) &&
                y >= rowTop && y <= rowBtm) {                
                // Some of the cells are merged, make this as
                // the actual table cell
                for (TableCell tc : (Iterable<TableCell>) row) {
                    // A cell merged from above is replaced by the top cell of its merge, so hits
                    // land on the cell that owns the content.
                    if (tc.getMergeTop() != null) {
                        tc = tc.getMergeTop();
                    }
                    // The same filtering applies to the cell through markerEnd.
                    if ((position.markerEnd < 0 || tc.startIndex == position.markerEnd)) {
                        boolean accepted = tc.getRenderer()
                            .locateRun(position, x, y, page, byPoint, rowIndex);
                        if (accepted) {
                            // Update the position with the cell index
                            position.markerStart = tc.getRowIndex();
                            // Cell start index is stored as markerEnd, matching the index cellAt
                            // uses to get the cell back.
                            position.markerEnd =  tc.startIndex;
                            // Only a selectable page and a table with no parent table get their
                            // bounds scaled.
                            if (page.isSelectable() && table.parentTable == null) {
                                // Scales the bounds about the row origin: translate the origin to
                                // zero, scale, then translate back.
                                Matrix scaleMatrix = new Matrix();
                                scaleMatrix.setTranslate(
                                    -table.getRowX(rowIndex),
                                        -table.getRowY(rowIndex));
                                scaleMatrix.postScale(table.getScale(),
                                        table.getScale());
                                scaleMatrix.postTranslate(
                                    table.getRowX(rowIndex),
                                        table.getRowY(rowIndex));
                                scaleMatrix.mapRect(
                                        position.bounds);
                            }
                            return true;
                        }
                    }
                }
                // The first row whose band contains y ends the search even if no cell accepted the
                // point.
                break;
            }
        }
        return false;
    }

    /**
     * Returns whether a cell accepted the point, trying header rows first when any are laid out.
     */
    public final boolean hitTest(
            LayoutPosition position,
            float x, float y, PageLayout2 page,
            boolean byPoint, int paragraphIndex)
    {
        // Without a paragraph index, search the rows of the page
        if (paragraphIndex == -1) {
            // A paragraph index of -1 means no row was given, so all rows of the page are
            // searched.
            return hitTestRows(position, x, y, page, byPoint);
        }
        boolean result = false;
        if (table.headerRowsLaid > 0) {
            result = hitTestRow(
                 position, new PointF(x, y),
                 page, paragraphIndex, byPoint, true
            );
        }
        // Regular rows are tried only when the header rows did not take the point.
        if (!result) {
            return hitTestRow(
                 position, new PointF(x, y),
                 page, paragraphIndex, byPoint, false
            );
        }
        return result;
    }

    /**
     * Returns the cell addressed by the position's row and cell markers, or null when either is
     * negative or out of range.
     */
    public final TableCell cellAt(LayoutPosition position) {
        if (position == null) { return null; }
        if (position.markerStart < 0 ||
            position.markerStart >= table.rows.getRowCount()) {
            return null;
        }
        CellRow row = table.rows.getRow(position.markerStart);
        if (position.markerEnd < 0 ||
            position.markerEnd >= row.getCellCount()) {
        	return null;
        }
        return row.getCell(position.markerEnd);
    }

    // =========================================================================
    // Per-cell delegation
    // =========================================================================

    public final void collectText(
        LayoutPosition begin, LayoutPosition end, ArrayList result, int paragraphIndex, StringBuilder sb)
    {
        // Each delegating method below resolves the cell first and returns its own fallback when
        // there is none.
        TableCell tc = cellAt(begin);
        if (tc == null) { return; }
        tc.getRenderer().collectSpans(begin, end, result, paragraphIndex, sb);
    }

    /**
     * Returns FALSE, not null, when no cell is addressed.
     */
    public final Boolean checkCell(LayoutPosition startPosition, PageLayout2 page) {
        TableCell tc = cellAt(startPosition);
        if (tc == null) { return Boolean.FALSE; }
        return tc.getRenderer().queryFlag(startPosition, page);
    }

    public final TableLayout resolveTable(TaskQueue queue, LayoutPosition position) {
        TableCell tc = cellAt(position);
        if (tc == null) { return null; }
        // Returns this table only when the cell's renderer reports the insertion succeeded.
        return (tc.getRenderer().insertElement(queue, position) ? table : null);
    }

    public final void applyAction(TaskQueue queue,
            String action, TextStyle style, LayoutPosition position, boolean isAtEnd) {
        TableCell tc = cellAt(position);
        if (tc == null) { return; }
        tc.getRenderer().insertText(queue, action, style, position, isAtEnd);
    }

    /**
     * Result of the cell renderer's moveUp, or false when no cell is addressed.
     */
    public final boolean canApply(TaskQueue queue, LayoutPosition position) {
        TableCell tc = cellAt(position);
        if (tc == null) { return false; }
        return tc.getRenderer().moveUp(queue, position);
    }

    public final void exportTables(
            ExportWriter writer, int tableCounter, String keyPrefix, boolean keyIndexed) {
        // LinkedHashMap keeps the row sections in the table's row order.
        LinkedHashMap<String, ExportSection> tables =
                new LinkedHashMap<String, ExportSection>();
        for (Iterator<CellRow> iterator = table.rows.iterator();
                iterator.hasNext();) {
            CellRow row = iterator.next();
            // Collects ids only from cells whose renderer reports changes.
            LinkedHashMap trs = new LinkedHashMap();
            for (Iterator iterator2 = row.iterator();
                    iterator2.hasNext();) {
                TableCell tc = (TableCell) iterator2.next();
                if (tc.getRenderer().hasChanges()) {
                    tc.getRenderer()
                            .collectCellIds(trs, tableCounter, tc.getRowIndex(), tc.startIndex, keyPrefix);
                }
            }
            // Rows without changed cells produce no section.
            if (trs.size() > 0) {
                // Example: counter 2, row 5 and prefix "p" give the key "tr_p_2_5"; a null or
                // empty prefix gives "tr_2_5".
                String key = String.valueOf(tableCounter) + "_" + String.valueOf(row.getRowIndex());
                if (!TextUtils.isEmpty(keyPrefix)) {
                    key = keyPrefix + "_" + key;
                }
                key = "tr_" + key;
                // Each row section is a "tr" element holding the ids collected for that row.
                ExportSection section = new ExportSection(writer, "tr");
                section.setChildren(trs);
                tables.put(key, section);
            }
        }
        // The table element is written only when at least one row had changes.
        if (tables.size() > 0) {
            String key = String.valueOf(tableCounter);
            if (!TextUtils.isEmpty(keyPrefix)) {
                key = keyPrefix + "_" + key;
            }
            // Row sections are added to the writer's elements and also passed as the table
            // element's content.
            writer.getElements().putAll(tables);
            // Table key is the counter, prefixed like the row keys but without "tr_".
            writer.addElement("tbl", key, tables, keyIndexed, false);
        }
    }

    /**
     * Returns 0 when no cell is addressed.
     */
    public final int getSpan(int offsetInRow, LayoutPosition pos) {
        TableCell tc = cellAt(pos);
        if (tc == null) { return 0; }
        return tc.getRenderer().getRowHeight(offsetInRow, pos);
    }

    /**
     * Returns 0 when no cell is addressed.
     */
    public final int countItems(LayoutPosition startPosition) {
        TableCell tc = cellAt(startPosition);
        if (tc == null) { return 0; }
        return tc.getRenderer().getElementHeight(startPosition);
    }

    /**
     * Does nothing when no cell is addressed.
     */
    public final void toggleCell(LayoutPosition startPosition) {
        TableCell tc = cellAt(startPosition);
        if (tc != null) {
            tc.getRenderer().resetSelection(startPosition);
        }
    }

    /**
     * Returns -1 when no cell is addressed.
     */
    public final int indexOfCell(LayoutPosition startPosition) {
        TableCell tc = cellAt(startPosition);
        if (tc == null) { return -1; }
        return tc.getRenderer().getElementWidth(startPosition);
    }

    /**
     * Returns false when no cell is addressed.
     */
    public final boolean setSelected(LayoutPosition startPosition, boolean enabled) {
        TableCell tc = cellAt(startPosition);
        if (tc == null) { return false; }
        return tc.getRenderer().setEditable(startPosition, enabled);
    }

    // =========================================================================
    // Queries
    // =========================================================================

    public final boolean isActiveRow(LayoutPosition startPosition) {
        // Row info is looked up from the position's paragraph index.
        BoxBounds seq = table.getRowInfo(
                null, startPosition.paragraphIndex);
        if (seq == null) { return false; }

        // The position must be in the first row of that row range.
        if (seq.columnSpan != startPosition.markerStart) { return false; }

        TableCell activeCell = cellAt(startPosition);
        if (activeCell == null) { return false; }

        // Final answer comes from the cell renderer once the row and cell checks pass.
        return activeCell.getRenderer().isStartOfRow(startPosition);
    }

    /**
     * Returns false when no cell is addressed; otherwise the renderer's deleted-mark answer.
     */
    public final boolean isVisibleCell(LayoutPosition startPosition) {
        TableCell tc = cellAt(startPosition);
        if (tc == null) { return false; }
        return tc.getRenderer().isMarkedDeleted(startPosition);
    }

    /**
     * Returns false when no cell is addressed; otherwise the result of moving into the previous
     * row.
     */
    public final boolean isSelectedAt(TaskQueue queue, LayoutPosition position) {
        TableCell tc = cellAt(position);
        if (tc == null) { return false; }
        return tc.getRenderer().moveIntoPreviousRow(queue, position);
    }

    // =========================================================================
    // Mutations
    // =========================================================================

    public final boolean applyEdit(
            TaskQueue queue, LayoutPosition startPos, LayoutPosition endPos, LayoutPosition reusable, TextStyle style)
    {
        // The cell is looked up from the end position, not the start.
        TableCell tc = cellAt(endPos);
        if (tc == null) { return false; }
        return tc.getRenderer().applyToRange(queue, startPos, endPos, reusable, style);
    }

    public final boolean handleRange(
                LayoutPosition begin, LayoutPosition end, TextStyle style) {
        TableCell tc = cellAt(begin);
        // Unlike the other delegating methods, a missing cell yields true here.
        if (tc == null) { return true; }
        return tc.getRenderer().applyToRangeSimple(begin, end, style);
    }
}

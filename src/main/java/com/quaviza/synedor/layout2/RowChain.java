/*
 * Links the cells of one vertically merged region from its first to its last row, pointing each
 * joined cell's mergeInfo at the chain.
 */
package com.quaviza.synedor.layout2;

public final class RowChain {
    TableCell first = null;
    TableCell last = null;
    int lastRowIndex = -1;

    public RowChain(TableCell tableCell) {
        this.first = tableCell;
        this.last = tableCell;
        this.lastRowIndex = tableCell.getRowIndex();
        tableCell.mergeInfo = this;
    }

    public final boolean append(TableCell tableCell) {
        boolean adjacent = false;
        // A cell joins only from the row right after the last one, and only if its columns overlap
        // the first cell's. With the first cell at start 2 and span 2 covering columns 2 and 3,
        // start 3 joins and start 4 does not.
        if (!(tableCell.getRowIndex() != this.lastRowIndex + 1 || tableCell.startIndex >= this.first.startIndex + this.first.gridSpan || this.first.startIndex >= tableCell.startIndex + tableCell.gridSpan)) {
            adjacent = true;
        }
        if (!adjacent) {
            return false;
        }
        this.last = tableCell;
        this.lastRowIndex = tableCell.getRowIndex();
        tableCell.mergeInfo = this;
        return true;
    }

    public final int getFirstRowIndex() {
        if (this.first != null) {
            return this.first.getRowIndex();
        }
        return -1;
    }
}

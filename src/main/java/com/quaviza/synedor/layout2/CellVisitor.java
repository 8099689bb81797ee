/*
 * Callback receiving each cell of a row during CellRow.assignCellWidths.
 */
package com.quaviza.synedor.layout2;

public abstract interface CellVisitor
{
	public abstract void visitCell(TableCell cell);
}

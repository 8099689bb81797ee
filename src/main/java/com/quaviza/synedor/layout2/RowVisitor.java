/*
 * Callback applied to each row handed out by RenderState.visitRows.
 */
package com.quaviza.synedor.layout2;

public abstract interface RowVisitor
{
	public abstract void visitRow(CellRow row);
}

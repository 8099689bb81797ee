/*
 * Draws each visited row in the cell-only mode, flagging the row whose index equals the range's
 * columnSpan as the last row.
 */
package com.quaviza.synedor.layout2;

import com.quaviza.render.Canvas2;

final class SimpleDrawRowVisitor implements RowVisitor
{
	private TableLayout context;
	private BoxBounds range;
	private boolean allPages;
	private Canvas2 canvas;
	private PageLayout2 page;

	SimpleDrawRowVisitor(TableLayout context, BoxBounds rect, boolean allPages, Canvas2 c, PageLayout2 page)
	{
		this.context = context;
		this.range = rect;
		this.allPages = allPages;
		this.canvas = c;
		this.page = page;
	}

	@Override
	public final void visitRow(CellRow row)
	{
		boolean lastRow = row.rowIndex == this.range.columnSpan;

		// The flag stays on the row and changes the page key resolvePageIndex and draw use
		// afterwards.
		row.visibleOnAllPages = this.allPages;
		row.draw(this.canvas, DrawMode.SIMPLE, this.page, lastRow);
	}
}

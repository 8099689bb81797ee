/*
 * Draws each visited row in the bordered mode, flagging the row whose index equals the range's
 * columnSpan so merged cells there draw through their top cell.
 */
package com.quaviza.synedor.layout2;

import com.quaviza.render.Canvas2;

final class FullDrawRowVisitor implements RowVisitor
{
	private TableLayout context;
	private BoxBounds range;
	private Canvas2 canvas;
	private PageLayout2 page;
	
	FullDrawRowVisitor(TableLayout context, BoxBounds rect, Canvas2 c, PageLayout2 page)
	{
		this.context = context;
		this.range = rect;
		this.canvas = c;
		this.page = page;
	}
	
	@Override
	public final void visitRow(CellRow row)
	{
		boolean lastRow = row.rowIndex == this.range.columnSpan;
		
		row.draw(this.canvas, DrawMode.FULL, this.page, lastRow);
	}
}

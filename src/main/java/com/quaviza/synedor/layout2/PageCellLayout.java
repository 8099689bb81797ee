/*
 * Per-page record of a row's layout from CellRow.layoutRow; the constructor stores its third
 * argument in limit and its fourth in right.
 */
package com.quaviza.synedor.layout2;

final class PageCellLayout
{
	private CellRow row = null;
	float left = 0.0F;
	float limit = 0.0F;
	float right = 0.0F;
	float width = 0.0F;
	
	public PageCellLayout(CellRow row, float left, float limit, float minRight, float width)
	{
		this.row = row;
		this.left = left;
		this.limit = limit;
		this.right = minRight;
		this.width = width;
	}
}

/*
 * Collects grid points into a list kept sorted by column, with at most one point per column.
 */
package com.quaviza.synedor.layout2;

import java.util.ArrayList;

final class GridPointCollector implements GridPointVisitor
{
	private RenderState table;
	private ArrayList points;

	GridPointCollector(RenderState table, ArrayList points)
	{
		this.table = table;
		this.points = points;
	}

	@Override
	public final void accept(GridPoint other)
	{
		if (this.points.isEmpty())
		{
			this.points.add(other);
			return;
		}
		int index = this.points.size();
		for (int i = this.points.size() - 1; i >= 0; i--)
		{
			GridPoint point = (GridPoint)this.points.get(i);
			// Scans from the end for the insert slot; an equal column is not added again but fills
			// a NaN position. Example: columns 0, 2, 5 plus 3 gives index 2, so 3 lands before 5.
			if (other.column < point.column)
			{
				index = i;
			} else
			{
				if (other.column > point.column)
				{
					break;
				}
				if (other.column == point.column)
				{
					if ((Float.isNaN(point.position)) && (!Float.isNaN(other.position)))
					{
						point.position = other.position;
					}
					return;
				}
			}
		}
		this.points.add(index, other);
	}
}

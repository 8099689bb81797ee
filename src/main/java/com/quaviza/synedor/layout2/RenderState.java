/*
 * Holds a table's rows in order and builds them one at a time through addRow, which counts leading
 * header rows, assigns cell widths and links each row to the previous one. While widths are
 * assigned it also acts as the cell visitor, grouping vertically merged cells into RowChain
 * objects. visitRows then hands rows to a RowVisitor for drawing.
 */
package com.quaviza.synedor.layout2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class RenderState implements CellVisitor, Iterable
{
	private TableLayout context = null;
	public List rows = new ArrayList();
	private ArrayList pendingCells = new ArrayList();
	private CellRow lastRow = null;
	private int headerRowCount = 0;
	private boolean finished = false;
		
	public RenderState(TableLayout context)
	{
		this.context = context;
	}

	public final CellRow getRow(int i)
	{
		return (CellRow)this.rows.get(i);
	}
	
	@Override
	public final Iterator iterator()
	{
		return this.rows.iterator();
	}
	
	/**
	 * Unless allPages, header rows are visited first and startIndex is raised past them so none is
	 * visited twice; endIndex is clamped to the last row. Example: 2 headers, range 5 to 8 and 7
	 * rows visit 0, 1, 5, 6.
	 */
	public final void visitRows(RowVisitor r, boolean allPages, int startIndex, int endIndex)
	{
		if ((this.headerRowCount > 0) && (!allPages))
		{
			int i = 0;
			for (; i < this.headerRowCount; i++)
			{
				CellRow row = (CellRow)this.rows.get(i);
				r.visitRow(row);
			}
			
			startIndex = Math.max(i, startIndex);
		}

		endIndex = Math.min(endIndex, this.rows.size() - 1); for(int index = startIndex; index <= endIndex; index++)
        {
            CellRow row = (CellRow)this.rows.get(index);
            r.visitRow(row);
        }
    }

	public final void addRow(RowProperties properties, List cells, StructuredTag rowStyle)
	{
		// Only the leading run of header rows repeats; a header row after an ordinary row is an
		// ordinary row, as CellRow.isHeaderRepeated has it.
		if (properties.hasBorder && this.headerRowCount == this.rows.size()) {
        	this.headerRowCount += 1;
        }
        CellRow row = new CellRow(this.rows.size(), properties, cells);
        // Widths and merge chains are set before linking, so previousRow is still null during
        // assignCellWidths.
        row.assignCellWidths(this.context, this);
        if (this.lastRow != null)
        {
        	row.previousRow = this.lastRow;
        	this.lastRow.nextRow = row;
        }
        row.setRowStyle(rowStyle);

        this.rows.add(row);
        this.lastRow = row;
	}
	
	public final int getRowCount()
	{
		return this.rows.size();
	}

	  /**
	   * A null mergeContinuation means no merge; false starts a chain at the front of the list;
	   * true joins the first chain that accepts it, or else a new chain at the end.
	   */
	  @Override
	  public final void visitCell(TableCell cell)
	  {
		  if (cell.mergeContinuation == null)
		  {
		      return;
		  }
		  if (!cell.mergeContinuation)
		  {
		    this.pendingCells.add(0, new RowChain(cell));
		    return;
		  }
		  for (Iterator it = this.pendingCells.iterator(); it.hasNext();) {
		      RowChain chain = (RowChain)it.next();
		      if (chain.append(cell)) {
		          return;
		      }
		  }
		  this.pendingCells.add(new RowChain(cell));
	}
}

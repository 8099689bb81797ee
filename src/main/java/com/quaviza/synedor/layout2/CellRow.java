/*
 * Represents one table row as an ordered list of cells and lays them out page by page.
 * RenderState.addRow builds each row, calls assignCellWidths to give its cells columns and widths
 * from the table's tab stops, and links the row to its neighbours. layoutRow then places the cells
 * for a page, stores a PageCellLayout in pageStates under the resolved page index, and adds or
 * cuts border lines. Later rows reach back through previousRow to re-lay merged cells and trim
 * shared edges, and draw paints the cells using the same page key.
 */
package com.quaviza.synedor.layout2;

import com.quaviza.model.Element;
import com.quaviza.render.Canvas2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public final class CellRow implements Iterable
{
	RowProperties data = null;
	List cells = new ArrayList();
	/**
	 * Per-page layout records keyed by resolvePageIndex, so a repeated header row keeps one shared
	 * entry under -10000 rather than one per page.
	 */
	private HashMap pageStates = new HashMap();
	int rowIndex = -1;
	private StructuredTag rowStyle = null;
	
	/**
	 * Linked by RenderState.addRow; previousRow is walked by the merge height and offset code,
	 * while nextRow is read only by isLast.
	 */
	CellRow previousRow = null;
	CellRow nextRow = null;
	private boolean headerRow = false;

	private Element shading = null;
	boolean visibleOnAllPages = false;
	
	public CellRow(int rowIndex, RowProperties data, List cells)
	{
		this.rowIndex = rowIndex;
		this.data = data;
		this.cells = cells;
		
		// A row starts as a header when its properties have hasBorder set; isHeaderRepeated may
		// clear this later.
		headerRow = (data != null ? data.hasBorder : false);

		// The first cell gets the top override flag and the last cell the bottom override flag,
		// which getTopBorder reads to keep the inside vertical line off the last cell; with one
		// cell both flags land on that cell.
		if (!cells.isEmpty())
		{
			TableCell cell = (TableCell)cells.get(0);
			cell.markTopOverride(true);
			
			cell = (TableCell)cells.get(cells.size() - 1);
			cell.markBottomOverride(true);
		}
	}
	
	/**
	 * Emits column boundaries: column 0 at 0, one point per leading indent column (NaN position
	 * except the last, which sits at the start offset), then each cell's running right edge
	 * advanced by its gridSpan. Example: rightIndent 2, bottomIndent 10, cells of width 50 span 1
	 * and 30 span 2 give (0,0), (1,NaN), (2,10), (3,60), (5,90).
	 */
	public final void collectGridPoints(GridPointVisitor points)
	{
		GridPoint last = new GridPoint(0, 0.0f);
		points.accept(last);
		
		if (getLeftOffset() > 0)
		{
			for (int i = 0; i < getLeftOffset(); i++)
			{
				float xPosition = Float.NaN;
				if (i == getLeftOffset() - 1)
					xPosition = getStartOffset();

				last = new GridPoint(last.column + 1, xPosition);
				points.accept(last);
			}
		}
		
		float left = getStartOffset();
		for (int i = 0; i < this.cells.size(); i++)
		{
			TableCell cell = (TableCell)cells.get(i);
			left += cell.getWidth();
			last = new GridPoint(last.column + cell.gridSpan, left);
			points.accept(last);
		}
	}
	
	public final void setRowStyle(StructuredTag style)
	{
		this.rowStyle = style;
	}

	/**
	 * Gives each cell its row, index, start column (only while it is still -1), exact-height flag,
	 * style and width, with columns counted from after the row's leading indent columns. Must run
	 * before layout, because layoutCells and the border code read startIndex, gridSpan and width.
	 */
	public final void assignCellWidths(TableLayout parent, CellVisitor cellVisitor)
	{
		if ((this.cells == null) || (this.cells.isEmpty()))
			return;
		
		int currColumn = this.data.rightIndent;
		
    int cellIndex = 0;
    for (Iterator it = this.cells.iterator(); it.hasNext(); cellIndex++)
    {
      TableCell cell = (TableCell)it.next();
      cell.setRow(this);
      
      cell.cellIndex = cellIndex;

      if (-1 == cell.startIndex)
      {
        cell.startIndex = currColumn;
      }
      cell.exactHeight = (this.data.heightRule == HeightRule.EXACT);
      
      currColumn += cell.gridSpan;

      // The visitor sees each cell before styling; RenderState uses this call to chain vertically
      // merged cells.
      cellVisitor.visitCell(cell);

      RowProperties temp = this.data;

      parent.applyStyle(cell, temp);
      // Only unmerged cells and merge starts are given a width here; continuation cells are
      // measured through their top cell elsewhere.
      if ((cell.isUnmerged()) || (cell.isMergeRestart()))
      {
        cell.parentRow = parent;
        cell.setTableListener(parent.tableStyle == null ? null : parent.tableStyle.listener);
        // Locks on the class object, the same lock layoutCells and eraseOverlappingBottom take
        // while reading tab stops.
        synchronized (TabStopList.class)
        {
          TabStopList temp2 = parent.getFloats();
          float newWidth = 0.0F;
          int firstStop = cell.startIndex;
          int numStops = cell.gridSpan;
          CellProperties cellProperties = cell.tcProperties;
          // With stops, the width is the sum of stop lengths over the cell's columns, clamped to
          // the stop count: lengths 100, 50, 70 with start 1 span 2 give 120, and start 2 span 3
          // gives 70. With no stops but cell properties present, the cell's spacing is used
          // instead.
          if ((temp2.hasStops()) || (cellProperties == null))
          {
            int startStop = Math.min(firstStop, temp2.stops.size());
            int endStop = Math.min(firstStop + numStops, temp2.stops.size());
            
            for (int i = startStop; i < endStop; i++)
            {
              newWidth += ((TabStop)temp2.stops.get(i)).length;
            }
          }
          else
          {
            newWidth += cellProperties.spacing;
          }
          cell.setWidth(newWidth);
        }
      }
    }
  }
  
  public final boolean isLast()
  {
    return this.nextRow == null;
  }
  
  public final int getRowIndex()
  {
    return this.rowIndex;
  }
  
  public final TableCell getCell(int index)
  {
    return (TableCell)this.cells.get(index);
  }
  
  public final int getCellCount()
  {
    return this.cells.size();
  }
  
  @Override
  public final Iterator iterator()
  {
    return this.cells.iterator();
  }
  
  private int getLeftOffset()
  {
    return this.data == null ? 0 : this.data.rightIndent;
  }
  
  private int getStartOffset()
  {
    return this.data == null ? 0 : this.data.bottomIndent;
  }
  
  public final PageCellLayout getPageState(int pageIndex)
  {
    return (PageCellLayout)this.pageStates.get(Integer.valueOf(pageIndex));
  }

  private float getPageLeft(int page)
  {
    PageCellLayout state = (PageCellLayout)this.pageStates.get(Integer.valueOf(page));
    return state == null ? 0.0F : state.left;
  }

  private float getPageLayoutEnd(int page)
  {
    PageCellLayout state = (PageCellLayout)this.pageStates.get(Integer.valueOf(page));
    return state == null ? 0.0F : state.right;
  }
  
  private float getPageEnd(int page)
  {
    PageCellLayout state = (PageCellLayout)this.pageStates.get(Integer.valueOf(page));
    return state == null ? 0.0F : state.left + state.width;
  }
  
  private float getPageWidth(int page)
  {
    PageCellLayout state = (PageCellLayout)this.pageStates.get(Integer.valueOf(page));
    return state == null ? 0.0F : state.width;
  }
  
  public final float getLeft(LayoutState state)
  {
    return getPageLeft(resolvePageIndex(state.getPageIndex()));
  }

  public final float getWidth(LayoutState state)
  {
    return getPageWidth(resolvePageIndex(state.getPageIndex()));
  }

  private void setPageWidth(int page, float width)
  {
    PageCellLayout state = (PageCellLayout)this.pageStates.get(Integer.valueOf(page));
    if (state == null) {
        return;
    }
    state.width = width;
  }

  /**
   * Lays the row out between left and right for the current page. FAILED means the row was
   * released and the previous row re-laid through relayoutFrom; INCOMPLETE means a cell failed to
   * lay out; SUCCESS otherwise.
   */
  public final LayoutResult layoutRow(LayoutState state, float left, float right)
  {
    // Rejects the row up front when its spacing alone passes right, unless the state says to skip
    // the check; for example left 480, spacing 30 and right 500 fail here.
    if ((Float.compare(left + data.spacing, right) > 0) && (!state.shouldSkip()))
    {
      relayoutFrom(state);
      return LayoutResult.FAILED;
    }

    int pageIndex = resolvePageIndex(state.getPageIndex());
    // An exact-height row is capped at left plus spacing unless layout is forced. The constructor
    // stores right in the record's limit field and this cap in its right field; width starts at
    // the row spacing and is raised by layoutCells.
    float limit = (!state.isForced() && data.heightRule == HeightRule.EXACT ? left + data.spacing : right);
    
    PageCellLayout cellLayout = new PageCellLayout(this, left, right, limit, data.spacing);
    
    this.pageStates.put(Integer.valueOf(pageIndex), cellLayout);

    boolean success = true;

    boolean didLayout = layoutCells(state, left);
    // The row overflows when left plus the largest cell extent passes right. A row with hasHeight
    // is then rejected as above, while other rows re-lay the merged cells that continue below.
    if ((!didLayout) || (Float.compare(left + cellLayout.width, right) > 0))
    {
      if (data.hasHeight)
      {
        if (!state.shouldSkip())
        {
          relayoutFrom(state);
          return LayoutResult.FAILED;
        }
      }
      else
      {
        layoutVerticalMerge(state, this);
        success = didLayout;
      }
    }
    else
    {
      success = didLayout;
    }

    // Reads the entry again and, if it is still present, sets right to left plus the final width,
    // which getPageLayoutEnd later returns.
    cellLayout = (PageCellLayout)this.pageStates.get(Integer.valueOf(pageIndex));
    if (cellLayout != null)
    {
      cellLayout.right = (cellLayout.left + cellLayout.width);
    }
    
    layoutCellBorders(state);

    if (!success) {
        return LayoutResult.INCOMPLETE;
    }
    return LayoutResult.SUCCESS;
  }
  
  /**
   * Places each cell at a running x offset that starts at the end of the tab stop just before the
   * first cell column (0 with no indent), and raises the page width to the largest cell height.
   * For the last row of a vertical merge the merge's top cell is laid out and counts only the
   * height left after the earlier merged rows. Every cell is still laid out after one fails; the
   * result is false if any failed.
   */
  private boolean layoutCells(LayoutState state, float left)
  {
    TabStop dataTabStop;
    synchronized (TabStopList.class)
    {
      TabStop ts = null;
      if (this.data.rightIndent > 0) {
          ts = state.tabStops.getStop(this.data.rightIndent - 1);
      }
      dataTabStop = ts;
    }
    float offset = dataTabStop != null ? dataTabStop.end : 0.0F;

    int pageIndex = resolvePageIndex(state.getPageIndex());
    boolean success = true;
    for (Iterator it = this.cells.iterator(); it.hasNext();)
    {
      TableCell cell = (TableCell)it.next();
      cell.setOrigin(offset, left);

      // Extra padding is on when the state is allowed on the page or the row has no hasHeight.
      cell.setExtraPadding(!(state.isAllowedOnPage() ? false : this.data.hasHeight));
      if (state.isAllowed())
      {
        if (cell.isMergeContinuation())
        {
          cell.getMergeTop().setOrigin(offset, left);
        }
      }

      if (cell.isUnmerged())
      {
        if (!cell.layoutPage(state, this))
        {
          new StringBuilder().append("(LAYOUT) page:").append(pageIndex).append(" row:").append(this.rowIndex).append(" cell layout failed:").append(cell.cellIndex).append(" text:").append(cell.getText());
          success = false;
        }
        setPageWidth(pageIndex, Math.max(cell.getHeight(Integer.valueOf(pageIndex)), getPageWidth(pageIndex)));
      }
      else if (cell.isMergeLast())
      {
        TableCell top = cell.mergeInfo.first;
        if (!top.layoutPage(state, this))
        {
          new StringBuilder().append("(LAYOUT) page:").append(pageIndex).append(" row:").append(this.rowIndex).append(" vMerge cell layout failed:").append(cell.cellIndex).append(" text:").append(cell.getText());
          success = false;
        }
        setPageWidth(pageIndex, Math.max(getAdjustedWidth(pageIndex, top), getPageWidth(pageIndex)));
      }

      // Merged cells advance the offset by their top cell's width, since only top cells received a
      // width in assignCellWidths.
      if (!cell.isUnmerged()) {
          cell = cell.getMergeTop();
      }
      offset += cell.getWidth();
    }
    
    return success;
  }
  
  /**
   * For each merged cell that is not the merge's last, lays out its top cell again against this
   * row; the result of that call is ignored.
   */
  private static void layoutVerticalMerge(LayoutState state, CellRow row)
  {
    if (row.cells.isEmpty()) {
        return;
    }
    for (Iterator it = row.iterator(); it.hasNext();)
    {
      TableCell cell = (TableCell)it.next();
      if ((!cell.isUnmerged()) && (!cell.isMergeLast()))
      {
        TableCell top = cell.mergeInfo.first;
        top.layoutPage(state, row);
      }
    }
  }
  
  /**
   * Drops this row's layout for the page, then, if a previous row exists, re-lays that row's
   * merged cells and redraws its borders against the current state.
   */
  public final void relayoutFrom(LayoutState state)
  {
    releasePage(state.getElement(), state.getPageIndex());
    CellRow prev = this.previousRow;
    if (prev == null) {
        return;
    }
    layoutVerticalMerge(state, prev);
    this.previousRow.layoutCellBorders(state);
  }
  

  /**
   * Repeated header rows without visibleOnAllPages share the single key -10000 instead of a real
   * page index; every other row uses the index as given.
   */
  public final int resolvePageIndex(int pageIndex)
  {
    if ((this.visibleOnAllPages) || (!isHeaderRepeated()))
      return pageIndex;
    return -10000;
  }
  
  /**
   * Removes the page entry and clears each cell's output for that key; merged cells are cleared
   * through their top cell.
   */
  public final void releasePage(PageLayout2 layout, int pageIndex)
  {
    pageIndex = resolvePageIndex(pageIndex);

    this.pageStates.remove(Integer.valueOf(pageIndex));

    for (Iterator it = this.cells.iterator(); it.hasNext();) {
      TableCell cell = (TableCell)it.next();
      if (cell.isUnmerged())
      {
        cell.finishPage(layout, true, pageIndex);
      } else {
        TableCell top = cell.getMergeTop();
        top.clearPage(layout, true, pageIndex);
      }
    }
  }

  /**
   * For a merged cell, subtracts the page widths of the earlier rows in the merge from the cell's
   * height. Example: height 90, merge starting at row 3, this row 5, rows 4 and 3 with widths 30
   * and 25 give 35.
   */
  private float getAdjustedWidth(int pageIndex, TableCell cell)
  {
    if (cell.isUnmerged()) {
      return cell.getHeight(Integer.valueOf(pageIndex));
    }
    float height = cell.getHeight(Integer.valueOf(pageIndex));
    int startRow = cell.mergeInfo.getFirstRowIndex();

    CellRow row = this.previousRow;
    float subtract = 0.0F;
    while ((row != null) && (row.rowIndex >= startRow))
    {
      subtract += row.getPageWidth(pageIndex);
      row = row.previousRow;
    }
    return height - subtract;
  }

  /**
   * True only while every earlier row is a header; once a previous row reports false this row's
   * flag is cleared, so the result can go from true to false but never back.
   */
  public final boolean isHeaderRepeated()
  {
    if ((this.previousRow != null) && (!this.previousRow.isHeaderRepeated()))
    {
      this.headerRow = false;
    }
    return this.headerRow;
  }
  
  /**
   * For each cell, aligns its content on the page, then adds its left, right, top and bottom
   * lines; merged cells work through their top cell and shift vertical lines by getRowOffset.
   */
  private void layoutCellBorders(LayoutState state)
  {
    int pageIndex = resolvePageIndex(state.getPageIndex());
    TableCell prev = null;
    for (Iterator it = this.cells.iterator(); it.hasNext();)
    {
      TableCell cell = (TableCell)it.next();

      TableCell top = null;
      if (cell.isUnmerged())
          top = cell;
      else {
          top = cell.getMergeTop();
      }

      float xOff = cell.isUnmerged() ? 0.0F : getRowOffset(state, cell);
      float width = getPageWidth(pageIndex);

      top.alignVertically(state.getElement(), pageIndex, getPageEnd(pageIndex), getPageLayoutEnd(pageIndex));
      
      LineDrawer leftBorder = top.getLeftBorder();
      // Skipped only when the previous cell is merged and has its own right line; before drawing,
      // drawTopBorder cuts the previous cell's right line over the same span so the shared edge is
      // not stroked twice.
      if ((null != leftBorder) && ((prev == null) || (prev.isUnmerged()) || (prev.getRightBorder() == null)))
      {
        drawTopBorder(state, prev);

        leftBorder.addLine(xOff, xOff + width, Orientation.VERTICAL, pageIndex);
      }
      
      LineDrawer rightBorder = getTopBorder(top);

      if (null != rightBorder)
      {
        rightBorder.addLine(xOff, xOff + width, Orientation.VERTICAL, pageIndex);
      }
      
      LineDrawer topBorder = top.getTopBorder();
      if (topBorder != null)
      {

        // Cuts the overlapping parts of the previous row's bottom lines first, so only one line
        // remains between the rows.
        eraseOverlappingBottom(state, cell);

        topBorder.addLine(0.0F, 0.0F + top.getWidth(), Orientation.HORIZONTAL, pageIndex);
      }
      
      LineDrawer bottomBorder = getBottomBorder(top);
      if (null != bottomBorder)
      {
        bottomBorder.addLine(0.0F, 0.0F + top.getWidth(), Orientation.HORIZONTAL, pageIndex);

        new StringBuilder().append("Page:").append(pageIndex).append(" Row:").append(this.rowIndex).append(" cell:").append(cell.cellIndex).append(" bottomBorder.addDrawPath: (0.0").append(", ").append(0.0F + top.getWidth()).append(") text:").append(cell.getText());
      }

      prev = top;
    }
  }
  
  /**
   * Returns the cell's right line or, for an unmerged cell without the bottom override flag (set
   * on the row's last cell), the inside vertical line.
   */
  private static LineDrawer getTopBorder(TableCell cell)
  {
    LineDrawer rightBorder = cell.getRightBorder();
    
    if (null != rightBorder) {
        return rightBorder;
    }
    if ((cell.isUnmerged()) && (!cell.isBottomOverride()) && (cell.getInsideVBorder() != null))
    {
      rightBorder = cell.getInsideVBorder();
    }
    return rightBorder;
  }
  
  /**
   * A merge start copies the bottom line of the merge's bottom cell, when there is one, and
   * returns it. Other cells use their own bottom line, or the inside horizontal line if unmerged
   * and not in the last row.
   */
  private LineDrawer getBottomBorder(TableCell cell)
  {
    if (cell.isMergeRestart())
    {

      TableCell bottom = cell.getMergeBottom();
      if (bottom != null) {
          cell.setBottomBorder(bottom.getBottomBorder());
      }
      return cell.getBottomBorder();
    }
    
    LineDrawer bottomBorder = cell.getBottomBorder();

    if (null != bottomBorder) {
        return bottomBorder;
    }
    if ((cell.isUnmerged()) && (!isLast()) && (cell.getInsideHBorder() != null))
    {
      bottomBorder = cell.getInsideHBorder();
    }
    return bottomBorder;
  }

  /**
   * Rows with a positive heightValue skip this. For each previous-row cell whose columns overlap
   * this cell's, cuts the shared span from its bottom line, measured from that cell's first stop:
   * a previous cell on columns 1 to 3 and this cell on column 2 cut from stop(2).start -
   * stop(1).start to stop(2).end - stop(1).start.
   */
  private void eraseOverlappingBottom(LayoutState state, TableCell cell)
  {
    if ((this.data.heightValue != null) && (Float.compare(this.data.heightValue, 0.0F) > 0)) {
        return;
    }
    CellRow prev = this.previousRow;
    if ((prev == null) || (prev.cells.isEmpty())) {
        return;
    }
    int startCell = cell.startIndex;
    int endCell = cell.startIndex + cell.gridSpan - 1;

    int pageIndex = resolvePageIndex(state.getPageIndex());
    for (Iterator it = prev.cells.iterator(); it.hasNext();) {
      TableCell prevCell = (TableCell)it.next();
      LineDrawer bottomBorder = getBottomBorder(prevCell);

      if ((null == bottomBorder) || (prevCell.startIndex > endCell) || (prevCell.startIndex + prevCell.gridSpan - 1 < startCell))
      {
        continue;
      }
      int start = Math.max(prevCell.startIndex, startCell);
      int end = Math.min(prevCell.startIndex + prevCell.gridSpan - 1, endCell);
      float startX = 0.0f;
      float endX = 0.0f;
      synchronized (TabStopList.class) {
        TabStopList floats = state.tabStops;

        float curr = floats.getStop(prevCell.startIndex).start;
        startX = floats.getStop(start).start - curr;
        endX = floats.getStop(end).end - curr;
      }
      bottomBorder.cutLine(Orientation.HORIZONTAL, startX, endX, pageIndex);

      new StringBuilder().append("Page:").append(pageIndex).append(" Row:").append(this.rowIndex).append(" cell:").append(prevCell.cellIndex).append(" eraseBottomLine: (").append(startX).append(", ").append(endX).append(") col:(").append(prevCell.startIndex).append(",").append(prevCell.startIndex + prevCell.gridSpan - 1).append(") text:").append(prevCell.getText());
    }
  }

  /**
   * Cuts the given cell's right or inside vertical line along this row's full page width; skipped
   * for rows with a positive heightValue or when no cell is given.
   */
  private void drawTopBorder(LayoutState state, TableCell cell)
  {
    if ((this.data.heightValue != null) && (Float.compare(this.data.heightValue, 0.0F) > 0)) {
      return;
    }
    if (cell == null) {
        return;
    }
    LineDrawer topBorder = getTopBorder(cell);
    if (topBorder == null) {
        return;
    }
    int pageIndex = resolvePageIndex(state.getPageIndex());
    float offset = 0.0F;
    float xOff = cell.isUnmerged() ? offset : getRowOffset(state, cell);
    float totalWidth = getPageWidth(pageIndex);

    topBorder.cutLine(Orientation.VERTICAL, xOff, xOff + totalWidth, pageIndex);
  }
  
  /**
   * Returns 0 for unmerged cells or when the state is allowed. Otherwise returns this row's page
   * left minus the left of the first merged row, from the merge start onward and before this row,
   * that has layout on the page, or minus 0 if none has.
   */
  private float getRowOffset(LayoutState state, TableCell cell)
  {
    if (cell.isUnmerged()) {
        return 0.0F;
    }
    if (state.isAllowed()) {
        return 0.0F;
    }
    int pageIndex = resolvePageIndex(state.getPageIndex());

    RenderState pageState = state.pageState;
    float left = 0.0F;
    int firstRow = cell.mergeInfo.getFirstRowIndex();
    // Walk down from the first merged row until a row with layout on this page is found
    while (true)
    {
      CellRow row = pageState.getRow(firstRow);
      PageCellLayout rowState = row.getPageState(pageIndex);
      if (rowState != null) {
          left = rowState.left;
      }
      else
      {
          firstRow++;
          if (firstRow < this.rowIndex)
              continue;
      }
      float start = getPageLeft(pageIndex);

      return start - left;
    }
  }

  /**
   * Draws each cell for the page inside its own canvas save and restore. Repeated header rows
   * switch the layout's page stamp to the shared -10000 key so cells find that entry, and the
   * finally block puts back the value read from getPadding. Exceptions are printed and swallowed.
   */
  public final void draw(Canvas2 canvas, int mode, PageLayout2 layout, boolean lastRow)
  {
    if (this.cells.isEmpty())
      return;
    int originalPageIndex = layout.getPadding();
    if ((!this.visibleOnAllPages) && (isHeaderRepeated()))
    {
      layout.setPageStamp(-10000);
    }
    
    new StringBuilder().append("=== draw page ID:").append(layout.getPadding()).append(" table:").append(this).append(" row:").append(this.rowIndex).append(" total cells:").append(this.cells.size()).append(" ===");
    try
    {
      for (Iterator it = this.cells.iterator(); it.hasNext();)
      {
        TableCell cell = (TableCell)it.next();
        try
        {
          canvas.save();
          
          TableCell canvasDrawable = null;
          
          // Unmerged cells draw themselves; a merge is drawn through its top cell at its start row
          // or on the range's last row; other merged cells are skipped, and the inner finally
          // still restores the canvas.
          if (cell.isUnmerged()) {
              canvasDrawable = cell;
          }
          else if ((cell.isMergeRestart()) || (lastRow)) {
              canvasDrawable = cell.getMergeTop();
          }
          if (canvasDrawable == null) {
              continue;
          }
          if (DrawMode.SIMPLE == mode)
          {
            canvasDrawable.drawPage(canvas, layout.getPadding());
          }
          else
          {
            canvasDrawable.drawPageWithBorders(canvas, layout.getPageIndex(), layout.getPadding());
            new StringBuilder().append("(Draw) Page:").append(layout.getPadding()).append(" row:").append(this.rowIndex).append(" Cell:").append(cell.cellIndex).append(" ").append(cell.describe(layout.getPadding()));
          }
        }
        finally
        {
          canvas.restore();
        }
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    finally
    {
      layout.setPageStamp(originalPageIndex);
    }
  }
}

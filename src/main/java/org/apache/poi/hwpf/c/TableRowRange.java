package org.apache.poi.hwpf.c;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of a table and its cells.
 */
public final class TableRowRange extends DocumentRange
{
    private TableCellRange[] cells;

    private org.apache.poi.hwpf.sprm.SprmBuffer sprmBuffer;

    private TableRowProperties rowProperties;

    private boolean cellsInitialized = false;
    
    private boolean verticallyMergedCellFound = false;

    private int tableLevel;

    /**
	 * Create a row starting at the particular text position with details
	 * found in the table properties of its row mark.
	 *
	 * @param startIdx
	 *            start character position of the row
	 * @param endIdx
	 *            end character position of the row
	 * @param table
	 *            the table pager to which this row belongs to
	 * @param depth
	 *            the table depth
	 */
    public TableRowRange( int startIdx, int endIdx,
            TablePager table, int depth )
    {
        // The row's properties come from its last paragraph, the row mark, so the row needs at
        // least one paragraph. Cells are built right away.
        super( startIdx, endIdx, table );
        this.tableLevel = depth;

        //The row descriptors follow the Row Mark at the end
        ParagraphRange lastPap = getParagraphAt( getLoadedParagraphCount() - 1 ); // row mark
        sprmBuffer = lastPap.sprmBuffer;
        rowProperties = org.apache.poi.hwpf.b.TableSprmReader.readRowProperties( sprmBuffer );
        
        initCells();
    }

    /**
     * Above version 193 only isCantSplit() counts. Otherwise either isCantSplit() or isCantSplit90() makes this true.
     */
    public boolean isCantSplit()
    {
        if ( ownerDocument.getDocumentCore().getFileInformationBlock().getNFib() > 193 )
            return rowProperties.isCantSplit();
        else 
            return (rowProperties.isCantSplit90() | rowProperties.isCantSplit());
    }

    public Border getBrcBottomCv()
    {
        return rowProperties.getBrcBottomCv();
    }

    /**
     * The character run of the row mark, which tells whether the row is deleted as a tracked
     * revision.
     */
    public CharacterRunRange getRowMarkRun()
    {
        return getCharacterRunAt( getCharacterRunCount() - 1 );
    }

    /**
     * Returns null past the last cell. A negative index throws.
     */
    public TableCellRange getCell( int cellIndex )
    {
        initCells();
        
    	if (cellIndex < cells.length)
            return cells[cellIndex];
    	return null;
    }
    
    /**
     * Get table width, from the offset of the first cell to the end of the
     * last cell.
     * 
     * @return table width
     */
    public int getTableWidth()
    {
    	 // Spans from the left edge of the first cell to the right edge of the last. Example:
    	 // first offset 100, last offset 1900, last width 1800 gives 1900 - 100 + 1800 = 3600.
    	 // Needs at least one built cell.
    	 TableCellRange firstCell = getCell(0);
    	 int numCells = cells.length;
    	 if (numCells==1) {
    		 return firstCell.getWidth();
    	 }
    	 TableCellRange lastCell = getCell(numCells-1);

    	 return lastCell.getLeftEdge() - firstCell.getLeftEdge() +lastCell.getWidth() ;
    }

    /**
     * initCells() has already set getItcMac() to the built cell count, so ncols - 1 is the last cell. Example:
     * offset 1900 and width 1800 give 3700.
     */
    public int getLastCellRightEdge()
	{
    	int ncols = rowProperties.getItcMac();
    	if (ncols>0) {
    		TableCellRange lastCell = getCell(ncols-1);
    		return lastCell.getLeftEdge() + lastCell.getWidth();
    	}
    	return 0;

	}

    public int getGapHalf()
	{
    	return rowProperties.getGapHalf();
	}

    /**
     * Returns the number of cells in this  table row.
     * @return the number of cells in the row.
     */
    public int numCells()
    {
        return rowProperties.getItcMac();
    }

    /**
     * Returns the first boundary (cellx definition) of the row.
     * @return the first boundary; 0 if none.
     */
    public short getFirstBoundary() {
    	short[] boundaries = rowProperties.getRgdxaCenter();
    	if (boundaries!=null && boundaries.length>0) {
    		return boundaries[0];
    	}
    	return 0;
    }

    public Border getBrcInsideHCv() {
        return rowProperties.getBrcInsideHCv();
    }

    public Border getBrcRightCv() {
        return rowProperties.getBrcRightCv();
    }

    public short getRowHeight() {
        return rowProperties.getRowHeight();
    }

    public boolean hasCellPadding() {
        return rowProperties.hasCellPadding();
    }

    public ColorrefArray getCellTopBorderColors() {
        return rowProperties.getTopBorderColors();
    }

    public ColorrefArray getCellRightBorderColors() {
        return rowProperties.getRightBorderColors();
    }

    public ColorrefArray getCellBottomBorderColors() {
        return rowProperties.getBottomBorderColors();
    }

    public ColorrefArray getCellLeftBorderColors() {
        return rowProperties.getLeftBorderColors();
    }

    /**
     * Splits the row's paragraphs into cells. A paragraph closes a cell when its text ends with
     * 0x07 or isEmbeddedCellMark() is true, and only at this row's level. Paragraphs of nested tables therefore
     * stay inside the enclosing cell.
     */
    private void initCells()
    {
    	if (cellsInitialized)
            return;

        short expectedCellCount = rowProperties.getItcMac();

        new StringBuilder("initCells begin expectedCellsCount = ").append(expectedCellCount).append(",numParagraphs() = ").append(getLoadedParagraphCount());

        List cellsLs = new ArrayList();
        int i = 0;
        int lastCellStartIdx = 0;
        // get cells...
        while (i<getLoadedParagraphCount()) {

            ParagraphRange p = getParagraphAt( i );
            String text = p.getText();
            if (
                    ( ( text.length() > 0
                     && text.charAt( text
                        .length() - 1 ) == (char) 0x07 ) || p.isEmbeddedCellMark() )
                    && p.getTableLevel() == tableLevel ) {


                if (p.isTableRowEnd() ) {
                    // terminator without a cell: the next cell starts after it
                    lastCellStartIdx = i + 1;
                    i++;
                    continue;
                }

                TableCellDescriptor cellDescriptor = null;

                
                // The nth cell takes the nth cell descriptor. A default descriptor is used when
                // the document has too few.
                if ( rowProperties.getCellDescriptors() != null
                        && rowProperties.getCellDescriptors().length > cellsLs.size() )
                {
                    cellDescriptor = rowProperties.getCellDescriptors()[cellsLs.size()];
                }
                else
                {
                    // not enough cell descriptors in the document
                    cellDescriptor = new TableCellDescriptor();
                }

                if(cellDescriptor == null) cellDescriptor = new TableCellDescriptor();

                // Edges come from the boundaries: left is entry n and right is entry n+1, and a
                // missing entry counts as 0. Example: boundaries {0, 1440, 2880} give cell 1 a
                // left edge of 1440 and a width of 1440.
                short cellLeftEdge;
            	if (rowProperties.getRgdxaCenter() != null 
                    && rowProperties.getRgdxaCenter().length > cellsLs
            	            .size()) {
            		cellLeftEdge = rowProperties
                    .getRgdxaCenter()[cellsLs.size()];
            	} else {
            		cellLeftEdge = 0;
            	}

            	short cellRightEdge;
            	if (rowProperties.getRgdxaCenter() != null 
                    && rowProperties.getRgdxaCenter().length > cellsLs
            	            .size()+1) {
            		cellRightEdge = rowProperties
                    .getRgdxaCenter()[cellsLs.size()+1];
            	} else {
            		cellRightEdge = 0;
            	}

                // The cell spans from getParagraphStart() of its first paragraph to getParagraphEnd() of the closing
                // paragraph.
                TableCellRange c = new TableCellRange(getParagraphAt(lastCellStartIdx ).getParagraphStart(), getParagraphAt( i ).getParagraphEnd(),
                        this, tableLevel, cellDescriptor, cellLeftEdge, cellRightEdge-cellLeftEdge);

                // TablePager reads this flag through hasVerticallyMergedCell() to decide whether a row may end a page.
                if ( c.isVerticallyMerged() )
                    verticallyMergedCellFound = true;

                cellsLs.add( c );

                // the next cell begins here
                lastCellStartIdx = i + 1;
            }

            i++;
        }
        // Paragraphs after the last closed cell become one more cell, unless only the final
        // paragraph is left.
        if (lastCellStartIdx<getLoadedParagraphCount()-1) {
        	// create the last cell from the remaining paragraphs
        	TableCellDescriptor cellDescriptor = null;

        	if ( rowProperties.getCellDescriptors() != null
                    && rowProperties.getCellDescriptors().length > cellsLs.size() )
            {
                cellDescriptor = rowProperties.getCellDescriptors()[cellsLs.size()];
            }
            else
            {
                cellDescriptor = new TableCellDescriptor();
            }

        	short cellLeftEdge;
        	if (rowProperties.getRgdxaCenter() != null 
                && rowProperties.getRgdxaCenter().length > cellsLs
        	            .size()) {
        		cellLeftEdge = rowProperties
                .getRgdxaCenter()[cellsLs.size()];
        	} else {
        		cellLeftEdge = 0;
        	}

        	short cellRightEdge;
        	if (rowProperties.getRgdxaCenter() != null 
                && rowProperties.getRgdxaCenter().length > cellsLs
        	            .size()+1) {
        		cellRightEdge = rowProperties
                .getRgdxaCenter()[cellsLs.size()+1];
        	} else {
        		cellRightEdge = 0;
        	}

            TableCellRange c = new TableCellRange(lastCellStartIdx, getLoadedParagraphCount() - 1,
                    this, tableLevel, cellDescriptor, cellLeftEdge, cellRightEdge-cellLeftEdge);

            if ( c.isVerticallyMerged() )
                verticallyMergedCellFound = true;

            cellsLs.add( c );
            	
        }
        
        // Remove last cell, if it has only a row/cell terminator.
        if(!cellsLs.isEmpty()) {
        	// A last cell holding only a terminator is not a real cell.
        	TableCellRange lastCell = (TableCellRange)cellsLs.get(cellsLs.size()-1);
        	if(lastCell.getLoadedParagraphCount()==1 &&  lastCell.getParagraphAt(0).isTableRowEnd()) {
        		cellsLs.remove(cellsLs.size()-1);
        	}
        }

        // use the actual cell count, not the reported count
        if ( cellsLs.size() != expectedCellCount )
        {
            // The descriptor's count is overwritten, so numCells() and getLastCellRightEdge() match the cells built.
            // Example: the descriptor says 5 but 4 cells are found, so getItcMac() becomes 4.
            rowProperties.setItcMac( (short) cellsLs.size() );
        }

        cells = (TableCellRange[]) cellsLs
                .toArray( new TableCellRange[cellsLs.size() ]);
        cellsInitialized = true;
    }
    
    public boolean isTableHeader()
    {
        return rowProperties.isTableHeader();
    }
    
    /**
     * @return the number of cells built for this row
     */
    public int getBuiltCellCount()
    {
        initCells();
        return cells.length;
    }
    
    /**
     * Drops the built cells, so that they are built again on next access.
     */
    @Override
    public void reset()
    {
        cellsInitialized = false;
        verticallyMergedCellFound = false;
    }

    /**
     * @return what the vertical position is measured from: 0 margin, 1 page, 2 text, 3 none
     */
    public int getVerticalAnchor()
    {
        return rowProperties.getVerticalAnchor();
    }

    /**
     * @return what the horizontal position is measured from: 0 text, 1 margin, 2 page, 3 none
     */
    public int getHorizontalAnchor()
    {
        return rowProperties.getHorizontalAnchor();
    }

    public int getHorizontalPosition()
    {
        return rowProperties.getHorizontalPosition();
    }

    public int getVerticalPosition()
    {
        return rowProperties.getVerticalPosition();
    }

    public int getDistanceFromTextLeft()
    {
        return rowProperties.getDistanceFromTextLeft();
    }

    public int getDistanceFromTextTop()
    {
        return rowProperties.getDistanceFromTextTop();
    }

    /**
	 * 
	 * @return the distance from the text on the right
	 */
	public int getDistanceFromTextRight()
	{
		return rowProperties.getDistanceFromTextRight();
	}

	/**
	 * 
	 * @return the distance from the text below
	 */
	public int getDistanceFromTextBottom()
	{
		return rowProperties.getDistanceFromTextBottom();
	}

	public short getJustification()
    {
        return rowProperties.getJustification();
    }

	/**
	 * @return the index of the table style
	 */
	public int getTableStyleIndex()
	{
		return rowProperties.getTableStyleIndex();
	}

	/**
	 * @return the HTML div of the row
	 */
	public int getHtmlDiv()
	{
		return rowProperties.getHtmlDiv();
	}

	public boolean isBiDi()
    {
        return rowProperties.isBiDi();
    }
    
    /**
     * @return true if any cell of this row is vertically merged
     * 
     * @see #initCells()
     */
    public boolean hasVerticallyMergedCell()
    {
        // Set by initCells(), which the constructor runs, so it is valid from construction.
        return verticallyMergedCellFound;
    }
    
    public short getTableLookFlags()
    {
        return rowProperties.getTableLookFlags();
    }

    public boolean isAutofit()
    {
        return rowProperties.isAutofit();
    }

    public short getWidthIndent()
    {
        return rowProperties.getWidthIndent();
    }

    public byte getWidthIndentUnit()
    {
        return rowProperties.getWidthIndentUnit();
    }

    public byte getWidthBeforeUnit()
    {
        return rowProperties.getWidthBeforeUnit();
    }

    public byte getWidthAfterUnit()
    {
        return rowProperties.getWidthAfterUnit();
    }

    public short getWidthBefore()
    {
        return rowProperties.getWidthBefore();
    }

    public short getWidthAfter()
    {
        return rowProperties.getWidthAfter();
    }

    public short getDefaultCellPadding()
    {
        return rowProperties.getDefaultCellPadding();
    }

    public short getDefaultCellPadding( int side )
    {
        return rowProperties.getDefaultCellPadding( side );
    }

    public short getRowBandSize()
    {
        return rowProperties.getRowBandSize();
    }

    public short getColumnBandSize()
    {
        return rowProperties.getColumnBandSize();
    }
    
    public ShadingInfo[] getCellShadings()
    {
        return rowProperties.getCellShadings();
    }
    
    public TableBorders getTableBorders()
    {
        return rowProperties.getTableBorders();
    }

    public boolean isPaddingLeft()
    {
        return rowProperties.hasDefaultPaddingLeft();
    }

    public boolean isPaddingTop()
    {
        return rowProperties.hasDefaultPaddingTop();
    }

    public boolean isPaddingRight()
    {
        return rowProperties.hasDefaultPaddingRight();
    }

    public boolean isPaddingBottom()
    {
        return rowProperties.hasDefaultPaddingBottom();
    }

    public boolean isNoAllowOverlap()
    {
        return rowProperties.isNoAllowOverlap();
    }

    public ShadingInfo getTableShading()
    {
        return rowProperties.getTableShading();
    }

    public Border getBrcTopCv()
    {
        return rowProperties.getBrcTopCv();
    }

    public Border getBrcLeftCv()
    {
        return rowProperties.getBrcLeftCv();
    }

    public Border getBrcTop()
    {
        return rowProperties.getBrcTop();
    }

    public Border getBrcLeft()
    {
        return rowProperties.getBrcLeft();
    }

    public Border getBrcBottom()
    {
        return rowProperties.getBrcBottom();
    }

    public Border getBrcRight()
    {
        return rowProperties.getBrcRight();
    }

    public Border getBrcHorizontal()
    {
        return rowProperties.getBrcHorizontal();
    }

    public Border getBrcInsideVCv()
    {
        return rowProperties.getBrcInsideVCv();
    }

}

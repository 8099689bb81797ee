package org.apache.poi.hwpf.c;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of a table and its cells.
 */
public final class av extends DocumentRange
{
    private ar[] a_3;

    private org.apache.poi.hwpf.sprm.SprmBuffer b;

    private au a_4;

    private boolean kW = false;
    
    private boolean kX = false;

    private int tG;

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
    public av( int startIdx, int endIdx,
            TablePager table, int depth )
    {
        // The row's properties come from its last paragraph, the row mark, so the row needs at
        // least one paragraph. Cells are built right away.
        super( startIdx, endIdx, table );
        this.tG = depth;

        //The row descriptors follow the Row Mark at the end
        ParagraphRange lastPap = getParagraphAt( getLoadedParagraphCount() - 1 ); // row mark
        b = lastPap.sprmBuffer;
        a_4 = org.apache.poi.hwpf.b.TableSprmReader.a( b );
        
        eC();
    }

    /**
     * Above version 193 only gq() counts. Otherwise either gq() or gr() makes this true.
     */
    public boolean bO()
    {
        if ( ownerDocument.getDocumentCore().getFileInformationBlock().getNFib() > 193 )
            return a_4.gq();
        else 
            return (a_4.gr() | a_4.gq());
    }

    public e e()
    {
        return a_4.getBrcBottomCv();
    }

    /**
     * The character run of the row mark, which tells whether the row is deleted as a tracked
     * revision.
     */
    public h a()
    {
        return getCharacterRunAt( getCharacterRunCount() - 1 );
    }

    /**
     * Returns null past the last cell. A negative index throws.
     */
    public ar a_5( int cellIndex )
    {
        eC();
        
    	if (cellIndex < a_3.length)
            return a_3[cellIndex];
    	return null;
    }
    
    /**
     * Get table width, from the offset of the first cell to the end of the
     * last cell.
     * 
     * @return table width
     */
    public int hH()
    {
    	 // Spans from the left edge of the first cell to the right edge of the last. Example:
    	 // first offset 100, last offset 1900, last width 1800 gives 1900 - 100 + 1800 = 3600.
    	 // Needs at least one built cell.
    	 ar firstCell = a_5(0);
    	 int numCells = a_3.length;
    	 if (numCells==1) {
    		 return firstCell.getWidth();
    	 }
    	 ar lastCell = a_5(numCells-1);

    	 return lastCell.hG() - firstCell.hG() +lastCell.getWidth() ;
    }

    /**
     * eC() has already set X() to the built cell count, so ncols - 1 is the last cell. Example:
     * offset 1900 and width 1800 give 3700.
     */
    public int hI()
	{
    	int ncols = a_4.getItcMac();
    	if (ncols>0) {
    		ar lastCell = a_5(ncols-1);
    		return lastCell.hG() + lastCell.getWidth();
    	}
    	return 0;

	}

    public int hJ()
	{
    	return a_4.gG();
	}

    /**
     * Returns the number of cells in this  table row.
     * @return the number of cells in the row.
     */
    public int ci()
    {
        return a_4.getItcMac();
    }

    /**
     * Returns the first boundary (cellx definition) of the row.
     * @return the first boundary; 0 if none.
     */
    public short b() {
    	short[] boundaries = a_4.d();
    	if (boundaries!=null && boundaries.length>0) {
    		return boundaries[0];
    	}
    	return 0;
    }

    public e a_7() {
        return a_4.getBrcInsideHCv();
    }

    public e d() {
        return a_4.getBrcRightCv();
    }

    public short an() {
        return a_4.V();
    }

    public boolean gt() {
        return a_4.gt();
    }

    public ax a_8() {
        return a_4.getTopBorderColors();
    }

    public ax b_4() {
        return a_4.getRightBorderColors();
    }

    public ax c_3() {
        return a_4.getBottomBorderColors();
    }

    public ax d_3() {
        return a_4.getLeftBorderColors();
    }

    /**
     * Splits the row's paragraphs into cells. A paragraph closes a cell when its text ends with
     * 0x07 or hd() is true, and only at this row's level. Paragraphs of nested tables therefore
     * stay inside the enclosing cell.
     */
    private void eC()
    {
    	if (kW)
            return;

        short expectedCellCount = a_4.getItcMac();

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
                    && p.getTableLevel() == tG ) {


                if (p.isTableRowEnd() ) {
                    // terminator without a cell: the next cell starts after it
                    lastCellStartIdx = i + 1;
                    i++;
                    continue;
                }

                as cellDescriptor = null;

                
                // The nth cell takes the nth cell descriptor. A default descriptor is used when
                // the document has too few.
                if ( a_4.getCellDescriptors() != null
                        && a_4.getCellDescriptors().length > cellsLs.size() )
                {
                    cellDescriptor = a_4.getCellDescriptors()[cellsLs.size()];
                }
                else
                {
                    // not enough cell descriptors in the document
                    cellDescriptor = new as();
                }

                if(cellDescriptor == null) cellDescriptor = new as();

                // Edges come from the boundaries: left is entry n and right is entry n+1, and a
                // missing entry counts as 0. Example: boundaries {0, 1440, 2880} give cell 1 a
                // left edge of 1440 and a width of 1440.
                short cellLeftEdge;
            	if (a_4.d() != null 
                    && a_4.d().length > cellsLs
            	            .size()) {
            		cellLeftEdge = a_4
                    .d()[cellsLs.size()];
            	} else {
            		cellLeftEdge = 0;
            	}

            	short cellRightEdge;
            	if (a_4.d() != null 
                    && a_4.d().length > cellsLs
            	            .size()+1) {
            		cellRightEdge = a_4
                    .d()[cellsLs.size()+1];
            	} else {
            		cellRightEdge = 0;
            	}

                // The cell spans from hr() of its first paragraph to hs() of the closing
                // paragraph.
                ar c = new ar(getParagraphAt(lastCellStartIdx ).getParagraphStart(), getParagraphAt( i ).getParagraphEnd(),
                        this, tG, cellDescriptor, cellLeftEdge, cellRightEdge-cellLeftEdge);

                // ap reads this flag through hA() to decide whether a row may end a page.
                if ( c.hy() )
                    kX = true;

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
        	as cellDescriptor = null;

        	if ( a_4.getCellDescriptors() != null
                    && a_4.getCellDescriptors().length > cellsLs.size() )
            {
                cellDescriptor = a_4.getCellDescriptors()[cellsLs.size()];
            }
            else
            {
                cellDescriptor = new as();
            }

        	short cellLeftEdge;
        	if (a_4.d() != null 
                && a_4.d().length > cellsLs
        	            .size()) {
        		cellLeftEdge = a_4
                .d()[cellsLs.size()];
        	} else {
        		cellLeftEdge = 0;
        	}

        	short cellRightEdge;
        	if (a_4.d() != null 
                && a_4.d().length > cellsLs
        	            .size()+1) {
        		cellRightEdge = a_4
                .d()[cellsLs.size()+1];
        	} else {
        		cellRightEdge = 0;
        	}

            ar c = new ar(lastCellStartIdx, getLoadedParagraphCount() - 1,
                    this, tG, cellDescriptor, cellLeftEdge, cellRightEdge-cellLeftEdge);

            if ( c.hy() )
                kX = true;

            cellsLs.add( c );
            	
        }
        
        // Remove last cell, if it has only a row/cell terminator.
        if(!cellsLs.isEmpty()) {
        	// A last cell holding only a terminator is not a real cell.
        	ar lastCell = (ar)cellsLs.get(cellsLs.size()-1);
        	if(lastCell.getLoadedParagraphCount()==1 &&  lastCell.getParagraphAt(0).isTableRowEnd()) {
        		cellsLs.remove(cellsLs.size()-1);
        	}
        }

        // use the actual cell count, not the reported count
        if ( cellsLs.size() != expectedCellCount )
        {
            // The descriptor's count is overwritten, so ci() and hI() match the cells built.
            // Example: the descriptor says 5 but 4 cells are found, so X() becomes 4.
            a_4.z( (short) cellsLs.size() );
        }

        a_3 = (ar[]) cellsLs
                .toArray( new ar[cellsLs.size() ]);
        kW = true;
    }
    
    public boolean bN()
    {
        return a_4.gs();
    }
    
    /**
     * @return the number of cells built for this row
     */
    public int hK()
    {
        eC();
        return a_3.length;
    }
    
    /**
     * Drops the built cells, so that they are built again on next access.
     */
    @Override
    public void reset()
    {
        kW = false;
        kX = false;
    }

    /**
     * @return what the vertical position is measured from: 0 margin, 1 page, 2 text, 3 none
     */
    public int bZ()
    {
        return a_4.z();
    }

    /**
     * @return what the horizontal position is measured from: 0 text, 1 margin, 2 page, 3 none
     */
    public int ca()
    {
        return a_4.getHorizontalAnchor();
    }

    public int fW()
    {
        return a_4.fW();
    }

    public int fX()
    {
        return a_4.fX();
    }

    public int gb()
    {
        return a_4.gb();
    }

    public int ga()
    {
        return a_4.ga();
    }

    /**
	 * 
	 * @return the distance from the text on the right
	 */
	public int cg()
	{
		return a_4.cg();
	}

	/**
	 * 
	 * @return the distance from the text below
	 */
	public int ce_2()
	{
		return a_4.ce();
	}

	public short g()
    {
        return a_4.g();
    }

	/**
	 * @return the index of the table style
	 */
	public int gH()
	{
		return a_4.gH();
	}

	/**
	 * @return the HTML div of the row
	 */
	public int ck()
	{
		return a_4.ck();
	}

	public boolean gv()
    {
        return a_4.gv();
    }
    
    /**
     * @return true if any cell of this row is vertically merged
     * 
     * @see #eC()
     */
    public boolean hA()
    {
        // Set by eC(), which the constructor runs, so it is valid from construction.
        return kX;
    }
    
    public short Y()
    {
        return a_4.Y();
    }

    public boolean gu()
    {
        return a_4.gu();
    }

    public short W()
    {
        return a_4.getWidthIndent();
    }

    public byte M()
    {
        return a_4.M();
    }

    public byte N()
    {
        return a_4.N();
    }

    public byte O()
    {
        return a_4.O();
    }

    public short e_3()
    {
        return a_4.e();
    }

    public short c_4()
    {
        return a_4.c();
    }

    public short Z()
    {
        return a_4.Z();
    }

    public short aa()
    {
        return a_4.aa();
    }

    public short ab()
    {
        return a_4.ab();
    }
    
    public ShadingInfo[] a_9()
    {
        return a_4.getCellShadings();
    }
    
    public at a_11()
    {
        return a_4.a_7();
    }

    public boolean gw()
    {
        return a_4.hasDefaultPaddingLeft();
    }

    public boolean gx()
    {
        return a_4.hasDefaultPaddingTop();
    }

    public boolean gy()
    {
        return a_4.hasDefaultPaddingRight();
    }

    public boolean gz()
    {
        return a_4.hasDefaultPaddingBottom();
    }

    public boolean bM()
    {
        return a_4.bM();
    }

    public ShadingInfo c_6()
    {
        return a_4.b();
    }

    public e c()
    {
        return a_4.getBrcTopCv();
    }

    public e f()
    {
        return a_4.getBrcLeftCv();
    }

    public e h()
    {
        return a_4.h();
    }

    public e i()
    {
        return a_4.i();
    }

    public e j()
    {
        return a_4.j();
    }

    public e k()
    {
        return a_4.k();
    }

    public e o()
    {
        return a_4.getBrcHorizontal();
    }

    public e b_3()
    {
        return a_4.getBrcInsideVCv();
    }

}

package org.apache.poi.hwpf.c;

import java.util.ArrayList;

import org.apache.poi.hwpf.model.PAPX;

/**
 * Builds the rows of a table page by page, with a limited number of rows per
 * page.
 */
public final class TablePager extends DocumentRange
{

    // rows of the current page
    private ArrayList pageRows = null;
    // whether the rows of the current page are built
    private boolean pageBuilt = false;
    private boolean moreRowsRemain = false;
    // number of paragraphs in this pager
    private int paragraphCount = 0;
    // index of the paragraph where the next page of rows starts
    private int nextPageStart = 0;
    // table level of the rows
    private int rowLevel;
    // number of paragraphs consumed by the current page
    private int consumedParagraphs = 0;

    /**
     * Upper bound on rows per page. The loop runs while the page holds at most this many rows, so
     * it stops after the 41st row. The break on the 25th row counter usually ends a page sooner.
     */
    private final int maxRowsPerPage = 40;

    TablePager( int startOffset, int endOffset, DocumentRange vp,
            int tableLevel )
    {
        super( startOffset, endOffset, vp );

        this.rowLevel = tableLevel;
        this.paragraphCount = getLoadedParagraphCount();
        
        System.currentTimeMillis();
        buildPageRows();
        System.currentTimeMillis();
        
        // After the first page is built, nextPageStart is either where the next page starts or paragraphCount when the
        // table ended. Rows remain only if at least two paragraphs are left.
        if( nextPageStart + 1 < paragraphCount )
        {
            moreRowsRemain = true;
        }
    }

    /**
     * Builds the current page if needed. The row index counts within the current page, not the
     * whole table.
     */
    public TableRowRange getRow( int row )
    {
        buildPageRows();
        
        return (TableRowRange) pageRows.get( row );
    }

        
    /**
     * return the table level of the page 
     */
    public int getTableLevel()
    {
        return this.rowLevel;
    }

    /**
     * Moves the end of this pager to the end of the enclosing table element
     * when the parent pager asks for it, and recounts the paragraphs.
     */
    private void extendToTableEnd()
    {
        // Only when the parent reports both hasMoreParagraphs() and endsInsideTable() does the end move, to the end of
        // element findLastTableParagraph(tt, rowLevel). The paragraph count is then taken again from the new end.
        if( parentRange != null && 
                parentRange.get().hasMoreParagraphs())
        {
            int curIdx = _parStart;
            if(parentRange.get().endsInsideTable())
            {
                int idx = findLastTableParagraph( curIdx,rowLevel );
                PAPX s = _paragraphs.get( idx );
                _end = s.getEnd();
                
                _parRangeFound = false;
                
                paragraphCount = getLoadedParagraphCount();
            }
        }
    }

    /**
     * Builds the page that starts at paragraph nextPageStart. It does nothing while a page is built, or when
     * no paragraphs remain. A row runs from curP to the next row-mark paragraph (isTableRowEnd()) at level
     * rowLevel.
     */
    public void buildPageRows()
    {
        if ( pageBuilt )
            return;
        
        int index = nextPageStart;
        if ( index >= paragraphCount )
            return;
        
        pageRows = new ArrayList();
        ParagraphRange curP = null;
        ParagraphRange nextP = null;
        boolean fNeedNext = true;
        
        int pageRowCounter = 1;
        
        while (index < paragraphCount && pageRows.size() <= maxRowsPerPage )
        {
            if(fNeedNext)
            {  
                curP = getParagraphAt( index );
                
                if ( (!curP.isInTable() || curP
                                         .getTableLevel() < rowLevel ) )
                {
                    // The paragraph is outside the table or at a shallower level, so the table
                    // ends here. Setting nextPageStart to paragraphCount leaves no further page.
                    pageBuilt = true;
                    
                    consumedParagraphs = index - nextPageStart;
                    nextPageStart = paragraphCount ;

                    return;
                }
                
                fNeedNext = false;
            }

            // Before the last paragraph is read, the parent may extend this pager, which can raise
            // paragraphCount.
            if ( index + 1 >= paragraphCount )
            {
                extendToTableEnd();
            }

            // Reads the paragraph at index, then advances. On the first pass nextP is curP itself,
            // so a row made of only its row mark still forms a row.
            nextP = getParagraphAt( index++ );
            
            if ( (!nextP.isInTable() || nextP
                                     .getTableLevel() < rowLevel ) )
            {
                pageBuilt = true;
                
                consumedParagraphs = index - nextPageStart;
                nextPageStart = paragraphCount ;

                return;
            }

            // Two row marks in a row form no row. The next paragraph starts a new row.
            if ( curP.isTableRowEnd()
                    && nextP.isTableRowEnd() )
            {
                fNeedNext = true;
                continue;
            }
            
            if( nextP.isTableRowEnd() &&
                    nextP.getTableLevel() == rowLevel )
            {
                TableRowRange curR = new TableRowRange(curP.getParagraphStart(), nextP.getParagraphEnd(), this,
                        rowLevel );
                pageRows.add( curR );
                
                pageRowCounter ++;
                
                // a row with vertically merged cells does not end the page
                if(pageRowCounter > 24 &&
                        !curR.hasVerticallyMergedCell())
                {
                    new StringBuilder( "Table initPageRows add page TableRow break, !curR.hasVerticallyMergedCell() is true,pageRowNum = " )
                            .append( pageRowCounter );
                    break;
                }
                
                fNeedNext = true;
            }
        }
        
        pageBuilt = true;
        
        // consumedParagraphs is the number of paragraphs this page used, and nextPageStart moves to where the next page
        // starts.
        consumedParagraphs = index - nextPageStart;
        nextPageStart = index;
    }

    /**
     * The number of paragraphs consumed to create the rows of the current
     * page.
     */
    public int getConsumedParagraphCount()
    {
        return consumedParagraphs;
    }

    public int getNextPageStart()
    {
        return nextPageStart;
    }
    
    public int getRowCount()
    {
        buildPageRows();
        return pageRows != null ? pageRows.size() : 0;
    }

    /**
     * Keeps nextPageStart, so the next buildPageRows() builds the page that follows instead of the same one.
     */
    @Override
    public void reset()
    {
        this.pageBuilt = false;
        this.pageRows = null;
        consumedParagraphs = 0;
    }

    public void setMoreRowsRemain( boolean hasMoreRows )
    {
        this.moreRowsRemain = hasMoreRows;
    }
}

package org.apache.poi.hwpf.c;

import java.util.ArrayList;

import org.apache.poi.hwpf.model.PAPX;

/**
 * Builds the rows of a table page by page, with a limited number of rows per
 * page.
 */
public final class ap extends aj
{

    // rows of the current page
    private ArrayList aN = null;
    // whether the rows of the current page are built
    private boolean kU = false;
    private boolean kV = false;
    // number of paragraphs in this pager
    private int tC = 0;
    // index of the paragraph where the next page of rows starts
    private int tD = 0;
    // table level of the rows
    private int tB;
    // number of paragraphs consumed by the current page
    private int tE = 0;

    /**
     * Upper bound on rows per page. The loop runs while the page holds at most this many rows, so
     * it stops after the 41st row. The break on the 25th row counter usually ends a page sooner.
     */
    private final int tF = 40;

    ap( int startOffset, int endOffset, aj vp,
            int tableLevel )
    {
        super( startOffset, endOffset, vp );

        this.tB = tableLevel;
        this.tC = ho();
        
        System.currentTimeMillis();
        eB();
        System.currentTimeMillis();
        
        // After the first page is built, tD is either where the next page starts or tC when the
        // table ended. Rows remain only if at least two paragraphs are left.
        if( tD + 1 < tC )
        {
            kV = true;
        }
    }

    /**
     * Builds the current page if needed. The row index counts within the current page, not the
     * whole table.
     */
    public av a_5( int row )
    {
        eB();
        
        return (av) aN.get( row );
    }

        
    /**
     * return the table level of the page 
     */
    public int gX()
    {
        return this.tB;
    }

    /**
     * Moves the end of this pager to the end of the enclosing table element
     * when the parent pager asks for it, and recounts the paragraphs.
     */
    private void eA()
    {
        // Only when the parent reports both hl() and hn_2() does the end move, to the end of
        // element g(tt, tB). The paragraph count is then taken again from the new end.
        if( a_10 != null && 
                ((aj)a_10.get()).hl())
        {
            int curIdx = _parStart;
            if(((aj)a_10.get()).hn_2())
            {
                int idx = g( curIdx,tB );
                PAPX s = _paragraphs.get( idx );
                _end = s.getEnd();
                
                _parRangeFound = false;
                
                tC = ho();
            }
        }
    }

    /**
     * Builds the page that starts at paragraph tD. It does nothing while a page is built, or when
     * no paragraphs remain. A row runs from curP to the next row-mark paragraph (hc()) at level
     * tB.
     */
    public void eB()
    {
        if ( kU )
            return;
        
        int index = tD;
        if ( index >= tC )
            return;
        
        aN = new ArrayList();
        af curP = null;
        af nextP = null;
        boolean fNeedNext = true;
        
        int pageRowCounter = 1;
        
        while (index < tC && aN.size() <= tF )
        {
            if(fNeedNext)
            {  
                curP = a_4( index );
                
                if ( (!curP.bS() || curP
                                         .gX() < tB ) )
                {
                    // The paragraph is outside the table or at a shallower level, so the table
                    // ends here. Setting tD to tC leaves no further page.
                    kU = true;
                    
                    tE = index - tD;
                    tD = tC ;

                    return;
                }
                
                fNeedNext = false;
            }

            // Before the last paragraph is read, the parent may extend this pager, which can raise
            // tC.
            if ( index + 1 >= tC )
            {
                eA();
            }

            // Reads the paragraph at index, then advances. On the first pass nextP is curP itself,
            // so a row made of only its row mark still forms a row.
            nextP = a_4( index++ );
            
            if ( (!nextP.bS() || nextP
                                     .gX() < tB ) )
            {
                kU = true;
                
                tE = index - tD;
                tD = tC ;

                return;
            }

            // Two row marks in a row form no row. The next paragraph starts a new row.
            if ( curP.hc()
                    && nextP.hc() )
            {
                fNeedNext = true;
                continue;
            }
            
            if( nextP.hc() &&
                    nextP.gX() == tB )
            {
                av curR = new av(curP.hr(), nextP.hs(), this,
                        tB );
                aN.add( curR );
                
                pageRowCounter ++;
                
                // a row with vertically merged cells does not end the page
                if(pageRowCounter > 24 &&
                        !curR.hA())
                {
                    new StringBuilder( "Table initPageRows add page TableRow break, !curR.hasVerticallyMergedCell() is true,pageRowNum = " )
                            .append( pageRowCounter );
                    break;
                }
                
                fNeedNext = true;
            }
        }
        
        kU = true;
        
        // tE is the number of paragraphs this page used, and tD moves to where the next page
        // starts.
        tE = index - tD;
        tD = index;
    }

    /**
     * The number of paragraphs consumed to create the rows of the current
     * page.
     */
    public int hC()
    {
        return tE;
    }

    public int hD()
    {
        return tD;
    }
    
    public int hE()
    {
        eB();
        return aN != null ? aN.size() : 0;
    }

    /**
     * Keeps tD, so the next eB() builds the page that follows instead of the same one.
     */
    @Override
    public void reset()
    {
        this.kU = false;
        this.aN = null;
        tE = 0;
    }

    public void cA( boolean hasMoreRows )
    {
        this.kV = hasMoreRows;
    }
}

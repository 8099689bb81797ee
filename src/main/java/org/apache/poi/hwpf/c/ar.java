package org.apache.poi.hwpf.c;

/**
 * A cell of a table row.
 *
 */
public final class ar extends DocumentRange
{
    private as a;

    private int tH;

    private int tI;

    private int tG;

    /**
     * xOffset and width come from the row's cell boundaries. sed is the descriptor that every
     * border and flag getter reads, so it must not be null.
     */
    public ar( int startOffset, int endOffset, av row,
            int tableLevel, as sed, int xOffset, int width )
    {
        super( startOffset, endOffset, row );
        this.a = sed;
        this.tH = xOffset;
        this.tI = width;
        this.tG = tableLevel;
    }

    /**
     * All getters below delegate to the descriptor passed at construction.
     */
    public int hF()
    {
        return a.getTextFlow();
    }

    /**
     * @return the flag of cell whether is vertically merged or not.
     */
    public boolean hy()
    {
        return a.isVerticallyMerged();
    }

    /**
     * @return whether the cell starts a vertical merge, the cells below it merging into it.
     */
    public boolean hz()
    {
        return a.isVerticalMergeStart();
    }

    public byte U()
    {
        return a.getVerticalAlignment();
    }

    public boolean gC()
    {
        return a.isFitText();
    }

    public boolean gD()
    {
        return a.isNoWrap();
    }

    public e h()
    {
        return a.getTopBorder();
    }

    public e j()
    {
        return a.getBottomBorder();
    }

    public e i()
    {
        return a.getLeftBorder();
    }

    public e k()
    {
        return a.getRightBorder();
    }

    public int hG()
    {
        return tH;
    }

    public int getWidth()
    {
        return tI;
    }

    public ShadingInfo a_5()
    {
        return a.a();
    }
    
    /**
     * @return the cell descriptor
     */
    public as a_7()
    {
        return a;
    }
    
}

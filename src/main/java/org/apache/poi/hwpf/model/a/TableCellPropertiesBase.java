package org.apache.poi.hwpf.model.a;

import org.apache.poi.hwpf.c.ShadingInfo;
import org.apache.poi.hwpf.c.Border;

/**
 * The properties of one table cell (TC): flags, preferred width, shading, the four borders and
 * the four paddings.
 */
public abstract class TableCellPropertiesBase
{
    private static final int FVERTICAL_SHIFT = 2;
    private static final int FVERTMERGE = 0x0020;
    private static final int FVERTRESTART = 0x0040;
    private static final int VERTALIGN = 0x0180;
    private static final int FTSWIDTH = 0x0E00;
    private static final int FFITTEXT = 0x1000;
    private static final int FNOWRAP = 0x2000;

    // flags: merge, text flow, vertical alignment, width unit, fit text, no wrap
    protected short cellFlags;
    // preferred width
    protected short preferredWidth;

    private ShadingInfo cellShading = new ShadingInfo();
    private Border topBorder = new Border();
    private Border leftBorder = new Border();
    private Border bottomBorder = new Border();
    private Border rightBorder = new Border();

    // paddings left, top, bottom, right, and the unit of each
    protected short[] paddings = new short[4];
    protected byte[] paddingUnits = new byte[4];

    protected TableCellPropertiesBase()
    {
    }

    public short getCellFlags()
    {
        return cellFlags;
    }

    public short getPreferredWidth()
    {
        return preferredWidth;
    }

    /**
     * Unit of the preferred width.
     */
    public byte getPreferredWidthUnit()
    {
        return (byte) ( ( cellFlags & FTSWIDTH ) >> 9 );
    }

    /**
     * Vertical alignment: 0 top, 1 centre, 2 bottom.
     */
    public byte getVerticalAlignment()
    {
        return (byte) ( ( cellFlags & VERTALIGN ) >> 7 );
    }

    /**
     * True when the cell is merged with the cell above or below.
     */
    public boolean isVerticallyMerged()
    {
        return ( cellFlags & FVERTMERGE ) != 0;
    }

    /**
     * True when the cell starts a vertical merge.
     */
    public boolean isVerticalMergeStart()
    {
        return ( cellFlags & FVERTRESTART ) != 0;
    }

    /**
     * True when the text is fitted to the cell width.
     */
    public boolean isFitText()
    {
        return ( cellFlags & FFITTEXT ) != 0;
    }

    /**
     * True when the text does not wrap.
     */
    public boolean isNoWrap()
    {
        return ( cellFlags & FNOWRAP ) != 0;
    }

    /**
     * Text flow: 0 lrTb, 1 tbRl, 3 btLr, 4 lrTbV, 5 tbRlV (the vertical, backward and rotate-font
     * flags).
     */
    public int getTextFlow()
    {
        return ( cellFlags >> FVERTICAL_SHIFT ) & 0x7;
    }

    public ShadingInfo getShading()
    {
        return cellShading;
    }

    public void setShading( ShadingInfo shading )
    {
        this.cellShading = shading;
    }

    public Border getTopBorder()
    {
        return topBorder;
    }

    public Border getLeftBorder()
    {
        return leftBorder;
    }

    public Border getBottomBorder()
    {
        return bottomBorder;
    }

    public Border getRightBorder()
    {
        return rightBorder;
    }

    public void setTopBorder( Border top )
    {
        this.topBorder = top;
    }

    public void setLeftBorder( Border left )
    {
        this.leftBorder = left;
    }

    public void setBottomBorder( Border bottom )
    {
        this.bottomBorder = bottom;
    }

    public void setRightBorder( Border right )
    {
        this.rightBorder = right;
    }

    public short getPaddingLeft()
    {
        return paddings[0];
    }

    public short getPaddingTop()
    {
        return paddings[1];
    }

    public short getPaddingBottom()
    {
        return paddings[2];
    }

    public short getPaddingRight()
    {
        return paddings[3];
    }

    public byte getPaddingLeftUnit()
    {
        return paddingUnits[0];
    }

    public byte getPaddingTopUnit()
    {
        return paddingUnits[1];
    }

    public byte getPaddingBottomUnit()
    {
        return paddingUnits[2];
    }

    public byte getPaddingRightUnit()
    {
        return paddingUnits[3];
    }

    /**
     * Sets the padding of the sides whose bits are set (1 top, 2 left, 4 bottom, 8 right).
     */
    public void setPadding( int sides, short padding, byte unit )
    {
        int[] order = { 2, 1, 4, 8 };
        for ( int i = 0; i < order.length; i++ )
        {
            if ( ( sides & order[i] ) != 0 )
            {
                paddings[i] = padding;
                paddingUnits[i] = unit;
            }
        }
    }

    @Override
    protected Object clone() throws CloneNotSupportedException
    {
        TableCellPropertiesBase copy = (TableCellPropertiesBase) super.clone();
        copy.paddings = paddings.clone();
        copy.paddingUnits = paddingUnits.clone();
        return copy;
    }
}

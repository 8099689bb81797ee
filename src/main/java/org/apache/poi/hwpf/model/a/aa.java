package org.apache.poi.hwpf.model.a;

import org.apache.poi.hwpf.c.am;
import org.apache.poi.hwpf.c.e;

/**
 * The properties of one table cell (TC): flags, preferred width, shading, the four borders and
 * the four paddings.
 */
public abstract class aa
{
    private static final int FVERTICAL_SHIFT = 2;
    private static final int FVERTMERGE = 0x0020;
    private static final int FVERTRESTART = 0x0040;
    private static final int VERTALIGN = 0x0180;
    private static final int FTSWIDTH = 0x0E00;
    private static final int FFITTEXT = 0x1000;
    private static final int FNOWRAP = 0x2000;

    // flags: merge, text flow, vertical alignment, width unit, fit text, no wrap
    protected short bw;
    // preferred width
    protected short bx;

    private am uu = new am();
    private e uv = new e();
    private e uw = new e();
    private e ux = new e();
    private e uy = new e();

    // paddings left, top, bottom, right, and the unit of each
    protected short[] uz = new short[4];
    protected byte[] uA = new byte[4];

    protected aa()
    {
    }

    public short ac()
    {
        return bw;
    }

    public short ai()
    {
        return bx;
    }

    /**
     * Unit of the preferred width.
     */
    public byte V()
    {
        return (byte) ( ( bw & FTSWIDTH ) >> 9 );
    }

    /**
     * Vertical alignment: 0 top, 1 centre, 2 bottom.
     */
    public byte U()
    {
        return (byte) ( ( bw & VERTALIGN ) >> 7 );
    }

    /**
     * True when the cell is merged with the cell above or below.
     */
    public boolean gA()
    {
        return ( bw & FVERTMERGE ) != 0;
    }

    /**
     * True when the cell starts a vertical merge.
     */
    public boolean gB()
    {
        return ( bw & FVERTRESTART ) != 0;
    }

    /**
     * True when the text is fitted to the cell width.
     */
    public boolean gC()
    {
        return ( bw & FFITTEXT ) != 0;
    }

    /**
     * True when the text does not wrap.
     */
    public boolean gD()
    {
        return ( bw & FNOWRAP ) != 0;
    }

    /**
     * Text flow: 0 lrTb, 1 tbRl, 3 btLr, 4 lrTbV, 5 tbRlV (the vertical, backward and rotate-font
     * flags).
     */
    public int ah()
    {
        return ( bw >> FVERTICAL_SHIFT ) & 0x7;
    }

    public am a()
    {
        return uu;
    }

    public void a( am shading )
    {
        this.uu = shading;
    }

    public e h()
    {
        return uv;
    }

    public e i()
    {
        return uw;
    }

    public e j()
    {
        return ux;
    }

    public e k()
    {
        return uy;
    }

    public void b( e top )
    {
        this.uv = top;
    }

    public void c( e left )
    {
        this.uw = left;
    }

    public void d( e bottom )
    {
        this.ux = bottom;
    }

    public void e( e right )
    {
        this.uy = right;
    }

    public short ad()
    {
        return uz[0];
    }

    public short ae()
    {
        return uz[1];
    }

    public short af()
    {
        return uz[2];
    }

    public short ag()
    {
        return uz[3];
    }

    public byte Q()
    {
        return uA[0];
    }

    public byte R()
    {
        return uA[1];
    }

    public byte S()
    {
        return uA[2];
    }

    public byte T()
    {
        return uA[3];
    }

    /**
     * Sets the padding of the sides whose bits are set (1 top, 2 left, 4 bottom, 8 right).
     */
    public void a( int sides, short padding, byte unit )
    {
        int[] order = { 2, 1, 4, 8 };
        for ( int i = 0; i < order.length; i++ )
        {
            if ( ( sides & order[i] ) != 0 )
            {
                uz[i] = padding;
                uA[i] = unit;
            }
        }
    }

    @Override
    protected Object clone() throws CloneNotSupportedException
    {
        aa copy = (aa) super.clone();
        copy.uz = uz.clone();
        copy.uA = uA.clone();
        return copy;
    }
}

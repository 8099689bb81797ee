package org.apache.poi.hwpf.c;

/**
 * A border: line width in eighths of a point, line type, colour index, space to the text, and the
 * shadow and frame flags. Four bytes hold the Word 97 form; subclasses that keep a full colour
 * read the eight-byte form, whose first four bytes are that colour.
 */
public class e implements Cloneable
{
    // line width, in eighths of a point
    private int tJ;
    // line type, 0 for none
    private int tK;
    // colour index
    private int tL;
    // space between border and text, in points
    private int tM;
    private boolean kJ;
    private boolean kK;
    // true for the "nil" border (all four bytes 0xFF), which removes an inherited border
    protected boolean kI;

    public e()
    {
    }

    public e( byte[] buf, int offset )
    {
        e( buf, offset, 4 );
    }

    /**
     * Reads size bytes from start. With 8 the first four bytes are the colour, kept by the
     * subclass, and the line is read from the next four, which carry no colour index.
     */
    protected void e( byte[] buffer, int start, int size )
    {
        if ( size == 8 )
        {
            tJ = buffer[start + 4] & 0xff;
            tK = buffer[start + 5] & 0xff;
            a( buffer[start + 6] );
            return;
        }
        tJ = buffer[start] & 0xff;
        tK = buffer[start + 1] & 0xff;
        tL = buffer[start + 2] & 0xff;
        a( buffer[start + 3] );
        kI = buffer[start] == -1 && buffer[start + 1] == -1
                && buffer[start + 2] == -1 && buffer[start + 3] == -1;
    }

    // bits 0-4 space, bit 5 shadow, bit 6 frame
    private void a( byte bits )
    {
        tM = bits & 0x1f;
        kJ = ( bits & 0x20 ) != 0;
        kK = ( bits & 0x40 ) != 0;
    }

    @Override
    public Object clone() throws CloneNotSupportedException
    {
        return super.clone();
    }

    /**
     * True for the nil border and for a border with nothing set.
     */
    public boolean isEmpty()
    {
        return kI || ( tJ == 0 && tK == 0 && tL == 0 && tM == 0 && !kJ && !kK );
    }

    public boolean gI()
    {
        return kI;
    }

    public boolean gJ()
    {
        return kJ;
    }

    public int gM()
    {
        return tJ;
    }

    public int gN()
    {
        return tK;
    }

    public int gO()
    {
        return tM;
    }

    public int aj()
    {
        return tL;
    }
}

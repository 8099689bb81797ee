package org.apache.poi.hwpf.c;

/**
 * A border: line width in eighths of a point, line type, colour index, space to the text, and the
 * shadow and frame flags. Four bytes hold the Word 97 form; subclasses that keep a full colour
 * read the eight-byte form, whose first four bytes are that colour.
 */
public class Border implements Cloneable
{
    // line width, in eighths of a point
    private int lineWidth;
    // line type, 0 for none
    private int lineType;
    // colour index
    private int colorIndex;
    // space between border and text, in points
    private int space;
    private boolean shadow;
    private boolean frame;
    // true for the "nil" border (all four bytes 0xFF), which removes an inherited border
    protected boolean nil;

    public Border()
    {
    }

    public Border( byte[] buf, int offset )
    {
        read( buf, offset, 4 );
    }

    /**
     * Reads size bytes from start. With 8 the first four bytes are the colour, kept by the
     * subclass, and the line is read from the next four, which carry no colour index.
     */
    protected void read( byte[] buffer, int start, int size )
    {
        if ( size == 8 )
        {
            lineWidth = buffer[start + 4] & 0xff;
            lineType = buffer[start + 5] & 0xff;
            unpackFlags( buffer[start + 6] );
            return;
        }
        lineWidth = buffer[start] & 0xff;
        lineType = buffer[start + 1] & 0xff;
        colorIndex = buffer[start + 2] & 0xff;
        unpackFlags( buffer[start + 3] );
        nil = buffer[start] == -1 && buffer[start + 1] == -1
                && buffer[start + 2] == -1 && buffer[start + 3] == -1;
    }

    // bits 0-4 space, bit 5 shadow, bit 6 frame
    private void unpackFlags( byte bits )
    {
        space = bits & 0x1f;
        shadow = ( bits & 0x20 ) != 0;
        frame = ( bits & 0x40 ) != 0;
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
        return nil || ( lineWidth == 0 && lineType == 0 && colorIndex == 0 && space == 0 && !shadow && !frame );
    }

    public boolean isNil()
    {
        return nil;
    }

    public boolean isShadow()
    {
        return shadow;
    }

    public int getLineWidth()
    {
        return lineWidth;
    }

    public int getLineType()
    {
        return lineType;
    }

    public int getSpace()
    {
        return space;
    }

    public int getColorIndex()
    {
        return colorIndex;
    }
}

package org.apache.poi.hwpf.c;

public final class TableColorBorder extends Border
{
    private org.apache.poi.hwpf.model.Colorref color;

    /**
     * The first 4 bytes at start are read separately, and the superclass reads from start + 4.
     */
    public TableColorBorder( byte[] buf, int start )
    {
        super( buf, 4 + start );
        color = new org.apache.poi.hwpf.model.Colorref( buf, start );
    }

    public org.apache.poi.hwpf.model.Colorref getColor()
    {
        return color;
    }
}

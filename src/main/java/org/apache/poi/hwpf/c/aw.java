package org.apache.poi.hwpf.c;

public final class aw extends e
{
    private org.apache.poi.hwpf.model.Colorref e;

    /**
     * The first 4 bytes at start are read separately, and the superclass reads from start + 4.
     */
    public aw( byte[] buf, int start )
    {
        super( buf, 4 + start );
        e = new org.apache.poi.hwpf.model.Colorref( buf, start );
    }

    public org.apache.poi.hwpf.model.Colorref a()
    {
        return e;
    }
}

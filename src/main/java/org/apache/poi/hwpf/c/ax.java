package org.apache.poi.hwpf.c;

/**
 * Fixed-size array of entries read from consecutive 4-byte records.
 */
public final class ax
{
    private org.apache.poi.hwpf.model.Colorref[] a;

    public ax( int size )
    {
        a = new org.apache.poi.hwpf.model.Colorref[size];
    }
    
    /**
     * Reads size records, 4 bytes apart, starting at start. A size of zero or less reads nothing.
     * A size larger than the array throws.
     */
    public void d(byte[] buf, int start, int size)
    {
        if ( size > 0 )
        {
            for ( int i = 0; i < size; i++ )
            {
                this.a[i] = new org.apache.poi.hwpf.model.Colorref(
                        buf, 4 * i + start );
            }
        }
    }

    /**
     * Returns null for an index past the end. A negative index throws.
     */
    public org.apache.poi.hwpf.model.Colorref b( int index )
    {
        if ( index < this.a.length )
            return a[index];
        return null;
    }
}

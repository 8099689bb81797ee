/*
 * Holds a fixed number of colour entries, filled by read from 4-byte records that lie back to
 * back. getColor returns null past the end.
 */
package org.apache.poi.hwpf.c;

/**
 * Fixed-size array of entries read from consecutive 4-byte records.
 */
public final class ColorrefArray
{
    private org.apache.poi.hwpf.model.Colorref[] colors;

    public ColorrefArray( int size )
    {
        colors = new org.apache.poi.hwpf.model.Colorref[size];
    }
    
    public void read(byte[] buf, int start, int size)
    {
        if ( size > 0 )
        {
            for ( int i = 0; i < size; i++ )
            {
                // Entry i is read at start + 4*i. For example, start 10 gives offsets 10, 14 and
                // 18. The size must not exceed the array length.
                this.colors[i] = new org.apache.poi.hwpf.model.Colorref(
                        buf, 4 * i + start );
            }
        }
    }

    public org.apache.poi.hwpf.model.Colorref getColor( int index )
    {
        if ( index < this.colors.length )
            return colors[index];
        return null;
    }
}

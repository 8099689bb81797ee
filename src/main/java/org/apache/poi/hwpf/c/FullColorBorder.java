package org.apache.poi.hwpf.c;

public final class FullColorBorder extends Border
{
    private org.apache.poi.hwpf.model.Colorref color;

    /**
     * As in TableColorBorder, the first 4 bytes at start are read separately, and the superclass starts at start
     * + 4.
     */
    public FullColorBorder( byte[] buf, int start )
    {
        super( buf, 4 + start );
        color = new org.apache.poi.hwpf.model.Colorref( buf, start );
    }

    public org.apache.poi.hwpf.model.Colorref getColor()
    {
        return color;
    }

    @Override
    protected void read( byte[] buffer, int start, int size )
    {
       
        // The given size is ignored. The superclass always reads 8 bytes, beginning 4 bytes before
        // start.
        super.read( buffer, start - 4, 8 );
        	
        if( !nil )
        {
	  int idx = start + 1;
	  if( ( buffer[idx] & 0xFF ) > 0xE3 )
	  {
	      nil = true; 
	  }
        }
    }
}

package org.apache.poi.hwpf.c;

public final class f extends e
{
    private org.apache.poi.hwpf.model.Colorref e;

    /**
     * As in aw, the first 4 bytes at start are read separately, and the superclass starts at start
     * + 4.
     */
    public f( byte[] buf, int start )
    {
        super( buf, 4 + start );
        e = new org.apache.poi.hwpf.model.Colorref( buf, start );
    }

    public org.apache.poi.hwpf.model.Colorref a()
    {
        return e;
    }

    @Override
    protected void e( byte[] buffer, int start, int size )
    {
       
        // The given size is ignored. The superclass always reads 8 bytes, beginning 4 bytes before
        // start.
        super.e( buffer, start - 4, 8 );
        	
        if( !kI )
        {
	  int idx = start + 1;
	  if( ( buffer[idx] & 0xFF ) > 0xE3 )
	  {
	      kI = true; 
	  }
        }
    }
}

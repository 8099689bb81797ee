/*
 * A width and height in integers. equals compares both fields and treats the argument as a Size.
 */
package com.quaviza.util;

public final class Size
{
	public int width  = 0;
	public int height = 0;


	public Size()
	{
		//empty
	}


	public Size(int width, int height)
	{
		//empty
	}

    @Override
    public final boolean equals(Object o)
    {
        if (o == null)
            return false;
        
        Size other = (Size)o;
        
        return other.height == this.height
        		&&
			   other.width == this.width;
    }
}

package com.quaviza.synedor.layout2;

import android.graphics.Bitmap;
import android.graphics.RectF;

import com.quaviza.common.Context;
import com.quaviza.drawing3.FillInfo;
import com.quaviza.render.Canvas2;

public final class ImageCell extends PictureRenderer
{

	public ImageCell(Context context)
	{
		super(context);
	}
	
	/**
	 * Draws the bitmap clipped to bounds. Whether it is larger or smaller than bounds picks the
	 * drawBitmap overload. With no fill info, a temporary one is set only for that call and then
	 * cleared.
	 */
	@Override
	public final void draw(Canvas2 canvas, RectF bounds)
    {
		Bitmap bmp = loadBitmap(bounds, canvas);
		canvas.save();
		
		try
		{
			canvas.clipRect(bounds);
			if (this.fillInfo != null)
			{
				if (bmp != null)
				{
					if ((bmp.getWidth() > bounds.width()) || (bmp.getHeight() > bounds.height()))
					{
						drawBitmap(canvas, bounds, 0, null, bmp);
					}
					else
					{
						drawBitmap(canvas, bounds, 0, bmp);
					}
				}
			}
			else
			{
	            if (bmp != null)
	            {
	                if ((bmp.getWidth() < bounds.width()) || (bmp.getHeight() < bounds.height()))
	                {
	                	this.fillInfo = new FillInfo();
	                    drawBitmap(canvas, bounds, 0, bmp);
	                    this.fillInfo = null;
	                }
	                else
	                {
	                    drawBitmap(canvas, bounds, 0, null, bmp);
	                }
	            }
			}
		}
		catch (Exception e)
		{
			
		}
		
		// Reached even when drawing throws, because the exception is caught above.
		canvas.restore();
    }

}

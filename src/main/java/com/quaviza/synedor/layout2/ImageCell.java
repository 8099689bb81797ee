/*
 * Draws a cell picture clipped to its bounds, choosing drawShaded or drawBitmapRegion by comparing
 * the bitmap size with the bounds. Exceptions are swallowed and the canvas is restored afterwards.
 */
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
	
	@Override
	public final void drawRect(Canvas2 canvas, RectF bounds)
    {
		Bitmap bmp = decodeBitmap(bounds, canvas);
		canvas.save();
		
		try
		{
			canvas.clipRect(bounds);
			// With a fill pattern, a bitmap larger than the bounds in either dimension uses
			// drawBitmapRegion, otherwise drawShaded.
			if (this.fillPattern != null)
			{
				if (bmp != null)
				{
					if ((bmp.getWidth() > bounds.width()) || (bmp.getHeight() > bounds.height()))
					{
						drawBitmapRegion(canvas, bounds, 0, null, bmp);
					}
					else
					{
						drawShaded(canvas, bounds, 0, bmp);
					}
				}
			}
			else
			{
	            if (bmp != null)
	            {
	                // Without a pattern the test flips: a bitmap smaller in either dimension goes
	                // through drawShaded with a temporary FillInfo that is cleared afterwards.
	                if ((bmp.getWidth() < bounds.width()) || (bmp.getHeight() < bounds.height()))
	                {
	                	this.fillPattern = new FillInfo();
	                    drawShaded(canvas, bounds, 0, bmp);
	                    this.fillPattern = null;
	                }
	                else
	                {
	                    drawBitmapRegion(canvas, bounds, 0, null, bmp);
	                }
	            }
			}
		}
		catch (Exception e)
		{
			
		}
		
		canvas.restore();
    }

}

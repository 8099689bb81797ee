/*
 * Measures single-line text with one shared Paint that is reconfigured on each call. Width is
 * rounded up from measureText, height is the text size truncated to an int, and empty or null text
 * gives 0×0.
 */
package com.quaviza.util;

import android.graphics.Paint;
import android.text.TextUtils;

public final class TextMeasurer
{
	private static Paint paint = new Paint();


	public static Size measure(String text, int textSize)
	{
		Size result = new Size(0, 0);
		
		if (TextUtils.isEmpty(text))
			return result;
		
	    paint.setTextSize(textSize);
	    paint.setAntiAlias(true);
	    
	    result.width = (int)Math.ceil(paint.measureText(text));
	    
	    result.height = (int)paint.getTextSize();
	   
	    return result;
	}
}

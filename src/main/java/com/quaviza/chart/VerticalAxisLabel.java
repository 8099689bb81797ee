/*
 * Lays out and draws one single-line label for a vertical axis, either level or turned 45 degrees.
 * setTextSize must come before setText, which measures at the current size. The limits and
 * orientation must be set before measure, and measure must run before draw or getHeight.
 */
package com.quaviza.chart;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.text.BoringLayout;
import android.text.BoringLayout.Metrics;
import android.text.Layout.Alignment;
import android.text.TextPaint;
import android.text.TextUtils;

import com.quaviza.util.Size;
import com.quaviza.util.TextMeasurer;

public final class VerticalAxisLabel
{
	public static int ORIENTATION_HORIZONTAL = 0;
	public static int ORIENTATION_ROTATED = 1;
	
	private BoringLayout layout;
	
	private Size metrics;
	
	private String text;
	
	private int textSize = 16;
	
	private float maxWidth = 0;
	private float maxHeight = 0;
	private float measuredWidth = 0;
	private float measuredHeight = 0;

	private Point position = new Point(0, 0);
	
	private int orientation = ORIENTATION_HORIZONTAL;
	
	public int textColor = Color.BLACK;

	public final void setOrientation(int orientation)
	{
		this.orientation = orientation;
	}
	
	public final void setTextSize(int textSize)
	{
		this.textSize = textSize;
	}
	
	public final void setText(String text)
	{
		this.text = text;
		// This is the untruncated size of the text; isTruncated and the level height both rely on
		// it.
		metrics = TextMeasurer.measure(this.text, this.textSize);
	}
	
	public final void setMaxWidth(float maxWidth)
	{
		this.maxWidth = maxWidth;
	}
	
	public final void setMaxHeight(float maxHeight)
	{
		this.maxHeight = maxHeight;
	}
	
	public final boolean isTruncated()
	{
		// 文字宽度是否超过最大宽度
		return metrics.width > maxWidth;
	}
	
	public final float getHeight()
	{
		return measuredHeight;
	}
	
	public final void setPosition(Point position)
	{
		this.position = position;
	}
	
	public final void measure()
	{
		TextPaint textPaint = new TextPaint();
		textPaint.setAntiAlias(true);
		textPaint.setColor(textColor);
		textPaint.setTextSize(textSize);
		
		if(orientation == ORIENTATION_ROTATED)
		{
			// 旋转模式：根据最大高度计算截断宽度
			int wrapWidth = (int)(maxHeight*1.4);
			// maxHeight 50 gives an ellipsis limit of 70, and a line of that width reports
			// measuredHeight 49, about its vertical extent at 45 degrees.
			layout = new BoringLayout(text, textPaint, wrapWidth, Alignment.ALIGN_NORMAL, 1, 0, new Metrics(), true, TextUtils.TruncateAt.END, wrapWidth);
			measuredWidth = maxWidth;
			measuredHeight = layout.getLineWidth(0)*0.7f;
		}
		else
		{
			// Level text is cut at maxWidth; it reports the real line width but the untruncated
			// measured height.
			layout = new BoringLayout(text, textPaint, (int)maxWidth, Alignment.ALIGN_NORMAL, 1, 0, new Metrics(), true, TextUtils.TruncateAt.END, (int)maxWidth);
			measuredWidth = layout.getLineWidth(0);
			measuredHeight = metrics.height;
		}
	}
	
	public final void draw(Canvas canvas)
	{
		canvas.save();

		if(orientation == ORIENTATION_ROTATED)
		{
			canvas.translate(position.x, position.y-measuredHeight/2);
			canvas.rotate(-45);
			// Shifting back by the line width and the layout height puts the bottom-right corner
			// of the turned text on the anchor.
			canvas.translate(-layout.getLineWidth(0), -layout.getHeight());
			layout.draw(canvas);
		}
		else
		{
			// The label is centred horizontally on position.x and moved vertically to (position.y
			// + measuredHeight) / 2, so 100 and 20 give 60.
			canvas.translate(position.x-measuredWidth/2, (position.y+measuredHeight)/2);
			layout.draw(canvas);
		}
		
		canvas.restore();
	}
}

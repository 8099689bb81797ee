/*
 * Lays out one data point's label text as a single StaticLayout, and keeps x and y for whoever
 * places it. Both layout methods build a paint from the point's style, measure the text and
 * replace the stored layout. getLayout returns null until one of them has run.
 */
package com.quaviza.chart;

import android.graphics.Color;
import android.text.Layout.Alignment;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;

import com.quaviza.chart.data.ValueFormat;
import com.quaviza.model.DataPoint;

public final class ChartLabel
{
	// 标签文字排版
	private StaticLayout layout;
	
	private float x = 0f;
	private float y = 0f;
	
	// 父对象传递过来的标签模板文本
	private String text;
	
	public ChartLabel() {}
	
	public ChartLabel(String text) {
		this.text = text;
	}
	
	public final StaticLayout getLayout() {
		return layout;
	}

	public final float getX() {
		return x;
	}

	public final void setX(float x) {
		this.x = x;
	}

	public final float getY() {
		return y;
	}

	public final void setY(float y) {
		this.y = y;
	}
	
	// 用 dataPoint 中的元素，产生标签文本
	public final void layoutFormattedText(DataPoint dataPoint) {
		TextPaint paint = createTextPaint(dataPoint);

		String contents = dataPoint.labelText;
		if(TextUtils.isEmpty(dataPoint.labelText))
			contents = ValueFormat.format(dataPoint.value, text, 1);

		// The wrapping width is the measured width plus one, so cutting the float to an int cannot
		// force a wrap; for example, 37.6 becomes 37 + 1 = 38.
		float width = paint.measureText(contents);
		layout = new StaticLayout(contents, paint, (int)width+1, Alignment.ALIGN_NORMAL, 1, 0, false);
	}
	
	// 布局指定的字符串文本
	public final void layoutText(DataPoint dataPoint, String labelText) {
		TextPaint paint = createTextPaint(dataPoint);
		
		String contents = labelText;
		float width = paint.measureText(contents);
		layout = new StaticLayout(contents, paint, (int)width+1, Alignment.ALIGN_NORMAL, 1, 0, false);
	}

	// 构建文本画笔对象
	private static TextPaint createTextPaint(DataPoint dataPoint) {
		// 文本绘制画笔
		TextPaint paint = new TextPaint();
        paint.setAntiAlias(true);
        // Size 20 and black hold only when the point has no style; a style replaces both and uses
        // its width as the text size.
        paint.setTextSize(20);
        paint.setColor(Color.BLACK);
        
        if(dataPoint.style != null) { // 选用 dataPoint 上的文字排版
        	paint.setColor(dataPoint.style.color);
        	paint.setTextSize(dataPoint.style.width);
        }
        
        return paint;
	}
}

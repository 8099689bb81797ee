/*
 * Draws a horizontal value axis: a base line with tick marks and a row of formatted grid-value
 * labels. onUpdate sizes the label array from the series. onMeasure formats and lays out every
 * label and sets the height, and onLayout derives origin, the pixel distance between grid steps,
 * which drawContent uses to place the ticks. Nothing is drawn while series is null.
 */
package com.quaviza.chart;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout.Alignment;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;

import com.quaviza.util.Size;
import com.quaviza.util.TextMeasurer;

public final class HorizontalAxisView extends ChartView
{	
	private int labelShiftX = 5;

	private int paddingLeft=15, paddingRight=15;
	
	private StaticLayout[] labelLayouts;

	private float labelTextSize = 16;
	private int paddingTop = 10;
	private int paddingBottom = 10;
	
	// 通知属性发生变化
	@Override
	public final void onUpdate()
	{
		if(series != null) {
			// 标签总数
			labelCount = series.getDefaultCount()+series.getGridStepCount()+1;
			labelLayouts = new StaticLayout[labelCount];
		}
	}

	@Override
	public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		if(series == null) {
			setMeasuredDimension(0, 0);
			return;
		}
		
		// 标签数组中的文字，需要指定字号、颜色
		
		// 刻度数值格式化(重新调整字号)
		int parentWidth = widthMeasureSpec & ~(0x3 << 30);
		// 统计一下最大有多宽
		int maxLabelWidth = 0;
		int maxLabelHeight = 0;
		
		// The size arrives as a string a hundred times too large, and integer division turns
		// "2400" into 24. Values of 100 or less, and text that does not parse, keep the current
		// size.
		if(!TextUtils.isEmpty(format.getFontSize())) {
			try {
				int fontSizeWithAntiAlias = Integer.parseInt(format.getFontSize());
				// 传递进来的字号，应该是 放大了100 倍的整数; 并且要对标签使用一个较小的字号
				if(fontSizeWithAntiAlias > 100) {
					labelTextSize = fontSizeWithAntiAlias / 100;
				}
			} catch(NumberFormatException e) {
				e.printStackTrace();
			}
		}
		
		// 更新所有的数值标签文字
		String[] labelTexts = new String[labelCount];
		float gridMin = series.getGridMin();
		for(int i=0; i<labelCount; i++) {
			// Label 0 shows gridMin and label i shows gridMin + step × (i − defaultCount); with
			// min 0, step 5 and no default slots the labels read 0, 5, 10, 15, 20.
			float value = gridMin; 
			if(i != 0)
				value = gridMin+series.getGridStep()*(i-series.getDefaultCount());
			labelTexts[i] = formatValue(value, 0);
			
			Size size = TextMeasurer.measure(labelTexts[i], (int)labelTextSize);
			if(size.height > getChartView().getHeight()/3)
				maxLabelHeight = getChartView().getHeight()/3;
			if(size.height > maxLabelHeight)
				maxLabelHeight = size.height;
			
			if(size.width > maxLabelWidth)
				maxLabelWidth = size.width;
		}

		// 重新布局标签...
		TextPaint paint = new TextPaint();
        paint.setAntiAlias(true);
        paint.setColor(format.getColor());
        paint.setTextSize(labelTextSize);
        for(int i=0; i<labelCount; i++)
		{
        	// Every label uses the widest measured width as its wrap width.
        	labelLayouts[i] = new StaticLayout(labelTexts[i], paint, maxLabelWidth, Alignment.ALIGN_NORMAL, 1, 0, false);
			if(labelLayouts[i].getWidth() > maxLabelWidth)
				maxLabelWidth = labelLayouts[i].getWidth();
		}

	
		setMeasuredDimension(parentWidth, maxLabelHeight+paddingTop+paddingBottom);
	}
	
	@Override
	protected final void onLayout(boolean changed, int l, int t, int r, int b)
	{
		if(series == null)
			return;
		
		// origin is one grid step in pixels: width 400 over a range of 100 gives 4 per unit, so a
		// step of 20 gives 80.
		double widthUnit = getWidth()/(series.getGridMax()-series.getGridMin());
		origin = (double)series.getGridStep()*widthUnit;
	}


	@Override
	protected final void onDraw(Canvas canvas)
	{
		if(series == null)
			return;
		if(labelLayouts == null)
			return;
		
		super.onDraw(canvas);
		
		int n = labelCount-1;
		// A single label leaves no gap to divide the width by.
		if(n == 0)
			return;
		
		float xSpacing=getWidth()/(n*1.0f);
		canvas.save();
		
		// Labels start shifted left by labelShiftX and down by the top padding, then step right by
		// width / (labelCount − 1).
		canvas.translate(-labelShiftX, paddingTop);
		for(int i=0; i<labelCount; i++)
		{
			labelLayouts[i].draw(canvas);
			canvas.translate(xSpacing, 0);
		}
		
		canvas.restore();
	}

	@Override
	public final void drawContent(Canvas canvas)
	{
		canvas.save();
		
		// 原点中心点
		float x = 0;
		float y = getHeight();
		canvas.translate(x, y);
		// Flipping y puts the origin on the bottom edge, so ticks of length textSize rise from the
		// base line.
		canvas.scale(1, -1); // 上下翻转

		Paint paint = createPaint();
		canvas.drawLine(0, 0, getWidth(), 0, paint);
		
		for(int i=0; i<series.getDefaultCount(); i++)
		{
			float xPos = (float)(origin*i);
			canvas.drawLine(xPos, 0, xPos, textSize, paint);
		}

		for(int i=0; i<=series.getGridStepCount(); i++)
		{
			float xPos = (float)(origin*(series.getDefaultCount()+i));
			canvas.drawLine(xPos, 0, xPos, textSize, paint);
		}
		
		canvas.restore();
	}

	public final int getLabelCount(){return labelCount;}
}

/*
 * Draws a vertical value axis: a line on the left edge with tick marks, and a column of
 * right-aligned grid-value labels stacked from the bottom. onUpdate sizes the label array.
 * onMeasure formats the labels and sets the width from the widest one, and onLayout derives
 * origin, the pixel height of one grid step, for the ticks drawn in drawContent. Nothing is drawn
 * while series is null.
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

public final class VerticalAxisView extends ChartView
{
	private StaticLayout[] labelLayouts;
	
	private float labelTextSize = 16;
	
	private int paddingLeft=15, paddingRight=15;
	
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
		
		// 根据标签，决定整个竖直坐标轴视图宽度
		// 刻度数值格式化(重新调整字号)
		// 统计一下最大有多宽
		int maxLabelWidth = 0;
		int maxLabelHeight = 0;
				
		if(!TextUtils.isEmpty(format.getFontSize())) {
			try {
				int fontSizeWithAntiAlias = Integer.parseInt(format.getFontSize());
				// 传递进来的字号，应该是 放大了100 倍的整数; 并且要对标签使用一个较小的字号
				if(fontSizeWithAntiAlias > 100)
					labelTextSize = fontSizeWithAntiAlias / 100;
			} catch(NumberFormatException e) {
				e.printStackTrace();
			}
		}
		
		// 更新所有的数值标签文字
		String[] labelTexts = new String[labelCount];
		float gridMin = series.getGridMin();
		for(int i=0; i<labelCount; i++) {
			float value = gridMin; 
			if(i != 0)
				value = gridMin+series.getGridStep()*(i-series.getDefaultCount());
			labelTexts[i] = formatValue(value,0);
			
			Size size = TextMeasurer.measure(labelTexts[i], (int)labelTextSize);
			
			// 宽度最多为视图宽度的三分之一，其余标签文字仍需生成
			if(size.width > getChartView().getWidth()/3)
				maxLabelWidth = getChartView().getWidth()/3;
			else if(size.width > maxLabelWidth)
				maxLabelWidth = size.width;
		}

		// 重新布局标签...
		TextPaint paint = new TextPaint();
        paint.setAntiAlias(true);
        paint.setColor(format.getColor());
        paint.setTextSize(labelTextSize);
		for(int i=0; i<labelCount; i++)
		{
			// ALIGN_OPPOSITE right-aligns each label inside the shared width so the numbers line
			// up against the axis; the tallest layout sets the view height.
			labelLayouts[i] = new StaticLayout(labelTexts[i], paint, maxLabelWidth, Alignment.ALIGN_OPPOSITE, 1, 0, false);
			int h = labelLayouts[i].getHeight();
			if(h > maxLabelHeight)
				maxLabelHeight = h;
		}
	
		// The width is the capped label width plus 15 pixels of padding on each side.
		setMeasuredDimension(paddingLeft+maxLabelWidth+paddingRight, maxLabelHeight);
	}
	
	@Override
	protected final void onLayout(boolean changed, int l, int t, int r, int b)
	{
		if(series == null)
			return;
		
		double heightUnit = getHeight()/(series.getGridMax()-series.getGridMin());
		// origin is one grid step in pixels: height 300 over a range of 60 gives 5 per unit, so a
		// step of 10 gives 50.
		origin = (double)series.getGridStep()*heightUnit;
	}


	@Override
	protected final void onDraw(Canvas canvas)
	{
		if(series == null)
			return;
		
		super.onDraw(canvas);
		if(labelLayouts == null)
			return;
		
		// 变换到竖直坐标轴的位置，同时考虑偏移量
		canvas.save();
		
		// Labels begin half a text size above the bottom and move up by height / (gridStepCount +
		// defaultCount); a height of 300 and 5 steps give 60 pixels.
		canvas.translate(paddingLeft, getHeight()-labelTextSize/2);
		
		float ySpacing = getHeight()/(float)(series.getGridStepCount()+series.getDefaultCount());
		
		for(int i=0; i<labelLayouts.length; i++)
		{
			labelLayouts[i].draw(canvas);
			canvas.translate(0, -ySpacing);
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
		// After the flip, y grows upward from the bottom, so the ticks point right from the axis
		// at heights of origin × i.
		canvas.scale(1, -1); // 上下翻转

		Paint paint = createPaint();
		canvas.drawLine(0, 0, 0, getHeight(), paint);
		
		for(int i=0; i<series.getDefaultCount(); i++)
		{
			float yPos = (float)(origin*i);
			canvas.drawLine(0, yPos, textSize, yPos, paint);
		}

		for(int i=0; i<=series.getGridStepCount(); i++)
		{
			float yPos = (float)(origin*(series.getDefaultCount()+i));
			canvas.drawLine(0, yPos, textSize, yPos, paint);
		}
		
		canvas.restore();
	}
	
	public final int getLabelCount(){return labelCount;}
}

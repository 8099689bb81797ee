/*
 * Measures and draws a chart title as a bold, coloured StaticLayout built from a ChartTitle model.
 * setModel must come before applyDefaultTitle, and so must setSource whenever the title may be
 * empty. onMeasure builds titleLayout and draw reuses it, so new text appears only after a measure
 * pass. An optional layout on the model changes the wrap width at measure time and also where, and
 * inside what clip, the text is drawn.
 */
package com.quaviza.chart;

import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.Layout.Alignment;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.AlignmentSpan;
import android.text.style.TextAppearanceSpan;

import com.quaviza.diagram.LayoutEngine;
import com.quaviza.chart.data.ChartTitle;
import com.quaviza.widget.ComponentBase;

public final class ChartTitleView extends ComponentBase
{
	// 图表标题，文字属性(大小，颜色)，位置范围属性
	private ChartTitle model = null;
	
	private StaticLayout titleLayout;
	// 父对象的名称(如果没有标题，则使用这个属性作为图表名称)
	private LayoutEngine source = null;
	
	public final void setSource(LayoutEngine source) {
		this.source = source;
	}

	public final void setModel(ChartTitle model) {
		this.model = model;
	}
	
	/**
	 * An empty or null title is filled from the source's label, or from a fixed fallback text when
	 * that label is null; source must be set whenever the title is empty.
	 */
	public final void applyDefaultTitle() {
		if(model == null)
			return;
		
		if(TextUtils.isEmpty(model.getTitle())) {
			final String label = source.getLabel();
			if(label != null)
				model.setTitle(label);
			else
				model.setTitle("图表标题");
		}
	}

	@Override
	protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Masking off the top two mode bits leaves only the size part of each measure spec.
		int parentWidth = widthMeasureSpec & ~(0x3 << 30);
		int parentHeight = heightMeasureSpec & ~(0x3 << 30);
		
		// 布局文字
		int defaultHeight = 0;
		int contentHeight = 0;
		// With no model or no title the view takes no space, and draw then returns at once because
		// its size is zero.
		if(model==null || model.getTitle()==null) {
			setMeasuredDimension(0, 0);
			return;
		}
		
		SpannableStringBuilder text = buildTitleText(Layout.Alignment.ALIGN_CENTER);
		
		TextPaint paint = new TextPaint();
		paint.setAntiAlias(true);
		paint.setColor(Color.BLACK);
		paint.setTextSize(model.getFontSize());
		
		if(text != null)
			titleLayout = new StaticLayout(text, paint, parentWidth, Alignment.ALIGN_CENTER, 1f, 0f, false);
		
		// The height is the laid-out text height capped at the parent's height; the re-layouts
		// below leave it unchanged.
		if(titleLayout!=null && titleLayout.getLineCount()>0)
			contentHeight = Math.min(titleLayout.getHeight(), parentHeight);
		else
			contentHeight = defaultHeight;
		
		// 有自定义标题排版时，按宽度比例重新布局；否则单行文字改用普通对齐
		if(model.getLayout() != null && text != null) {
			// A width fraction re-wraps the text to that share of the parent width, so 0.5 of 1000
			// gives 500. Without one, a one-line title is rebuilt with normal alignment instead of
			// centred.
			if(!Float.isNaN(model.getLayout().w)) {
				// 根据这个比例自动重新布局文字
				float contentWidth = parentWidth * model.getLayout().w;
				titleLayout = new StaticLayout(text, paint, (int)contentWidth, Alignment.ALIGN_CENTER, 1f, 0f, false);
			} else if(titleLayout!=null && titleLayout.getLineCount()==1) {
				text = buildTitleText(Layout.Alignment.ALIGN_NORMAL);
				titleLayout = new StaticLayout(text, paint, parentWidth, Alignment.ALIGN_NORMAL, 1f, 0f, false);
			}
		}
		
		setMeasuredDimension(parentWidth, contentHeight);
	}
	
	@Override
	public final void draw(Canvas canvas) {
		if(getWidth()==0 || getHeight()==0)
			return;
		
		super.draw(canvas);
		
		canvas.save();
		
		// Any exception while drawing is caught, so restore still pairs with save.
		try{
			// 如果有文字，则绘制文字，并且在摆放的时候，进行 水平居中
			if(model.getLayout() == null)
			if(titleLayout != null) {
				float contentWidth = getWidth() * 3 / 4;
				float contentHeight = getHeight();
				
				// The clip is set before the translate, so it covers the left three quarters of
				// the view while the text shifts to the centre; width 800 and layout width 600
				// give tx 100.
				float tx = (getWidth() - titleLayout.getWidth()) / 2;
				
				canvas.clipRect(new RectF(0f, 0f, contentWidth, contentHeight));
				
				canvas.translate(tx, 0f);

				titleLayout.draw(canvas);
			}
			
			if(model.getLayout() != null) {
				if(titleLayout != null) {
					float contentWidth = getWidth() * 3 / 4;
					float contentHeight = getHeight();
					// By default the text sits in a band three quarters wide that starts one
					// eighth in. Each non-NaN fraction in the model layout replaces a default,
					// scaled by the chart view's size, and the rotation field scales the clip
					// height.
					float tx = getWidth() / 8;
					
					if(!Float.isNaN(model.getLayout().w))
						contentWidth = getChartView().getWidth() * model.getLayout().w;
				
					if(!Float.isNaN(model.getLayout().rotation))
						contentHeight = getChartView().getHeight() * model.getLayout().rotation;
					
					if(!Float.isNaN(model.getLayout().x))
						tx = getChartView().getWidth() * model.getLayout().x;
					
					float ty = 0;
					if(!Float.isNaN(model.getLayout().y))
						ty = getChartView().getHeight() * model.getLayout().y;
					
					// Translating before clipping makes the clip rectangle start at the title's
					// own origin.
					canvas.translate(tx, ty);
					canvas.clipRect(new RectF(0f, 0f, contentWidth, contentHeight));
					
					// 在指定范围内绘制标题文字
					titleLayout.draw(canvas);
				}

			}
		}catch(Exception e) { }
		
		canvas.restore();
	}
	
	private SpannableStringBuilder buildTitleText(Alignment xalign)
	{
		String text = model.getTitle();
		if(TextUtils.isEmpty(text))
			return null;
		SpannableStringBuilder ssText = new SpannableStringBuilder(text);
		
		// 设置颜色、字号（粗体）以及对齐方式
		ColorStateList colors = ColorStateList.valueOf(model.color);
		int fontSize = model.getFontSize();
		
		// One colour list serves as both the text colour and the link colour, and the span's size
		// follows the model's font size.
		TextAppearanceSpan textSpan = new TextAppearanceSpan(null, Typeface.BOLD, fontSize, colors, colors);
		ssText.setSpan(textSpan, 0, text.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		
		AlignmentSpan.Standard alignSpan = new AlignmentSpan.Standard(xalign);
		ssText.setSpan(alignSpan, 0, text.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		
		return ssText;
	}
}

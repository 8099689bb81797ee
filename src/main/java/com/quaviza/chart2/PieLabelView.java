/*
 * Supplies the geometry for a pie with a stacked bar beside it. The bar shows the breakdown of the
 * combined slice, and two lines join that slice to the bar's top and bottom. The three compute
 * methods must run in the order the base class calls them, because width and line lengths are
 * derived from the radius.
 */
package com.quaviza.chart2;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;

import com.quaviza.convert.layout.TextRunConverter;
import com.quaviza.render.Canvas2;

public final class PieLabelView extends PieBaseView {

	@Override
	public final void computeRadius() {
		if (scalePercent <= 100)
			radius = Math.min(getHeight() / 2, getWidth() / (dataModel.getOffsetX()/2 + 2 + scalePercent / 100f));
		else
			radius = Math.min(getHeight() / 2f / scalePercent*100, getWidth() / (dataModel.getOffsetX()/2 + 2 + scalePercent / 100f));
	}
	
	@Override
	public final void computeWidth() {
		contentWidth = radius
				* (dataModel.getOffsetX()/2 + 2 + (float) scalePercent / 100);
	}
	
	@Override
	public final void computeArcLength (){
		// The bar height is twice radius * scalePercent / 100: radius 100 at 150 percent gives
		// 300.
		halfLineLength = radius * (float) scalePercent / 100;
		lineWidth = halfLineLength * 2;
	}

	@Override
	public final void drawOverlay2(Canvas canvas) {
		if (!hasData())
			return;
		
		canvas.save();
		canvas.translate(radius + (getWidth() - contentWidth) / 2,
				getHeight() / 2);
		
		Paint p = createPaint();
		
		// Distance from the pie centre to the bar's top-left corner at x = radius + gapWidth.
		double sqr = Math.sqrt(Math.pow((radius + gapWidth),2) + Math.pow(halfLineLength,2));
		
		double angle1 = ((TextRunConverter)slices.get(0)).runCount/2d;
		double angle2 = Math.toDegrees(Math.asin(halfLineLength/sqr));
		double angle3 = Math.toDegrees(Math.asin(radius/sqr));
		
		// Capped at half the combined slice's sweep, so the lines never start beyond that slice's
		// edges.
		double angle = Math.min(angle1, angle2 + angle3);
		
		float x = (float) (radius * Math.cos(Math.toRadians(angle)) );
		float y = (float) Math.sin(Math.toRadians(angle)) * radius;

		// Screen y grows downward, so the negated y is the upper line, which runs to the bar's
		// top. The second line runs to the bar's bottom.
		PointF pb = new PointF(x,-y);	
		PointF pe = new PointF(radius + gapWidth,-lineWidth/2);
		drawLine(canvas,  p, pb, pe);

		pb = new PointF(x, y);
		pe = new PointF(radius + gapWidth, lineWidth / 2);
		drawLine(canvas,  p, pb, pe);

		canvas.restore();
	}
		
	@Override
	public final void drawLabels3(Canvas canvas) {
		canvas.save();
		// Moves to the bar's left edge, past the pie and the gap, with the bar centred vertically.
		canvas.translate(radius * 2 + gapWidth + (getWidth() - contentWidth)/2, (getHeight() - lineWidth) / 2);
		
		if (series.size()>0){
			RectF[] rect = new RectF[series.size()];
			float lat =0f;
			for (int j = 0; j < series.size(); j++){
				rect[j] = new RectF();
				rect[j].left = 0;
				rect[j].top = lat;
				rect[j].right = radius * scalePercent / 100;
				// Each entry's height is its share of outerTotal, and the entries stack downward
				// from the top.
				rect[j].bottom = (float) ( lat + ((TextRunConverter)series.get(j)).fontSize/outerTotal*lineWidth);
				lat = rect[j].bottom;								
				((TextRunConverter)series.get(j)).shading.drawRect((Canvas2)canvas,rect[j]);
			}				
		}else{
			// With no breakdown entries, a plain black bar of the same size is drawn.
			Paint p = new Paint();
			p.setColor(Color.BLACK);
			canvas.drawRect(new RectF(0, 0, radius * scalePercent / 100, lineWidth), p);
		};
		
		canvas.restore();
	}

}

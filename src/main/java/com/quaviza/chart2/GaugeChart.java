/*
 * Lays out a main pie and a smaller secondary circle side by side, then draws connector lines from
 * the main pie's first slice to the secondary circle and fills that circle with series slices or a
 * black disc. computeWidth and computeArcLength both read the radius set by computeRadius, so
 * computeRadius must run first. Both draw methods rely on radius, innerRadius and contentWidth.
 * Both circles sit on the view's horizontal midline, with the whole content centred horizontally.
 */
package com.quaviza.chart2;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import com.quaviza.chart.data.ChartMath;
import com.quaviza.convert.layout.TextRunConverter;
import com.quaviza.drawing3.ColorFill;
import com.quaviza.render.Canvas2;

/**
 * Pie chart with a secondary pie drawn beside it, joined to it by connector lines.
 */
public final class GaugeChart extends PieBaseView {

	/**
	 * Radius of the secondary circle, scalePercent percent of the main radius; set by
	 * computeArcLength.
	 */
	private float innerRadius = 0;

	@Override
	public final void computeRadius() {
		// The content width is radius times (offsetX/2 + 2 + 2*scalePercent/100), so dividing the
		// width by that factor gives the largest radius that fits; e.g. scalePercent 50, offsetX 0
		// and width 300 give 300 / 3 = 100, then capped by half the height.
		if (scalePercent <= 100) {
			radius = Math.min((float) (getHeight() / 2), (float) getWidth()
					/ (dataModel.getOffsetX() / 2f + 2f + 2f * scalePercent / 100f));
		} else {
			// Above 100 percent the secondary circle is the taller one, so the height limit is
			// also divided by scalePercent/100.
			radius = Math.min(((float) getHeight() / 2f) / scalePercent * 100f, (float) getWidth()
					/ (dataModel.getOffsetX() / 2f + 2f + 2f * scalePercent / 100f));
		}
	}

	@Override
	public final void computeWidth() {
		// Same factor as computeRadius: main diameter 2r, a gap of r*offsetX/2, then the secondary
		// diameter 2r*scalePercent/100.
		contentWidth = radius * (((dataModel.getOffsetX() / 2f) + 2f) + (2f * scalePercent) / 100f);
	}

	@Override
	public final void computeArcLength() {
		float radiusLength = 2f * radius * scalePercent / 100f;
		lineWidth = radiusLength;
		innerRadius = radius * scalePercent / 100f;
	}

	@Override
	public final void drawOverlay2(Canvas canvas) {
		if (!hasData()) {
			return;
		}

		canvas.save();
		canvas.translate(radius + (getWidth() - contentWidth) / 2, getHeight() / 2);
		Paint paint = createPaint();

		double beta = 0;
		int sweep = ((TextRunConverter)slices.get(0)).runCount;
		// beta is half the first slice's sweep in degrees, but no more than acos((radius -
		// innerRadius)/(radius + innerRadius + gapWidth)); e.g. sweep 90, radius 100, innerRadius
		// 50 and gap 0 give min(45, about 70.5) = 45 degrees.
		beta = Math.toRadians(Math.min(sweep / 2.0, Math.toDegrees(Math.acos((radius - innerRadius)/(radius + innerRadius + gapWidth)))));
		// theta adds acos(innerRadius/d), the angle at which a line from the main-pie point
		// touches the secondary circle, to acos(dx/d), that point's direction seen from the
		// secondary centre, where dx and d are its horizontal and straight distances from that
		// centre.
		double theta = (Math.acos(innerRadius / Math.sqrt(Math.pow(radius * Math.sin(beta), 2) + Math.pow(radius + gapWidth + innerRadius - radius * Math.cos(beta), 2))) + Math.acos((radius + gapWidth + innerRadius - radius * Math.cos(beta))/Math.sqrt(Math.pow(radius * Math.sin(beta), 2) + Math.pow((radius + gapWidth + innerRadius - radius * Math.cos(beta)), 2))));
		float x = (float)(radius * Math.cos(beta));
		float y = (float)(radius * Math.sin(beta));
		// The secondary centre lies at radius + gapWidth + innerRadius on the x axis, and theta is
		// measured from its leftmost point.
		float x2 = (float)(radius + gapWidth + innerRadius - innerRadius * Math.cos(theta));
		float y2 = (float)(innerRadius * Math.sin(theta));
		// Upper and lower connectors are mirror images across the midline.
		PointF pt1 = new PointF(x, -y);
		PointF pt2 = new PointF(x2, -y2);
		PointF pt3 = new PointF(x, y);
		PointF pt4 = new PointF(x2, y2);

		drawLine(canvas, paint, pt1, pt2);
		drawLine(canvas, paint, pt3, pt4);
		canvas.restore();
	}

	@Override
	public final void drawLabels3(Canvas canvas) {
		canvas.save();

		// Moves the origin to the secondary centre: the right edge of the centred content minus
		// innerRadius.
		canvas.translate(getWidth() - innerRadius - (getWidth() - contentWidth) / 2, getHeight() / 2);
		float innerRadius = this.innerRadius;

		if (series.size() > 0) {
			// Slices are laid end to end from half the first main slice's sweep, each one starting
			// where the previous one ended.
			int start = ((TextRunConverter) slices.get(0)).runCount / 2;
			for (int i = 0; i < series.size(); i++) {
				TextRunConverter s = (TextRunConverter) series.get(i);
				int sweep = s.runCount;
				float spacing = s.lineSpacing;
				drawSlice((Canvas2)canvas, start, s, sweep, innerRadius, spacing);
				start += sweep;
			}
		} else {
			// With no series, the secondary circle becomes a solid black disc of radius
			// innerRadius around a point at distance 0 from the origin.
			float r = innerRadius;
			PointF pc = ChartMath.polarPoint(0f, 0f, 0f, 180f);
			Path path = new Path();
			path.moveTo(pc.x, pc.y);
			path.arcTo(new RectF(pc.x - r, pc.y - r, pc.x + r, pc.y + r), 0f,
					360f);
			path.close();

			ColorFill fill = new ColorFill(0xFF000000);
			fill.drawPath((Canvas2)canvas, new RectF(pc.x - r, pc.y - r, pc.x + r, pc.y + r), path);
		}
		canvas.restore();
	}

}

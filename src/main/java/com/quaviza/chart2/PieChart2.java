/*
 * Turns the first value row into pie slices and draws them as wedges around the view centre, then
 * writes text labels along each slice's bisector. prepareData must run before drawing: it fills
 * the slices list with each slice's magnitude, whole-degree sweep, fill, border, explode factor,
 * label text and data point, and the drawing methods only read that list. drawLabels draws the
 * wedges and then calls drawLabels2. Both walk the slices from the same start angle in the same
 * direction, so each label lands on its own wedge.
 */
package com.quaviza.chart2;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;

import com.quaviza.chart.data.ChartMath;
import com.quaviza.chart.data.ChartOptions;
import com.quaviza.chart.data.ValueFormat;
import com.quaviza.convert.layout.TextRunConverter;
import com.quaviza.model.DataPoint;
import com.quaviza.render.Canvas2;

import java.util.ArrayList;

public class PieChart2 extends ChartComponent {

	/**
	 * Degrees where the first slice begins; -90 is straight up because canvas y grows downward.
	 */
	protected int startAngle = -90;
	/**
	 * When false, every sweep is negated so slices run counter-clockwise.
	 */
	protected boolean clockwise = true;
	protected float radius = 0;
	/**
	 * Sum of the kept magnitudes; divisor for each slice's sweep and percentage.
	 */
	private double total = 0;
	private ArrayList slices = new ArrayList();

	@Override
	public void prepareData() {
		// NaN values are skipped and negatives count by magnitude, so slice indexes count only
		// kept values; styles, labels and points are read at each kept value's original index.
		Float[] series = dataModel.getValueRow(0);
		ArrayList points = new ArrayList();
		ArrayList sources = new ArrayList();
		if (series != null) {
			for (int j = 0; j < series.length; j++) {
				if (!Float.isNaN(series[j].floatValue())) {
					points.add(Float.valueOf(Math.abs(series[j].floatValue())));
					sources.add(Integer.valueOf(j));
					total += Math.abs(series[j].floatValue());
				}
			}
		}

		int size = points.size();
		for (int i = 0; i < size; i++) {
			TextRunConverter slice = new TextRunConverter();
			int src = ((Integer) sources.get(i)).intValue();
			slice.index = i;
			slice.fontSize = ((Float) points.get(i)).floatValue();
			slice.shading = dataModel.getCell(0).getPointSource(src);
			slice.border = dataModel.getCell(0).getPointStyle(src);
			slice.lineSpacing = dataModel.getCell(0).getPointWidth(src);
			// Sweep is rounded to whole degrees: values 1, 2 and 1 (total 4) give 90, 180 and 90,
			// but seven equal values give 51 each, leaving 3 degrees of the circle unfilled.
			slice.runCount = (int) (slice.fontSize * 360.0 / total + 0.5);

			DataPoint point = new DataPoint();
			populatePoint(point, 0, src);
			point.value = (float) slice.fontSize;
			// Label parts are joined in a fixed order: series title, category label, value, then
			// percentage, each only when its flag is set.
			if (dataModel.getCell(0).getParent() != null && dataModel.getCell(0).getParent().stacked) {
				slice.equationSource = appendLabel(slice.equationSource, dataModel.getCell(0).getTitle());
			}
			if (dataModel.getCell(0).getParent() != null && dataModel.getCell(0).getParent().smooth) {
				slice.equationSource = appendLabel(slice.equationSource, dataModel.getCategories().getLabel(src));
			}
			if (point.showValue) {
				slice.equationSource = appendLabel(slice.equationSource, "" + ValueFormat.format(slice.fontSize, 1));
			}

			if (dataModel.getCell(0).getParent() != null && dataModel.getCell(0).getParent().reversed) {
				// Rounded to a whole percent; e.g. 1 of a total of 3 gives 33.83, cut to 33.
				int percent = (int) (slice.fontSize / total * 100 + 0.5);
				slice.equationSource = appendLabel(slice.equationSource, percent + " %");
			}
			// The point carries the style, label text and showValue that drawLabels2 reads later.
			slice.image = point;
			slices.add(slice);
		}
	}

	/**
	 * Joins parts with a comma and a space; an empty or null label yields the text alone, so no
	 * leading separator appears.
	 */
	private static String appendLabel(String label, String text) {
		if (TextUtils.isEmpty(label)) {
			return text;
		} else {
			return label + ", " + text;
		}
	}

	@Override
	public boolean drawLabels(Canvas canvas) {
		super.onDraw(canvas);
		canvas.save();
		// Half the shorter side, recomputed on every draw; drawLabels2 reads it too.
		radius = (float) Math.min(getWidth(), getHeight()) * 0.5f;
		canvas.translate(getWidth() / 2, getHeight() / 2);

		try {
			canvas.save();
			int angle = startAngle;

			// render slices
			for (int i = 0; i < slices.size(); i++) {
				TextRunConverter slice = (TextRunConverter) slices.get(i);
				float sliceSize = slice.runCount;
				if (!clockwise)
					sliceSize = -sliceSize;

				float r = radius;
				// Wedges use 80 percent of the radius, or 60 percent when the parent is missing or
				// its chart type is STATE_3.
				if (dataModel.getCell(0).getParent() != null && dataModel.getCell(0).getParent().chartType != ChartOptions.STATE_3) {
					r *= 0.8f;
				} else {
					r *= 0.6f;
				}

				float spacing = slice.lineSpacing;
				// lineSpacing acts as an explode factor: the wedge tip moves out along the
				// bisector by r times that value, e.g. r 80 and 0.1 shift it 8 units.
				float p = r * spacing;
				PointF pc = ChartMath.polarPoint(0f, 0f, p, angle + sliceSize / 2);

				Path path = new Path();
				// Starting at the tip, arcing in two halves of half the sweep each and then
				// closing draws a wedge whose straight edges meet at the tip.
				path.moveTo(pc.x, pc.y);
				path.arcTo(new RectF(pc.x - r, pc.y - r, pc.x + r, pc.y + r),
						angle, sliceSize / 2);
				path.arcTo(new RectF(pc.x - r, pc.y - r, pc.x + r, pc.y + r),
						angle + sliceSize / 2, sliceSize / 2);
				path.close();

				if (slice.shading != null)
					slice.shading.drawPath((Canvas2) canvas, new RectF(pc.x - r, pc.y - r, pc.x + r, pc.y + r), path);

				if (slice.border != null)
					slice.border.drawPath((Canvas2) canvas, path);

				// The next slice starts where this one ended, in the chosen direction.
				angle += sliceSize;
			}

			canvas.restore();
			drawLabels2(canvas);

		} catch (Exception ex) {
			ex.printStackTrace();
		}
		canvas.restore();
		return true;
	}

	private void drawLabels2(Canvas canvas) {
		canvas.save();
		TextPaint gp = new TextPaint();
		gp.setAntiAlias(true);

		int angle = startAngle;

		for (int i = 0; i < slices.size(); i++) {
			TextRunConverter ls = (TextRunConverter) slices.get(i);
			DataPoint point = ls.image;

			String label = ls.equationSource;
			// Slices with neither label text nor a shown value draw nothing but still advance the
			// angle.
			if (!TextUtils.isEmpty(label) || point.showValue) {
				float angle1 = ls.runCount;
				if (!clockwise)
					angle1 = -angle1;

				if (TextUtils.isEmpty(label) && point.showValue) {
					// A shown value without built text uses the point's own label text, or else
					// its value to one decimal.
					label = TextUtils.isEmpty(point.labelText) ? ValueFormat.format((double) point.value, 1) : point.labelText;
				}
				if (!TextUtils.isEmpty(label)) {

					gp.setColor(0xff000000);
				    gp.setTextSize(20);
					// Defaults are black at size 20; a point style overrides both, with its width
					// used as the text size.
					if (point.style != null) {
			            gp.setColor(point.style.color);
			            gp.setTextSize(point.style.width);
					}
					if (dataModel.getCell(0).getParent() != null && dataModel.getCell(0).getParent().chartType != ChartOptions.STATE_3) {
						// Text wraps at half the radius and is centred on a point halfway out
						// along the bisector.
						StaticLayout textLayout = new StaticLayout(label,
								gp, (int) (radius * 0.5),
								Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f,
								false);
						int w = textLayout.getWidth();
						int h = textLayout.getHeight();

						double a = angle + angle1 * 0.5f;
						a = (a * Math.PI) / 180;
						double x = radius * 0.5 * Math.cos(a)
								- new Float(w * 0.5d).floatValue();
						double y = radius * 0.5 * Math.sin(a)
								- new Float(h * 0.5d).floatValue();
						canvas.save();
						canvas.translate((float) x, (float) y);
						textLayout.draw(canvas);
						canvas.restore();
					} else {
						StaticLayout textLayout = new StaticLayout(label,
								gp, (int) (radius * 0.5),
								Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f,
								false);
						int w = textLayout.getWidth();
						int h = textLayout.getHeight();
						double a = angle + angle1 * 0.5f;
						a = (a * Math.PI) / 180;
						// Here the anchor is 60 percent out along the bisector, and the box is
						// pushed further out by half its width and height in that direction, so
						// text sits past the edge of a 0.6-radius wedge.
						float xx = new Float(w * 0.5d * Math.cos(a))
								.floatValue();
						w = textLayout.getWidth();
						h = textLayout.getHeight();
						float yy = new Float(h * 0.5d * Math.sin(a))
								.floatValue();
						double x = radius * 0.6f * Math.cos(a)
								- new Float(w * 0.5d).floatValue() + xx;
						double y = radius * 0.6f * Math.sin(a)
								- new Float(h * 0.5d).floatValue() + yy;
						canvas.save();
						canvas.translate((float) x, (float) y);
						textLayout.draw(canvas);
						canvas.restore();
					}
				}
				angle += angle1;
			} else {
				// Keeps the angle in step with drawLabels so later labels stay on their wedges.
				angle += clockwise ? ls.runCount : -ls.runCount;
			}
		}

		canvas.restore();
	}

 
}

/*
 * Plots one chart series as straight lines, a smooth spline or dots, adding markers, value labels
 * and trend lines, in coordinates whose y axis points up. prepare reads the series' index-to-value
 * maps, sorts the indexes and splits them into runs of consecutive indexes. It turns each run into
 * an array of LabeledPoint scaled into bounds. draw and drawLabels then apply the same
 * translate-and-flip transform and render those arrays. bounds, labels and the series data must be
 * set before prepare, and config before drawLabels.
 */
package com.quaviza.chart;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;

import com.quaviza.chart.data.ChartOptions;
import com.quaviza.chart.data.ValueFormat;
import com.quaviza.chart.data.Marker;
import com.quaviza.chart.data.Series;
import com.quaviza.chart.data.Series2;
import com.quaviza.chart.data.TrendLineType;
import com.quaviza.chart.data.GridScale;
import com.quaviza.chart.series.ChartAttributes;
import com.quaviza.convert.layout.TableConverter;
import com.quaviza.drawing3.ColorFill;
import com.quaviza.drawing3.DocElement;
import com.quaviza.drawing3.ImageElement;
import com.quaviza.drawing3.Renderer;
import com.quaviza.model.DataPoint;
import com.quaviza.render.Canvas2;
import com.quaviza.util.CubicCurve;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public final class CurvePlot {

	private Paint paint;
	private Series2 seriesData;

	private Series config;// for drawing labels

	/**
	 * Plot area in pixels; prepare divides its width and height by the grid ranges, so it must be
	 * sized before prepare runs.
	 */
	public RectF bounds = new RectF();

	/**
	 * Canvas y translation that puts the grid maximum at the top of the area once the y axis is
	 * flipped.
	 */
	private float baseline = 0;

	private int pointCount = 0;

	/**
	 * valueRange spans the vertical axis; indexRange may be null and otherwise spans the
	 * horizontal axis.
	 */
	private GridScale valueRange;
	private GridScale indexRange;

	private float xScale;
	private float yScale;
	private float offsetX = 0;
	private float spareOffset = 0;
	/**
	 * Index-keyed strings filled by prepare: xValues holds the value drawn on the vertical axis
	 * and used as point text, yValues the horizontal position.
	 */
	private HashMap xValues = new HashMap();
	private HashMap yValues = new HashMap();
	/**
	 * DataPoint entries matched to points by index in findLabel; they must be set before prepare,
	 * which does the matching.
	 */
	public ArrayList labels = new ArrayList();
	private ArrayList yGroups;
	private ArrayList xGroups;

	/**
	 * point arrays, one for each run of consecutive indexes.
	 */
	private ArrayList segments = new ArrayList();

	/**
	 * TrendLineType entries drawn by drawAnnotations; null means no trend lines.
	 */
	public ArrayList annotations = null;

	private DocElement fillStyle = null;

	private Renderer lineStyle = null;

	/**
	 * Marker symbol used when the series renderer gives none; -1 turns default markers off.
	 */
	public int defaultIcon = -2;

	private float strokeWidth = 5f;

	public String numberFormat = null;

	/**
	 * Taken from the series level in prepare; 0 draws every run as straight lines instead of
	 * splines.
	 */
	public int smoothMode = -1;

	public CurvePlot(GridScale count, GridScale vCount) {
		this.valueRange = count;
		this.indexRange = vCount;
	}

	public final void setSeriesData(Series2 style) {
		this.seriesData = style;
	}

	public final void setConfig(Series cfg) {
		this.config = cfg;
	}

	public final void prepare() {
		this.fillStyle = seriesData.getPointSource(0);
		this.lineStyle = seriesData.getPointStyle(0);
		this.smoothMode = seriesData.getLevel();
		for (Iterator iter = seriesData.getProperties().entrySet().iterator(); iter
				.hasNext();) {
			Map.Entry entry = (Map.Entry) iter.next();
			Object key = entry.getKey();
			Object val = entry.getValue();
			// Keys that do not parse as integers are reported and skipped; values are kept as
			// strings and parsed later.
			try {
				xValues.put(Integer.parseInt(String.valueOf(key)), String
						.valueOf(val));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		for (Iterator iter = seriesData.getStyles().entrySet().iterator(); iter
				.hasNext();) {
			Map.Entry entry = (Map.Entry) iter.next();
			Object key = entry.getKey();
			Object val = entry.getValue();
			try {
				yValues.put(Integer.parseInt(String.valueOf(key)), String
						.valueOf(val));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		List xEntries = new ArrayList(xValues.entrySet());
		// Only xValues entries are counted, so a series with positions but no values returns
		// early.
		pointCount = xEntries.size();
		Collections.sort(xEntries, new EntryKeyComparator(this));
		ArrayList sortedIndexs = new ArrayList();
		for (int i = 0; i < xEntries.size(); i++) {
			try {
				Map.Entry entry = (Map.Entry) xEntries.get(i);
				sortedIndexs.add(((Integer) entry.getKey()).intValue());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		xGroups = CubicCurve.groupConsecutive(sortedIndexs);
		List yEntries = new ArrayList(yValues.entrySet());
		Collections.sort(yEntries, new EntryKeySortComparator(this));
		ArrayList yIndexs = new ArrayList();
		for (int i = 0; i < yEntries.size(); i++) {
			try {
				Map.Entry entry = (Map.Entry) yEntries.get(i);
				yIndexs.add(((Integer) entry.getKey()).intValue());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		yGroups = CubicCurve.groupConsecutive(yIndexs);
		// An empty series returns with the groups built but without scales or segments.
		if (pointCount <= 0) {
			return;
		}
		float vRange = valueRange.getGridMax() - valueRange.getGridMin();
		// Without indexRange the horizontal scale reuses the vertical range and offsetX stays 0.
		float hRange = vRange;
		if (indexRange != null) {
			hRange = indexRange.getGridMax() - indexRange.getGridMin();
		}
		xScale = bounds.width() / hRange;

		yScale = bounds.height() / vRange;
		// Example: bounds 600 × 400, vertical grid 0 to 100 and horizontal grid 10 to 40 give
		// yScale 4, baseline 400, xScale 20 and offsetX -200. Position 10 then lands at the left
		// edge and value 25 at 100 px above the bottom.
		baseline = yScale * valueRange.getGridMax();
		if (indexRange != null) {
			offsetX = 0.0f - xScale * indexRange.getGridMin();
		}
		for (int i = 0; i < xGroups.size(); i++) {
			LabeledPoint[] curveSegment = new LabeledPoint[((ArrayList) (xGroups
					.get(i))).size()];
			for (int pos = 0; pos < ((ArrayList) (xGroups.get(i))).size(); pos++) {
				curveSegment[pos] = new LabeledPoint(this);
				int index = (Integer) (((ArrayList) (xGroups.get(i))).get(pos));
				String maxValue = (String) (xValues.get(index));
				String minValue = (String) (yValues.get(index));
				float vValue = 0;
				float hValue = 0;
				// If the vertical value fails to parse, both coordinates stay 0; if only the
				// horizontal one fails, x stays 0 and y keeps its value. A missing yValues entry
				// fails this way, since Float.valueOf rejects null.
				try {
					vValue = Float.valueOf(maxValue) * yScale;
					hValue = Float.valueOf(minValue) * xScale;
				} catch (Exception e) {
					e.printStackTrace();

				}
				curveSegment[pos].y = vValue;
				curveSegment[pos].x = hValue;
				curveSegment[pos].index = index;
				// text keeps the raw value string, which drawLabels shows when the point has no
				// DataPoint.
				curveSegment[pos].text = maxValue;
				curveSegment[pos].label = findLabel(index);
			}
			this.segments.add(curveSegment);
		}
	}

	/**
	 * Linear scan of labels that returns the first DataPoint with this index, or null when none
	 * matches.
	 */
	private DataPoint findLabel(int index) {
		DataPoint label = null;
		for (Iterator iter = labels.iterator(); iter.hasNext();) {
			DataPoint element = (DataPoint) iter.next();
			if (index == element.index) {
				label = element;
				break;
			}

		}
		return label;
	}

	public final void draw(Canvas canvas) {
		canvas.save();
		// trasnform.
		canvas.translate(offsetX, baseline);
		// Flipping y after the translation makes larger values draw higher; drawLabels applies the
		// same transform, so labels line up with points.
		canvas.scale(1, -1);
		// A paint from the line style wins. Otherwise it is a round-capped 5 px stroke in the fill
		// colour, or magenta when the fill is not a ColorFill.
		if (lineStyle != null && lineStyle.createPaint() != null) {
			paint = lineStyle.createPaint();
		} else {
			paint = new Paint();
			if (fillStyle instanceof ColorFill) {
				paint.setColor(((ColorFill) fillStyle).getColor());
			} else {
				paint.setColor(Color.MAGENTA);
			}
			paint.setStrokeWidth(strokeWidth);
			paint.setAntiAlias(true);
			paint.setStrokeCap(Paint.Cap.ROUND);
			paint.setStyle(Paint.Style.STROKE);
		}
		// runs of more than two points are smoothed unless smoothing is off.
		for (Iterator iter = segments.iterator(); iter.hasNext();) {
			// Segments hold LabeledPoint arrays, a PointF subclass. A one-point run, or any run
			// when the line style's fill has shadowEnabled, is drawn as dots. Two-point runs, and
			// every run when smoothMode is 0, get straight lines.
			PointF[] element = (PointF[]) iter.next();
			if ((lineStyle != null && lineStyle.fill != null && lineStyle.fill.shadowEnabled)
					|| element.length == 1) {
				// point style.
				for (int i = 0; i < element.length; i++) {
					canvas.drawPoint(element[i].x, element[i].y, paint);
				}
			} else if (smoothMode != 0 && element.length != 2) {
				List xValues = new LinkedList();
				List yValues = new LinkedList();
				for (int i = 0; i < element.length; i++) {
					xValues.add(element[i].x);
					yValues.add(element[i].y);
				}
				// x and y are splined separately against each point's position in the run, so the
				// curve is parametric and need not be a function of x.
				List xCurves = interpolate(xValues);
				List yCurves = interpolate(yValues);
				Path path = new Path();
				path.moveTo(((CubicCurve) xCurves.get(0)).evaluate(0.0f),
						((CubicCurve) yCurves.get(0)).evaluate(0.0f));
				int ndivs = 20; // 每个基本拟合对象分割为多少段
				// Each of the n - 1 intervals is sampled at u = 0.05 up to 1.0, so four points
				// give a path of 1 + 3 × 20 = 61 vertices.
				for (int i = 0; i < xCurves.size(); ++i) {
					for (int j = 1; j <= ndivs; ++j) {
						float u = j / (float) ndivs;
						path.lineTo(((CubicCurve) xCurves.get(i)).evaluate(u),
								((CubicCurve) yCurves.get(i)).evaluate(u));
					}
				}
				canvas.drawPath(path, paint);

			} else {
				// line style, skipping segments with a NaN end point.
				for (int pos = 1; pos < element.length; pos++) {
					PointF p1 = element[pos - 1];
					PointF p2 = element[pos];
					if (!(Float.isNaN(p1.x) || Float.isNaN(p1.y)
							|| Float.isNaN(p2.x) || Float.isNaN(p2.y))) {
						canvas.drawLine(p1.x, p1.y, p2.x, p2.y, paint);
					}
				}
			}
			// Markers are drawn for every point without a NaN coordinate, whichever line mode was
			// used.
			for (int j = 0; j < element.length; j++) {
				PointF point = element[j];
				if (!(Float.isNaN(point.x) || Float.isNaN(point.y))) {
					// marker from the series renderer, else the default icon.
					TableConverter memberType = seriesData.getRenderer();
					// The renderer's marker needs both tableBorders and defaultBorder. A ColorFill
					// gives a 12 px symbol; an ImageElement gives an image in a 20 × 20 box
					// centred on the point, which needs the canvas to be a Canvas2.
					if (memberType != null && memberType.tableBorders != null
							&& memberType.defaultBorder != null) {
						if (memberType.tableBorders instanceof ColorFill) {
							Marker marker = new Marker(point.x, point.y,
									ChartAttributes.parseSymbol(memberType.pendingText),
									memberType.tableBorders,
									memberType.defaultBorder, 12.0f);
							marker.draw(canvas);
						} else if (memberType.tableBorders instanceof ImageElement) {
							RectF n = new RectF((int) (element[j].x - 10),
									(int) (element[j].y - 10), (int) (element[j].x + 10),
									(int) (element[j].y + 10));
							((ImageElement) memberType.tableBorders).drawRect(
									(Canvas2) canvas, n);
						}
					}else if(defaultIcon!=-1){
						Marker marker = new Marker(point.x, point.y, defaultIcon,
								fillStyle, lineStyle, 12.0f);
						marker.draw(canvas);
					}
				}
			}
		}
		// Trend lines are drawn before restore, so they use the same plot coordinates as the
		// series.
		drawAnnotations(canvas);
		canvas.restore();
	}

	private void drawAnnotations(Canvas canvas) {
		if (annotations != null) {
			// Points are copied into new PointF objects so the sort does not reorder the segment
			// arrays.
			ArrayList sortedSegments = new ArrayList();
			for (Iterator iter = segments.iterator(); iter.hasNext();) {
				LabeledPoint[] element = (LabeledPoint[]) iter.next();
				for (int pos = 0, len = element.length; pos < len; pos++) {
					LabeledPoint p = element[pos];
					float x = p.x;
					float y = p.y;
					sortedSegments.add(new PointF(x, y));
				}
			}
			Collections.sort(sortedSegments, new PointXComparator(this));
			PointF[] points = new PointF[sortedSegments.size()];
			sortedSegments.toArray(points);
			for (int i = 0; i < annotations.size(); i++) {
				TrendLineDrawer drawer = new TrendLineDrawer(
						(TrendLineType) annotations.get(i));
				// Only LINEAR_TYPE and POLY_TYPE draw anything; any other polyOrder is skipped.
				if (((TrendLineType) annotations.get(i)).polyOrder == TrendLineType.LINEAR_TYPE)
					drawer.drawLinearTrend(canvas, points);
				if (((TrendLineType) annotations.get(i)).polyOrder == TrendLineType.POLY_TYPE) {
					drawer.drawCurveTrend(canvas, points);
				}
			}
		}

	}

	public final void drawLabels(Canvas canvas) {
		canvas.save();
		// trasnform.
		canvas.translate(offsetX, baseline);
		canvas.scale(1, -1);
		for (Iterator iter = segments.iterator(); iter.hasNext();) {
			LabeledPoint[] element = (LabeledPoint[]) iter.next();
			for (int i = 0; i < element.length; i++) {
				boolean hasConfig = false, hasSerie = false, hasElementLabel = false;
				Series point = config;
				// config must be set before drawLabels, since it is dereferenced for every point.
				if (point.getAxis() != null) {
					hasConfig = point.getAxis().enabled;
				}
				if (seriesData.getParent() != null) {
					hasSerie = seriesData.getParent().enabled;
				}
				LabeledPoint pt = element[i];
				if (pt.label != null) {
					hasElementLabel = pt.label.showValue;
				}
				// Any one of the three sources is enough to show a label; none of them can hide a
				// label another enables.
				boolean autoLabelDisplay = hasConfig || hasSerie
						|| hasElementLabel;

				if (autoLabelDisplay) {
					TextPaint paint = new TextPaint();
					paint.setAntiAlias(true);
					paint.setTextSize(20);
					paint.setColor(Color.BLACK);
					String fm;
					if (pt.label != null) {
						// A non-empty labelText wins over the value formatted with numberFormat,
						// and the label style's width is used as the text size.
						fm = TextUtils.isEmpty(pt.label.labelText) ? ValueFormat.format(pt.label.value, numberFormat, 1) : pt.label.labelText;
						if (pt.label.style != null) {
							paint.setColor(pt.label.style.color);
							paint.setTextSize(pt.label.style.width);
						}
					} else {
						fm = pt.text;
					}

					float wid = paint.measureText(fm);
					// The layout is as wide as the measured text plus one pixel, so the text stays
					// on one centred line.
					StaticLayout layout = new StaticLayout(fm, paint,
							(int) wid + 1, Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f,
							false);
					int w = layout.getWidth();
					int h = layout.getHeight();

					canvas.save();
					if (pt.label != null) {
						float mw = bounds.width();
						float mh = bounds.height();
					}
					// label position relative to its point.
					int state = pt.label != null ? pt.label.labelPosition : 0;
					// Offsets are in the flipped plot space. STATE_1 starts the text h/2 above the
					// point so it is centred on it, STATE_6 starts h/2 below so it hangs under it,
					// and the default starts h above so it sits just on top.
					if (pt.label != null && state == ChartOptions.STATE_1) {
						canvas.translate(pt.x - w / 2, pt.y + h / 2);
					} else if (pt.label != null && state == ChartOptions.STATE_6) {
						canvas.translate(pt.x - w / 2, pt.y - h / 2);
					} else {
						canvas.translate(pt.x - w / 2, pt.y + h);
					}
					// This second flip turns the text upright again after the plot flip.
					canvas.scale(1, -1);
					layout.draw(canvas);
					canvas.restore();
				}
			}
		}
		canvas.restore();
	}

	// cubic spline through the values, one curve per interval.
	private static List interpolate(List x) {
		// Needs at least two values; the caller only passes runs of three or more.
		int n = x.size();
		int i;
		float[] tridiag = null; // tridiagonal matrix solver work area

		/*
		 * Initialize the tridiagonal solver.
		 */

		tridiag = new float[n];
		// tridiag holds the reciprocal pivots of forward elimination for a natural cubic spline,
		// with 2 on the end diagonal entries and 4 on the inner ones: 0.5 first, then 1/(4 -
		// previous), and 1/(2 - previous) for the last row.
		tridiag[0] = 0.5f;
		for (i = 1; i < n - 1; i++) {
			tridiag[i] = 1.0f / (4.0f - tridiag[i - 1]);
		}
		tridiag[n - 1] = 1.0f / (2.0f - tridiag[n - 2]);

		float[] fp = new float[n]; // first derivatives

		float d = 3 * ((Float) x.get(1) - (Float) x.get(0));
		fp[0] = d * tridiag[0];

		// Forward sweep; the loop after the last row back-substitutes so fp ends as the slopes.
		// Example: values 0, 1, 0 give pivots 0.5, 0.2857, 0.5833 and slopes 1.5, 0, -1.5.
		for (i = 1; i < n - 1; ++i) {
			d = 3 * ((Float) x.get(i + 1) - (Float) x.get(i - 1));
			fp[i] = tridiag[i] * (d - fp[i - 1]);
		}

		int last = n - 1;
		d = 3 * ((Float) x.get(last) - (Float) x.get(last - 1));
		fp[last] = tridiag[last] * (d - fp[last - 1]);

		for (i = last - 1; i >= 0; i--) {
			fp[i] = fp[i] - tridiag[i] * fp[i + 1];
		}
		List<CubicCurve> xCurveList = new LinkedList<CubicCurve>();
		for (i = 0; i < last; i++) {
			// a + b2·u + c·u² + d2·u³ equals x[i] at u = 0 and x[i+1] at u = 1, with slopes fp[i]
			// and fp[i+1] at those ends.
			float a = (Float) x.get(i);
			float b2 = fp[i];
			float c = 3 * ((Float) x.get(i + 1) - (Float) x.get(i)) - 2
					* fp[i] - fp[i + 1];
			float d2 = 2 * ((Float) x.get(i) - (Float) x.get(i + 1)) + fp[i]
					+ fp[i + 1];
			CubicCurve curve = new CubicCurve(a, b2, c, d2);
			xCurveList.add(curve);
		}
		return xCurveList;
	}
}

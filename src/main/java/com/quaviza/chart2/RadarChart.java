/*
 * Draws a radar chart: concentric polygon rings and spokes, one closed polygon per series whose
 * vertex distance from the centre scales with its value, optional markers or a half-transparent
 * fill, then category and value labels. prepareData sets the value range and ring count, from the
 * context's grid when a context is set and otherwise from the data. drawAxis then measures the
 * radius, moves the origin to the view centre and calls drawSeries2 and then drawValueLabels.
 * drawSeries2 fills labelItems with the points whose values are shown, and drawValueLabels writes
 * those labels last so they sit above the lines.
 */
package com.quaviza.chart2;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;

import com.quaviza.chart.data.Marker;
import com.quaviza.chart.data.ValueFormat;
import com.quaviza.drawing3.ColorFill;
import com.quaviza.drawing3.DocElement;
import com.quaviza.drawing3.Renderer;
import com.quaviza.model.DataPoint;

import java.util.ArrayList;

public final class RadarChart extends ChartComponent {

	/**
	 * First vertex angle in degrees; -90 puts it straight up because canvas y grows downward.
	 */
	private int startAngle = -90;
	private float radius = 0;
	/**
	 * Value range mapped onto 0..radius; drawSeries2 divides by the difference of these two.
	 */
	private double minValue = 0;
	private double maxValue = 0;
	/**
	 * Number of grid rings drawn by drawAxis, not the number of data series.
	 */
	private int seriesCount = 4;

	/**
	 * Optional renderer for grid lines; when it is absent or gives a null paint, a black stroke is
	 * used.
	 */
	public Renderer linePaint = null;

	/**
	 * Points whose values are shown, with their label positions; rebuilt by each drawSeries2 call.
	 */
	private ArrayList labelItems = null;

	@Override
	public final void prepareData() {
	    labelItems = new ArrayList();
	    if (context != null) {
    		// A context supplies the ring count and value range, and the data is then not scanned.
    		seriesCount = context.getGridStepCount();
    		maxValue = context.getGridMax();
    		minValue = context.getGridMin();
    		return;
	    }
	    // Starting both at zero keeps zero inside the range, so all-positive data still maps zero
	    // to the centre; e.g. values 3 to 10 give a range of 0 to 10.
	    minValue = 0;
	    maxValue = 0;
	    for (int i = 0; i < dataModel.getCellCount(); i++) {
	        for (int j = 0; j < dataModel.getPointCount(); j++) {
	            Float value = dataModel.getValue(i, j);
	            if (value.floatValue() > maxValue) {
	                maxValue = value.floatValue();
	            }
	            if (value.floatValue() < minValue) {
	                minValue = value.floatValue();
	            }
	        }
	    }
	}

	@Override
	public final boolean drawAxis(Canvas canvas) {
		// Half the shorter side, recomputed on every draw and shared with the series and label
		// drawing.
		radius = (float) Math.min(getWidth(), getHeight()) * 0.5f;
		canvas.save();
		canvas.translate(getWidth() / 2, getHeight() / 2);

		try {
			canvas.save();

			Paint p = null;
			if (linePaint != null)
				p = linePaint.createPaint();

			if (p == null) {
				p = new Paint();
				p.setAntiAlias(true);
				p.setStyle(Paint.Style.STROKE);
				p.setColor(0xff000000);
			}

			int pointCount = dataModel.getPointCount();

			RadarPoint[][] layouts = new RadarPoint[seriesCount][];

			// Fractional step: 7 points give about 51.4 degrees each, so every gap is equal.
			double angle1 = 360.0 / pointCount;
			for (int i = 0; i < seriesCount; i++) {
				double angle = startAngle;
				// Ring i has radius radius*(seriesCount - i)/seriesCount, so index 0 is the
				// outermost; 4 rings on radius 200 give 200, 150, 100 and 50.
				float r = radius * (seriesCount - i) / seriesCount;

				layouts[i] = new RadarPoint[pointCount];
				for (int j = 0; j < pointCount; j++) {
					layouts[i][j] = new RadarPoint(this);
					double a = (angle * Math.PI) / 180;
					layouts[i][j].x = (float) (r * Math.cos(a));
					layouts[i][j].y = (float) (r * Math.sin(a));
					angle += angle1;
				}
			}
			// grid rings
			for (int i = 0; i < seriesCount; i++) {
				for (int j = 0; j < pointCount; j++) {
					// (j + 1) % pointCount joins the last vertex back to the first, closing each
					// ring.
					canvas.drawLine(layouts[i][j].x, layouts[i][j].y,
							layouts[i][(j + 1) % pointCount].x,
							layouts[i][(j + 1) % pointCount].y, p);
				}
			}
			// spokes from the centre to the outer ring
			for (int j = 0; j < pointCount; j++) {
				// Spoke targets are the outer ring's vertices shifted by one index, which still
				// reaches each vertex once.
				canvas.drawLine(0, 0, layouts[0][(j + 1) % pointCount].x,
						layouts[0][(j + 1) % pointCount].y, p);
			}
			canvas.restore();
			
			// Series and labels are drawn under the centred origin, so their coordinates are
			// relative to the centre.
			drawSeries2(canvas);
			drawValueLabels(canvas);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		canvas.restore();
		return true;
	}

    private void drawSeries2(Canvas canvas) {
        canvas.save();

        Paint p = new Paint();
		p.setAntiAlias(true);
		p.setStyle(Paint.Style.STROKE);

		// Local count of data series, shadowing the ring count field.
		int seriesCount = dataModel.getCellCount();
        int pointCount = dataModel.getPointCount();

		RadarPoint[][] layouts = new RadarPoint[seriesCount][];

		// Cleared so that labels from an earlier draw do not repeat.
		labelItems.clear();

        double angle1 = 360.0 / pointCount;
        for (int i = 0; i < seriesCount; i++) {
        	double angle = startAngle;
			Float[] series = dataModel.getValueRow(i);
			ArrayList points = new ArrayList();
			for (int j = 0; j < series.length; j++) {
				points.add(series[j]);
			}
        	layouts[i] = new RadarPoint[pointCount];
            for (int j = 0; j < pointCount; j++) {
                // Distance from the centre is the value's position within the range: min 0, max 10
                // and radius 200 put a value of 5 at 100.
                float r = (float) (radius * (((Float)points.get(j)).floatValue() - minValue) / (maxValue - minValue));
                layouts[i][j] = new RadarPoint(this);
                double a = (angle * Math.PI) / 180;
                layouts[i][j].x = (float)(r * Math.cos(a));
                layouts[i][j].y = (float)(r * Math.sin(a));

                angle += angle1;
                
                
                float x = layouts[i][j].x;
                float y = layouts[i][j].y;
                
                float value = dataModel.getValue(i, j);
                
				DataPoint point = new DataPoint();
				point.value = value;
				populatePoint(point, i, j);
				if (point.showValue) {
					// Any offset populatePoint left in point.x and point.y is scaled by the view
					// size and added to the vertex position.
					point.x = x + point.x * getWidth();
					point.y = y + point.y * getHeight();
					labelItems.add(point);
				}
            }
        }

        for (int i = 0; i < seriesCount; i++) {
			dataModel.getCell(i);
			DocElement shading = dataModel.getCell(i).getPointSource(0);
			Renderer border = dataModel.getCell(i).getPointStyle(0);
			int color = 0xff00ffff;
			// A series border supplies the whole paint; otherwise the shared paint takes the
			// fill's colour, or cyan when the fill is not a ColorFill, at stroke width 5.
			if (border != null) {
				p = border.createPaint();
			} else {
				if (shading instanceof ColorFill) {
					color = ((ColorFill) shading).getColor();
				}
				p.setColor(color);
				p.setStrokeWidth(5.0f);
			}
			for (int j = 0; j < pointCount; j++) {
				canvas.drawLine(layouts[i][j].x, layouts[i][j].y,
						layouts[i][(j + 1) % pointCount].x,
						layouts[i][(j + 1) % pointCount].y, p);
			}
			// Style 7 also fills the polygon at alpha 128, half opaque, over the outline.
			if (dataModel.getStyle() == 7) {
				Path path = new Path();
				p.setStyle(Paint.Style.FILL);
				for (int j = 0; j < pointCount; j++) {
					// The path starts at vertex 0 and each step lines to the next vertex, ending
					// back at vertex 0.
					if (j == 0) {
						path.moveTo(layouts[i][j].x,
								layouts[i][j].y);
					}
					path.lineTo(layouts[i][(j + 1) % pointCount].x,
							layouts[i][(j + 1) % pointCount].y);
					StringBuilder temp = new StringBuilder("radar lineto point x:");
					temp.append(layouts[i][(j + 1) % pointCount].x).
					append(" y: ").append(layouts[i][(j + 1) % pointCount].y);
				}
				p.setAlpha(128);
				path.close();
				canvas.drawPath(path, p);
			} else if (dataModel.getStyle() == 6) {
				// Style 6 draws a marker at each vertex.
				for (int j = 0; j < pointCount; j++) {
					int marker = 0;
					// If reading the marker throws, marker 0 is used.
					try {
						marker = dataModel.getCell(i).getMarker();
						// -2 selects a marker automatically per series
						if (marker == -2) {
							marker = i % 10;
						}
					} catch (Exception ex) {
					}
					// A marker of -1 means none is drawn.
					if (marker != -1) {
						float markerSize = 20;
						Marker m = new Marker(layouts[i][j].x, layouts[i][j].y, marker, shading, border, markerSize);
						m.draw(canvas);
					}
				}
			}

        }

        canvas.restore();
    }

    private void drawValueLabels(Canvas canvas) {
        // Category labels are drawn only when a context with showAll is present.
        if (context != null && context.showAll) {
            canvas.save();
	
			TextPaint gp = new TextPaint();
            gp.setAntiAlias(true);
            gp.setTextSize(20);

            gp.setColor(0xff000000);

            double angle = startAngle;
            double angle1 = 360.0 / dataModel.getPointCount();
            for (int i = 0; i < dataModel.getPointCount(); i++) {
                String string = dataModel.getCategories().getLabel(i);
                
                StaticLayout text = new StaticLayout(
                        string,
                        gp,
                        (int) (radius * 0.5),
                        Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, false);

                int w = text.getWidth();
                int h = text.getHeight();

                double a = (angle * Math.PI) / 180;
                // The label box is shifted outward by half its width and height along the spoke,
                // so its centre sits beyond the outer ring.
                float xx = (float) (w * 0.5 * Math.cos(a));
                float yy = (float) (h * 0.5 * Math.sin(a));
                double x = (radius * Math.cos(a) - (w * 0.5f) + xx);
                double y = (radius * Math.sin(a) - (h * 0.5f) + yy);
                canvas.save();
                canvas.translate((float) x, (float) y);
                text.draw(canvas);
                canvas.restore();

                angle += angle1;
            }

            canvas.restore();
        }
        
        canvas.save();

        TextPaint paint = new TextPaint();
		paint.setAntiAlias(true);

        for (int j = 0; j < labelItems.size(); j++) {
			DataPoint point = (DataPoint)labelItems.get(j);
        	if (point == null || !point.showValue) {
        		continue;
        	}
			paint.setTextSize(20);
			paint.setColor(0xff000000);
		    if (point.style != null) {
		        paint.setColor(point.style.color);
		        paint.setTextSize(point.style.width);
		    }
			String label = "";
			if (!TextUtils.isEmpty(point.labelText)) {
				label = point.labelText;
			} else {
				label = ValueFormat.format((double) point.value, 1);
			}
			// Layout width is the measured text width plus one, so it is never narrower than the
			// label text.
			int w = (int) paint.measureText(label) + 1;
    	    StaticLayout textLayout = new StaticLayout(label, paint, w,
    	            Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, false);
			canvas.save();
	        // The stored position becomes the layout's top-left corner.
	        canvas.translate(point.x, point.y);
	        textLayout.draw(canvas);
	        canvas.restore();
        }
        canvas.restore();
    }
}

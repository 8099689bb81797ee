/*
 * Lays out a pie whose last outerCount values are merged into one combined slice, and keeps those
 * values as a separate breakdown for subclasses to draw beside the pie. prepareData drops NaN
 * values, takes absolute values and records each kept value's original index, then builds the main
 * slices and the breakdown. drawLabels asks the subclass hooks for radius, width and line lengths,
 * draws the slices around the origin, and then calls the label and overlay hooks. The hooks here
 * do nothing, so the drawing geometry comes from subclasses.
 */
package com.quaviza.chart2;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import com.quaviza.chart.data.ChartMath;
import com.quaviza.convert.layout.TextRunConverter;
import com.quaviza.model.DataPoint;
import com.quaviza.render.Canvas2;

import java.util.ArrayList;

public class PieBaseView extends PieChart2
{
	 protected ArrayList slices = new ArrayList();
	 protected ArrayList series = new ArrayList();
	 // Original index of each kept value, so styles and points are read where the value came from.
	 private ArrayList<Integer> sources = new ArrayList<Integer>();
	 
	 /**
	  * Sum of all kept absolute values, used as the denominator for every main slice angle.
	  */
	 private double total = 0;
	 protected double outerTotal = 0;
	 /**
	  * Number of trailing values merged into slice 0. It is -1 until prepareData sets it.
	  */
	 private int outerCount = -1;
	 private int style = 0;
	 protected float gapWidth = -1;
	 protected int scalePercent = -1;
	 protected float halfLineLength = 0;
	 protected float lineWidth = 0;
	 protected float contentWidth = 0;
	 
	@Override
	public final void prepareData(){
		Float[] values = dataModel.getValueRow(0);
		if (values == null)
			return;
		
		outerCount = dataModel.getAxisIndex();
		if (outerCount == -1)
			outerCount = values.length / 2;
		style = dataModel.getStyle();
		scalePercent = dataModel.getAngle();
		ArrayList<Float> m = new ArrayList<Float>();
		for (int j = 0; j < values.length; j++){
			if (!Float.isNaN(values[j])){
				m.add(Math.abs(values[j].floatValue()));
				sources.add(j);
				total+=Math.abs(values[j].floatValue());
			}
		}
		if (outerCount > m.size())
			outerCount = m.size();
		
		buildSlices(m);		
		
		// The breakdown exists only when at least one value is merged, and hasData treats a zero
		// count as no data.
		if (outerCount > 0)
			buildSeries(m);
	}	
	
	@Override
	public final boolean drawLabels (Canvas canvas)	{
		super.onDraw(canvas);
		computeRadius();
		computeWidth();
		computeArcLength();
		// The gap between pie and breakdown is a share of the radius: offsetX 0.5 gives radius /
		// 4.
		gapWidth = radius*dataModel.getOffsetX()/2;
		
		try {
			canvas.save();
			// The pie centre sits one radius in from the left of the content block, and the (width
			// - contentWidth) / 2 margin centres that block horizontally.
			canvas.translate( radius + (getWidth() - contentWidth ) / 2, getHeight()/2);
			// Starts at minus half the combined slice's sweep, so slice 0 is centred on the
			// positive x axis. A 90 degree sweep runs from -45 to 45.
			int deg = ((TextRunConverter)(slices.get(0))).runCount * -1 / 2;
			for (int i = 0; i < slices.size(); i++) {				
				TextRunConverter item = (TextRunConverter) slices.get(i);
				int degr = item.runCount;
				// Counter-clockwise drawing negates each sweep, and the slices still follow one
				// another end to end.
				if (!clockwise)
					degr = -degr;
				
				String degreeInfo = "start degree: " + deg + " end degree: " + (deg + degr);
				
				drawSlice((Canvas2)canvas, deg, item, degr, radius, item.lineSpacing);
				
				deg += degr;
			}			
			canvas.restore();
						
			drawLabels3(canvas);
			drawOverlay2(canvas);
			
		} catch (Exception exc) {

		}
		
		return true;
	}
	
	/**
	 * The wedge's apex is pushed out along its bisector by outerDistance * lineSpacing, so 0 keeps
	 * it at the centre and larger values explode it. arcTo joins the apex to the arc start with a
	 * straight edge, and close adds the return edge. The shading fills using the wedge's bounding
	 * square.
	 */
	public static void drawSlice(Canvas2 canvas, int degree, TextRunConverter item, int degreeCount, float outerDistance, float lineSpacing){
		float rad = outerDistance * lineSpacing;		
		
		PointF pt = ChartMath.polarPoint(0, 0 ,rad, degree + degreeCount/2f);

		Path path = new Path();
		
		path.moveTo( pt.x, pt.y);
		RectF r = new RectF(pt.x - outerDistance, pt.y - outerDistance, pt.x + outerDistance,
				pt.y + outerDistance);
		
		path.arcTo(r, degree, degreeCount);
		path.close();
		
		if (item.shading != null)
			item.shading.drawPath(canvas, new RectF(pt.x - outerDistance, pt.y - outerDistance, pt.x + outerDistance, pt.y + outerDistance), path);
		if (item.border != null)
			item.border.drawPath(canvas, path);
	}

	private void buildSeries(ArrayList<Float> m) {
		// outerTotal is the sum of the merged values and sizes the breakdown entries.
		for (int j = m.size() - outerCount  ; j < m.size(); j++){
			if (!Float.isNaN(m.get(j)))
				outerTotal+= m.get(j);
		}
		
		for (int j = m.size() - outerCount ; j < m.size(); j++){
			TextRunConverter itemSeries = new TextRunConverter();
			// Index j + 1 matches the numbering used for main slices, where index 0 is the
			// combined slice.
			itemSeries.index = j+1;
			itemSeries.fontSize = m.get(j);
			itemSeries.shading = dataModel.getCell(0).getPointSource(sources.get(j));
			itemSeries.border = dataModel.getCell(0).getPointStyle(sources.get(j));
			// With style 14, merged values 2 and 6 give outerTotal 8 and sweeps of 90 and 270.
			// Under style 13 the same values would share the view height 1:3.
			itemSeries.lineSpacing = dataModel.getCell(0).getPointWidth(sources.get(j));
			// style 13: secondary values scaled to the view height
			if (style == 13 )
				itemSeries.runCount = (int) (itemSeries.fontSize * getHeight() / outerTotal + 0.5);
			// style 14: secondary values scaled to degrees
			if (style == 14 )
				itemSeries.runCount = (int)(360*itemSeries.fontSize/outerTotal + 0.5);
			
			
			DataPoint c = new DataPoint();
			// Point data is read from series 0 at the value's original index.
			populatePoint(c, 0, sources.get(j));
			// Overwritten after populatePoint so the point carries the kept absolute value.
			c.absoluteValue = (float) itemSeries.fontSize;
			itemSeries.image = c;
			series.add(itemSeries);
		}
	}

	private void buildSlices(ArrayList<Float> m) {
		// Slice 0 sums the merged values and takes its look from the series' selected point. With
		// total 20 and a merged sum of 5, its sweep is 360 * 5 / 20 = 90.
		TextRunConverter item = new TextRunConverter();
		item.index = 0;
		double val = 0;
		for (int j = m.size() - outerCount  ; j < m.size(); j++){
			val+= m.get(j);
		}
		
		item.fontSize = val;
		item.shading = dataModel.getCell(0).getSelectedPoint().value;	
		item.border = dataModel.getCell(0).getSelectedPoint().style;
		item.lineSpacing = dataModel.getCell(0).getSelectedPoint().width;
		item.runCount = (int)(360*item.fontSize/total + 0.5);
		slices.add(item);
		
		// The leading values that were not merged become ordinary slices after slice 0, each sized
		// by its share of total.
		for (int j = 0; j< m.size() - outerCount ;j++){
			TextRunConverter section = new TextRunConverter();
			section.index = j+1;
			section.fontSize = m.get(j);
			section.shading = dataModel.getCell(0).getPointSource(sources.get(j));
			section.border = dataModel.getCell(0).getPointStyle(sources.get(j));
			section.lineSpacing = dataModel.getCell(0).getPointWidth(sources.get(j));
			section.runCount = (int)(360*section.fontSize/total + 0.5);
			
			DataPoint p = new DataPoint();
			populatePoint(p, 0, sources.get(j));
			p.absoluteValue = (float) section.fontSize;
			section.image = p;
			slices.add(section);
		}
	}
	
	protected static void drawLine(Canvas canvas, Paint paint,   PointF pb,PointF pe){
		canvas.drawLine(pb.x,pb.y,pe.x,pe.y, paint);		
	}
	
	/**
	 * Anti-aliased black paint with a 1 pixel stroke for connector lines.
	 */
	protected static Paint createPaint(){
		Paint linePaint = new Paint();
		linePaint.setAntiAlias(true);
		linePaint.setColor(Color.BLACK);
		linePaint.setStrokeWidth(1.0f);
		return linePaint;
	}	
	
	/**
	 * Geometry hooks are empty here, and subclasses override them to set radius, contentWidth and
	 * line lengths.
	 */
	public void computeRadius(){}
		
	public void computeWidth(){}		
	
	public void computeArcLength(){}
	
	public void drawOverlay2(Canvas canvas){}
			
	public void drawLabels3(Canvas canvas){}	
	
	/**
	 * Returns true if at least one value in data is non-empty
	 */
	protected final boolean hasData(){
		// Only the breakdown entries are checked. Magnitudes at or below 1e-6 count as empty, and
		// so does having no merged values.
		if (outerCount == 0)
			return false;
		for (TextRunConverter series: (ArrayList<TextRunConverter>)this.series){
			if (!Double.isNaN(series.fontSize) && Math.abs(series.fontSize) > 0.000001)
				return true;
		}
		return false;
	}

}

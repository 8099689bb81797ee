/*
 * Builds one line renderer per data series on each layout pass and draws them all over one
 * another. onLayout throws away the previous renderers and fills each new one with a data point
 * per category before letting it compute its points. drawSeries only replays the stored renderers,
 * so it relies on a layout pass having run first.
 */
package com.quaviza.chart2;

import android.graphics.Canvas;

import com.quaviza.chart.LineSeriesRenderer;
import com.quaviza.chart.data.Series2;
import com.quaviza.model.DataPoint;

import java.util.ArrayList;

public final class AreaChartView extends AxisPlot {
	private ArrayList areas = new ArrayList();
	
	@Override
	public final void prepareData() {
		super.prepareData();
	}
	
	@Override
	public final void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// Cleared first so a relayout, or one of the early returns below, leaves no renderers from
		// an earlier pass.
		areas.clear();
		
		if (dataModel == null)
			return;
		
		// The point count wins, and the category count is used only when it is zero or less: 0
		// points and 5 categories give 5 points per series.
		int count = dataModel.getPointCount();	
		if (count <= 0)
			count = dataModel.getCategoryCount();
		if (count<=0)
			return;
		
		for (int k = 0; k < dataModel.getCellCount(); k++) {
			LineSeriesRenderer lineBuilder = new LineSeriesRenderer(
					this.context, dataModel);
			Series2 s = dataModel.getCell(k);
			lineBuilder.lineStyle = s.getPointSource(0);
			lineBuilder.paintOverride = s.getPointStyle(0);
			// Every series gets the whole view as its bounds, so all lines share one coordinate
			// space.
			lineBuilder.bounds.left = 0;
			lineBuilder.bounds.bottom = getHeight();
			lineBuilder.bounds.top = 0;
			lineBuilder.bounds.right = getWidth();
			lineBuilder.pointShape = this.dataModel.getCellIndex(k);
			for (int i = 0; i < count; i++) {
				DataPoint p = new DataPoint();
				populatePoint(p, k, i);
				p.value = dataModel.getValue(k, i);
				p.absoluteValue = dataModel.getAbsoluteValue(k, i);
				lineBuilder.seriesData.add(p);
			}

			ArrayList trends = s.getItems();
			if (trends != null) {
				lineBuilder.markers = trends;
			}
			if (dataModel.getCell(k) != null)
				lineBuilder.context = dataModel.getCell(k).label;
			lineBuilder.computePoints();
			areas.add(lineBuilder);
		}		
	}
	
	@Override
	public final boolean drawSeries(Canvas canvas) {
		super.onDraw(canvas);
		canvas.save();
		// Renderers are drawn in series order, so a later series paints over earlier ones.
		for (int i=  0; i< areas.size();i++){			
				((LineSeriesRenderer)this.areas.get(i)).draw(canvas);							
		}
		canvas.restore();
		return true;
	}
	
}

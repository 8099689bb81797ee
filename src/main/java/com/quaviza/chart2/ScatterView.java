/*
 * Builds one scatter renderer per series on each layout pass and draws them in series order. Each
 * renderer gets the whole view as its bounds, its series, the model, a data point per category and
 * the series' trend items, and then lays itself out. drawFrame only draws the stored renderers, so
 * it relies on a layout pass.
 */
package com.quaviza.chart2;

import android.graphics.Canvas;

import com.quaviza.chart.ChartRenderer;
import com.quaviza.chart.data.Series2;
import com.quaviza.model.DataPoint;

import java.util.ArrayList;

public final class ScatterView extends AxisPlot {
	private ArrayList rows = new ArrayList();
	
	@Override
	public final void prepareData() {
		super.prepareData();
	}
	
	@Override
	public final void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		rows.clear();
		
		if (dataModel == null)
			return;
		int count;
		
		// The category count is used only when the point count is zero or less. If both are, no
		// renderers are built.
		count = dataModel.getPointCount();
		
		if (count <= 0)
			count = dataModel.getCategoryCount();
		
		if ( count <= 0)
			return;
		
		for (int k = 0; k < dataModel.getCellCount(); k++) {
			ChartRenderer scatterBuilder = new ChartRenderer(
					this.context, this.altContext);
			Series2 s = dataModel.getCell(k);
			scatterBuilder.bounds.left = 0;
			scatterBuilder.bounds.bottom = getHeight();
			scatterBuilder.bounds.top = 0;
			scatterBuilder.bounds.right = getWidth();
			scatterBuilder.setDataSource(s);
			scatterBuilder.setModel(dataModel);
			for (int i = 0; i < count; i++) {
				DataPoint p = new DataPoint();
				populatePoint(p, k, i);
				p.value = dataModel.getValue(k, i);
				p.absoluteValue = dataModel.getAbsoluteValue(k, i);
				scatterBuilder.items.add(p);
			}

			ArrayList trends = s.getItems();
			if (trends != null) {
				scatterBuilder.overlays = trends;
			}

			scatterBuilder.computeLayout();
			rows.add(scatterBuilder);
		}		
	}
	
	@Override
	public final boolean drawFrame(Canvas canvas) {
		super.onDraw(canvas);
		canvas.save();
		
		// Each series' labels follow its own shapes, so a later series' shapes can cover earlier
		// labels.
		for (int i=  0; i< rows.size();i++){			
				((ChartRenderer)this.rows.get(i)).drawShapes(canvas);
				((ChartRenderer)this.rows.get(i)).drawLabels(canvas);			
		}
		
		canvas.restore();
		return true;
	}
	
}

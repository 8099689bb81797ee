/*
 * Lays out one bar renderer per category, each holding the values of every series at that
 * category, and draws them with optional trend lines. In layer mode 2 the category bands stack
 * bottom to top across the full width; otherwise they sit side by side across the width.
 * drawOverlay draws each renderer shifted to its band. Outside layer mode 2 it then gathers each
 * series' point from every bar and draws that series' linear or polynomial trend lines.
 */
package com.quaviza.chart2;

import android.graphics.Canvas;
import android.graphics.PointF;

import com.quaviza.chart.SeriesRenderer;
import com.quaviza.chart.TrendLineDrawer;
import com.quaviza.chart.data.TrendLineType;
import com.quaviza.drawing3.DocElement;
import com.quaviza.drawing3.Renderer;
import com.quaviza.model.DataPoint;

import java.util.ArrayList;

public final class StackedBarView extends AxisPlot {
	private ArrayList bars = new ArrayList();

	@Override
	public final void prepareData() {
		super.prepareData();
	}
	
	@Override
	public final void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		bars.clear();
		
		if (dataModel == null)
			return;

		int count = dataModel.getPointCount();
		// There is no fallback to the category count here, so zero points leaves no bars.
		if (count <= 0)
			return;

		int seriesCount =  dataModel.getCellCount();
		float totalHeightBar = dataModel.getOffsetX();
		float gaps = dataModel.getOffsetY();
		float lastY = this.getHeight();
		// Band sizes split the view evenly: width 600 and 4 points give bands 150 wide.
		float barProportion = 1.0f*this.getWidth()/count;
		float barYProportion = 1.0f*this.getHeight()/count;
		for (int i = 0; i < count; i++){
			SeriesRenderer barBuilder = new SeriesRenderer(this.context, this.dataModel, i);
			// layer 2: bars are stacked from the bottom up across the full width
			if (dataModel.getLayer() == 2 ){
				barBuilder.style = dataModel.getStyle();
				barBuilder.bounds.left = 0;
				// lastY moves up by one band for each category, so category 0 sits at the bottom.
				barBuilder.bounds.bottom = lastY;
				barBuilder.bounds.top = lastY - barYProportion;
				barBuilder.bounds.right = getWidth();
				lastY = barBuilder.bounds.top;
			}else{
				barBuilder.style = dataModel.getStyle();
				barBuilder.bounds.left = i*barProportion;
				barBuilder.bounds.top = 0;
				barBuilder.bounds.bottom = getHeight();
				barBuilder.bounds.right = (i+1)*barProportion;
			}
			
			// Each series adds one point, one decoration and one marker, so the three lists stay
			// index-aligned by series.
			for (int k = 0; k < seriesCount; k++){
				dataModel.getCell(k);
				DataPoint p = new DataPoint();
				p.value = dataModel.getValue(k, i);
				p.absoluteValue = dataModel.getAbsoluteValue(k, i);
				populatePoint(p, k, i);
				barBuilder.dataPoints.add(p);
				DocElement decor = dataModel.getCell(k).getPointSource(i);
				barBuilder.decorations.add(decor);
				Renderer img =  dataModel.getCell(k).getPointStyle(i);
				barBuilder.markers.add (img );
			}
			if (dataModel.getCell(i) != null)
				barBuilder.labelFont = dataModel.getCell(i).label;
			// Bar thickness and gap come from the model's offsetX and offsetY.
			barBuilder.setBarMetrics(totalHeightBar, gaps);
			barBuilder.layout();
			bars.add(barBuilder);
		}
	}


	@Override
	public final boolean drawOverlay(Canvas canvas) {
		super.onDraw(canvas);

		for (int i = 0; i < bars.size(); i++){
			canvas.save();
			// Renderers draw in band-local x, so the canvas is shifted to the band's left edge.
			canvas.translate(((SeriesRenderer) this.bars.get(i)).bounds.left,0);
			((SeriesRenderer)this.bars.get(i)).draw(canvas);
			canvas.restore();
		}

		if (dataModel != null && !bars.isEmpty() && dataModel.getLayer() != 2){
			for (int k = 0 ; k<dataModel.getCellCount() ; k++){
				ArrayList trends = dataModel.getCell(k).getItems();
				if (trends != null){
					ArrayList<PointF> dataPoints = new ArrayList<PointF>();
					for (SeriesRenderer d: (ArrayList<SeriesRenderer>)bars){
						PointF p = new PointF();
						// Adding bounds.left turns a bar-local point into view x, matching the
						// shift used when the bars were drawn.
						p.x = d.points[k].x + d.bounds.left;
						p.y = d.points[k].y;
						dataPoints.add(p);
					}//end series value

					PointF[] values = dataPoints.toArray(new PointF[dataPoints.size()]);

					canvas.save();
					// Flips y about the first bar's baseOffset, so point y values are measured
					// upward from there.
					canvas.translate(0, ((SeriesRenderer)this.bars.get(0)).baseOffset);
					canvas.scale(1, -1);
					for (int j =0; j< trends.size();j++){
						TrendLineDrawer td = new TrendLineDrawer((TrendLineType)trends.get(j));
						// Only the linear and polynomial types are drawn, and any other polyOrder
						// draws nothing.
						if (((TrendLineType)trends.get(j)).polyOrder == TrendLineType.LINEAR_TYPE )
							td.drawLinearTrend(canvas, values);
						if (((TrendLineType)trends.get(j)).polyOrder == TrendLineType.POLY_TYPE )
							td.drawCurveTrend(canvas, values);
					}
					canvas.restore();
				}//end trendlines
			}			
		}
		
		return true;
	}
	
}

/*
 * Draws one concentric ring per series, like a doughnut with several layers. prepareData turns
 * each series into slices sized by their share of that series' absolute total, skipping NaN
 * values. drawLabels splits the space between an inner hole and half the smaller view side into
 * equal bands and draws each ring's slices in its band, clipped so the hole stays empty.
 */
package com.quaviza.chart2;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Region;

import com.quaviza.chart.data.ChartMath;
import com.quaviza.convert.layout.TextRunConverter;
import com.quaviza.render.Canvas2;

import java.util.ArrayList;

public final class PieChartView extends PieChart2 {
	private ArrayList rings = new ArrayList();
	
	@Override
	public final void prepareData() {
		// Series are walked from last to first, so rings[0] holds the last series and gets the
		// outermost band.
		for (int i = dataModel.getCellCount()-1; i>=0 ;i--){
			ArrayList slices = new ArrayList();
			rings.add(slices);
			Float[] values = dataModel.getValueRow(i);
			
			ArrayList<Float> model = new ArrayList<Float>();
			ArrayList<Integer> sources = new ArrayList<Integer>();
			double total = 0d;
			for (int j = 0; j < values.length; j++){
				if (!Float.isNaN(values[j])){
					model.add(Math.abs(values[j].floatValue()));
					sources.add(j);
					total+=Math.abs(values[j].floatValue());
				}
			}
			
			for (int j=0; j<model.size() ;j++){
				TextRunConverter slice = new TextRunConverter();
				slice.index = j;
				slice.fontSize = model.get(j);
				// Styles are read at the kept value's original index.
				slice.shading = dataModel.getCell(i).getPointSource(sources.get(j));
				slice.border = dataModel.getCell(i).getPointStyle(sources.get(j));
				slice.lineSpacing = dataModel.getCell(i).getPointWidth(sources.get(j));
				// Values 1 and 3 give a total of 4 and sweeps of 90 and 270. The sweeps are
				// rounded to whole degrees.
				slice.runCount = (int)(360*slice.fontSize/total + 0.5);
				slices.add(slice);
			}
		}

	}
	
	@Override
	public final boolean drawLabels (Canvas canvas)	{
        super.onDraw(canvas);
        
        radius = Math.min(getWidth(), getHeight())*0.5f;
               
		canvas.save();
		canvas.translate( getWidth() /2, getHeight()/2);
		
		try {
			canvas.save();
	        float max = Math.min(getWidth(), getHeight())*0.5f;
	        float gap = dataModel.getGap();
	        // The hole radius is the gap percent of half the smaller side. On a 400 x 300 view
	        // with gap 50 it is 75, and with 3 rings each band is (150 - 75) / 3 = 25 wide.
	        radius *= gap/100;
	        	        
	        float model = (max - radius) / rings.size();
	        
	        int layers = rings.size() - 1;

			for (int k = 0; k < rings.size(); k++) {
				ArrayList slices = (ArrayList) rings.get(k);
				float outer = radius + (layers-k+1) * model ;
				float inner = radius + (layers-k) * model;

				canvas.save();
				Path p = new Path();
				p.addCircle(0, 0, inner, Path.Direction.CW);
				// The clip removes only the inner disc, so each wedge reaches from its apex out to
				// the outer edge. The next, inner ring is drawn later and paints over the part
				// inside this band.
				canvas.clipPath(p, Region.Op.DIFFERENCE);

				// Every ring starts at the same startAngle.
				int deg = startAngle;
				for (int m = 0; m < slices.size(); m++) {
					TextRunConverter item = (TextRunConverter)slices.get(m);					
					int degr = item.runCount;
					if (!clockwise)
						degr = -degr;
					
					float rad = outer * item.lineSpacing;
					
					
					PointF pt = ChartMath.polarPoint(0, 0,rad, deg + degr/2f);

					Path path = new Path();
					path.moveTo( pt.x, pt.y);
					RectF r = new RectF(pt.x - outer, pt.y - outer, pt.x + outer,
							pt.y + outer);
					
					// A sweep of a full circle is drawn with addOval, so a ring holding one value
					// becomes a whole circle.
					if (Math.abs(degr) < 360){
						path.arcTo(r, deg, degr, true);					
					}else{
						path.addOval(r, Path.Direction.CW);
					}
					path.lineTo(pt.x, pt.y );
					// r is replaced with the wedge's own bounds, which the shading uses as its
					// fill area.
					path.computeBounds(r, true);
					if (item.shading != null)
						item.shading.drawPath((Canvas2)canvas, r, path);
					if (item.border != null)
						item.border.drawPath((Canvas2)canvas, path);
					deg += degr;
				}
				canvas.restore();
			}
			
			canvas.restore();
		} catch (Exception exc) {

		}

		// Balances the first save, which holds the move to the view centre.
		canvas.restore();
				
		return true;
	}
	
}

/*
 * Lays the chart out as one ShapeRenderer per category, each filling an equal-width vertical strip
 * of the view and holding every series' value at that category, then draws the strips and any
 * trend lines over them. onLayout fills areas and drawOverlay reads it, so layout must run before
 * drawing. drawOverlay rebuilds each series as a row of points by taking that series' point from
 * every strip.
 */
package com.quaviza.chart2;

import android.graphics.Canvas;
import android.graphics.PointF;

import com.quaviza.chart.data.TrendLineType;
import com.quaviza.chart.ShapeRenderer;
import com.quaviza.chart.TrendLineDrawer;
import com.quaviza.drawing3.DocElement;

import java.util.ArrayList;

public final class AreaPlot extends AxisPlot {
    /**
     * Holds ShapeRenderer objects in category order; onLayout clears it only after the model and
     * category count pass their checks, so an early return keeps the previous strips.
     */
    private ArrayList areas = new ArrayList();

    @Override
    public final void prepareData() {
        super.prepareData();
    }

    @Override
    public final void onLayout(boolean changed, int left
            , int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if(dataModel == null){
            return ;
        }

        final int rowCount;
        {
            int count = dataModel.getCategoryCount();
            if(count <= 0){
                return ;
            }
            rowCount = count;
        }

        final int seriesCount = dataModel.getCellCount();


        // With a width of 600 and 4 categories each strip is 150 wide, so strip 2 spans 300 to
        // 450.
        float singleWidth = getWidth()*1.0F/rowCount;
        areas.clear();
        for(int r=0; r<rowCount; r++){
            ShapeRenderer shape = new ShapeRenderer(context);
            shape.style = dataModel.getStyle();
            shape.bounds.left = r*singleWidth;
            shape.bounds.top = 0;
            shape.bounds.bottom = getHeight();
            shape.bounds.right = (r+1)*singleWidth;
            float[] data = new float[seriesCount];
            for(int s=0; s<seriesCount; s++){
                float value = dataModel.getValue(s, r);
                dataModel.getCell(s);
                DocElement source = dataModel.getCell(s)
                        .getPointSource(r);
                // Label items are added in series order, so labelItems[s] lines up with data[s].
                shape.labelItems.add(source);
                data[s] = value;
            }
            shape.values = data;
            shape.setScale(1, 1);
            shape.computePaths();
            areas.add(shape);
        }
    }

    @Override
    public final boolean drawOverlay(Canvas canvas){
        super.onDraw(canvas);
        for(int i=0; i<areas.size(); i++){
            canvas.save();
            // Each strip draws in its own coordinates, so the canvas moves to the strip's left
            // edge; save and restore keep the shifts from adding up.
            canvas.translate(((ShapeRenderer)areas.get(i)).bounds.left, 0);
            ((ShapeRenderer)areas.get(i)).draw(canvas);
            canvas.restore();
        }

        for(int i=0; i< dataModel.getCellCount(); i++){
            ArrayList overlayList = dataModel.getCell(i).getItems();
            if(overlayList == null){
                continue;
            }
            ArrayList pointList = new ArrayList();
            for(ShapeRenderer renderer:(ArrayList<ShapeRenderer>)areas){
                PointF point = new PointF();
                // points are indexed by series and their x is strip-local, so a point at x 20 in
                // the strip starting at 300 lands at 320.
                point.x = renderer.points[i].x + renderer.bounds.left;
                point.y = renderer.points[i].y;
                pointList.add(point);
            }
            PointF[] series = (PointF[])pointList.toArray(new PointF[pointList.size()]);
            canvas.save();
            // Trend lines are drawn relative to the first strip's baseline, with y pointing up.
            canvas.translate(0, ((ShapeRenderer)areas.get(0)).baseline);
            canvas.scale(1, -1);
            for(int j=0; j<overlayList.size(); j++){
                TrendLineDrawer drawer = new TrendLineDrawer((TrendLineType)overlayList.get(j));
                // An overlay whose polyOrder matches neither type draws nothing.
                if(((TrendLineType)overlayList.get(j)).polyOrder == TrendLineType.LINEAR_TYPE){
                    drawer.drawLinearTrend(canvas, series);
                }
                if(((TrendLineType)overlayList.get(j)).polyOrder == TrendLineType.POLY_TYPE){
                    drawer.drawCurveTrend(canvas, series);
                }
            }
            canvas.restore();
        }

        return true;
    }
}

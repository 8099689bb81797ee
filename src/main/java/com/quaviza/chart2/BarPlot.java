/*
 * Builds one CurvePlot per usable series in onLayout, each spanning the whole view, and draws them
 * in drawSeries. The row count is the category count, or the point count when there are no
 * categories. Each curve gets one DataPoint per row with its value and category value, the series'
 * items as annotations and the cell's label as numberFormat, and prepare is called once all of
 * this is set.
 */
package com.quaviza.chart2;

import android.graphics.Canvas;

import com.quaviza.chart.data.Series;
import com.quaviza.chart.data.Series2;
import com.quaviza.chart.CurvePlot;
import com.quaviza.model.DataPoint;

import java.util.ArrayList;

public final class BarPlot extends AxisPlot {
    /**
     * Holds CurvePlot objects for accepted series, in series order.
     */
    private ArrayList renderers = new ArrayList();

    @Override
    public final void prepareData() {
        super.prepareData();
    }

    @Override
    public final void onLayout(boolean changed, int left
            , int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The chart is laid out again on every draw; the curves are built anew each time.
        renderers.clear();
        if(dataModel == null){
            return ;
        }

        final int rowCount;
        {
            // With 0 categories and 5 points the plot still lays out 5 rows.
            int count = dataModel.getCategoryCount();
            if(count <= 0){
                count = dataModel.getPointCount();
                if(count<=0){
                    return ;
                }
            }
            rowCount = count;
        }


        for(int s=0; s<dataModel.getCellCount(); s++){
            // The curve is built before the checks below, so a skipped series only discards it.
            CurvePlot curve = new CurvePlot(context, altContext);
            Series2 series = dataModel.getCell(s);
            // A series is skipped when its categories (the x values) or values are empty or their
            // sizes differ, so every added curve has one category per value.
            if(series.getStyles().size()<=0){
                continue ;
            }
            if(series.getProperties().size()<=0){
                continue ;
            }
            if(series.getStyles().size() != series.getProperties().size()){
                continue ;
            }
            curve.bounds.left = 0;
            curve.bounds.bottom = getHeight();
            curve.bounds.top = 0;
            curve.bounds.right = getWidth();
            curve.defaultIcon = dataModel.getCellIndex(s);
            curve.smoothMode = series.getLevel();
            curve.setSeriesData(series);
            curve.setConfig(dataModel);
            // Every curve gets rowCount labels, whatever the series' own length.
            for(int i=0; i<rowCount; i++){
                DataPoint label = new DataPoint();
                populatePoint(label, s, i);
                // These assignments come after populatePoint, so they win over anything it set in
                // value or categoryValue.
                label.value = dataModel.getValue(s, i);
                label.categoryValue = dataModel.getCategoryValue(s, i);
                curve.labels.add(label);
            }
            ArrayList itemList = series.getItems();
            // With no items, the curve keeps its own default annotations.
            if(itemList != null){
                curve.annotations = itemList;
            }
            if(dataModel.getCell(s) != null){
                curve.numberFormat = dataModel.getCell(s).label;
            }
            // prepare runs last, after bounds, data, config, labels and formats are all set.
            curve.prepare();
            renderers.add(curve);
        }
    }

    @Override
    public final boolean drawSeries(Canvas canvas){
        super.onDraw(canvas);
        canvas.save();
        // Each curve draws its labels right after itself, so later curves can cover labels of
        // earlier ones.
        for(int i=0; i<renderers.size(); i++){
            ((CurvePlot)renderers.get(i)).draw(canvas);
            ((CurvePlot)renderers.get(i)).drawLabels(canvas);
        }
        canvas.restore();
        return true;
    }
}

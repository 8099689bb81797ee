/*
 * Builds and draws the bars of a 3D bar chart on top of the grid, ticks and axes that Chart3DBase
 * lays out. onLayout runs the base layout first, then copies its scene and creates one
 * SeriesRenderer per data cell. Each point gets a top value and a base value before the series is
 * built, and drawSeries paints the base scene before the bar scene.
 */
package com.quaviza.chart2;

import android.graphics.Canvas;

import com.quaviza.chart.data.Series2;
import com.quaviza.geometry.Point3D;
import com.quaviza.geometry.Scene3D;
import com.quaviza.model.DataPoint;
import com.quaviza.synedor.selection.SeriesRenderer;

public final class Bar3DChart extends Chart3DBase {

    /**
     * Renderers ordered by x position once a layout finishes; null until a layout gets past the
     * empty-data checks.
     */
    private SeriesRenderer[] bars;
    private int seriesCount;
    private int categoryCount;


    private Scene3D gridScene;
    private Scene3D scene2;

    @Override
    public final void prepareData() {
        super.prepareData();
    }

    @Override
    public final void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (dataModel == null) {
            return;
        }

        // Falls back to the category count when the model reports no points. If both are zero or
        // less, layout stops and any bars from an earlier layout stay in place.
        seriesCount = dataModel.getPointCount();
        if (seriesCount <= 0) {
            seriesCount = dataModel.getCategoryCount();
            if(seriesCount<=0){
                return;

            }
        }

        categoryCount = dataModel.getCellCount();
        if (categoryCount <= 0) {
            return;
        }
        // Share of the unit width each cell gets when cells sit side by side; for example, 4 cells
        // give 0.25.
        double barWidth = 1.0 / categoryCount;

        // Both copies are taken after super.onLayout has rebuilt scene, so they come from this
        // layout's scene rather than an earlier one.
        scene2 = scene.copy();
        gridScene = scene.copy();
        bars = new SeriesRenderer[categoryCount];

        for (int i = 0; i < categoryCount; i++) {
            SeriesRenderer bar = new SeriesRenderer(context, dataModel);
            Series2 dataCell = dataModel.getCell(i);
            bar.setShapeStyle(dataCell.getPointSource(0));
            bar.setTarget(dataCell.getPointStyle(0));
            // styles 3 and 4 stack the series on the full width, the others place them side by side
            if (dataModel.getStyle() == 4 || dataModel.getStyle() ==3 ) {
                bar.setLayout(new Point3D(0.0, 0.0, 0.0), 1.0, 1.0, 1.0);
            } else {
                // Cells are placed right to left: with 4 cells, i = 0 starts at x = 0.75 and i = 3
                // at x = 0.
                bar.setLayout(new Point3D(1.0 * (categoryCount - i - 1) * barWidth, 0.0, 0.0), barWidth, 1.0, 1.0);
            }
            bar.setPainter(scene2);
            for (int j = 0; j < seriesCount; j++) {
                DataPoint point = new DataPoint();
                populatePoint(point, i, j);
                point.value = dataModel.getValue(i, j);
                point.absoluteValue = dataModel.getAbsoluteValue(i, j);
                bar.addPrimaryValue(point);

                // base of the bar: the previous series when stacked, otherwise zero
                point = new DataPoint();
                // The first cell always rests on zero, whatever the style.
                if (i == 0) {
                    point.value = 0.0f;
                    point.absoluteValue = 0.0f;
                } else if (dataModel.getStyle() == 4 || dataModel.getStyle() ==3) {
                    point.value = dataModel.getValue(i - 1, j);
                    point.absoluteValue = dataModel.getAbsoluteValue(i - 1, j);
                } else {
                    point.value = 0.0f;
                    point.absoluteValue = 0.0f;
                }
                bar.addSecondaryValue(point);
            }
            if (dataModel.getStyle() == 4 || dataModel.getStyle() ==3) {
                bars[i] = bar;
            } else {
                // The reversed index matches the right-to-left placement, so bars[k] holds the bar
                // starting at x = k * barWidth; with 4 cells, i = 0 lands in bars[3].
                bars[categoryCount - 1 - i] = bar;
            }
        }
        // Series are built only after every cell has received all its primary and secondary
        // values.
        for (SeriesRenderer bar : bars) {
            bar.buildSeries();
        }
        scene2.layout(getWidth(), getHeight(), true, false, false);

    }

    @Override
    public final boolean drawSeries(Canvas canvas) {
        // super.onDraw draws the base scene with its grid lines, ticks and axes first, so the bars
        // are painted over them.
        super.onDraw(canvas);
        if (scene2 != null) {
            scene2.draw(canvas);
        }
        return true;
    }
}

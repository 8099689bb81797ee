/*
 * Builds one stacked 3D bar per category, each holding one segment per series, inside a shared
 * scene, and draws that scene and then each bar in the overlay pass. onLayout rebuilds the bars
 * for every row, placing them side by side along y, or along z when the model layer is 2. onLayout
 * must run before the overlay draws anything.
 */
package com.quaviza.chart2;

import android.graphics.Canvas;

import com.quaviza.chart.BarLabelPainter;
import com.quaviza.geometry.Point3D;
import com.quaviza.geometry.Scene3D;
import com.quaviza.model.DataPoint;

import java.util.ArrayList;
import java.util.List;

public final class StackedBarChart extends Chart3DBase {
    private List layers;

    private Scene3D scene3;

    public StackedBarChart() {
        layers = new ArrayList();
    }

    @Override
    public final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        if (this.dataModel == null || this.dataModel.getPointCount() <= 0) {
            return;
        }

        int _nPoints = this.dataModel.getPointCount();
        int _nCells = this.dataModel.getCellCount();

        // Each category gets an equal share of the unit. With 4 points, row 2 starts at 0.5 and
        // spans 0.25.
        double _len = 1.0D / _nPoints;
        scene3 = new Scene3D();
        // Cleared on each layout so bars do not pile up across layouts; the early return above
        // keeps the previous bars and scene.
        this.layers.clear();

        for (int _row = 0; _row < _nPoints; _row++) {
            BarLabelPainter _bar = new BarLabelPainter(this.context, this.dataModel, _row);

            _bar.setRenderer(scene3);

            if (this.dataModel.getLayer() == 2) {
                _bar.configure(new Point3D(0.0D, 0.0D, _len * _row), 1.0, 1.0, _len);
            } else {
                _bar.configure(new Point3D(0D, _len * _row, 0D), 1.0D, _len, 1.0D);
            }

            // Items and markers are added in the same cell order, one of each per series.
            for (int _cell = 0; _cell < _nCells; _cell++) {
                DataPoint _point = new DataPoint();

                _point.value = this.dataModel.getValue(_cell, _row);
                _point.absoluteValue = this.dataModel.getAbsoluteValue(_cell, _row);

                populatePoint(_point, _cell, _row);

                _bar.addItem(_point);
                _bar.addMarker(this.dataModel.getCell(_cell).getPointSource(_row));
            }

            if (this.dataModel.getCell(_row) != null) {
                _bar.setText(this.dataModel.getCell(_row).label);
            }

            // Each bar is laid out as soon as it is complete; the shared scene is laid out only
            // after all bars are added.
            _bar.layout();

            this.layers.add(_bar);
        }


        this.scene3.layout(getWidth(), getHeight(), true, false, false);
    }

    @Override
    public final boolean drawOverlay(Canvas _canvas) {
        super.onDraw(_canvas);

        if (this.scene3 != null) this.scene3.draw(_canvas);

        for (int i = 0; i < layers.size(); i++) {
            // A save and restore around each bar keep one bar's canvas changes from affecting the
            // next.
            _canvas.save();
            ((BarLabelPainter) layers.get(i)).draw(_canvas);
            _canvas.restore();
        }

        return true;
    }
}

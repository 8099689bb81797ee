/*
 * Builds one 3D column group per series, placed side by side along the x axis in a shared scene,
 * and draws the scene and then each group. onLayout gives each group an equal slice of the unit
 * width and fills it with one point per category. It then lays out every group and finally the
 * shared scene for the current pixel size. drawSeries renders what that layout produced.
 */
package com.quaviza.chart2;

import android.graphics.Canvas;

import com.quaviza.chart.data.Series2;
import com.quaviza.geometry.Point3D;
import com.quaviza.geometry.Scene3D;
import com.quaviza.model.DataPoint;
import com.quaviza.chart.BarColumn;

public final class BarChart extends Chart3DBase {
    /**
     * Column groups indexed left to right, which is the reverse of model cell order.
     */
    private BarColumn barLayers[];

    private Scene3D sceneLayer;

    @Override
    public final void prepareData() {
        super.prepareData();
    }

    @Override
    public final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        if (this.dataModel == null) return;

        // When the model reports no points, the category count is used instead; with neither,
        // there is nothing to lay out.
        int _nCategories = this.dataModel.getPointCount();

        if (_nCategories <= 0) {
            _nCategories = this.dataModel.getCategoryCount();

            if (_nCategories <= 0) {
                return;
            }
        }

        int _nCells = this.dataModel.getCellCount();

        if (_nCells <= 0) {
            return;
        }

        // Each series gets an equal share of the unit width. With 4 series each share is 0.25, so
        // cell 0 starts at x 0.75 and cell 3 at x 0.
        double _len = 1.0d / _nCells;

        this.sceneLayer = new Scene3D();

        this.barLayers = new BarColumn[_nCells];

        for (int _cell = 0; _cell < _nCells; _cell++) {
            BarColumn _cellLayer = new BarColumn(this.context, this.dataModel);

            Series2 _series = this.dataModel.getCell(_cell);

            _cellLayer.setPointInfo(_series.getPointSource(0));
            _cellLayer.setPointInfo(_series.getPointStyle(0));

            // columns are placed right to left
            _cellLayer.configure(
                    new Point3D((_nCells - _cell - 1) * _len, 0D, 0D), _len, 1.0D, 1.0D);

            _cellLayer.setRenderer(this.sceneLayer);

            for (int _row = 0; _row < _nCategories; _row++) {
                DataPoint _point = new DataPoint();

                populatePoint(_point, _cell, _row);

                _point.value = this.dataModel.getValue(_cell, _row);

                _point.absoluteValue = this.dataModel.getAbsoluteValue(_cell, _row);

                _cellLayer.addItem(_point);
            }

            if (this.dataModel.getCell(_cell) != null) {
                _cellLayer.setLabel(this.dataModel.getCell(_cell).label);
            }

            // Storing at the mirrored index keeps the array in ascending x order, so barLayers[0]
            // is the leftmost group.
            barLayers[_nCells - 1 - _cell] = _cellLayer;
        }

        for (BarColumn _cellLayer : barLayers) {
            _cellLayer.layout();
        }

        // The scene is laid out after every group's own layout, so all their geometry is already
        // in the scene.
        this.sceneLayer.layout(getWidth(), getHeight(), true, false, false);
    }

    @Override
    public final boolean drawSeries(Canvas _canvas) {
        super.onDraw(_canvas);

        if (this.sceneLayer != null) this.sceneLayer.draw(_canvas);

        _canvas.save();

        // The null check covers a draw that happens before any layout has built the array.
        for (int i = 0; this.barLayers != null && i < this.barLayers.length; i++) {
            barLayers[i].render(_canvas);
        }

        _canvas.restore();

        return true;
    }
}

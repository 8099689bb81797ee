/*
 * Builds one filled area layer per series of the data model on every layout, then draws those
 * layers in order during the series pass. onLayout rebuilds the whole layer list from the model.
 * Each layer gets a front edge made of its own values and a back edge that is either zero or the
 * previous series' values, depending on the model style. drawSeries only replays what the last
 * layout built, so a layout must run before anything is drawn.
 */
package com.quaviza.chart2;

import android.graphics.Canvas;

import com.quaviza.chart.LineChartSeries;
import com.quaviza.model.DataPoint;

import java.util.ArrayList;

public final class AreaChart extends AxisPlot {
    /**
     * LineChartSeries objects, one per model cell in cell order, rebuilt by every onLayout.
     */
    private ArrayList layers;

    public AreaChart() {
        this.layers = new ArrayList();
    }

    @Override
    public final void prepareData() {
        super.prepareData();
    }

    @Override
    public final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // Cleared before the early returns, so a missing or empty model leaves no layers from an
        // earlier layout to be drawn.
        this.layers.clear();

        if (this.dataModel == null) return;

        int _nPoints = this.dataModel.getPointCount();

        if (_nPoints <= 0) return;

        for (int _cell = 0; _cell < this.dataModel.getCellCount(); _cell++) {
            LineChartSeries _lines = new LineChartSeries(this.context);

            // The whole area takes its fill from the cell's first point source.
            _lines.fillPainter = this.dataModel.getCell(_cell).getPointSource(0);

            _lines.bounds.left = 0;
            _lines.bounds.bottom = getHeight();
            _lines.bounds.top = 0;
            _lines.bounds.right = getWidth();

            _lines.setStyle(this.dataModel.getFont());

            for (int _row = 0; _row < _nPoints; _row++) {
                DataPoint _point = new DataPoint();

                _point.value = this.dataModel.getValue(_cell, _row);
                _point.absoluteValue = this.dataModel.getAbsoluteValue(_cell, _row);

                populatePoint(_point, _cell, _row);

                _lines.frontValues.add(_row, _point);

                // The first series always rests on a zero baseline because no series precedes it.
                if (_cell == 0) {
                    DataPoint backPanel = new DataPoint();

                    backPanel.value = 0F;
                    backPanel.absoluteValue = 0F;

                    _lines.backValues.add(_row, backPanel);
                } else if (this.dataModel.getStyle() == 4 || this.dataModel.getStyle() == 3) {
                    // stacked styles start where the previous series ends
                    DataPoint backPanel = new DataPoint();

                    // Example with style 3: if the previous series holds 2 at this row and this
                    // one holds 5, the back edge sits at 2 and the front edge at 5.
                    backPanel.value = this.dataModel.getValue(_cell - 1, _row);
                    backPanel.absoluteValue = this.dataModel.getAbsoluteValue(_cell - 1, _row);

                    _lines.backValues.add(_row, backPanel);
                } else {
                    DataPoint backPanel = new DataPoint();

                    backPanel.value = 0F;
                    backPanel.absoluteValue = 0F;

                    _lines.backValues.add(_row, backPanel);
                }
            }

            // Runs only after both the front and back lists hold every row.
            _lines.computePoints();

            this.layers.add(_lines);
        }
    }

    @Override
    public final boolean drawSeries(Canvas canvas) {
        super.onDraw(canvas);

        canvas.save();

        for (int i = 0; i < this.layers.size(); i++) {
            ((LineChartSeries) this.layers.get(i)).draw(canvas);
        }

        canvas.restore();

        return true;
    }
}

/*
 * Base for chart plot parts. It holds a data model, styles, scales and target views supplied
 * through setters, and records its pixel bounds on layout. It exposes separate drawing hooks for
 * axis, grid, frame, series, labels and overlay; each returns false here, and subclasses override
 * the ones they paint. populatePoint fills a DataPoint's per-point display settings from the
 * series' parent options, and the static helpers decide tick, grid line and label visibility from
 * a shape's renderers.
 */
package com.quaviza.chart2;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.text.TextUtils;

import com.quaviza.chart.data.ChartOptions;
import com.quaviza.chart.data.GridScale;
import com.quaviza.chart.data.Series;
import com.quaviza.chart.data.Series2;
import com.quaviza.chart.ChartView;
import com.quaviza.convert.layout.RelativeBounds;
import com.quaviza.model.DataPoint;
import com.quaviza.chart.core.DocumentShape;
import com.quaviza.chart.data.View3D;

public abstract class ChartComponent {
    protected Series dataModel;

    protected View3D styleSet;

    protected GridScale context;

    protected GridScale altContext;

    /**
     * Pixel bounds from the latest onLayout. Width and height read 0 until then, so subclasses
     * call super.onLayout before using them.
     */
    private Rect bounds;

    protected ChartView primaryLayer;

    protected ChartView secondaryLayer;

    public ChartComponent() {
        bounds = new Rect();
    }

    public final void setDataModel(Series dataModel) {
        this.dataModel = dataModel;
    }

    public final void setStyle(View3D style) {
        this.styleSet = style;
    }

    public final void setContext(GridScale ctx) {
        this.context = ctx;
    }

    public final void setAltContext(GridScale contextₓ) {
        this.altContext = contextₓ;
    }

    public final void setPrimaryLayer(ChartView layer) {
        this.primaryLayer = layer;
    }

    public final void setSecondaryLayer(ChartView layer) {
        this.secondaryLayer = layer;
    }

    public abstract void prepareData();

    public final int getWidth() {
        return bounds.width();
    }

    public final int getHeight() {
        return bounds.height();
    }

    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        bounds.left = left;
        bounds.top = top;
        bounds.right = right;
        bounds.bottom = bottom;
    }

    public boolean drawAxis(Canvas canvas) {
        return false;
    }

    public boolean drawGrid(Canvas canvas) {
        return false;
    }

    public boolean drawFrame(Canvas canvas) {
        return false;
    }

    public boolean drawSeries(Canvas canvas) {
        return false;
    }

    public boolean drawLabels(Canvas canvas) {
        return false;
    }

    public boolean drawOverlay(Canvas canvas) {
        return false;
    }

    public void onDraw(Canvas canvas) {
    }

    /**
     * Never touches value or absoluteValue, so callers may set those before or after this call.
     */
    public final void populatePoint(DataPoint point, int cell, int row) {
        ChartOptions x = this.dataModel.getCell(cell).getParent();

        int _styleType = ChartOptions.STATE_DEFAULT;

        if (x != null) {
            point.style = x.defaultStyle;
            point.showValue = x.enabled;

            // Item index matched to this row; -1 means the direct lookup failed and the items are
            // scanned instead.
            int _itemIndex = x.getItemIndex(row);
            int _index = row;

            // look for the item that refers to this row
            if (_itemIndex == -1) {
                // Example: if getItemIndex(2) is -1 but getItemIndex(1) is 2, then row 2 maps to
                // item 1. When no item matches, _itemIndex ends up different from row, so the item
                // overrides below are skipped.
                for (int i = 0; i < (x.items != null ? x.items.length : 0); i++) {
                    _itemIndex = x.getItemIndex(i);

                    if (_itemIndex == row) {
                        _index = i;
                        break;
                    }
                }
            }

            // The label position falls back from the axis chart type to the series options. It
            // uses their chart type when they have no items, otherwise the shape type of the first
            // item whose sourceIndex equals this row.
            if (this.dataModel.getAxis() != null) {
                _styleType = this.dataModel.getAxis().chartType;
            }

            Series2 _series = this.dataModel.getCell(cell);

            if (_series != null) {
                ChartOptions z = _series.getParent();

                if (z != null) {
                    if (z.items == null || z.items.length == 0) {
                        _styleType = z.chartType;
                    } else {
                        boolean _found = false;

                        for (int i = 0; i < z.items.length; i++) {
                            if (z.items[i].sourceIndex == row) {
                                _found = true;
                                _styleType = z.items[i].shapeType;
                                break;
                            }
                        }

                        if (!_found) _styleType = z.chartType;
                    }
                }
            }

            point.labelPosition = _styleType;

            // Per-item overrides apply only when an item refers to this row.
            if (_itemIndex != row) return;

            // A true result hides the value and skips every later override.
            if (x.isItemVisible(_index)) {
                point.showValue = false;

                return;
            }

            RelativeBounds _cliq = null;

            if (x.items != null && _index >= 0 && _index < x.items.length) {
                _cliq = x.items[_index].fill;
            }

            // An item fill gives the point explicit x and y coordinates.
            if (_cliq != null) {
                point.x = _cliq.x;
                point.y = _cliq.y;
            }

            // A highlighted item forces the value to show even when the options disable it.
            point.showValue |= x.items != null && _index >= 0 && _index < x.items.length ? x.items[_index].highlighted : false;

            if (x.getItemStyle(_index) != null) {
                point.style = x.getItemStyle(_index);
            }

            point.labelText = (x.items != null && _index >= 0 && _index < x.items.length ? x.items[_index].text : null);

            point.index = x.items[_index].sourceIndex;
        }
    }

    /**
     * Determine if tick is visible
     *
     * @return true if tick is visible
     */
    protected static boolean isTickVisible(DocumentShape _parent, String _tick) {
        // Returns true only when the shape has a renderer fill with shadowEnabled off and the
        // named tick mark string is neither empty nor "none". Tick names other than "minorTick"
        // and "majorTick" give false.
        if (_parent == null) {
            return false;
        }

        if (_parent.getRenderer() == null || _parent.getRenderer().fill == null) {
            return false;
        }

        if (_parent.getRenderer().fill.shadowEnabled) {
            return false;
        }

        if ("minorTick".equals(_tick)) {
            return !(TextUtils.isEmpty(_parent.getMinorTickMark()) || "none".equals(_parent.getMinorTickMark()));
        } else if ("majorTick".equals(_tick)) {
            return !(TextUtils.isEmpty(_parent.getMajorTickMark()) || "none".equals(_parent.getMajorTickMark()));
        }

        return false;
    }

    /**
     * Determine if grid is visible
     *
     * @return true if grid is visible
     */
    protected static boolean isGridLineVisible(DocumentShape _parent, String _grid) {
        // Major grid lines check the fill renderer and minor ones the line renderer. Either kind
        // is visible when that renderer has a fill whose shadowEnabled is false.
        if ("majorGridLine".equals(_grid)) {
            return !(_parent == null || _parent.getFillRenderer() == null || _parent.getFillRenderer().fill == null)
                    && !_parent.getFillRenderer().fill.shadowEnabled;
        } else if ("minorGridLine".equals(_grid)) {
            return !(_parent == null || _parent.getLineRenderer() == null || _parent.getLineRenderer().fill == null)
                    && !_parent.getLineRenderer().fill.shadowEnabled;
        }

        return false;
    }

    /**
     * True whenever the shape has a renderer with a fill, regardless of its shadow flag.
     */
    protected static boolean hasLabelStyle(DocumentShape _parent) {
        return !(_parent == null
                || _parent.getRenderer() == null
                || _parent.getRenderer().fill == null);
    }
}

/*
 * Base chart view that holds a grid scale, category labels and a document shape, and draws
 * subclass content only after enableLabels(true). onDraw runs the base view's drawing first, then
 * calls the overridable drawContent, which draws nothing here. formatValue and createPaint are
 * helpers that subclasses use while drawing.
 */
package com.quaviza.chart;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;

import com.quaviza.chart.data.CategoryLabels;
import com.quaviza.chart.data.GridScale;
import com.quaviza.chart.core.DocumentShape;
import com.quaviza.chart.data.ValueFormat;
import com.quaviza.widget.BaseView;

public class ChartView extends BaseView {

    protected GridScale series;
    protected CategoryLabels dataModel;
    protected DocumentShape format;

    private boolean labelsEnabled = false;

    private String title;

    protected int labelCount = 0;

    protected double origin = 0;

    private int strokeWidth = 1;

    private int paintColor = Color.BLACK;

    protected float textSize = 6f;
    protected boolean animated = false;

    /**
     * Formats with the pattern named by format. With no format, an empty name, or an exception
     * from ValueFormat, it falls back to plain concatenation, so 2.5f gives "2.5".
     */
    protected final String formatValue(float value, int decimals) {

        if(format == null || TextUtils.isEmpty(format.getName()))
            return "" + value;

        try {
            return ValueFormat.format(value, format.getName(), decimals);
        }
        catch (Exception e) {
            return "" + value;
        }
    }

    public void onUpdate() {
    }

    @Override
    protected void onDraw(Canvas canvas) {

        super.onDraw(canvas);

        // While labels are disabled, only the base view is drawn and drawContent is skipped.
        if(!labelsEnabled)
            return;

        drawContent(canvas);
    }

    /**
     * Subclasses override this to draw their chart; onDraw calls it after the base view has drawn.
     */
    public void drawContent(Canvas canvas) {
        // draw your content in here
    }

    /**
     * Builds a new Paint on each call, so a caller can change it without affecting other callers.
     * It starts with paintColor and strokeWidth, which are initially black and 1.
     */
    protected final Paint createPaint() {

        Paint paint = new Paint();

        paint.setAntiAlias(true);
        paint.setColor(paintColor);
        paint.setStrokeWidth(strokeWidth);

        return paint;
    }

    public final GridScale getSeries() {
        return series;
    }

    public final void setSeries(GridScale series) {
        this.series = series;
    }

    public final void enableLabels(boolean enable) {
        labelsEnabled = enable;
    }

    public final void setFormat(DocumentShape format) {
        this.format = format;
    }

    public final DocumentShape getFormat() {
        return format;
    }

    public final void setDataModel(CategoryLabels dataModel) {
        this.dataModel = dataModel;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final void setAnimated(boolean animated) {
        this.animated = animated;
    }
}

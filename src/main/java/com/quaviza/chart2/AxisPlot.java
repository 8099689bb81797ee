/*
 * Draws the grid lines, tick marks and axis lines for a chart whose horizontal axis comes from
 * primaryLayer and vertical axis from secondaryLayer. prepareData reads each layer's format,
 * builds tick-mark styles, computes tick layouts with AxisLayout.computeTicks and picks an axis
 * type string from the layer's class. onLayout turns tick counts into pixel steps from the view
 * size, and drawGrid draws everything in a frame with y pointing up. Each step reads fields the
 * previous one sets, so the calls must come in that order; AreaPlot and BarPlot extend this with
 * their own series drawing.
 */
package com.quaviza.chart2;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.quaviza.render.style.ArrowStyleBuilder;
import com.quaviza.render.style.ArrowStyles;
import com.quaviza.render.style.AxisLayout;
import com.quaviza.chart.data.GridScale;
import com.quaviza.chart.BarChartView;
import com.quaviza.chart.ColumnChartView;
import com.quaviza.chart.HorizontalAxisView;
import com.quaviza.chart.VerticalAxisView;
import com.quaviza.drawing3.ColorFill;
import com.quaviza.drawing3.DocElement;
import com.quaviza.drawing3.Renderer;
import com.quaviza.chart.core.DocumentShape;

public class AxisPlot extends ChartComponent {

    /**
     * Both formats are null when their layer is null, and most drawing below checks them first.
     */
    private DocumentShape horizontalFormat = null;
    private DocumentShape verticalFormat = null;
    private AxisLayout horizontalScale;
    private AxisLayout verticalScale;
    /**
     * Shared black, anti-aliased, 1-pixel paint returned whenever no format, element or renderer
     * supplies one.
     */
    private static final Paint defaultPaint = new Paint();
    /**
     * The defaults match neither "catAx" nor "valAx", so unless prepareData assigns a type,
     * drawGrid draws no ticks on that axis.
     */
    private String horizontalAxisType = "cat";
    private String verticalAxisType = "val";
    /**
     * Pixel spacing between ticks; stays 0, or keeps its last value, when onLayout finds no
     * positive count.
     */
    private float horizontalMajorStep = 0;
    private float verticalMajorStep = 0;
    private float horizontalMinorStep = 0;
    private float verticalMinorStep = 0;
    /**
     * Null until prepareData finds a format; the X extents are used for major ticks and the Y
     * extents for minor ticks.
     */
    private ArrowStyleBuilder verticalTicks = null;
    private ArrowStyleBuilder horizontalTicks = null;

    static {
        defaultPaint.setAntiAlias(true);
        defaultPaint.setColor(Color.BLACK);
        defaultPaint.setStrokeWidth(1);
    }


    @Override
    public void prepareData() {
        // Formats are read again on every call, so a layer removed since the last call clears its
        // format.
        horizontalFormat = primaryLayer == null ? null : primaryLayer.getFormat();
        verticalFormat = secondaryLayer == null ? null : secondaryLayer.getFormat();

        if(horizontalFormat != null){
            horizontalTicks = ArrowStyles.create(horizontalFormat.getMajorTickMark(),
                    horizontalFormat.getMinorTickMark());
        }

        if(verticalFormat != null){
            verticalTicks = ArrowStyles.create(verticalFormat.getMajorTickMark(),
                    verticalFormat.getMinorTickMark());
        }

        horizontalScale = AxisLayout.computeTicks(new AxisLayout("horizontalAxis"), primaryLayer, dataModel);
        verticalScale = AxisLayout.computeTicks(new AxisLayout("verticalAxis"), secondaryLayer, dataModel);

        // The type is only changed for the listed layer classes; any other class keeps the value
        // from before.
        if(primaryLayer instanceof HorizontalAxisView){
            horizontalAxisType = "valAx";
        }else if(primaryLayer instanceof BarChartView){
            horizontalAxisType = "catAx";
        }

        if(secondaryLayer instanceof VerticalAxisView){
            verticalAxisType = "valAx";
        }else if(secondaryLayer instanceof ColumnChartView){
            verticalAxisType = "catAx";
        }

    }

    @Override
    public void onLayout(boolean changed, int left
            , int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // getTickCount is the number of major intervals: a width of 400 and 5 ticks give a step of
        // 80, and drawGrid draws 6 lines at 0, 80 through 400. The guard avoids dividing by zero.
        if(horizontalScale.getTickCount()>0){
            horizontalMajorStep = getWidth()/(horizontalScale.getTickCount()*1.0F);
        }

        // getTickOffset is used as the number of minor intervals along the same width.
        if(horizontalScale.getTickOffset()>0){
            horizontalMinorStep = getWidth()/(horizontalScale.getTickOffset()*1.0F);
        }
        if(verticalScale.getTickCount()>0){
            verticalMajorStep = getHeight()/(verticalScale.getTickCount()*1.0F);
        }

        if(verticalScale.getTickOffset()>0){
            verticalMinorStep = getHeight()/(verticalScale.getTickOffset()*1.0F);
        }
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    /**
     * The translate and flip below make y 0 the bottom edge with y growing upward, and restore at
     * the end undoes both for the caller.
     */
    @Override
    public final boolean drawGrid(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        canvas.translate(0,
                getHeight());
        canvas.scale(1.0F, -1.0F);
        {//竖网格-----------------------------------------------------------------------
            if(isGridLineVisible(verticalFormat, "majorGridLine")) {
                Paint majorGrid = AxisPlot
                        .getLinePaint(verticalFormat.getFillRenderer());
                for (int i = 0; i <= verticalScale.getTickCount(); i++) {
                    float y = i * verticalMajorStep;
                    canvas.drawLine(0, y, getWidth(), y, majorGrid);
                }
            }
            if(isGridLineVisible(verticalFormat, "minorGridLine")) {
                Paint minorGrid = AxisPlot.getLinePaint(verticalFormat.getLineRenderer());
                for (int i = 0; i <= verticalScale.getTickOffset(); i++) {
                    float y = i * verticalMinorStep;
                    canvas.drawLine(0, y, getWidth(), y, minorGrid);
                }
            }
        }
        {//横网格-----------------------------------------------------------------------
            // Vertical lines from bottom to top, one per horizontal tick from the left edge to the
            // full width.
            if(isGridLineVisible(horizontalFormat, "majorGridLine")) {
                Paint majorGrid = AxisPlot
                        .getLinePaint(horizontalFormat.getFillRenderer());
                for (int i = 0; i <= horizontalScale.getTickCount(); i++) {
                    float x = i * horizontalMajorStep;
                    canvas.drawLine(x, 0, x, getHeight(), majorGrid);
                }
            }
            if(isGridLineVisible(horizontalFormat, "minorGridLine")) {
                Paint minorGrid = AxisPlot
                        .getLinePaint(horizontalFormat.getLineRenderer());
                for (int i = 0; i <= horizontalScale.getTickOffset(); i++) {
                    float x = i * horizontalMinorStep;
                    canvas.drawLine(x, 0, x, getHeight(), minorGrid);
                }
            }
        }

        {//竖向刻度
            // Horizontal-axis major ticks: each is a short vertical line at a tick x that reaches
            // getEndX above and getStartX below its base.
            if(isTickVisible(horizontalFormat, "majorTick")) {
                DocumentShape axis = horizontalFormat;
                String axisType = horizontalAxisType;
                Paint grid = createAxisPaint(axis);
                if ("catAx".equals(axisType)) {
                    for (int i = 0; i <= horizontalScale.getTickCount(); i++) {
                        float startY = horizontalTicks.getEndX() + 0;
                        float endY = 0 - horizontalTicks.getStartX();
                        float startX = i * horizontalMajorStep;
                        float endX = i * horizontalMajorStep;
                        // This check does not depend on i, so when the source is null or deleted
                        // no category tick is drawn at all.
                        if(context.source == null || context.source.isDelete()){
                            continue ;
                        }
                        // the last category tick is pinned to the right edge
                        if (i == dataModel.getCategoryCount() - 1) {
                            // With a width of 400, 4 intervals and 4 categories, tick 3 would land
                            // at 300 but is moved to 400, where tick 4 is also drawn.
                            startX = getWidth();
                            endX = getWidth();
                        }
                        canvas.drawLine(startX, startY, endX, endY, grid);
                    }
                } else if ("valAx".equals(axisType) &&
                        (primaryLayer instanceof HorizontalAxisView)) {
                    for (int i = 0; i <= horizontalScale.getTickCount(); i++) {
                        // The tick row is lifted by getDefaultCount vertical steps: a step of 50
                        // and a count of 2 put it at y 100, spanning 100 plus getEndX down to 100
                        // minus getStartX.
                        float baseY = this.verticalMajorStep * context.getDefaultCount();
                        float startY = baseY + horizontalTicks.getEndX();
                        float endY = baseY - horizontalTicks.getStartX();
                        float startX = i * horizontalMajorStep;
                        float endX = i * horizontalMajorStep;
                        canvas.drawLine(startX, startY, endX, endY, grid);
                    }
                }

            }
            // Minor ticks follow the major layout but use the minor step and the Y extents of the
            // tick style; the valAx branch here has no layer class check.
            if(isTickVisible(horizontalFormat, "minorTick")) {
                DocumentShape axis = horizontalFormat;
                String axisType = horizontalAxisType;
                Paint grid = createAxisPaint(axis);
                if ("catAx".equals(axisType)) {
                    for (int i = 0; i <= horizontalScale.getTickOffset(); i++) {
                        float startY = horizontalTicks.getEndY() + 0;
                        float endY = 0 - horizontalTicks.getStartY();
                        float startX = i * horizontalMinorStep;
                        float endX = i * horizontalMinorStep;
                        canvas.drawLine(startX, startY, endX, endY, grid);
                    }
                } else if ("valAx".equals(axisType)) {
                    for (int i = 0; i <= horizontalScale.getTickOffset(); i++) {
                        float baseY = this.verticalMajorStep * context.getDefaultCount();
                        float startY = baseY + horizontalTicks.getEndY();
                        float endY = baseY - horizontalTicks.getStartY();
                        float startX = i * horizontalMinorStep;
                        float endX = i * horizontalMinorStep;
                        canvas.drawLine(startX, startY, endX, endY, grid);
                    }
                }

            }
        }

        {//横向刻度
            // Vertical-axis ticks are short horizontal lines at each tick y, from getStartX left
            // of the base to getEndX right of it.
            if(isTickVisible(verticalFormat, "majorTick")) {
                DocumentShape axis = verticalFormat;
                String axisType = verticalAxisType;
                Paint grid = createAxisPaint(axis);
                if ("catAx".equals(axisType)) {
                    for (int i = 0; i <= verticalScale.getTickCount(); i++) {
                        float startX = 0 - verticalTicks.getStartX();
                        float endX = 0 + verticalTicks.getEndX();
                        float startY = i * verticalMajorStep;
                        float endY = i * verticalMajorStep;
                        canvas.drawLine(startX, startY, endX, endY, grid);
                    }
                } else if ("valAx".equals(axisType)) {
                    // The cast holds because prepareData sets "valAx" for the vertical axis only
                    // when secondaryLayer is a VerticalAxisView.
                    GridScale scale = ((VerticalAxisView) secondaryLayer).getSeries();
                    for (int i = 0; i <= verticalScale.getTickCount(); i++) {
                        // The base x is the vertical step times the series' default count, so with
                        // a step of 50 and a count of 3 the ticks center on x 150.
                        float baseX = verticalMajorStep*scale.getDefaultCount();

                        float startX = baseX - verticalTicks.getStartX();
                        float endX = baseX + verticalTicks.getEndX();
                        float startY = i * verticalMajorStep;
                        float endY = i * verticalMajorStep;
                        canvas.drawLine(startX, startY, endX, endY, grid);
                    }
                }

            }
            if(isTickVisible(verticalFormat, "minorTick")) {
                DocumentShape axis = verticalFormat;
                String axisType = verticalAxisType;
                Paint grid = createAxisPaint(axis);
                if ("catAx".equals(axisType)) {
                    for (int i = 0; i <= verticalScale.getTickOffset(); i++) {
                        float startX = 0 - verticalTicks.getStartY();
                        float endX = 0 + verticalTicks.getEndY();
                        float startY = i * verticalMinorStep;
                        float endY = i * verticalMinorStep;
                        canvas.drawLine(startX, startY, endX, endY, grid);
                    }
                } else if ("valAx".equals(axisType)) {
                    GridScale scale = ((VerticalAxisView) secondaryLayer).getSeries();
                    for (int i = 0; i <= verticalScale.getTickOffset(); i++) {
                        float baseX = verticalMajorStep*scale.getDefaultCount();

                        float startX = baseX - verticalTicks.getStartY();
                        float endX = baseX + verticalTicks.getEndY();
                        float startY = i * verticalMinorStep;
                        float endY = i * verticalMinorStep;
                        canvas.drawLine(startX, startY, endX, endY, grid);
                    }
                }

            }
        }

        // Axis lines are drawn after the grid and ticks so they sit on top: the vertical one along
        // the left edge, the horizontal one along the bottom.
        if(hasLabelStyle(verticalFormat)){
            canvas.drawLine(0 , 0
                    , 0 , getHeight() , verticalFormat.getRenderer().createPaint());
        }

        if(hasLabelStyle(horizontalFormat)){
            canvas.drawLine(0 , 0
                    , getWidth() , 0 , horizontalFormat.getRenderer().createPaint());
        }
        canvas.restore();
        return true;
    }

    /**
     * Makes a new 1-pixel anti-aliased fill paint colored from a ColorFill element, black for any
     * other element, and falls back to the shared default paint when there is no axis or element.
     */
    private static Paint createAxisPaint(DocumentShape axis) {
        if(axis == null || axis.getElement() == null){
            return defaultPaint;
        }

        DocElement fill6 = axis.getElement();
        Paint result = new Paint();
        if(fill6 instanceof ColorFill){
            result.setColor(((ColorFill) fill6).getColor());
        }else{
            result.setColor(Color.BLACK);
        }
        result.setStyle(Paint.Style.FILL);
        result.setAntiAlias(true);
        result.setStrokeWidth(1);
        return result;
    }

    /**
     * Falls back to the shared default paint when no renderer is given; callers must not change
     * the returned paint, since changing the shared one would change every later fallback.
     */
    private static Paint getLinePaint(Renderer renderer) {
        if(renderer == null){
            return defaultPaint;
        }
        return renderer.createPaint();
    }
}

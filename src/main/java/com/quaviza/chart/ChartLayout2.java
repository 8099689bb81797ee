/*
 * Builds a chart's layout from a FormatApplier model and positions its parts. buildLayout reads up
 * to four axis formats and a label format, and pairs each visible one with a GridScale taken from
 * the model's ImageConverter. It adds an axis view for each, then an optional AxisLabelsView, and
 * finally a PlotArea that is wired to the primary axes and the labels view. Call setColorScheme
 * before buildLayout, because the scheme is handed on to the PlotArea there. onMeasure measures
 * the axes and labels in a fixed order, and onLayout gives the plot the rectangle left between
 * them.
 */
package com.quaviza.chart;

import android.graphics.Canvas;

import com.quaviza.chart.data.GridScale;
import com.quaviza.model.ole.ImageConverter;
import com.quaviza.chart.core.DocumentShape;
import com.quaviza.converter.FormatApplier;
import com.quaviza.chart.data.View3D;

public final class ChartLayout2 extends com.quaviza.widget.LayoutRecord
{

    /**
     * Source of the four axis formats, the label format, the chart data and the plot's background
     * and overlay.
     */
    private FormatApplier chartModel;
    private ChartView categoryAxisView;
    private ChartView secondaryCategoryAxis;
    private ChartView valueAxisView;
    private ChartView secondaryValueAxis;
    private AxisLabelsView legendView;
    /**
     * Handed to the PlotArea in buildLayout, so it must be set before that call to take effect.
     */
    private View3D colorScheme;
    private PlotArea plotArea;

    public ChartLayout2(FormatApplier formatapplier)
    {
        chartModel = null;
        colorScheme = null;
        plotArea = null;
        chartModel = formatapplier;
    }

    public final void setColorScheme(View3D colorscheme)
    {
        colorScheme = colorscheme;
    }

    /**
     * Adds children in this order: left axis, bottom axis, right axis, top axis, labels, and the
     * plot last, so the plot is added after every view it refers to.
     */
    public final void buildLayout()
    {
        DocumentShape documentshape1 = chartModel.getHeader();
        DocumentShape documentshape3 = chartModel.getFooter();
        DocumentShape documentshape4 = chartModel.getTableStyle();
        DocumentShape documentshape2 = chartModel.getListStyle();
        DocumentShape documentshape = chartModel.getTitleStyle();
        ImageConverter imageconverter = chartModel.getResultBuilder();
        // When the model has a footer format, every scale configured below gets showAll set.
        boolean flag = false;
        if(chartModel.getFooter() != null)
            flag = true;
        String s1 = chartModel.getStartMarker();
        String s2 = chartModel.getEndMarker();
        // True only for the "l"/"b" marker pair. It decides whether the left axis uses the
        // secondary item while the bottom and top axes use the named item, or the other way round.
        boolean flag1;
        if(s1.equals("l") && s2.equals("b"))
            flag1 = true;
        else
            flag1 = false;
        // Left axis, taken from the header format.
        if(isAxisVisible(documentshape1, imageconverter))
        {
            float f = documentshape1.getLeftOffset();
            float f1 = documentshape1.getTopOffset();
            GridScale gridscale3 = null;
            if(flag1)
            {
                gridscale3 = imageconverter.getSecondaryItem(documentshape1.getID());
            } else
            {
                gridscale3 = imageconverter.getItemByName(documentshape1.getID());
                // An unnamed or unknown ID falls back to the first item. The secondary lookup
                // above has no such fallback, so it can leave the scale null.
                if(gridscale3 == null)
                    gridscale3 = imageconverter.getItemAt(0);
            }
            int j = imageconverter.getEntryType(documentshape1.getID());
            if(gridscale3 != null)
            {
                gridscale3.configure(f, f1, documentshape1.getWidth(), j, documentshape1.getAlpha(), documentshape1);
                gridscale3.showAll = flag;
            }
            ChartView columnchartview;
            // A category axis on the left gets a ColumnChartView that also needs the shape data.
            // Any other axis type gets a plain VerticalAxisView.
            if("catAx".equals(documentshape1.getAxisType()))
            {
                columnchartview = new ColumnChartView();
                columnchartview.setDataModel(imageconverter.getShape());
            } else
            {
                columnchartview = new VerticalAxisView();
            }
            columnchartview.setTitle("l");
            columnchartview.setFormat(documentshape1);
            columnchartview.setSeries(gridscale3);
            columnchartview.setLayoutParams(new com.quaviza.widget.MarginLayoutParams(-2, -1));
            // Stored as categoryAxisView so that the plot area and onLayout can reach it later.
            categoryAxisView = columnchartview;
            categoryAxisView.onUpdate();
            addChild(categoryAxisView);
        }
        // Bottom axis, taken from the footer format. It is built only when the shape has at least
        // one label or index.
        if(isAxisVisible(documentshape3, imageconverter) && (imageconverter.getShape().getLabelCount() > 0 || imageconverter.getShape().getIndexCount() > 0))
        {
            float f3 = documentshape3.getLeftOffset();
            float f5 = documentshape3.getTopOffset();
            GridScale gridscale2 = null;
            if(flag1)
            {
                gridscale2 = imageconverter.getItemByName(documentshape3.getID());
                if(gridscale2 == null)
                    gridscale2 = imageconverter.getItemAt(0);
            } else
            {
                gridscale2 = imageconverter.getSecondaryItem(documentshape3.getID());
            }
            int k = imageconverter.getEntryType(documentshape3.getID());
            if(gridscale2 != null)
            {
                gridscale2.configure(f3, f5, documentshape3.getWidth(), k, documentshape3.getAlpha(), documentshape3);
                gridscale2.showAll = flag;
            }
            Object obj;
            if("valAx".equals(documentshape3.getAxisType()))
            {
                obj = new HorizontalAxisView();
            } else
            {
                obj = new BarChartView();
                ((ChartView) (obj)).setDataModel(imageconverter.getShape());
            }
            ((ChartView) (obj)).setTitle("b");
            ((ChartView) (obj)).setFormat(documentshape3);
            ((ChartView) (obj)).setSeries(gridscale2);
            ((ChartView) (obj)).setLayoutParams(new com.quaviza.widget.MarginLayoutParams(-1, -2));
            valueAxisView = ((ChartView) (obj));
            valueAxisView.onUpdate();
            addChild(valueAxisView);
        }
        // Right axis, taken from the table-style format. It always looks up its scale by name,
        // falls back to item 1 rather than 0, and never consults the marker pair.
        if(isAxisVisible(documentshape4, imageconverter))
        {
            GridScale gridscale1 = imageconverter.getItemByName(documentshape4.getID());
            float f7 = documentshape4.getLeftOffset();
            float f9 = documentshape4.getTopOffset();
            int l = imageconverter.getEntryType(documentshape4.getID());
            if(gridscale1 == null)
                gridscale1 = imageconverter.getItemAt(1);
            if(gridscale1 != null)
            {
                gridscale1.configure(f7, f9, documentshape4.getWidth(), l, documentshape4.getAlpha(), documentshape4);
                gridscale1.showAll = flag;
            }
            secondaryCategoryAxis = new VerticalAxisView();
            secondaryCategoryAxis.setFormat(documentshape4);
            secondaryCategoryAxis.enableLabels(true);
            secondaryCategoryAxis.setSeries(gridscale1);
            secondaryCategoryAxis.setLayoutParams(new com.quaviza.widget.MarginLayoutParams(-2, -1));
            secondaryCategoryAxis.onUpdate();
            addChild(secondaryCategoryAxis);
        }
        // Top axis, taken from the list-style format. It mirrors the bottom axis, except that
        // labels are turned on and the view is stored as secondaryValueAxis.
        if(isAxisVisible(documentshape2, imageconverter))
        {
            float f11 = documentshape2.getLeftOffset();
            float f13 = documentshape2.getTopOffset();
            GridScale gridscale = null;
            if(flag1)
            {
                gridscale = imageconverter.getItemByName(documentshape2.getID());
                if(gridscale == null)
                    gridscale = imageconverter.getItemAt(0);
            } else
            {
                gridscale = imageconverter.getSecondaryItem(documentshape2.getID());
            }
            int i1 = imageconverter.getEntryType(documentshape2.getID());
            if(gridscale != null)
            {
                gridscale.configure(f11, f13, documentshape2.getWidth(), i1, documentshape2.getAlpha(), documentshape2);
                gridscale.showAll = flag;
            }
            Object obj1;
            if("valAx".equals(documentshape2.getAxisType()))
            {
                obj1 = new HorizontalAxisView();
            } else
            {
                obj1 = new BarChartView();
                ((ChartView) (obj1)).setDataModel(imageconverter.getShape());
            }
            ((ChartView) (obj1)).setTitle("b");
            ((ChartView) (obj1)).setFormat(documentshape2);
            ((ChartView) (obj1)).setSeries(gridscale);
            ((ChartView) (obj1)).enableLabels(true);
            ((ChartView) (obj1)).setLayoutParams(new com.quaviza.widget.MarginLayoutParams(-1, -2));
            secondaryValueAxis = ((ChartView) (obj1));
            secondaryValueAxis.onUpdate();
            addChild(secondaryValueAxis);
        }
        // The label view uses the same checks as isAxisVisible, except that it tests hasPending
        // where the axes test hasChanges.
        boolean flag2 = false;
        if(documentshape != null && !documentshape.isDelete() && !"none".equals(documentshape.getTickLblPos()) && imageconverter != null && imageconverter.hasPending())
            flag2 = true;
        if(flag2)
        {
            AxisLabelsView axislabelsview = new AxisLabelsView();
            axislabelsview.setModel(documentshape);
            axislabelsview.setTexts(imageconverter.getShapeNames());
            axislabelsview.setLayoutParams(new com.quaviza.widget.MarginLayoutParams(-2, -2));
            legendView = axislabelsview;
            legendView.prepareLabels();
            addChild(legendView);
        }
        // The plot fills the space left by the axes. It gets only the primary axes and the labels
        // view.
        plotArea = new PlotArea();
        plotArea.setLayoutParams(new com.quaviza.widget.MarginLayoutParams(-1, -1));
        plotArea.setChartData(imageconverter);
        plotArea.background = chartModel.sectionInfo;
        plotArea.overlay = chartModel.settings;
        PlotArea plotarea = plotArea;
        // These must be assigned before buildRenderers, which switches their animated state and
        // passes the labels view to the 3D renderers.
        plotarea.categoryAxis = categoryAxisView;
        plotarea.valueAxis = valueAxisView;
        plotarea.legend = legendView;
        plotarea.setColorScheme(colorScheme);
        plotarea.buildRenderers();
        addChild(plotArea);
    }

    /**
     * An axis is shown only if its format exists, is not marked deleted, does not have its
     * tick-label position set to "none", and the converter reports changes.
     */
    private static boolean isAxisVisible(DocumentShape documentshape, ImageConverter imageconverter)
    {
        return documentshape != null && !documentshape.isDelete() && !"none".equals(documentshape.getTickLblPos()) && imageconverter != null && imageconverter.hasChanges();
    }

    protected final void onMeasure(int i, int j)
    {
        // Masks off the top two bits of each spec to get the raw size, then sets this view's own
        // size before it measures any child.
        int k = resolveSizeAndState(i & 0x3fffffff, i, 0x40000000);
        int l = resolveSizeAndState(0x3fffffff & j, j, 0);
        setMeasuredDimension(k, l);
        // i1 is the width used so far by the vertical axes. j1 is the height used by the
        // horizontal ones. Each child is measured against what the earlier children used: with a
        // 40-wide left axis, the right axis is measured with 40 already used, and if it is 30
        // wide, the bottom axis sees 70.
        int i1 = 0;
        if(categoryAxisView != null)
        {
            measureChildView(categoryAxisView, i, 0, j, 0);
            i1 = 0 + categoryAxisView.getMeasuredWidth();
        }
        if(secondaryCategoryAxis != null)
        {
            measureChildView(secondaryCategoryAxis, i, i1, j, 0);
            i1 += secondaryCategoryAxis.getMeasuredWidth();
        }
        int j1 = 0;
        if(valueAxisView != null)
        {
            measureChildView(valueAxisView, i, i1, j, 0);
            j1 = 0 + valueAxisView.getMeasuredHeight();
        }
        if(secondaryValueAxis != null)
        {
            measureChildView(secondaryValueAxis, i, i1, j, j1);
            j1 += secondaryValueAxis.getMeasuredHeight();
        }
        if(legendView != null)
        {
            measureChildView(legendView, i, i1, j, j1);
        }
    }

    protected final void onLayout(boolean flag, int i, int j, int k, int l)
    {
        // Reserves a 10-pixel strip on the right, so i1 is the usable right edge.
        rightInset = 10;
        int i1 = (k - i) - rightInset;
        int j1 = l - j;
        int k1;
        if(valueAxisView == null)
            k1 = 0;
        else
            k1 = valueAxisView.getMeasuredHeight();
        int l1;
        if(secondaryValueAxis == null)
            l1 = 0;
        else
            l1 = secondaryValueAxis.getMeasuredHeight();
        int i2;
        if(categoryAxisView == null)
            i2 = 0;
        else
            i2 = categoryAxisView.getMeasuredWidth();
        int j2;
        if(secondaryCategoryAxis == null)
            j2 = 0;
        else
            j2 = secondaryCategoryAxis.getMeasuredWidth();
        int k2;
        if(legendView == null)
            k2 = 0;
        else
            k2 = legendView.getMeasuredWidth();
        // The plot takes what is left between the axes and the labels view. For a 500x300 view
        // with a left axis 40 wide, a right axis 30 wide, labels 60 wide, a top axis 25 high and a
        // bottom axis 20 high, i1 is 490 and the plot spans (40, 25) to (400, 280).
        if(plotArea != null)
            plotArea.layout(i2, l1, i1 - j2 - k2, j1 - k1);
        if(categoryAxisView != null)
            if(categoryAxisView.animated)
            {
                if(categoryAxisView instanceof ColumnChartView)
                    categoryAxisView.layout(0, l1, i2, j1 - k1 - plotArea.getPlotBottom());
                else
                    categoryAxisView.layout(0, l1 + plotArea.getPlotBottom(), i2, j1 - k1);
            } else
            {
                categoryAxisView.layout(0, l1, i2, j1 - k1);
            }
        if(secondaryCategoryAxis != null)
            secondaryCategoryAxis.layout(i1 - j2, l1, i1, j1 - k1);
        if(valueAxisView != null)
            if(valueAxisView.animated)
                valueAxisView.layout(i2, j1 - k1, i1 - j2 - plotArea.getPlotLeft() - k2, j1);
            else
                valueAxisView.layout(i2, j1 - k1, i1 - j2, j1);
        if(secondaryValueAxis != null)
            secondaryValueAxis.layout(i2, 0, i1 - j2, l1);
        if(legendView != null)
            legendView.layout(i1 - j2 - plotArea.getPlotLeft() - k2, (j1 - k1) - plotArea.getPlotBottom(), i1 - j2 - k2, j1 - k1);
    }

    protected final void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
    }
}

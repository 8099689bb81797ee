/*
 * Draws a chart's series inside the rectangle that ChartLayout2 gives it. buildRenderers turns
 * each series of each page into a ChartComponent and links it to the axis and label views set
 * beforehand. onLayout passes this view's bounds to every renderer, and onDraw paints the
 * background and overlay, then the grid, then each renderer's layers. getPlotBottom and
 * getPlotLeft report the 3D depth of the last 3D renderer, which the parent layout uses to offset
 * its axes.
 */
package com.quaviza.chart;

import android.graphics.Canvas;
import android.graphics.RectF;

import com.quaviza.chart.data.Series;
import com.quaviza.chart.data.SeriesGroup;
import com.quaviza.chart2.AreaChart;
import com.quaviza.chart2.AreaChartView;
import com.quaviza.chart2.AreaPlot;
import com.quaviza.chart2.Bar3DChart;
import com.quaviza.chart2.BarChart;
import com.quaviza.chart2.BarPlot;
import com.quaviza.chart2.Chart3DBase;
import com.quaviza.chart2.ChartComponent;
import com.quaviza.chart2.GaugeChart;
import com.quaviza.chart2.PieChart;
import com.quaviza.chart2.PieChart2;
import com.quaviza.chart2.PieChartView;
import com.quaviza.chart2.PieLabelView;
import com.quaviza.chart2.PlaceholderView;
import com.quaviza.chart2.RadarChart;
import com.quaviza.chart2.ScatterView;
import com.quaviza.chart2.StackedBarChart;
import com.quaviza.chart2.StackedBarView;
import com.quaviza.drawing3.DocElement;
import com.quaviza.drawing3.Renderer;
import com.quaviza.render.Canvas2;
import com.quaviza.model.ole.ImageConverter;
import com.quaviza.chart.data.View3D;

import java.util.ArrayList;
import java.util.Iterator;

public final class PlotArea extends com.quaviza.widget.ComponentBase {
    private ImageConverter chartData = null;
    private View3D colorScheme = null;
    /**
     * Filled by buildRenderers, in page order and then series order. That order is also the
     * drawing order.
     */
    private ArrayList renderers = new ArrayList();
    /**
     * The axis and label views are assigned by the parent before buildRenderers, which
     * dereferences both axes.
     */
    public ChartView categoryAxis;
    public ChartView valueAxis;
    public AxisLabelsView legend;
    public DocElement background = null;
    public Renderer overlay = null;
    public final void setChartData(ImageConverter imageconverter)
    {
        chartData = imageconverter;
    }

    public final void setColorScheme(View3D colorscheme)
    {
        colorScheme = colorscheme;
    }

    /**
     * Does nothing when there is no chart data. The renderer list is only ever added to.
     */
    public final void buildRenderers()
    {
        if(chartData == null)
            return;
        for(int i = 0; i < chartData.getPageCount(); i++)
        {
            ImageConverter imageconverter = chartData;
            SeriesGroup seriesgroup = imageconverter.getEntry(imageconverter.getNameAt(i));
            for(int j = 0; j < seriesgroup.getSeriesCount(); j++)
            {
                ChartComponent chartcomponent = null;
                Series series = seriesgroup.getSeries(j);
                int l = series.getType();
                // The series type selects the renderer class. Unlisted types fall back to
                // PlaceholderView.
                switch(l)
                {
                case 16:
                    if(series == null)
                    {
                        chartcomponent = new PlaceholderView();
                    } else
                    {
                        if(series.getStyle() == 13)
                            chartcomponent = new PieLabelView();
                        else if(series.getStyle() == 14)
                            chartcomponent = new GaugeChart();
                        else
                            chartcomponent = new PlaceholderView();
                    }
                    break;

                case 1:
                    // Type 1 uses AreaChart for styles 3 and 4 and Bar3DChart for any other style.
                    if(series.getStyle() == 4 || series.getStyle() == 3)
                        chartcomponent = new AreaChart();
                    else
                        chartcomponent = new Bar3DChart();
                    break;

                case 3:
                    chartcomponent = new StackedBarChart();
                    break;

                case 2:
                    chartcomponent = new AreaChart();
                    break;

                case 7:
                    chartcomponent = new BarChart();
                    break;

                case 6:
                    chartcomponent = new PieChartView();
                    break;

                case 8:
                    chartcomponent = new AreaChartView();
                    break;

                case 12:
                    chartcomponent = new BarPlot();
                    break;

                case 13:
                    chartcomponent = new AreaPlot();
                    break;

                case 5:
                    chartcomponent = new ScatterView();
                    break;

                case 4:
                    chartcomponent = new StackedBarView();
                    break;

                case 9:
                    chartcomponent = new PieChart();
                    break;

                case 11:
                    // A radar chart takes its line paint from the converter and forces the group's
                    // main scale to show everything.
                    chartcomponent = new RadarChart();
                    ((RadarChart)chartcomponent).linePaint = chartData.secondaryView;
                    seriesgroup.getMainBounds().showAll = true;
                    break;

                case 10:
                    chartcomponent = new PieChart2();
                    break;

                default:
                    chartcomponent = new PlaceholderView();
                    break;
                }
                l = series.getType();
                int k = series.getStyle();
                // Types 1, 3 and 7 turn axis animation on, and type 1 with style 3 or 4 turns it
                // back off. Each series overwrites the state, so the last series of those three
                // types decides it.
                if(l == 3 || l == 7 || l == 1)
                {
                    valueAxis.setAnimated(true);
                    categoryAxis.setAnimated(true);
                }
                if(l == 1 && (k == 4 || k == 3))
                {
                    valueAxis.setAnimated(false);
                    categoryAxis.setAnimated(false);
                }
                // Each renderer gets both scales of its group, with the value axis as primary
                // layer and the category axis as secondary.
                chartcomponent.setContext(seriesgroup.getMainBounds());
                chartcomponent.setAltContext(seriesgroup.getSecondaryBounds());
                chartcomponent.setPrimaryLayer(valueAxis);
                chartcomponent.setSecondaryLayer(categoryAxis);
                chartcomponent.setDataModel(series);
                // 3D renderers get the colour scheme and the labels view. PieChart gets the scheme
                // only.
                if(chartcomponent instanceof Chart3DBase)
                {
                    chartcomponent.setStyle(colorScheme);
                    ((Chart3DBase)chartcomponent).setLegend(legend);
                }
                if(chartcomponent instanceof PieChart)
                    chartcomponent.setStyle(colorScheme);
                renderers.add(chartcomponent);
                chartcomponent.prepareData();
            }

        } 
    }

    /**
     * Every renderer is laid out with the same bounds as this view.
     */
    protected final void onLayout(boolean flag, int i, int j, int k, int l)
    {
        super.onLayout(flag, i, j, k, l);
        for(int i1 = 0; i1 < renderers.size(); i1++)
        {
            ChartComponent chartcomponent = (ChartComponent)renderers.get(i1);
            chartcomponent.onLayout(flag, i, j, k, l);
        }

    }

    protected final void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        Object obj = new RectF(0.0F, 0.0F, (float)getWidth(), (float)getHeight());
        // The background and the overlay both fill the whole view. When either is set, the canvas
        // must be a Canvas2 for the cast to succeed.
        if(background != null)
            background.drawRect((Canvas2)canvas, ((RectF) (obj)));
        if(overlay != null)
            overlay.drawRect((Canvas2)canvas, ((RectF) (obj)));
        int i;
        // Renderers are offered the grid in turn until one of them draws it
        for(i = 0; i < renderers.size() && !((ChartComponent)renderers.get(i)).drawGrid(canvas); i++);
        // Each renderer draws labels, axis, overlay, series and frame, in that order. Renderers
        // later in the list paint over earlier ones.
        for(i = 0; i < renderers.size(); i++)
        {
            ChartComponent chartcomponent = (ChartComponent)renderers.get(i);
            if(chartcomponent != null)
            {
                chartcomponent.drawLabels(canvas);
                chartcomponent.drawAxis(canvas);
                chartcomponent.drawOverlay(canvas);
                chartcomponent.drawSeries(canvas);
                chartcomponent.drawFrame(canvas);
            }
        }

    }

    /**
     * Returns this view's height minus the shadow Y of the last 3D renderer, or 0 when there is
     * none. ChartLayout2 uses it to offset the category axis and the labels view.
     */
    public final int getPlotBottom()
    {
        Iterator iterator = renderers.iterator();
        int i = 0;
        do
        {
            if(!iterator.hasNext())
                break;
            ChartComponent chartcomponent = (ChartComponent)iterator.next();
            if(chartcomponent instanceof Chart3DBase)
                i = (int)((double)getHeight() - ((Chart3DBase)chartcomponent).getShadowY());
        } while(true);
        return i;
    }

    /**
     * Returns the shadow X of the last 3D renderer, or 0 when there is none. ChartLayout2 uses it
     * to shorten the bottom axis and size the labels view.
     */
    public final int getPlotLeft()
    {
        Iterator iterator = renderers.iterator();
        int i = 0;
        while(iterator.hasNext())
        {
            ChartComponent chartcomponent = (ChartComponent)iterator.next();
            if(chartcomponent instanceof Chart3DBase)
                i = (int)((Chart3DBase)chartcomponent).getShadowX();
        }

        return i;
    }
}

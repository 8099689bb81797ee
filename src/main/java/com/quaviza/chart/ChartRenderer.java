/*
 * Turns one series' string-keyed maps into plot points, then draws them as markers or images,
 * trend overlays and value labels inside bounds. The caller sets the model, the data source,
 * bounds and items before computeLayout, which fills points and the scale and offset fields.
 * drawShapes and drawLabels then apply the same translate and vertical flip, so values grow upward
 * from the baseline. Points are stored already multiplied by the scales; the canvas translation
 * supplies the x offset.
 */
package com.quaviza.chart;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import com.quaviza.chart.data.GridScale;
import com.quaviza.chart.data.ChartOptions;
import com.quaviza.chart.data.Marker;
import com.quaviza.chart.data.Series;
import com.quaviza.chart.data.Series2;
import com.quaviza.chart.data.TrendLineType;
import com.quaviza.model.DataPoint;
import com.quaviza.drawing3.ColorFill;
import com.quaviza.drawing3.DocElement;
import com.quaviza.drawing3.ImageElement;
import com.quaviza.drawing3.Renderer;
import com.quaviza.render.Canvas2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public final class ChartRenderer
{
    /**
     * Pixel rectangle that the grid ranges are mapped onto; it must be set before computeLayout.
     */
    public RectF bounds = new RectF();
    private DocElement currentItem = null;
    private Renderer currentStyle = null;
    private Series2 dataSource;
    /**
     * Canvas translations that put the horizontal grid minimum at the left edge and the vertical
     * grid maximum at the top.
     */
    private float offsetX = 0.0f;
    private float baseY = 0.0f;
    private float padding = 0.0f;
    /**
     * Pixels per data unit along each axis, set by computeLayout.
     */
    private float scaleX = 0.0f;
    private float scaleY = 0.0f;
    /**
     * Value range of the vertical axis; when refRange is non-null it gives the horizontal range.
     */
    private GridScale range;
    private GridScale refRange;
    private Series series;
    /**
     * DataPoint objects that computeLayout matches to points through their index field.
     */
    public ArrayList items = new ArrayList();
    
    // trend lines drawn over the points
    public ArrayList overlays = null;

    public final void setModel(Series model)
    {
        this.series = model;
    }

    private PlotPoint[] points;
    private Paint paint;
    /**
     * Index-to-text maps rebuilt by each computeLayout call; because they are linked maps, they
     * keep the ascending key order in which they are filled.
     */
    private LinkedHashMap yValues = new LinkedHashMap();
    private LinkedHashMap xValues = new LinkedHashMap();
    private LinkedHashMap sizeValues = new LinkedHashMap();

    public ChartRenderer(GridScale range, GridScale refRange) {
        this.range = range;
        this.refRange = refRange;
    }

    public final void setDataSource(Series2 dataSource)
    {
        this.dataSource = dataSource;
    }

    public final void computeLayout()
    {
        HashMap styles = this.dataSource.getStyles();
        HashMap properties = this.dataSource.getProperties();
        HashMap extras = this.dataSource.getExtras();
        // One point per series point. The maps below fill the points by position, so a point with
        // no entry keeps its zero defaults.
        this.points = new PlotPoint[this.series.getPointCount()];
        for (int j = 0; j < this.series.getPointCount(); j++)
        {
            this.points[j] = new PlotPoint(this);
        }

        this.xValues.clear();
        this.yValues.clear();
        this.sizeValues.clear();
        HashMap xMap = toIntKeyMap(styles);
        // After toIntKeyMap the keys are Integer objects, so the sort is numeric: 2 comes before
        // 10.
        Object[] xKeys = xMap.keySet().toArray();
        Arrays.sort(xKeys);
        for (int j = 0; j < xKeys.length; j++)
        {
            int key = Integer.parseInt(String.valueOf(xKeys[j]));
            String value = (String) xMap.get(xKeys[j]);
            this.xValues.put(key, value);
        }
        Iterator xIterator = this.xValues.entrySet().iterator();
        int k = 0;
        while (xIterator.hasNext())
        {
            try
            {
                // The k-th smallest key becomes the point's index and its value the raw x. A value
                // that is not a number is logged and the point keeps x = 0.
                Map.Entry entry = (Map.Entry) xIterator.next();
                Object key = entry.getKey();
                this.points[k].index = Integer.parseInt(String.valueOf(key));
                Object value = entry.getValue();
                this.points[k].x = Float.parseFloat(String.valueOf(value));
            }
            catch (Exception exception)
            {
                exception.printStackTrace();
            }
            k++;
        }

        HashMap yMap = toIntKeyMap(properties);
        Object[] yKeys = yMap.keySet().toArray();
        Arrays.sort(yKeys);
        for (int j = 0; j < yKeys.length; j++)
        {
            int key = Integer.parseInt(String.valueOf(yKeys[j]));
            String value = (String) yMap.get(yKeys[j]);
            this.yValues.put(key, value);
        }
        int m = 0;
        // Y values are paired by position in ascending key order, not by matching the x index. The
        // raw text is also kept as the default label.
        for (Map.Entry entry : (Set<Map.Entry>) this.yValues.entrySet())
        {
            Object value = entry.getValue();
            try
            {
                this.points[m].y = Float.parseFloat(String.valueOf(value));
                this.points[m].label = String.valueOf(value);
            }
            catch (Exception exception)
            {
                exception.printStackTrace();
            }
            m++;
        }

        HashMap sizeMap = toIntKeyMap(extras);
        Object[] sizeKeys = sizeMap.keySet().toArray();
        Arrays.sort(sizeKeys);
        for (int j = 0; j < sizeKeys.length; j++)
        {
            int key = Integer.parseInt(String.valueOf(sizeKeys[j]));
            String value = (String) sizeMap.get(sizeKeys[j]);
            this.sizeValues.put(key, value);
        }
        int n = 0;
        // The extras value becomes the marker size, which is scaled by 12 below.
        for (Map.Entry entry : (Set<Map.Entry>) this.sizeValues.entrySet())
        {
            Object value = entry.getValue();
            try
            {
                this.points[n].textSize = Float.parseFloat(String.valueOf(value));
            }
            catch (Exception exception)
            {
                exception.printStackTrace();
            }
            n++;
        }

        // link every point to the data item with the same index
        for (int j = 0; j < this.points.length; j++)
        {
            PlotPoint point = this.points[j];
            int index = this.points[j].index;
            Iterator itemIterator = this.items.iterator();
            DataPoint item;
            // Linear search for the first item whose index equals the point's index; the point
            // gets null when no item matches.
            do
            {
                if (!itemIterator.hasNext())
                {
                    item = null;
                    break;
                }
                item = (DataPoint) itemIterator.next();
            }
            while (index != item.index);
            point.dataItem = item;
        }

        float rangeHeight = this.range.getGridMax() - this.range.getGridMin();
        // Without a horizontal range, the vertical range width is used for x as well.
        float rangeWidth = this.refRange != null ? this.refRange.getGridMax() - this.refRange.getGridMin() : rangeHeight;
        this.scaleX = this.bounds.width() / rangeWidth;
        this.scaleY = this.bounds.height() / rangeHeight;
        // baseY maps the grid maximum to the top. For a 0 to 100 range in 200 px, scaleY is 2 and
        // baseY is 200, so value 100 lands at 200 - 200 = 0 after the flip and value 0 lands at
        // 200.
        this.baseY = this.scaleY * this.range.getGridMax();
        if (this.refRange != null)
            this.offsetX = 0.0f - this.scaleX * this.refRange.getGridMin();
        for (int i = 0; i < this.series.getPointCount(); i++)
        {
            this.points[i].x = this.points[i].x * this.scaleX;
            this.points[i].y = this.points[i].y * this.scaleY;
            // The marker size is counted in units of 12 px, so an extras value of 1.5 gives an 18
            // px marker.
            this.points[i].textSize = this.points[i].textSize * 12.0F;
        }
    }

    public final void drawShapes(Canvas canvas)
    {
        canvas.save();
        // Same transform as drawLabels: the origin sits at baseY with y pointing up, so the scaled
        // point values can be drawn directly.
        canvas.translate(this.offsetX, this.baseY + 0.0F);
        canvas.scale(1.0F, -1.0F);
    	
        for (int i = 0; i < this.series.getPointCount(); i++)
        {
            this.currentItem = this.dataSource.getPointSource(i);
            this.currentStyle = this.dataSource.getPointStyle(i);
            // The item may first draw its own path into the bounds; the cast requires the canvas
            // to be a Canvas2.
            if (this.currentItem != null)
                this.currentItem.drawPath((Canvas2) canvas, this.bounds, (Path) null);
            // The style's paint is used when it has one; otherwise a plain paint takes the item's
            // fill color, or a fixed fallback color when the item has none.
            if (this.currentStyle != null && this.currentStyle.createPaint() != null)
            {
                this.paint = this.currentStyle.createPaint();
            }
            else
            {
                this.paint = new Paint();
                if (this.currentItem instanceof ColorFill)
                    this.paint.setColor(((ColorFill) this.currentItem).getColor());
                else
                    this.paint.setColor(0xffff00ff);
            }

            // Fill items draw a Marker at the point using the scaled size. Image items draw into a
            // square of that side centered on the point, with its edges truncated to whole pixels.
            if (this.currentItem instanceof ColorFill)
            {
                new Marker(points[i].x, points[i].y, 5, this.currentItem, this.currentStyle, points[i].textSize).draw(canvas);
            }
            else if (this.currentItem instanceof ImageElement)
            {
                RectF rect = new RectF((int)(points[i].x-points[i].textSize/2f), (int)(points[i].y-points[i].textSize/2f), (int)(points[i].x+points[i].textSize/2f), (int)(points[i].y+points[i].textSize/2f) );
                ((ImageElement) this.currentItem).drawRect((Canvas2) canvas, rect);
            }
        }
        // Overlays are drawn before restore so they use the same flipped, scaled coordinates.
        drawOverlays(canvas);
        canvas.restore();
    }
    
    private void drawOverlays(Canvas canvas)
    {
    	if( overlays!=null )
    	for(int i = 0; i < overlays.size(); i++)
    	{
    		// Each overlay gets a fresh copy of the points sorted by ascending x, which leaves the
    		// points array in index order.
    		ArrayList tmpPoints = new ArrayList();    		
    		for(int j = 0; j < points.length; j++)
    			tmpPoints.add( new PointF(points[j].x,points[j].y) );  		    		
    		Collections.sort(tmpPoints, new PointXComparator(this));    		
    		PointF[] realPoints = (PointF[])tmpPoints.toArray(new PointF[tmpPoints.size()]);
    		    		    		
    		TrendLineDrawer tDrawer = new TrendLineDrawer((TrendLineType)overlays.get(i));    	
    		// Only the linear and polynomial types draw; any other polyOrder draws nothing.
    		if( ((TrendLineType)overlays.get(i)).polyOrder==TrendLineType.LINEAR_TYPE )
    		{
    			tDrawer.drawLinearTrend(canvas, realPoints);
    		}
    		if( ((TrendLineType)overlays.get(i)).polyOrder==TrendLineType.POLY_TYPE )
    		{
    			tDrawer.drawCurveTrend(canvas, realPoints);
    		}
    	}    	
    }    

    /**
     * Parses each key as an int and turns each value into text; an entry whose key is not an
     * integer is logged and dropped.
     */
    private static HashMap toIntKeyMap(HashMap source)
    {
        HashMap result = new HashMap();
        for (Map.Entry entry : (Set<Map.Entry>) source.entrySet())
        {
            Object key = entry.getKey();
            Object value = entry.getValue();
            try
            {
                result.put(Integer.parseInt(String.valueOf(key)), String.valueOf(value));
            }
            catch (Exception exception)
            {
                exception.printStackTrace();
            }
        }
        return result;
    }
    
    /**
     * Draws the value text of each visible point, centered horizontally on it, using the same
     * translate and flip as drawShapes.
     */
    public final void drawLabels(Canvas canvas)
    {
        canvas.save();
        canvas.translate(offsetX, baseY + 0.0F);
        canvas.scale(1.0F, -1.0F);
        for(int i = 0; i < series.getPointCount(); i++)
        {
            Series model = series;
            // A missing axis, parent or data item counts as disabled; any one enabled source shows
            // the label.
            boolean seriesEnabled = model.getAxis() == null ? false : model.getAxis().enabled;
            boolean sourceEnabled = dataSource.getParent() != null ? dataSource.getParent().enabled : false;
            boolean itemEnabled;
            if (points[i].dataItem != null)
                itemEnabled = points[i].dataItem.showValue;
            else
                itemEnabled = false;
            // a data item that hides its label overrides the series settings
            boolean flag;
            if (points[i].dataItem != null && !itemEnabled)
                flag = false;
            else
                flag = seriesEnabled || sourceEnabled || itemEnabled;
            if(!flag)
                continue;
            // The defaults are 20 px black text; a data item's style replaces the color and uses
            // its width as the text size.
            TextPaint textpaint = new TextPaint();
            textpaint.setAntiAlias(true);
            textpaint.setTextSize(20F);
            textpaint.setColor(0xff000000);
            String s;
            if (points[i].dataItem != null)
            {
                s = points[i].dataItem.labelText;
                // An empty or missing item label falls back to the raw y text kept by
                // computeLayout.
                if (s == null || "".equals(s))
                {
                    try
                    {
                        s = String.valueOf(points[i].label);
                    }
                    catch (Exception exception)
                    {
                        exception.printStackTrace();
                    }
                }
                if (points[i].dataItem.style != null)
                {
                    textpaint.setColor(points[i].dataItem.style.color);
                    textpaint.setTextSize(points[i].dataItem.style.width);
                }               
            }
            else
            {
                try
                {
                    s = String.valueOf(points[i].label);
                }
                catch (Exception exception)
                {
                    exception.printStackTrace();
                    s = "";
                }
            }
            float textWidth = textpaint.measureText(s);            
            // The layout is one pixel wider than the measured text so that the single line does
            // not wrap.
            StaticLayout staticlayout = new StaticLayout(s, textpaint, 1 + (int)textWidth, Layout.Alignment.ALIGN_CENTER, 1.0F, 0.0F, false);
            int width = staticlayout.getWidth();
            int height = staticlayout.getHeight();
            canvas.save();
            if (points[i].dataItem != null)
            {
                bounds.width();
                bounds.height();
            }
            DataPoint item = points[i].dataItem;
            // In the flipped frame, y + height / 2 lies above the point. After flipping back, the
            // text runs down from there, so by default it is centered on the point. LABEL_BELOW
            // starts half a height below the point, so the text sits under it.
            if (item != null && item.labelPosition != ChartOptions.LABEL_CENTER && item.labelPosition == ChartOptions.LABEL_BELOW)
                canvas.translate(points[i].x - (float)(width / 2), points[i].y - (float)(height / 2));
            else
                canvas.translate(points[i].x - (float)(width / 2), points[i].y + (float)(height / 2));
            // Flipping back lets StaticLayout draw the text upright.
            canvas.scale(1.0F, -1.0F);
            staticlayout.draw(canvas);
            canvas.restore();
        }

        canvas.restore();
    }
}

/*
 * Draws one legend entry: a marker or line swatch followed by the wrapped text of the item at this
 * label's index. setChartModel must come before measuring and drawing, because it resolves the
 * data point that both use. onMeasure builds the text layout and fixes the swatch width, and
 * onDraw paints the swatch and then shifts the canvas by that width to draw the text.
 */
package com.quaviza.chart;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;

import com.quaviza.chart.data.Marker;
import com.quaviza.drawing3.ColorFill;
import com.quaviza.convert.layout.ParagraphConverter;
import com.quaviza.convert.layout.ShapeConverter;

public final class DataLabel extends com.quaviza.widget.BaseView
{

    private ShapeConverter chartModel;
    private ParagraphConverter dataPoint;
    /**
     * Position of this entry in the model. It selects the data point and is the source of the
     * fallback marker type.
     */
    private int index;
    /**
     * Built in onMeasure. onDraw draws it when present.
     */
    private StaticLayout textLayout;
    private float strokeWidth;
    private float markerSize;
    private float paddingLeft;
    private float paddingRight;
    private float extraRight;
    private float textPadding;
    /**
     * Width of the swatch area. It is negative until the first measure computes it.
     */
    private float contentWidth;
    private float centerX;
    private float unusedOffset;
    private float totalWidth;
    private float unusedMargin;
    private boolean highlighted;

    /**
     * The argument is the index of the item this label shows.
     */
    public DataLabel(int i)
    {
        chartModel = null;
        dataPoint = null;
        strokeWidth = 3F;
        markerSize = 10F;
        paddingLeft = 2.0F;
        paddingRight = 2.0F;
        extraRight = 2.0F;
        textPadding = 2.0F;
        contentWidth = -1F;
        centerX = 0.0F;
        unusedOffset = 0.0F;
        totalWidth = 0.0F;
        unusedMargin = 0.0F;
        highlighted = false;
        index = i;
    }

    public final void setChartModel(ShapeConverter shapeconverter)
    {
        chartModel = shapeconverter;
        // With a null model, dataPoint keeps its previous value.
        if(chartModel != null)
            dataPoint = chartModel.getItem(index);
    }

    /**
     * Caps the text area at 30% of the chart view's width. For a 400-pixel chart, this is 120. It
     * is 0 when there is no chart view.
     */
    private int getMaxWidth()
    {
        int i = 0;
        if(getChartView() != null)
            i = getChartView().getWidth();
        return i * 3 / 10;
    }

    /**
     * Returns -1 when the index is past the model's count. A stored type of -2 means "cycle by
     * position": index 13 becomes type 3.
     */
    private int getType()
    {
        int i = -1;
        if(chartModel.getCount() > index)
            i = dataPoint.type;
        if(i == -2)
            i = index % 10;
        return i;
    }

    /**
     * Centres the marker horizontally in the swatch and vertically on the first text line.
     */
    private void drawMarker(Canvas canvas)
    {
        StaticLayout staticlayout = textLayout;
        if(staticlayout == null)
            return;
        float f = 0.0F + (float)staticlayout.getLineBottom(0) / 2.0F;
        boolean flag;
        // For a type -1 entry whose border has a non-zero fill colour, the shading is left out, so
        // the marker is drawn from the border alone.
        if(getType() == -1 && dataPoint.border != null && dataPoint.border.fill != null && dataPoint.border.fill.color != 0)
            flag = true;
        else
            flag = false;

        Object obj;
        if(flag)
            obj = new Marker(centerX, f, getType(), null, dataPoint.border, markerSize, highlighted);
        else
            obj = new Marker(centerX, f, getType(), dataPoint.shadingInfo, dataPoint.border, markerSize, highlighted);
        ((Marker) (obj)).draw(canvas);
    }

    /**
     * An empty model or an empty text measures as 0x0, which hides the entry.
     */
    public final void onMeasure(int i, int j)
    {
        if(chartModel.getCount() == 0)
        {
            setMeasuredDimension(0, 0);
            return;
        }
        String s = dataPoint.styleId;
        // The highlighted swatch is three markers wide to leave room for the line. contentWidth
        // starts at -1 and is set by the first measure only, so a highlighted entry gives
        // -1 + 30 + 2 + 2 = 33 however often it is measured, and centerX is 16.5.
        if(contentWidth < 0.0F)
        {
            if(highlighted)
                contentWidth = contentWidth + markerSize * 3F;
            else
                contentWidth = contentWidth + markerSize;
            contentWidth = contentWidth + (paddingLeft + paddingRight);
        }
        float f = contentWidth;
        centerX = f / 2.0F;
        totalWidth = f;
        TextPaint textpaint = new TextPaint();
        textpaint.setAntiAlias(true);
        textpaint.setTextSize(chartModel.getSpacing());
        textpaint.setColor(chartModel.color);
        if(!TextUtils.isEmpty(s))
        {
            int k;
            if(chartModel.getDrawing() == null || Float.isNaN(chartModel.getDrawing().w))
                k = (int)((float)getMaxWidth() - contentWidth - extraRight - textPadding);
            else
            if(getChartView() == null)
                k = 0;
            else
                k = (int)((float)getChartView().getWidth() * chartModel.getDrawing().w - contentWidth - extraRight - textPadding);
            Layout.Alignment alignment = Layout.Alignment.ALIGN_NORMAL;
            textLayout = new StaticLayout(s, textpaint, k, alignment, 1.0F, 0.0F, false);
        }
        if(textLayout == null || textLayout.getLineCount() == 0)
        {
            setMeasuredDimension(0, 0);
            return;
        }
        int l;
        // One line is measured to where its last character ends. Wrapped text takes the full
        // maximum width.
        if(textLayout.getLineCount() == 1)
            l = (int)textLayout.getPrimaryHorizontal(textLayout.getText().length());
        else
            l = getMaxWidth();
        setMeasuredDimension((int)(contentWidth + extraRight + (float)l + textPadding), textLayout.getHeight());
    }

    public final void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        canvas.save();
        if(dataPoint != null)
        {
            // For items that keep with the next item, a highlighted entry draws a line across the
            // swatch at mid-height of the first line. The marker is drawn only when the item's
            // type is not -1. Other items always get a marker.
            if(dataPoint.keepNext)
            {
                if(textLayout != null)
                {
                    float f = textLayout.getLineBottom(0);
                    if(highlighted)
                    {
                        Paint paint = null;
                        // The line colour comes from the border when there is one, and otherwise
                        // from a solid ColorFill shading. With neither, no line is drawn.
                        if(dataPoint.border != null)
                            paint = dataPoint.border.createPaint();
                        else
                        if(dataPoint.shadingInfo != null && (dataPoint.shadingInfo instanceof ColorFill))
                        {
                            paint = new Paint();
                            paint.setColor(((ColorFill)dataPoint.shadingInfo).getColor());
                        }
                        if(paint != null)
                        {
                            paint.setAntiAlias(true);
                            paint.setStrokeWidth(strokeWidth);
                            float f1 = paddingLeft;
                            float f3 = f / 2.0F;
                            float f2 = contentWidth;
                            float f4 = paddingRight;
                            canvas.drawLine(f1, 0.0F + f3, f2 - f4, 0.0F + f / 2.0F, paint);
                        }
                    }
                }
                if(dataPoint.type != -1)
                    drawMarker(canvas);
            } else
            {
                drawMarker(canvas);
            }
        }
        // Moves past the swatch so that the text starts where the measured width placed it. save
        // and restore undo this shift.
        canvas.translate(totalWidth, 0.0F);
        if(textLayout != null)
            textLayout.draw(canvas);
        canvas.restore();
    }

    public final void setHighlighted(boolean flag)
    {
        highlighted = flag;
    }
}

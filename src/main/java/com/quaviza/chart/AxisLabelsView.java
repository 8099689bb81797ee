/*
 * Shows a list of axis label strings as AxisLabel objects inside a view. setTexts supplies the
 * strings, setModel supplies the DocumentShape whose font size applies, and prepareLabels builds
 * one label per string while recording the widest one. onMeasure sizes the view to that widest
 * label and builds each label's layout at that width. onLayout spreads the label anchors evenly,
 * and onDraw paints them in array order. prepareLabels must run before measuring, because the
 * later steps do nothing while labels is null.
 */
package com.quaviza.chart;

import android.graphics.Canvas;
import android.graphics.Point;
import android.text.TextUtils;

import com.quaviza.chart.core.DocumentShape;
import com.quaviza.widget.BaseView;

import java.util.List;

public final class AxisLabelsView extends BaseView
{

    public AxisLabelsView()
    {
        paddingLeft = 0;
        paddingTop = 0;
        paddingRight = 0;
        paddingBottom = 0;
        labelSpacing = 0.0F;
    }

    public final void prepareLabels()
    {
        // texts must be set before this runs. An empty list returns early and leaves any earlier
        // labels in place.
        int i = texts.size();
        if(i == 0)
            return;
        labels = new AxisLabel[i];
        maxLabelWidth = 0.0F;
        for(int j = 0; j < i; j++)
        {
            AxisLabel axislabel = new AxisLabel();
            // A model value of "1200" sets font size 12. A value of "14" is not scaled, so the
            // label keeps its default of 16. Text that does not parse is printed and skipped.
            if(!TextUtils.isEmpty(model.getFontSize()))
                try
                {
                    // Values above 100 are stored scaled by 100
                    int k = Integer.parseInt(model.getFontSize());
                    if(k > 100)
                        axislabel.setFontSize(k / 100);
                }catch(NumberFormatException numberformatexception)
                {
                    numberformatexception.printStackTrace();
                }
            axislabel.setText((String)texts.get(j));
            labels[j] = axislabel;
            // The widest measured text becomes both the view's width and every label's truncation
            // width in onMeasure.
            if(axislabel.getTextWidth() > maxLabelWidth)
                maxLabelWidth = axislabel.getTextWidth();
        }

    }

    @Override
    public final void onMeasure(int i, int j)
    {
        // Keeps the size bits of the height MeasureSpec and drops its mode bits, so the view takes
        // whatever height it is offered.
        int k = j & 0x3fffffff;
        for(int l = 0; labels != null && l < labels.length; l++)
        {
            labels[l].setMaxWidth(maxLabelWidth);
            labels[l].buildLayout();
        }

        // Casting the width to int drops any fraction of a pixel.
        setMeasuredDimension((int)maxLabelWidth, k);
    }

    @Override
    protected final void onLayout(boolean flag, int i, int j, int k, int l)
    {
        if(labels == null || labels.length == 0)
        {
            return;
        } else
        {
            // Each label gets an equal share of both the height and the width. Label i is centred
            // in slot i from the left and counts up from the bottom. With 4 labels in a 400 x 200
            // view, label 0 sits at (50, 175) and label 3 at (350, 25).
            double d = (float)getHeight() / (float)labels.length;
            double d1 = ((float)getWidth() * 1.0F) / (float)labels.length;
            for(int i1 = 0; i1 < labels.length; i1++)
            {
                AxisLabel axislabel = labels[i1];
                double d2 = i1 + 0.5D;
                axislabel.setPosition(new Point((int)(d1 * d2), (int)((double)getHeight() - d2 * d)));
            }

            return;
        }
    }

    @Override
    protected final void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        if(labels == null)
        {
            return;
        } else
        {
            canvas.save();
            canvas.translate(0.0F, 0.0F);
            AxisLabel aaxislabel[] = labels;
            int i = aaxislabel.length;
            for(int j = 0; j < i; j++)
            {
                AxisLabel axislabel = aaxislabel[j];
                axislabel.draw(canvas);
            }

            canvas.restore();
            return;
        }
    }

    public final void setTexts(List list)
    {
        texts = list;
    }

    public final void setModel(DocumentShape documentshape)
    {
        model = documentshape;
    }

    public final DocumentShape getModel()
    {
        return model;
    }

    private int paddingLeft;
    private int paddingTop;
    private int paddingRight;
    private int paddingBottom;
    private float labelSpacing;
    private DocumentShape model;
    private List texts;
    private AxisLabel labels[];
    private float maxLabelWidth;
}

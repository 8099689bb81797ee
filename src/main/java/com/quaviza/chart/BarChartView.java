/*
 * Builds and draws the horizontal labels of a chart axis strip. onMeasure must run first. It
 * decides how many labels fit, creates one label object for each, gives them all one orientation
 * and sets the height from the tallest label. onLayout then spaces the labels across the width
 * using origin. onDraw and drawContent paint the labels, the baseline and the ticks from the same
 * labelCount and origin.
 */
package com.quaviza.chart;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.text.TextUtils;
import com.quaviza.chart.data.ValueFormat;


public final class BarChartView extends ChartView
{
    /**
     * Smallest pixel distance between shown labels; a step narrower than this causes labels to be
     * skipped.
     */
    private static int minBarSpacing = 40;
    private VerticalAxisLabel[] bars;
    private int leftPadding = 0;
    private int rightPadding = 0;
    private int topPadding = 10;
    private int bottomPadding = 10;
    private float textSize2 = 16.0F;
    private float stepSize = 0.0F;
    private int labelStep = 1;

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // strip the measure spec mode
        int width = widthMeasureSpec & 0x3fffffff;
        int labels = this.dataModel.getLabelCount();
        boolean indexLabels;
        if (labels == 0)
        {
            labels = this.dataModel.getIndexCount();
            indexLabels = true;
        }
        else
        {
            indexLabels = false;
        }
        if (this.series != null)
        {
            labels = this.series.getDefaultCount() + this.series.getGridStepCount() + 1;
        }
        this.labelCount = 0;
        float widthValue = width;
        float labelsValue = labels;
        if (this.series == null)
        {
            // Without a series each label gets an equal share of the width, rounded up: 400 px for
            // 20 labels gives 20 px.
            this.stepSize = (float)Math.ceil(widthValue / labelsValue);
        }
        else
        {
            // With a series the step is one grid step in pixels: 300 px over a 0 to 100 grid gives
            // 3 px per unit, so a grid step of 20 is 60 px.
            double scale = widthValue / (this.series.getGridMax() - this.series.getGridMin());
            double step = this.series.getGridStep();
            this.stepSize = (float)(step * scale);
        }

        this.labelStep = this.format.getLineWidth();
        // Only the default step of 1 is widened: at 20 px per label, 40 / 20 gives a step of 2, so
        // every second label is shown.
        if ((this.labelStep == 1) && (this.stepSize < minBarSpacing))
        {
            this.labelStep = (int)(minBarSpacing / this.stepSize);
        }
        // Counts the labels kept at that step: 20 labels at step 2 keep indices 0, 2, ..., 18,
        // which is 10 labels.
        for (int i = 0; i < labels; i += this.labelStep)
            this.labelCount += 1;

        float minValue;
        if (this.series != null)
        {
            // A series keeps every grid label, whatever count the step loop produced.
            this.labelCount = labels;
            minValue = this.series.getGridMin();
        }
        else
        {
            minValue = 0.0F;
        }

        float labelWidth = this.stepSize * this.labelStep;
        this.bars = new VerticalAxisLabel[this.labelCount];
        int k = 0;
        boolean rotated = false;
        int valueIndex = 0;
        while (k < this.labelCount)
        {
            // The last label always shows the final value, so with 20 labels at step 2 it reads
            // index 19 instead of 18.
            if (k == this.labelCount - 1)
                valueIndex = labels - 1;
            this.bars[k] = new VerticalAxisLabel();
            this.bars[k].setMaxWidth(labelWidth);
            this.bars[k].setMaxHeight(getChartView().getHeight() * 0.25F);
            this.bars[k].textColor = this.format.getColor();
            if (!TextUtils.isEmpty(this.format.getFontSize()))
            {
                try
                {
                    // The font size is stored times 100. Only values above 100 apply, and integer
                    // division truncates, so "1250" gives 12. A non-numeric value is logged and
                    // the default size stays.
                    int size = Integer.parseInt(this.format.getFontSize());
                    if (size > 100)
                        this.bars[k].setTextSize(size / 100);
                }
                catch (NumberFormatException e)
                {
                    e.printStackTrace();
                }
            }

            String text;
            if (this.series != null)
            {
                // The first label shows the grid minimum; later labels add the grid step times
                // their distance from getDefaultCount.
                if (k == 0)
                    text = formatValue(minValue, 0);
                else
                    text = formatValue(this.series.getGridStep() * (k - this.series.getDefaultCount()) + minValue, 0);
            }
            else if (indexLabels)
                text = String.valueOf(valueIndex + 1);
            else
                text = ValueFormat.format(this.dataModel.getLabel(valueIndex), this.format.getName());

            this.bars[k].setText(text);
            // Once any label is truncated, the flag stays set and every label is rotated.
            if (!rotated && !this.bars[k].isTruncated())
                rotated = false;
            else
                rotated = true;
            k++;
            valueIndex += this.labelStep;
        }
        for (int i = 0; i < this.labelCount; i++)
        {
            if (rotated)
                this.bars[i].setOrientation(VerticalAxisLabel.ORIENTATION_ROTATED);
            else
                this.bars[i].setOrientation(VerticalAxisLabel.ORIENTATION_HORIZONTAL);
            this.bars[i].measure();
        }
        float maxHeight = 0.0F;
        for (int i = 0; i < this.labelCount; i++)
        {
            if (this.bars[i].getHeight() > maxHeight)
                maxHeight = (int)this.bars[i].getHeight();
        }
        // The height is the tallest label, truncated to whole pixels, plus the top and bottom
        // padding.
        setMeasuredDimension(width, (int)(maxHeight + this.topPadding + this.bottomPadding));
    }

    @Override
    protected final void onLayout(boolean changed, int left, int top, int right, int bottom)
    {
        if (this.labelCount == 0)
            return;
        double width = getWidth();
        double count = this.labelCount;
        // Each label owns an equal slot, and origin is also the tick spacing used by drawContent.
        this.origin = width / (count * 1.0D);
        int j = 0;
        int k = 0;
        while (j < this.bars.length)
        {
            if (this.series != null)
            {
                // Series labels sit on the slot edges and category labels at the slot centers, for
                // example 20, 60, 100 for 400 px and 10 labels.
                this.bars[j].setPosition(new Point((int)(k * this.origin), getHeight() / 2));
            }
            else
            {
                int x = (int)((k + 0.5D) * this.origin);
                this.bars[j].setPosition(new Point(x, getHeight() / 2));
            }
            j++;
            k++;
        }
    }

    @Override
    protected final void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        if (this.bars == null)
            return;
        canvas.save();
        canvas.translate(0.0F, this.topPadding);
        for (VerticalAxisLabel label : this.bars)
            label.draw(canvas);
        canvas.restore();
    }

    @Override
    public final void drawContent(Canvas canvas)
    {
        canvas.save();
        // Flipping puts y = 0 at the bottom, so the baseline and the ticks grow upward from there.
        // labelCount slots give labelCount + 1 ticks, one at each end.
        canvas.translate(0.0F, getHeight());
        canvas.scale(1.0F, -1.0F);
        Paint paint = createPaint();
        canvas.drawLine(0.0F, 0.0F, getWidth(), 0.0F, paint);
        for (int j = 0; j <= this.labelCount; j++)
        {
            float x = (float)(this.origin * j);
            canvas.drawLine(x, 0.0F, x, this.textSize, paint);
        }
        canvas.restore();
    }

    @Override
    public final void onUpdate()
    {
    }
}

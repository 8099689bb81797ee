/*
 * Builds and draws the vertical labels of a chart axis strip. onMeasure picks how many labels fit
 * the height, creates one label for each, gives them a common orientation and sets the width from
 * the widest label. onLayout stacks the labels upward from the bottom edge. onDraw and drawContent
 * paint the labels, the axis line and the ticks.
 */
package com.quaviza.chart;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.text.TextUtils;
import com.quaviza.chart.data.ValueFormat;


public final class ColumnChartView extends ChartView
{
    /**
     * Smallest pixel gap between shown labels.
     */
    private static int minColumnSpacing = 40;
    private HorizontalAxisLabel[] columns;
    private int leftPadding = 10;
    private int rightPadding = 10;
    private int topPadding = 0;
    private int bottomPadding = 0;
    private float textSize3 = 16.0F;
    private float stepSize = 0.0F;
    private int labelStep = 1;
    private int count = 0;

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // strip the measure spec mode
        int height = 0x3fffffff & heightMeasureSpec;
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
        float heightValue = height;
        float labelsValue = labels;
        // The full label count is kept for onLayout, which divides the height by it even when
        // labels are skipped.
        this.count = labels;
        if (this.series == null)
        {
            // Equal share of the height, rounded up: 400 px for 20 labels gives 20 px.
            this.stepSize = (float)Math.ceil(heightValue / labelsValue);
        }
        else
        {
            // With a series, one grid step in pixels: 300 px over a 0 to 100 grid with a step of
            // 25 gives 75 px.
            double scale = heightValue / (this.series.getGridMax() - this.series.getGridMin());
            double step = this.series.getGridStep();
            this.stepSize = (float)(step * scale);
        }

        this.labelStep = this.format.getLineWidth();
        // Only the default step of 1 is widened: 20 px steps become a step of 2, which keeps every
        // second label.
        if ((this.labelStep == 1) && (this.stepSize < minColumnSpacing))
        {
            this.labelStep = (int)(minColumnSpacing / this.stepSize);
        }
        int columnCount = 0;
        for (int i = 0; i < labels; i += this.labelStep)
            columnCount++;

        float minValue;
        if (this.series != null)
        {
            minValue = this.series.getGridMin();
            // A series shows every grid label.
            columnCount = labels;
        }
        else
        {
            minValue = 0.0F;
        }

        float labelHeight = this.stepSize * this.labelStep;
        this.columns = new HorizontalAxisLabel[columnCount];
        int k = 0;
        boolean rotated = false;
        int valueIndex = 0;
        while (k < columnCount)
        {
            // The last label always reads the final value: 20 labels at step 2 end on index 19,
            // not 18.
            if (k == columnCount - 1)
                valueIndex = labels - 1;
            this.columns[k] = new HorizontalAxisLabel();
            // Each label may use a quarter of the chart width and the height of the slots it
            // spans.
            this.columns[k].setMaxWidth(getChartView().getWidth() * 0.25F);
            this.columns[k].setMaxHeight(labelHeight);
            this.columns[k].textColor = this.format.getColor();
            if (!TextUtils.isEmpty(this.format.getFontSize()))
            {
                try
                {
                    // Sizes are stored times 100. Only values over 100 apply, truncated by integer
                    // division, so "1450" gives 14. Unparsable text is logged.
                    int size = Integer.parseInt(this.format.getFontSize());
                    if (size > 100)
                        this.columns[k].setTextSize(size / 100);
                }
                catch (NumberFormatException e)
                {
                    e.printStackTrace();
                }
            }

            String text;
            if (this.series != null)
            {
                if (k == 0)
                    text = formatValue(minValue, 0);
                else
                    text = formatValue(this.series.getGridStep() * (k - this.series.getDefaultCount()) + minValue, 0);
            }
            else if (indexLabels)
                text = String.valueOf(valueIndex + 1);
            else
                text = ValueFormat.format(this.dataModel.getLabel(valueIndex), this.format.getName());

            this.columns[k].setText(text);
            // One truncated label makes every label rotate.
            if (!rotated && !this.columns[k].isTruncated())
                rotated = false;
            else
                rotated = true;
            k++;
            valueIndex += this.labelStep;
        }
        for (int i = 0; i < columnCount; i++)
        {
            if (rotated)
                this.columns[i].setOrientation(HorizontalAxisLabel.ORIENTATION_ROTATED);
            else
                this.columns[i].setOrientation(HorizontalAxisLabel.ORIENTATION_HORIZONTAL);
            this.columns[i].measure();
        }
        float maxWidth = 0.0F;
        for (int i = 0; i < columnCount; i++)
        {
            if (this.columns[i].getWidth() > maxWidth)
                maxWidth = (int)this.columns[i].getWidth();
        }
        // The width is the widest label, truncated to whole pixels, plus 10 px of padding on each
        // side.
        setMeasuredDimension((int)(maxWidth + this.leftPadding + this.rightPadding), height);
    }

    @Override
    protected final void onLayout(boolean changed, int left, int top, int right, int bottom)
    {
        // Positions follow k, which advances by labelStep, so skipped labels keep their slots. A
        // height of 400 with 20 labels gives 20 px slots; at step 2 the centers fall at 390, 350,
        // 310 and so on.
        float step = (float)getHeight() / this.count;
        int j = 0;
        int k = 0;
        while (j < this.columns.length)
        {
            // Animated labels sit on the slot edges, measured up from the bottom, instead of at
            // the slot centers.
            if (this.animated)
            {
                int x = getWidth() / 2;
                int y = getHeight() - (int)(k * step);
                this.columns[j].setPosition(new Point(x, y));
            }
            else
            {
                int x = getWidth() / 2;
                int viewHeight = getHeight();
                this.columns[j].setPosition(new Point(x, viewHeight - (int)((k + 0.5D) * step)));
            }
            j++;
            k += this.labelStep;
        }
    }

    @Override
    protected final void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        if (this.columns == null)
            return;
        canvas.save();
        for (HorizontalAxisLabel label : this.columns)
            label.draw(canvas);
        canvas.restore();
    }

    @Override
    public final void drawContent(Canvas canvas)
    {
        canvas.save();
        // After the flip, y = 0 is the bottom, so the axis runs up the left edge and ticks of
        // length textSize extend to the right at multiples of origin.
        canvas.translate(0.0F, getHeight());
        canvas.scale(1.0F, -1.0F);
        Paint paint = createPaint();
        canvas.drawLine(0.0F, 0.0F, 0.0F, getHeight(), paint);
        for (int j = 0; j <= this.labelCount; j++)
        {
            float y = (float)(this.origin * j);
            canvas.drawLine(0.0F, y, this.textSize, y, paint);
        }
        canvas.restore();
    }

    @Override
    public final void onUpdate()
    {
    }
}

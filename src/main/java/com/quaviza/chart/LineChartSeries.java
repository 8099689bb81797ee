/*
 * Turns frontValues, taken left to right, and backValues, taken right to left, into one closed
 * polygon scaled into bounds by the GridScale. computePoints also builds optional PointLabel text
 * for front values. draw then fills that polygon through fillPainter, adds vertical lines under
 * the front points and paints the labels. computePoints must run after bounds and both value lists
 * are set and before draw, because draw reads points and baseOffset.
 */
package com.quaviza.chart;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;

import com.quaviza.chart.data.GridScale;
import com.quaviza.chart.data.ValueFormat;
import com.quaviza.drawing3.DocElement;
import com.quaviza.drawing3.Renderer;
import com.quaviza.model.DataPoint;
import com.quaviza.render.Canvas2;

import java.util.ArrayList;

public final class LineChartSeries {
  private int alpha = 255;
  private PointF[] points;
  private GridScale valueRange;
  private Renderer style;
  private ArrayList labels;

  public DocElement fillPainter = null;
  public RectF bounds = new RectF();
  private float baseOffset = 0;

  public ArrayList frontValues = new ArrayList();
  public ArrayList backValues = new ArrayList();

  public LineChartSeries(GridScale valueRange) {
    this.valueRange = valueRange;
  }

  /**
   * Maps each value to y = (value - base) * bounds.height() / range and places x at the middle of
   * its slot. For example, a grid of 0..100, a height of 200 and 4 front values across a width of
   * 400 give a multiplier of 2 and a slot of 100, so value 30 lands at (50, 60). If either list is
   * empty it returns early and leaves the previous points.
   */
  public final void computePoints() {

    if(frontValues.size() == 0 || backValues.size() == 0)
      return;

    double range = valueRange.getGridMax() - valueRange.getGridMin();

    double multiplier = bounds.height() / range;

    float hPitch = bounds.width() / frontValues.size();

    float baseValue = valueRange.getGridMin();

    // When the grid spans zero, values are measured from zero and baseOffset becomes the height
    // above zero. For example, a grid of -50..100 with height 300 gives a multiplier of 2 and a
    // baseOffset of 200.
    if(valueRange.getGridMax() > 0 &&
            valueRange.getGridMin() < 0)
    {
      range = valueRange.getGridMax();
      baseValue = 0;
    }

    // This is the vertical shift draw applies before flipping y, so that y = 0 sits baseOffset
    // below the top. When the grid does not span zero, it equals bounds.height().
    baseOffset = (float)(range * multiplier);

    if(labels != null)
      labels.clear();

    points = new PointF[frontValues.size() + backValues.size()];

    int index = 0;
    int kk = 0;

    for(index = 0; index < frontValues.size(); index++) {

      DataPoint point = (DataPoint)frontValues.get(index);

      float val = (point.value - baseValue);

      float y = (float)(val * multiplier);

      points[kk] = new PointF();

      // NaN values are pinned to the baseline rather than producing NaN coordinates.
      if(Float.isNaN(val))
        points[kk].y = 0;
      else
        points[kk].y = y;

      points[kk].x = index * hPitch + (hPitch / 2);

      if(point.showValue) {

        float x = points[kk].x;
        y = points[kk].y;

        if(!Float.isNaN(point.value)) {

          TextPaint tmpPaint = new TextPaint();

          tmpPaint.setAntiAlias(true);
          tmpPaint.setTextSize(20.0f);
          tmpPaint.setColor(Color.BLACK);

          if(point.style != null) {
            tmpPaint.setColor(point.style.color);
            tmpPaint.setTextSize(point.style.width);
          }

          // Uses the point's own text when present, otherwise the value formatted with one
          // decimal.
          String szTmp = TextUtils.isEmpty(point.labelText) ?
                  ValueFormat.format(point.value, 1) : point.labelText;

          PointLabel label = new PointLabel(this);

          float w = tmpPaint.measureText(szTmp);

          // The layout width is the measured text width rounded down plus one, which is never
          // narrower than the text, so it stays on one line.
          label.layout = new StaticLayout(szTmp, tmpPaint, (int)w + 1, Layout.Alignment.ALIGN_CENTER,
                  1.0f, 0, false);

          // point.x and point.y are fractions of bounds added as offsets. The label is also pulled
          // left by 7% of its own x.
          label.x = (bounds.width() * point.x) + x - (x * 0.07f);
          label.y = y + (bounds.height() * point.y);

          if(labels == null)
            labels = new ArrayList();

          labels.add(label);
        }
      }

      kk++;
    }

    // back values are added in reverse order so the outline closes
    for(int i = backValues.size() - 1; i >= 0; i--, kk++) {

      float val = ((DataPoint)backValues.get(i)).value - baseValue;

      float y = (float)(val * multiplier);

      points[kk] = new PointF();

      if(Float.isNaN(val))
        points[kk].y = 0;
      else
        points[kk].y = y;

      // Each back point reuses the slot centre of its index, so the outline returns over the same
      // x range and close() joins it to the first front point.
      points[kk].x = i * hPitch + (hPitch / 2);
    }
  }

  /**
   * fillPainter must be set and points filled before this runs. The canvas is shifted by
   * baseOffset and flipped so positive y rises from the baseline, then restored before the labels
   * are drawn.
   */
  public final void draw(Canvas canvas) {

    canvas.save();
    canvas.translate(0, baseOffset);
    canvas.scale(1, -1);

    Path path = new Path();

    path.moveTo(points[0].x, points[0].y);

    for (int i = 1; i < points.length; i++) {

      path.lineTo(points[i].x, points[i].y);
    }

    path.close();

    // The cast means only a Canvas2 instance can be passed to draw.
    fillPainter.drawPath((Canvas2)canvas, bounds, path);

    drawBaseLines(canvas);

    canvas.restore();

    drawLabels(canvas);
  }

  private void drawBaseLines(Canvas canvas) {

    // A vertical line from each front point down to the baseline is drawn only when a style is set
    // and its fill shadow is off.
    if(style != null && !style.fill.shadowEnabled) {

      Paint linesPaint = style.createPaint();

      for (int i = 0; i < frontValues.size(); i++) {
        canvas.drawLine(points[i].x, points[i].y, points[i].x, 0, linesPaint);
      }
    }
  }

  public final void setStyle(Renderer style) {
    this.style = style;
  }

  /**
   * Applies the same shift and flip as draw, then flips again at each label's position so the text
   * reads upright while its placement follows the flipped axes.
   */
  private void drawLabels(Canvas canvas) {

    if(labels == null)
      return;

    canvas.save();
    canvas.translate(0, baseOffset);
    canvas.scale(1, -1);

    int len = labels.size();

    PointLabel label;

    for(int i = 0; i < len; i++) {

      label = (PointLabel)labels.get(i);

      canvas.save();
      canvas.translate(label.x, label.y);
      canvas.scale(1,-1);

      label.layout.draw(canvas);

      canvas.restore();
    }

    canvas.restore();
  }
}

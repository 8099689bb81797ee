/*
 * Value label made by LineChartSeries: a text layout plus its position in flipped series
 * coordinates.
 */
package com.quaviza.chart;

import android.text.StaticLayout;

final class PointLabel {

  private LineChartSeries parent;

  float x;
  float y;
  public StaticLayout layout;

  PointLabel(LineChartSeries parent) {

    this.parent = parent;

    this.x = 0;
    this.y = 0;
  }
}

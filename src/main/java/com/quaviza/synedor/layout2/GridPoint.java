/*
 * A grid column index paired with its x position, NaN when unknown.
 */
package com.quaviza.synedor.layout2;

public final class GridPoint {
  int column;

  float position = Float.NaN;

  public GridPoint(int column, float position) {
    this.column = column;
    this.position = position;
  }
}

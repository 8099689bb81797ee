/*
 * Immutable pen description used as a render tag, holding a style code, a stroke width and a
 * packed colour int. PaintCanvas.createPen builds it from a mapped width, and
 * PaintCanvas.drawPrimitive hands it to the graphic state. Value semantics come from equals and
 * hashCode over all three fields.
 */
package com.quaviza.brush;

import com.quaviza.render2.RenderTag;

public final class BmpPen implements RenderTag {
  private int style;
  private float width;
  private int color;

  public BmpPen(int style, float width, int color) {
    this.style = style;
    // A zero, negative or NaN width becomes 1.0, so every pen draws at least one unit wide.
    this.width = width > 0.0F ? width : 1.0F;
    this.color = color;
  }

  public final int getStyle() {
    return this.style;
  }

  public final float getWidth() {
    return this.width;
  }

  public final int getColor() {
    return this.color;
  }

  @Override
  public final int hashCode() {
    int result = 1;
    result = 31 * result + this.color;
    result = 31 * result + this.style;
    // The width is added as a float and then truncated, so widths 2.2 and 2.7 give the same hash;
    // equals still tells them apart because it compares width exactly.
    result = (int) (31 * result + this.width);
    return result;
  }

  @Override
  public final boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (obj == null) {
      return false;
    }
    if (this.getClass() != obj.getClass()) {
      return false;
    }
    BmpPen other = (BmpPen) obj;
    if (this.color != other.color) {
      return false;
    }
    if (this.style != other.style) {
      return false;
    }
    if (this.width != other.width) {
      return false;
    }
    return true;
  }

  @Override
  public final String toString() {
    return "BmpPen style :" + this.style + " color:" + this.color + " width:" + this.width;
  }
}

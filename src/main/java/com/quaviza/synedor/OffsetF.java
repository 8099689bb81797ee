/*
 * Plain mutable pair of float coordinates with public x and y fields.
 */
package com.quaviza.synedor;

public final class OffsetF {
  public float x;
  public float y;
}

/*
 * Integer modes choosing CellRow.draw's cell-only path or its bordered path.
 */
package com.quaviza.synedor.layout2;

final class DrawMode
{
  public static final int SIMPLE = 1;
  public static final int FULL = 2;
  private static final int[] VALUES = { SIMPLE, FULL };

  protected DrawMode() {}
}

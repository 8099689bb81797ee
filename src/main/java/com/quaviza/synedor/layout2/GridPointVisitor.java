/*
 * Receives each grid point emitted by CellRow.collectGridPoints.
 */
package com.quaviza.synedor.layout2;

abstract interface GridPointVisitor {
  public abstract void accept(GridPoint gridPoint);
}

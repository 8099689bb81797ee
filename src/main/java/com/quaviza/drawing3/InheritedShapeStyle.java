/*
 * A DocElement flagged inherited, so a GroupShape resolving its fill defers to its parent.
 */
package com.quaviza.drawing3;

public final class InheritedShapeStyle extends DocElement {
   public InheritedShapeStyle() {
      this.inherited = true;
   }
}

/*
 * A BoxSize whose copyFrom takes another frame's position, offset, size, flips, rotation, pivot
 * and scale field by field, while drawing is left to BoxSize.
 */
package com.quaviza.drawing3;

import android.graphics.Canvas;

public final class ShapeFrameCopy extends BoxSize {
   @Override
   public final void copyFrom(BoxSize source) {
      this.x = source.x;
      this.y = source.y;
      this.offsetX = source.offsetX;
      this.offsetY = source.offsetY;
      this.height = source.height;
      this.width = source.width;
      this.flipX = source.flipX;
      this.flipY = source.flipY;
      this.rotation = source.rotation;
      this.pivotX = source.pivotX;
      this.pivotY = source.pivotY;
      this.scaleX = source.scaleX;
      this.scaleY = source.scaleY;
   }

   @Override
   public final void draw(Canvas canvas) {
      super.draw(canvas);
   }
}

package com.quaviza.drawing3;

import android.graphics.Canvas;

/**
 * This copies only the frame geometry: position, translation, size, flips, rotation, child offset
 * and scale.
 */
public final class ShapeFrameCopy extends BoxSize {
   @Override
   public final void copyFrom(BoxSize source) {
      this.x = source.x;
      this.y = source.y;
      this.translateX = source.translateX;
      this.translateY = source.translateY;
      this.height = source.height;
      this.width = source.width;
      this.flipH = source.flipH;
      this.flipV = source.flipV;
      this.rotation = source.rotation;
      this.childOffsetX = source.childOffsetX;
      this.childOffsetY = source.childOffsetY;
      this.scaleX = source.scaleX;
      this.scaleY = source.scaleY;
   }

   @Override
   public final void draw(Canvas canvas) {
      // Drawing is unchanged from the base frame.
      super.draw(canvas);
   }
}

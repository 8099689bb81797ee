/*
 * Plain holder for offset, scale and ratio values; a new instance is the identity, with offsets 0,
 * scales and ratios 1, and inactive.
 */
package com.quaviza.drawing3;

public final class ShapeTransform {
   public float offsetX;
   public float offsetY;
   public float scaleX;
   public float scaleY;
   public boolean active;
   public float ratioX;
   public float ratioY;

   public ShapeTransform() {
      this.offsetX = 0.0F;
      this.offsetY = 0.0F;
      this.scaleX = 1.0F;
      this.scaleY = 1.0F;
      this.active = false;
      this.ratioX = 1.0F;
      this.ratioY = 1.0F;
   }
}

package com.quaviza.layout;

public final class Borders {
   public Integer color = null;
   public boolean hasLeft;
   public boolean hasRight;
   public float width = 1.3333F;
   private float offset = 0.0F;
   public float left = -1.0F;
   public float top = -1.0F;
   public float right = -1.0F;
   public float bottom = -1.0F;

   @Override
   public final Object clone() {
      return this.copy();
   }

   /**
    * Only colour, width and offset are copied; hasLeft, hasRight and the four side values keep
    * their defaults in the copy.
    */
   public final Borders copy() {
      Borders out = new Borders();
      out.color = this.color;
      out.width = this.width;
      out.offset = this.offset;
      return out;
   }
}

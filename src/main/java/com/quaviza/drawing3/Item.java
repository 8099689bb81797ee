/*
 * Pairs a data object with the Cursor that shows it; bounds and hit tests go to that cursor and
 * give null when it is absent. The constructor leaves index at 0.
 */
package com.quaviza.drawing3;

import android.graphics.RectF;

public final class Item {
   public Object data;
   public Cursor cursor;
   public int index;

   public Item(Object data, Cursor cursor) {
      this.data = data;
      this.cursor = cursor;
   }

   public final RectF getBounds() {
      RectF bounds;
      if(this.cursor != null) {
         bounds = this.cursor.getBoundsRect();
      } else {
         bounds = null;
      }

      return bounds;
   }

   public final Cursor hitTest(float x, float y) {
      Cursor hit;
      if(this.cursor != null) {
         hit = this.cursor.hitTest(x, y);
      } else {
         hit = null;
      }

      return hit;
   }
}

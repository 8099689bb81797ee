/*
 * Abstract base for laid-out components, each owning a BoxSize frame. Subclasses must supply run
 * measuring, the full, empty, read-only and selectable checks, the model, child drawing, the page
 * index and child acceptance. Baseline and padding default to 0, mapPoint to null and isLocked to
 * false, and setIndent, setEditable and onChildLayout do nothing.
 */
package com.quaviza.drawing3;

import android.graphics.PointF;
import android.graphics.RectF;

import com.quaviza.layout.TextLine;
import com.quaviza.render.Canvas2;

public abstract class Component {
   public BoxSize frame = new BoxSize();

   public float getBaseline() {
      return 0.0F;
   }

   public int getPadding() {
      return 0;
   }

   public abstract TextLine[] measureRuns(HitCollector collector, Object source);

   public PointF mapPoint(Object target, RectF bounds) {
      return null;
   }

   public abstract boolean isFull();

   public void setIndent(int indent) {
   }

   public abstract boolean isEmpty();

   public void setEditable(boolean editable) {
   }

   public abstract Object getModel();

   public abstract boolean isReadOnly();

   public abstract boolean isSelectable();

   public boolean isLocked() {
      return false;
   }

   public abstract void drawChild(Canvas2 canvas, Cursor child);

   public abstract int getPageIndex();

   public abstract boolean acceptsChild(Cursor child, int position);

   public void onChildLayout(Cursor child, int start, int end) {
   }
}

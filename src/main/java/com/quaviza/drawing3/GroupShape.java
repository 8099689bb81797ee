/*
 * Groups Cursor children under one parent and passes page ids, drawing, touch handling, visibility
 * changes and hit tests on to them in list order. addChild makes this group each child's parent,
 * so an inherited fill and the transform matrix can be resolved up the chain of enclosing groups.
 */
package com.quaviza.drawing3;

import android.graphics.Matrix;

import com.quaviza.render.Canvas2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class GroupShape extends Cursor {
   /**
    * Cursor objects in insertion order; this order decides painting order and which child a hit
    * test returns.
    */
   protected List children;
   public DocElement style;
   protected Renderer lineStyle;

   public GroupShape() {
      this.children = new ArrayList();
      this.style = null;
      this.lineStyle = null;
   }

   @Override
   public final void setPageId(int pageId) {
      // The group's id is set first and then pushed to each child, so nested groups pass it
      // further down.
      this.pageId = pageId;
      Iterator iterator = this.children.iterator();

      while(iterator.hasNext()) {
         ((Cursor)iterator.next()).setPageId(this.pageId);
      }

   }

   // An inherited style is taken from the enclosing group when there is one.
   @Override
   public final DocElement resolveFill(Component component) {
      // An inherited style with no parent falls back to itself, and a null style gives null
      // whatever the parent holds.
      return this.style != null ? (this.style.inherited && this.parent != null ? this.parent.resolveFill(component) : this.style) : null;
   }

   @Override
   public void drawSelf(Canvas2 canvas) {
      if(!this.hidden) {
         canvas.save();

         try {
            // Bounds are drawn first, so the children paint over them, later children over earlier
            // ones.
            this.getBounds().draw(canvas);

            for(int i = 0; i < this.children.size(); ++i) {
               ((Cursor)this.children.get(i)).drawSelf(canvas);
            }
         } catch (Exception e) {
            // drawing errors are ignored
         }

         // restore runs after the catch, so the save stays balanced even when a child throws an
         // Exception.
         canvas.restore();
      }
   }

   public final void addChild(Cursor child) {
      // A null child is ignored; there is no duplicate check, so adding a child twice makes it
      // draw and receive events twice.
      if(child != null) {
         child.parent = this;
         this.children.add(child);
      }
   }

   @Override
   public final boolean handleTouch(Component component, int start, int end) {
      super.layoutWith(component, start, end);
      boolean changed = super.handleTouch(component, start, end);

      for(int i = 0; i < this.children.size(); ++i) {
         Cursor child = (Cursor)this.children.get(i);
         // A child takes the group's paint content only when both have paint info.
         if(this.paintInfo != null && this.paintInfo.getContent() != null && child.paintInfo != null) {
            child.paintInfo.setContent(this.paintInfo.getContent());
         }

         // Children get start 0 and the group's end, and each one runs even after another reports
         // a change; the result is true if the group or any child changed.
         if(child.handleTouch(component, 0, end)) {
            changed = true;
         }
      }

      return changed;
   }

   @Override
   public final void onVisibilityChange(Component component, boolean force) {
      super.onVisibilityChange(component, force);

      for(int i = 0; i < this.children.size(); ++i) {
         ((Cursor)this.children.get(i)).onVisibilityChange(component, force);
      }

   }

   @Override
   public final Cursor hitTest(float x, float y) {
      for(int i = 0; i < this.children.size(); ++i) {
         // The group itself is never returned, so an empty group always gives null.
         Cursor hit = ((Cursor)this.children.get(i)).hitTest(x, y);
         if(hit != null) {
            return hit;
         }
      }

      return null;
   }

   @Override
   public final Matrix getMatrix() {
      // Pre-operations act on points in reverse order of the calls: pivot shift, flips, rotation
      // about the frame centre, then the offset. Example: with flipX, width 100 and zero pivot and
      // offset, x 10 is mirrored to -10 and shifted to 90.
      Matrix matrix = new Matrix();
      BoxSize frame = this.getBounds();
      matrix.setTranslate(frame.offsetX, frame.offsetY);
      if(frame.rotation != 0.0F) {
         matrix.preRotate(frame.rotation, frame.width / 2.0F, frame.height / 2.0F);
      }

      if(frame.flipX) {
         matrix.preTranslate(frame.width, 0.0F);
         matrix.preScale(-1.0F, 1.0F);
      }

      if(frame.flipY) {
         matrix.preTranslate(0.0F, frame.height);
         matrix.preScale(1.0F, -1.0F);
      }

      matrix.preTranslate(-frame.pivotX * frame.scaleX, -frame.pivotY * frame.scaleY);
      if(this.parent != null) {
         // The recursive call composes every enclosing group's matrix, each level building a new
         // Matrix.
         Matrix parentMatrix = this.parent.getMatrix();
         if(parentMatrix != null) {
            // postConcat applies the parent's matrix to points after this group's own transform.
            matrix.postConcat(parentMatrix);
         }
      }

      return matrix;
   }

   @Override
   public final void setFill(DocElement style) {
      this.style = style;
   }

   public final void setLineStyle(Renderer lineStyle) {
      this.lineStyle = lineStyle;
   }
}

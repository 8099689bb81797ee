/*
 * Draws a flipped, faded copy of a shape just below it, and reports how much that copy grows the
 * shape's bounds. The setters only store values, and expand and draw read them, so the values must
 * be set first. draw takes its pixels from the shape's bitmap or, when there is none, from a
 * bitmap the shape's fill renders. It then copies a slice, mirrors it, paints it and masks it with
 * a vertical alpha gradient.
 */
package com.quaviza.layout;

import android.graphics.Bitmap;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Shader;

import com.quaviza.render.Canvas2;
import com.quaviza.drawing3.DocElement;

import java.util.List;

public final class Reflection {
   private float heightRatio = 1.0F;
   /**
    * Mask alpha at the top of the reflection, multiplied by the shape's alpha; zero also makes
    * expand return its argument unchanged.
    */
   private float startAlpha = 1.0F;
   private float scaleX = 1.0F;
   private float scaleY = 1.0F;
   /**
    * Padding on every side of the expanded bounds and of the mask rectangle; expand applies it
    * only when it is positive.
    */
   private float distance;
   private float endAlpha;
   /**
    * Gap between the shape's bottom and the reflection's top, used both by the translation in draw
    * and by the expanded bottom.
    */
   private float offset;
   private boolean flip;
   private String name;
   private float position;
   private float gap;
   private float margin;
   private float inset;
   /**
    * Subtracted from heightRatio to give the height actually copied, so a stretch equal to
    * heightRatio leaves an empty slice.
    */
   private float stretch;

   public final void setDistance(float distance) {
      this.distance = distance;
   }

   public final void setName(String name) {
      this.name = name;
   }

   public final void setPosition(float position) {
      this.position = position;
   }

   public final void setOffset(float offset) {
      this.offset = offset;
   }

   public final void setEndAlpha(float endAlpha) {
      this.endAlpha = endAlpha;
   }

   public final void setHeightRatio(float heightRatio) {
      this.heightRatio = heightRatio;
   }

   public final void setInset(float inset) {
      this.inset = inset;
   }

   public final void setMargin(float margin) {
      this.margin = margin;
   }

   public final void setGap(float gap) {
      this.gap = gap;
   }

   public final void setFlip(boolean flip) {
      this.flip = flip;
   }

   public final void setStartAlpha(float startAlpha) {
      this.startAlpha = startAlpha;
   }

   public final void setStretch(float stretch) {
      this.stretch = stretch;
   }

   public final void setScaleX(float scaleX) {
      this.scaleX = scaleX;
   }

   public final void setScaleY(float scaleY) {
      this.scaleY = scaleY;
   }

   /**
    * Returns the argument itself when startAlpha is 0, otherwise a grown copy.
    */
   public final RectF expand(RectF rect) {
      if(this.startAlpha == 0.0F) {
         return rect;
      } else {
         RectF expanded = new RectF(rect);
         // The height is read before bottom changes: height 100, offset 5, heightRatio 0.5 and
         // stretch 0.1 move bottom down by 5 + 40 = 45.
         expanded.bottom += this.offset + expanded.height() * (this.heightRatio - this.stretch);
         if(this.distance > 0.0F) {
            expanded.left -= this.distance;
            expanded.top -= this.distance;
            expanded.bottom += this.distance;
            expanded.right += this.distance;
         }

         return expanded;
      }
   }

   public final void draw(Canvas2 canvas, RenderNode shape) {
      // Paired with the restore at the end; the catch below swallows any failure, so restore still
      // runs.
      canvas.save();

      try {
         RectF bounds = shape.getBounds();
         RectF imageRect = shape.getClip();
         Bitmap bitmap = shape.getBitmap();
         float alpha = shape.getAlpha();
         DocElement element = shape.getFill();
         // Moves the origin to the shape's bottom plus offset, so the reflection is drawn at 0,0
         // from there.
         canvas.translate(0.0F, bounds.height() + this.offset);
         if(bitmap != null) {
            Matrix matrix = new Matrix();
            if(imageRect != null) {
               matrix.setScale(imageRect.width() / (float)bitmap.getWidth(), imageRect.height() / (float)bitmap.getHeight());
            }

            // The negative y scale mirrors the slice vertically, applied after any fit to the clip
            // rect.
            matrix.postScale(this.scaleX, -this.scaleY);
            // Height 200, heightRatio 0.5 and stretch 0.1 give sliceTop 100 and sliceHeight 80,
            // which are rows 100 to 179; a zero or out-of-range slice makes createBitmap throw,
            // and the reflection is skipped.
            int sliceTop = (int)((float)bitmap.getHeight() * (1.0F - this.heightRatio));
            int sliceHeight = (int)((float)bitmap.getHeight() * (this.heightRatio - this.stretch));
            Bitmap reflected = Bitmap.createBitmap(bitmap, 0, sliceTop, bitmap.getWidth(), sliceHeight, matrix, false);
            Paint paint = new Paint();
            canvas.drawBitmap(reflected, 0.0F, 0.0F, paint);
            // Black with alpha round(startAlpha * alpha * 255), so 1 and 0.5 give 128; the & 255
            // keeps the low byte only, so a product above 255 wraps.
            int startColor = (Math.round(this.startAlpha * alpha * 255.0F) & 255) << 24 | 0 & 16777215;
            int endColor = (Math.round(this.endAlpha * alpha * 255.0F) & 255) << 24 | 0 & 16777215;
            // fade the reflection out with an alpha mask
            paint.setShader(new LinearGradient(0.0F, 0.0F, 0.0F, (float)reflected.getHeight(), startColor, endColor, Shader.TileMode.CLAMP));
            // DST_IN scales the pixels already drawn under the rectangle by the gradient's alpha,
            // fading the reflection from startAlpha to endAlpha downward.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            canvas.drawRect(-this.distance, -this.distance, (float)reflected.getWidth() + this.distance, (float)reflected.getHeight() + this.distance, paint);
         } else if(element != null) {
            RectF targetRect = shape.getClip();
            float elementAlpha = shape.getAlpha();
            List layers = shape.getChildren();
            Bitmap rendered = shape.getFill().getShapesBitmap(canvas, targetRect, layers);
            if(rendered != null) {
               Matrix matrix = new Matrix();
               if(targetRect != null) {
                  matrix.setScale(targetRect.width() / (float)rendered.getWidth(), targetRect.height() / (float)rendered.getHeight());
               }

               matrix.postScale(this.scaleX, -this.scaleY);
               int sliceTop = (int)((float)rendered.getHeight() * (1.0F - this.heightRatio));
               int sliceHeight = (int)((float)rendered.getHeight() * (this.heightRatio - this.stretch));
               Bitmap reflected = Bitmap.createBitmap(rendered, 0, sliceTop, rendered.getWidth(), sliceHeight, matrix, false);
               Paint paint = new Paint();
               canvas.drawBitmap(reflected, 0.0F, 0.0F, paint);
               int startColor = (Math.round(this.startAlpha * elementAlpha * 255.0F) & 255) << 24 | 0 & 16777215;
               int endColor = (Math.round(this.endAlpha * elementAlpha * 255.0F) & 255) << 24 | 0 & 16777215;
               paint.setShader(new LinearGradient(0.0F, 0.0F, 0.0F, (float)reflected.getHeight(), startColor, endColor, Shader.TileMode.CLAMP));
               paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
               canvas.drawRect(-this.distance, -this.distance, (float)reflected.getWidth() + this.distance, (float)reflected.getHeight() + this.distance, paint);
            }
         }
      } catch (Throwable ignored) {
         ;
      }

      canvas.restore();
   }
}

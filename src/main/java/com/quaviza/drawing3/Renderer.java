/*
 * Strokes lines, paths, shapes and rectangles on a Canvas2 from a set of line properties: width,
 * cap, join, dash type, compound type and a StyleState fill colour. createPaint turns these into a
 * stroke Paint, or into null when there is no usable fill, and each draw method calls it, copies
 * the canvas colour filter onto it, saves and restores the canvas around the drawing and ignores
 * exceptions. drawShape also paints head and tail arrow ends with a paint that carries no dash or
 * compound effect. copy and clone build a new Renderer from these properties.
 */
package com.quaviza.drawing3;

import android.graphics.ComposePathEffect;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathDashPathEffect;
import android.graphics.PathEffect;
import android.graphics.PointF;
import android.graphics.RectF;

import com.quaviza.drawingml.shape.ArrowEnd;
import com.quaviza.render.Canvas2;

public final class Renderer {
   public DashStyle dashStyle;
   public ArrowEnd headEnd = null;
   public ArrowEnd tailEnd = null;
   /**
    * Stroke width, and the unit every dash and compound pattern is scaled by.
    */
   public float width = 1.0F;
   public Paint.Cap cap = Paint.Cap.BUTT;
   public boolean roundJoin = false;
   public boolean bevelJoin = false;
   public boolean miterJoin = false;
   public float miterLimit = 1.0F;
   public String dashType = null;
   public StyleState fill = null;
   /**
    * When set, createPaint returns this Paint itself instead of building a new one.
    */
   private Paint paintCache = null;
   public String compoundType = null;
   public float opacity = 0.0F;

   @Override
   public final Object clone() {
      return this.copy();
   }

   /**
    * Widths of 1 or less, and NaN, count as 0: 0.75 gives 0 while 2.5 gives 2.5.
    */
   public final float getVisibleWidth() {
      float visibleWidth = this.width;
      if(!(visibleWidth > 1.0F)) {
         visibleWidth = 0.0F;
      }

      return visibleWidth;
   }

   /**
    * Builds an anti-aliased stroke Paint on each call unless paintCache is set. The dash pattern
    * and the compound effect end up in one path effect, and a null result makes every draw method
    * skip drawing.
    */
   public final Paint createPaint() {
      Paint paint;
      if(this.paintCache != null) {
         paint = this.paintCache;
      } else {
         paint = new Paint();
         paint.setStyle(Paint.Style.STROKE);
         paint.setAntiAlias(true);
         paint.setStrokeWidth(this.width);
         paint.setStrokeCap(this.cap);
         // The join flags are applied in the order round, bevel, miter, so the last flag set wins;
         // only miter uses miterLimit.
         if(this.roundJoin) {
            paint.setStrokeJoin(Paint.Join.ROUND);
         }

         if(this.bevelJoin) {
            paint.setStrokeJoin(Paint.Join.BEVEL);
         }

         if(this.miterJoin) {
            paint.setStrokeJoin(Paint.Join.MITER);
            paint.setStrokeMiter(this.miterLimit);
         }

         PathEffect effect = null;
         float[] intervals = null;
         // Names match ignoring case, and each pattern lists on and off lengths in multiples of
         // the width. The names dot, sysDashDot and sysDashDotDot and any unknown name set no
         // intervals, leaving the stroke solid.
         if(this.dashType != null) {
            if(this.dashType.equalsIgnoreCase("dot")) {
               intervals = null;
            } else if(this.dashType.equalsIgnoreCase("dash")) {
               // Example: width 2 gives a 6-unit dash and an 8-unit gap.
               float[] pattern = new float[2];
               pattern[0] = 3.0F * this.width;
               pattern[1] = 4.0F * this.width;
               intervals = pattern;
            } else if(this.dashType.equalsIgnoreCase("shortDash")) {
               float[] pattern = new float[2];
               pattern[0] = this.width;
               pattern[1] = 4.0F * this.width;
               intervals = pattern;
            } else if(this.dashType.equalsIgnoreCase("hyphen")) {
               float[] pattern = new float[2];
               pattern[0] = 4.0F * this.width;
               pattern[1] = this.width;
               intervals = pattern;
            } else if(this.dashType.equalsIgnoreCase("lgDash")) {
               float[] pattern = new float[2];
               pattern[0] = 8.0F * this.width;
               pattern[1] = 3.0F * this.width;
               intervals = pattern;
            } else if(this.dashType.equalsIgnoreCase("dashDot")) {
               // Four entries alternate dash, gap, dot, gap; with width 1 dashDot is 4, 3, 1, 3.
               float[] pattern = new float[4];
               pattern[0] = 4.0F * this.width;
               pattern[1] = 3.0F * this.width;
               pattern[2] = this.width;
               pattern[3] = 3.0F * this.width;
               intervals = pattern;
            } else if(this.dashType.equalsIgnoreCase("lgDashDot")) {
               float[] pattern = new float[4];
               pattern[0] = 8.0F * this.width;
               pattern[1] = 3.0F * this.width;
               pattern[2] = this.width;
               pattern[3] = 3.0F * this.width;
               intervals = pattern;
            } else if(this.dashType.equalsIgnoreCase("shortDashDot")) {
               float[] pattern = new float[4];
               pattern[0] = 1.0F * this.width;
               pattern[1] = 3.0F * this.width;
               pattern[2] = this.width;
               pattern[3] = 3.0F * this.width;
               intervals = pattern;
            } else if(this.dashType.equalsIgnoreCase("lgDashDotDot")) {
               // Six entries give a dash followed by two dots, each followed by a gap of three
               // widths.
               float[] pattern = new float[6];
               pattern[0] = 8.0F * this.width;
               pattern[1] = 3.0F * this.width;
               pattern[2] = this.width;
               pattern[3] = 3.0F * this.width;
               pattern[4] = this.width;
               pattern[5] = 3.0F * this.width;
               intervals = pattern;
            } else if(this.dashType.equalsIgnoreCase("shortDashDotDot")) {
               float[] pattern = new float[6];
               pattern[0] = 1.0F * this.width;
               pattern[1] = 3.0F * this.width;
               pattern[2] = this.width;
               pattern[3] = 3.0F * this.width;
               pattern[4] = this.width;
               pattern[5] = 3.0F * this.width;
               intervals = pattern;
            } else if(this.dashType.equalsIgnoreCase("sysDash")) {
               float[] pattern = new float[2];
               pattern[0] = 2.0F * this.width;
               pattern[1] = 2.0F * this.width;
               intervals = pattern;
            } else if(this.dashType.equalsIgnoreCase("sysDot")) {
               // Equal dash and gap of one width each.
               intervals = new float[]{this.width, this.width};
            } else if(this.dashType.equalsIgnoreCase("sysDashDot")) {
               // no dash pattern
            } else if(this.dashType.equalsIgnoreCase("sysDashDotDot")) {
               // no dash pattern
            }
         }

         if(intervals != null) {
            effect = new DashPathEffect(intervals, 0.0F);
         }

         // Compound lines are drawn by stamping a one-unit path holding the parallel strokes.
         PathEffect compoundEffect = null;
         if(this.compoundType != null) {
            Path path = new Path();
            // The width is split in thirds: width 3 gives part 1 and half 0.5, so the two bands
            // span -1.5 to -0.5 and 0.5 to 1.5, with a one-part gap centred on the line.
            if(this.compoundType.equalsIgnoreCase("dbl")) {
               float part = this.width / 3.0F;
               float half = part / 2.0F;
               float y1 = -part - half;
               float y2 = 2.0F * part - half;
               float y3 = -half;
               // Each band is a rectangle outline one unit long in x, matching the stamp advance
               // of 1.
               path.moveTo(0.0F, y3);
               path.lineTo(0.0F, y1);
               path.lineTo(1.0F, y1);
               path.lineTo(1.0F, y3);
               path.moveTo(0.0F, half);
               path.lineTo(0.0F, y2);
               path.lineTo(1.0F, y2);
               path.lineTo(1.0F, half);
            } else if(this.compoundType.equalsIgnoreCase("thinThick")) {
               // The width is split in fifths: width 5 gives a thin band from -2.5 to -1.5 and a
               // thick band from -0.5 to 2.5, one part apart.
               float part = this.width / 5.0F;
               float half = part / 2.0F;
               float thick = 2.0F * part;
               float y1 = -part - half;
               path.moveTo(0.0F, y1);
               float y2 = -thick - half;
               path.lineTo(0.0F, y2);
               path.lineTo(1.0F, y2);
               path.lineTo(1.0F, y1);
               float y3 = -half;
               path.moveTo(0.0F, y3);
               float y4 = thick + half;
               path.lineTo(0.0F, y4);
               path.lineTo(1.0F, y4);
               path.lineTo(1.0F, y3);
            } else if(this.compoundType.equalsIgnoreCase("thickThin")) {
               // Mirrors thinThick: width 5 gives bands from 1.5 to 2.5 and from 0.5 down to -2.5.
               float part = this.width / 5.0F;
               float half = part / 2.0F;
               float thick = 2.0F * part;
               float y1 = part + half;
               path.moveTo(0.0F, y1);
               float y2 = thick + half;
               path.lineTo(0.0F, y2);
               path.lineTo(1.0F, y2);
               path.lineTo(1.0F, y1);
               float y3 = half;
               path.moveTo(0.0F, y3);
               float y4 = -thick - half;
               path.lineTo(0.0F, y4);
               path.lineTo(1.0F, y4);
               path.lineTo(1.0F, y3);
            } else if(this.compoundType.equalsIgnoreCase("tri")) {
               // The width is split in sixths: width 6 gives three bands, 2 to 3, -1 to 1 and -3
               // to -2.
               float part = this.width / 6.0F;
               float y1 = 2.0F * part;
               float y2 = 3.0F * part;
               path.moveTo(0.0F, y1);
               path.lineTo(0.0F, y2);
               path.lineTo(1.0F, y2);
               path.lineTo(1.0F, y1);
               path.moveTo(0.0F, part);
               float y3 = -part;
               path.lineTo(0.0F, y3);
               path.lineTo(1.0F, y3);
               path.lineTo(1.0F, part);
               float y4 = -y1;
               path.moveTo(0.0F, y4);
               float y5 = -y2;
               path.lineTo(0.0F, y5);
               path.lineTo(1.0F, y5);
               path.lineTo(1.0F, y4);
            } else {
               // An unknown compound name adds no compound effect.
               path = null;
            }

            if(path != null) {
               // MORPH bends each one-unit stamp to follow the line, and the advance of 1 places
               // the stamps end to end.
               compoundEffect = new PathDashPathEffect(path, 1.0F, 0.0F, PathDashPathEffect.Style.MORPH);
            }
         }

         // ComposePathEffect applies the dash effect first and then stamps the compound bands onto
         // the dashed segments; when only one effect exists, it is used alone.
         if(compoundEffect != null && effect != null) {
            effect = new ComposePathEffect(compoundEffect, effect);
         } else if(effect == null) {
            effect = compoundEffect;
         }

         if(effect != null) {
            paint.setPathEffect(effect);
         }

         // The stroke colour is the fill colour; a missing fill, or one with shadowEnabled, turns
         // the whole result into null.
         if(this.fill != null && !this.fill.shadowEnabled) {
            paint.setColor(this.fill.color);
         } else {
            paint = null;
         }
      }

      return paint;
   }

   /**
    * Uses the same width, cap, join and colour rules as createPaint, but adds no dash or compound
    * effect and never uses paintCache, so arrow ends are drawn solid.
    */
   private Paint createFillPaint() {
      Paint paint = new Paint();
      paint.setStyle(Paint.Style.STROKE);
      paint.setAntiAlias(true);
      paint.setStrokeWidth(this.width);
      paint.setStrokeCap(this.cap);
      if(this.roundJoin) {
         paint.setStrokeJoin(Paint.Join.ROUND);
      }

      if(this.bevelJoin) {
         paint.setStrokeJoin(Paint.Join.BEVEL);
      }

      if(this.miterJoin) {
         paint.setStrokeJoin(Paint.Join.MITER);
         paint.setStrokeMiter(this.miterLimit);
      }

      if(this.fill != null && !this.fill.shadowEnabled) {
         paint.setColor(this.fill.color);
         return paint;
      } else {
         return null;
      }
   }

   public final void drawLine(Canvas2 canvas, PointF start, PointF end) {
      // DashStyle.none suppresses the line entirely, while a null dashStyle still draws.
      if(this.dashStyle == null || this.dashStyle != DashStyle.none) {
         canvas.save();

         try {
            Path path = new Path();
            Paint paint = this.createPaint();
            if(paint != null) {
               if(canvas.colorFilter != null) {
                  paint.setColorFilter(canvas.colorFilter);
               }

               path.moveTo(start.x, start.y);
               path.lineTo(end.x, end.y);
               // A set dashStyle replaces whatever path effect createPaint applied, compound
               // effect included.
               if(this.dashStyle != null) {
                  DashPathEffect dashEffect = new DashPathEffect(this.dashStyle.intervals, 0.0F);
                  paint.setPathEffect(dashEffect);
               }

               canvas.drawPath(path, paint);
            }
         } catch (Exception e) {
            // drawing errors are ignored
         }

         canvas.restore();
      }
   }

   public final void drawPath(Canvas2 canvas, Path path) {
      canvas.save();

      try {
         Paint paint = this.createPaint();
         if(paint != null) {
            if(canvas.colorFilter != null) {
               paint.setColorFilter(canvas.colorFilter);
            }

            if(this.dashStyle != null) {
               DashPathEffect dashEffect = new DashPathEffect(this.dashStyle.intervals, 0.0F);
               paint.setPathEffect(dashEffect);
            }

            canvas.drawPath(path, paint);
         }
      } catch (Exception e) {
         // drawing errors are ignored
      }

      canvas.restore();
   }

   /**
    * Nothing is drawn for a null shape or a null paint; the arrow ends follow the main path and
    * are drawn only when the shape has the matching end point.
    */
   public final void drawShape(Canvas2 canvas, PathShape shape) {
      if(shape != null) {
         canvas.save();

         try {
            Paint paint = this.createPaint();
            if(paint != null) {
               if(canvas.colorFilter != null) {
                  paint.setColorFilter(canvas.colorFilter);
               }

               Path path = shape.getPath();
               if(path != null) {
                  canvas.drawPath(path, paint);
               }

               if(this.headEnd != null && shape.topLeft != null) {
                  Paint headPaint = this.createFillPaint();
                  if(headPaint != null && canvas.colorFilter != null) {
                     headPaint.setColorFilter(canvas.colorFilter);
                  }

                  // The arrow paint is null when the fill is missing or shadowed and is passed on
                  // as it is.
                  this.headEnd.draw(canvas, shape.topLeft, shape.startX, headPaint);
               }

               if(this.tailEnd != null && shape.bottomRight != null) {
                  Paint tailPaint = this.createFillPaint();
                  if(tailPaint != null && canvas.colorFilter != null) {
                     tailPaint.setColorFilter(canvas.colorFilter);
                  }

                  this.tailEnd.draw(canvas, shape.bottomRight, shape.startY, tailPaint);
               }
            }
         } catch (Exception e) {
            // drawing errors are ignored
         }

         canvas.restore();
      }
   }

   public final void drawRect(Canvas2 canvas, RectF rect) {
      canvas.save();

      try {
         Paint paint = this.createPaint();
         if(paint != null) {
            if(canvas.colorFilter != null) {
               paint.setColorFilter(canvas.colorFilter);
               canvas.drawRect(rect, paint);
               // The filter is cleared after drawing so that a Paint handed out again from
               // paintCache does not keep it.
               paint.setColorFilter(null);
            } else {
               canvas.drawRect(rect, paint);
            }
         }
      } catch (Exception e) {
         // drawing errors are ignored
      }

      canvas.restore();
   }

   /**
    * Arrow ends and fill are replaced by the results of their own copy methods, and the cached
    * Paint by a Paint built with the Paint copy constructor; the dashStyle enum constant is
    * shared.
    */
   public final Renderer copy() {
      Renderer renderer = new Renderer();
      ArrowEnd tailCopy = null;
      ArrowEnd headCopy = this.headEnd == null?null:this.headEnd.copy();
      renderer.headEnd = headCopy;
      if(this.tailEnd != null) {
         tailCopy = this.tailEnd.copy();
      }

      renderer.tailEnd = tailCopy;
      renderer.dashStyle = this.dashStyle;
      renderer.width = this.width;
      renderer.cap = this.cap;
      renderer.roundJoin = this.roundJoin;
      renderer.bevelJoin = this.bevelJoin;
      renderer.miterJoin = this.miterJoin;
      renderer.miterLimit = this.miterLimit;
      renderer.dashType = this.dashType;
      StyleState fillCopy = this.fill == null?null:this.fill.copy();
      renderer.fill = fillCopy;
      Paint paintCopy = this.paintCache != null?new Paint(this.paintCache):null;
      renderer.paintCache = paintCopy;
      renderer.compoundType = this.compoundType;
      renderer.opacity = this.opacity;
      return renderer;
   }
}

/*
 * Holds a line's drawing properties, and static helpers that turn stored string values into
 * drawing values. The helpers produce integer and point arrays, 16.16 fixed-point sizes, path
 * segments on a PathGradient, paint caps, colours with red and blue swapped, pixel widths from
 * EMU, and preset dash, compound and arrow names. parsePointList builds the point list that
 * applyPath then walks one segment at a time. Each call returns the index where the next segment
 * starts.
 */
package com.quaviza.drawing.line;

import android.graphics.Paint;
import android.text.TextUtils;

import com.quaviza.synedor.DocxStyleUtils;
import com.quaviza.drawing3.DocElement;
import com.quaviza.model.geometry.PathGradient;
import com.quaviza.model.geometry.Point;

import java.util.ArrayList;

public class LineFormat {
   private boolean visible = false;
   private boolean shadowed = false;
   private boolean filled = false;
   private boolean dashedFlag = false;
   public int color = -16777216;
   public float width = 24.0F;
   private int headEnd = 0;
   private int spacing = 0;
   /**
    * copyFrom shares this reference with the source; it does not copy the element.
    */
   private DocElement fill = null;

   // Parses "<element bytes>;<element count>;<element>;..." into integers or points.
   public static ArrayList parsePointList(String text) {
      ArrayList result = null;
      // Null or empty text, or text with fewer than two parts, gives null.
      if(!TextUtils.isEmpty(text)) {
         String[] parts = text.trim().split(";");
         if(parts.length >= 2) {
            try {
               int elementBytes = Integer.parseInt(parts[0]);
               ArrayList items;
               int i;
               // Sizes 2 and 4 both parse each element as a plain integer. Size 8 parses each
               // element as an "(x,y)" point. Any other size throws, and the catch below turns
               // that into a null result. Example: "2;3;10;20;30" gives [10, 20, 30].
               if(elementBytes != 2 && elementBytes != 4) {
                  if(elementBytes != 8) {
                     throw new Throwable("Not support RTF array element bytes=" + elementBytes);
                  }

                  items = new ArrayList();

                  for(i = 2; i < parts.length; ++i) {
                     // The brackets are stripped, so "(100,50)" and "100,50" both give x "100" and
                     // y "50". The coordinates stay strings on the Point.
                     String[] coords = parts[i].trim().replaceAll("\\(", "").replaceAll("\\)", "").split(",");
                     if(coords.length != 2) {
                        throw new Throwable("The RTF array element is broken:" + parts[i]);
                     }

                     Point point = new Point();
                     point.putAttribute("x", coords[0].trim());
                     point.putAttribute("y", coords[1].trim());
                     items.add(point);
                  }
               } else {
                  items = new ArrayList();

                  for(i = 2; i < parts.length; ++i) {
                     items.add(Integer.valueOf(Integer.parseInt(parts[i])));
                  }
               }

               // The count in parts[1] must match the number of elements parsed. "2;4;10;20" fails
               // this check and returns null.
               if(Integer.parseInt(parts[1]) != items.size()) {
                  throw new Throwable("The RTF array is broken:" + text);
               }

               result = items;
            } catch (NumberFormatException e) {
               e.printStackTrace();
            } catch (Throwable e) {
               e.printStackTrace();
            }
         }
      }

      return result;
   }

   // Value is 16.16 fixed point; the fallback is used when the value is empty.
   private static float parseFixed(String value, String fallback) {
      // The shift drops the 16 fractional bits, so "131072" gives 2.0 and "98304" gives 1.0. A
      // non-numeric string, or an empty value with an empty fallback, throws
      // NumberFormatException, which this method does not catch.
      return Long.parseLong(TextUtils.isEmpty(value)?fallback:value) >> 16;
   }

   public static float toPoints(String value, String fallback) {
      // Only the whole-number part of the fixed-point value reaches halfPointsToPixels.
      return DocxStyleUtils.halfPointsToPixels(parseFixed(value, fallback));
   }

   // Applies one segment to the path and returns the index of the next unused point.
   public static int applyPath(ArrayList points, int index, int segmentInfo, PathGradient path) {
      // top three bits hold the segment type, the rest the segment count
      int type = (57344 & segmentInfo) >> 13;
      // Example: 16385 gives type 2 and count 1, a single moveTo. 8195 gives type 1 and count 3.
      int count = segmentInfo & 8191;
      int done;
      int next;
      Point second;
      Point third;
      switch(type) {
      // Type 0 draws a lineTo for up to count points and stops early at the end of the list.
      case 0:
         for(done = 0; done < count && index < points.size(); ++index) {
            second = (Point)points.get(index);
            path.lineTo(second.getAttribute("x"), second.getAttribute("y"));
            ++done;
         }
         break;
      case 1:
         done = 0;
         next = index;

         // Type 1 uses three points per curve. When fewer than two points follow the current one,
         // a line is drawn to it and the method returns at once. Example with 5 points from index
         // 0 and count 2: points 0 to 2 form one curve, point 3 becomes a line, and 4 is returned.
         while(done < count && next < points.size()) {
            Point first = (Point)points.get(next++);
            if(next + 1 >= points.size()) {
               path.lineTo(first.getAttribute("x"), first.getAttribute("y"));
               return next;
            }

            second = (Point)points.get(next++);
            third = (Point)points.get(next++);
            path.curveTo(first.getAttribute("x"), first.getAttribute("y"), second.getAttribute("x"), second.getAttribute("y"), third.getAttribute("x"), third.getAttribute("y"));
            ++done;
         }

         return next;
      case 2:
         // Type 2 needs a point at index; otherwise get throws IndexOutOfBoundsException.
         Point target = (Point)points.get(index++);
         path.moveTo(target.getAttribute("x"), target.getAttribute("y"));
         break;
      case 3:
         // Type 3 closes the path and falls through to the break without using a point. Types 4, 5
         // and 6 and unknown types also use none.
         path.closePath();
      case 4:
      default:
         break;
      case 5:
      case 6:
         return index;
      }

      return index;
   }

   /**
    * Maps 0, 3, 6 and 8 to 1; 1 and 4 to 3; 2, 5, 7 and 9 to 2; empty input and any other number
    * to 0. A non-numeric value throws NumberFormatException.
    */
   public static int parseShapeType(String value) {
      int type = -1;
      if(!TextUtils.isEmpty(value)) {
         type = Integer.parseInt(value);
      }

      int result = 0;
      switch(type) {
      case 0:
      case 3:
      case 6:
      case 8:
         result = 1;
         break;
      case 1:
      case 4:
         result = 3;
         break;
      case 2:
      case 5:
      case 7:
      case 9:
         result = 2;
         break;
      default:
         result = 0;
      }

      return result;
   }

   public static Paint.Cap parseCap(String value) {
      // Empty input, and any number other than 0 (round) or 1 (square), gives BUTT.
      Paint.Cap cap = Paint.Cap.BUTT;
      if(!TextUtils.isEmpty(value)) {
         switch(Integer.parseInt(value)) {
         case 0:
            cap = Paint.Cap.ROUND;
            break;
         case 1:
            cap = Paint.Cap.SQUARE;
         }
      }

      return cap;
   }

   public static int parseColor(String value, int fallback) {
      int rgb = fallback;
      if(!TextUtils.isEmpty(value)) {
         try {
            // Only the low 24 bits are kept, so "16777471" becomes 255 before the swap. The
            // fallback, used for empty or non-numeric input, is swapped as well.
            rgb = (int)(Long.parseLong(value) & 16777215L);
         } catch (NumberFormatException e) {
            e.printStackTrace();
            rgb = fallback;
         }
      }

      return DocxStyleUtils.swapRedBlue(rgb);
   }

   // Converts EMU to pixels, never below one.
   public static float parseWidth(String value) {
      boolean empty = TextUtils.isEmpty(value);
      float result = 1.0F;
      if(!empty) {
         try {
            // 9525 EMU make one pixel, so "19050" gives 2.0. Results of 1 or less, such as "4762"
            // at about 0.5, stay at 1.0.
            float pixels = Float.parseFloat(value) / 9525.0F;
            if(pixels > 1.0F) {
               result = pixels;
            }
         } catch (Exception e) {
            e.printStackTrace();
            result = 1.0F;
         }
      }

      return result;
   }

   public static String dashName(String value) {
      int style = 0;
      if(!TextUtils.isEmpty(value)) {
         style = Integer.parseInt(value);
      }

      // Empty input, 0, and numbers outside 1 to 10 return null. A non-numeric value throws
      // NumberFormatException.
      String name = null;
      switch(style) {
      case 1:
         name = "sysDash";
         break;
      case 2:
         name = "sysDot";
         break;
      case 3:
         name = "sysDashDot";
         break;
      case 4:
         name = "sysDashDotDot";
         break;
      case 5:
         name = "dot";
         break;
      case 6:
         name = "dash";
         break;
      case 7:
         name = "lgDash";
         break;
      case 8:
         name = "dashDot";
         break;
      case 9:
         name = "lgDashDot";
         break;
      case 10:
         name = "lgDashDotDot";
      }

      return name;
   }

   public static String compoundName(String value) {
      int style = 0;
      if(!TextUtils.isEmpty(value)) {
         style = Integer.parseInt(value);
      }

      String name;
      // Empty input and numbers outside 0 to 4 give "sng"; a non-numeric value throws.
      switch(style) {
      case 0:
         name = "sng";
         break;
      case 1:
         name = "dbl";
         break;
      case 2:
         name = "thickThin";
         break;
      case 3:
         name = "thinThick";
         break;
      case 4:
         name = "tri";
         break;
      default:
         name = "sng";
      }

      return name;
   }

   public static String arrowName(String value) {
      int style = 0;
      if(!TextUtils.isEmpty(value)) {
         style = Integer.parseInt(value);
      }

      String name;
      // Empty input and numbers outside 0 to 5 give "none"; a non-numeric value throws.
      switch(style) {
      case 0:
         name = "none";
         break;
      case 1:
         name = "triangle";
         break;
      case 2:
         name = "stealth";
         break;
      case 3:
         name = "diamond";
         break;
      case 4:
         name = "oval";
         break;
      case 5:
         name = "arrow";
         break;
      default:
         name = "none";
      }

      return name;
   }

   /**
    * A null argument leaves this object unchanged.
    */
   public void copyFrom(LineFormat other) {
      if(other != null) {
         this.visible = other.visible;
         this.shadowed = other.shadowed;
         this.filled = other.filled;
         this.dashedFlag = other.dashedFlag;
         this.color = other.color;
         this.width = other.width;
         this.headEnd = other.headEnd;
         this.spacing = other.spacing;
         this.fill = other.fill;
      }

   }
}

/*
 * Named dash patterns whose on and off lengths feed a DashPathEffect; none carries null intervals.
 */
package com.quaviza.drawing3;

public enum DashStyle {
   dashSmallGap(new float[]{4.0F, 1.0F}),
   dotted(new float[]{2.0F, 2.0F}),
   none(null);

   float[] intervals;

   private DashStyle(float[] intervals) {
      this.intervals = intervals;
   }
}

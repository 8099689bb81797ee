package com.quaviza.chart;

import android.graphics.Canvas;
import android.text.StaticLayout;

import com.quaviza.chart.data.ChartMath;
import com.quaviza.chart.data.GridScale;
import com.quaviza.chart.data.Series;
import com.quaviza.drawing3.Color2;
import com.quaviza.drawing3.ColorFill;
import com.quaviza.drawing3.DocElement;
import com.quaviza.drawing3.Renderer;
import com.quaviza.geometry.Point3D;
import com.quaviza.geometry.Polygon3D;
import com.quaviza.geometry.Scene3D;
import com.quaviza.model.DataPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * One series of a 3-D line chart: a ribbon through its values in a shared Scene3D, the categories
 * one after another along the depth (z), the values up the height (y), the ribbon in the middle
 * half of its slot across the width (x); with the value labels of its points.
 */
public final class BarColumn {
   private final GridScale axis;
   private final Series series;
   private final List items;
   private List labels;
   private DocElement fill;
   private Renderer line;
   private Point3D origin;
   private double width;
   private double height;
   private double depth;
   private Scene3D renderer;
   private String text;

   public BarColumn ( GridScale axis, Series series ) {
      this.axis = axis;
      this.series = series;
      this.items = new ArrayList ();
   }

   public final void setPointInfo ( DocElement fill ) {
      this.fill = fill;
   }

   public final void setPointInfo ( Renderer line ) {
      this.line = line;
   }

   /**
    * The slot of the series: its corner and its size across (x), up (y, the whole value range)
    * and in depth (z, shared by all categories).
    */
   public final void configure ( Point3D origin, double width, double height, double depth ) {
      this.origin = origin;
      this.width = width;
      this.height = height;
      this.depth = depth;
   }

   public final void setRenderer ( Scene3D renderer ) {
      this.renderer = renderer;
   }

   public final void addItem ( DataPoint item ) {
      items.add ( item );
   }

   /** The number format the value labels are written with. */
   public final void setLabel ( String text ) {
      this.text = text;
   }

   /**
    * Adds one ribbon face per pair of neighbouring points to the scene; a NaN value breaks the
    * ribbon. Does nothing without points.
    */
   public final void layout () {
      int count = items.size ();
      if ( count == 0 ) return;

      double valueSpan = axis.getGridMax () - axis.getGridMin ();
      double slot = depth / count;
      double ribbonWidth = width * 0.5;
      double x = origin.x + width * 0.25;
      Color2 color = seriesColor ();

      Point3D previous = null;
      for ( int ii = 0; ii < count; ii++ ) {
         DataPoint item = (DataPoint) items.get ( ii );
         if ( Float.isNaN ( item.value ) ) {
            previous = null;
            continue;
         }
         double y = origin.y + (ChartMath.isZero ( valueSpan ) ? 0.0 :
            (item.value - axis.getGridMin ()) / valueSpan * height);
         Point3D point = new Point3D ( x, y, origin.z + (ii + 0.5) * slot );
         if ( previous != null ) {
            renderer.addPolygon ( new Polygon3D ( new Point3D[] {
               previous, previous.translate ( ribbonWidth, 0.0, 0.0 ),
               point.translate ( ribbonWidth, 0.0, 0.0 ), point } ), color );
         }
         previous = point;
         addItemLabel ( item, renderer.project ( point.translate ( ribbonWidth / 2.0, 0.0, 0.0 ) ) );
      }
   }

   private Color2 seriesColor () {
      if ( fill instanceof ColorFill )
         return Color2.of ( ((ColorFill) fill).getColor () );
      if ( line != null && line.fill != null )
         return Color2.of ( line.fill.color );
      return new Color2 ( 255.0, 255.0, 0.0 );
   }

   private void addItemLabel ( DataPoint item, Point3D projected ) {
      if ( !item.showValue || series == null || series.getAxis () == null ) return;

      ChartLabel label = new ChartLabel ( text );
      label.layoutFormattedText ( item );
      StaticLayout layout = label.getLayout ();
      label.setX ( (float) projected.x - layout.getWidth () / 2.0f );
      label.setY ( (float) projected.y - layout.getHeight () );
      if ( labels == null )
         labels = new ArrayList ();
      labels.add ( label );
   }

   /**
    * Draws the value labels; the ribbon itself is drawn with the scene.
    */
   public final void render ( Canvas canvas ) {
      if ( labels == null ) return;
      for ( int ii = 0; ii < labels.size (); ii++ ) {
         ChartLabel label = (ChartLabel) labels.get ( ii );
         canvas.save ();
         canvas.translate ( label.getX (), label.getY () );
         label.getLayout ().draw ( canvas );
         canvas.restore ();
      }
   }
}

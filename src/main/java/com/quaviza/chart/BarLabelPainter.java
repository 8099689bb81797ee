/*
 * Turns the data points of one series into 3D bar prisms in a Scene3D, and places a value label
 * next to each bar in screen space. A caller adds data points and matching marker elements, sets
 * the label text, calls configure with the origin and extents, and calls setRenderer with the
 * scene. It then calls layout, which picks a placement routine from the series layer and style.
 * Each routine adds one Prism per non-NaN point, projects corners of that prism through the
 * renderer, and passes the resulting screen rectangle to addItemLabel, which stores a positioned
 * ChartLabel. draw later paints those stored labels onto an Android Canvas.
 */
package com.quaviza.chart;

import android.graphics.Canvas;
import android.graphics.RectF;
import android.text.StaticLayout;
import android.text.TextUtils;

import com.quaviza.chart.data.ChartMath;
import com.quaviza.chart.data.ChartOptions;
import com.quaviza.chart.data.GridScale;
import com.quaviza.chart.data.Series;
import com.quaviza.chart.data.Series2;
import com.quaviza.geometry.Point3D;
import com.quaviza.geometry.Scene3D;
import com.quaviza.geometry.solid.Prism;
import com.quaviza.drawing3.Color2;
import com.quaviza.drawing3.ColorFill;
import com.quaviza.drawing3.DocElement;
import com.quaviza.model.DataPoint;

import java.util.ArrayList;
import java.util.List;

public final class BarLabelPainter {
   /**
    * Read from series.getCellCount(), the same source as groupCount; the grouped layouts add it to
    * count to get the denominator of the bar depth.
    */
   private final int   cellCount;
   /**
    * Series layer. A value of 2 selects the vertical layouts and 1 the horizontal ones; any other
    * value falls back to layoutHorizontalGrouped.
    */
   private int         direction;
   private final int   index;
   /**
    * Series style. 2 is grouped, 3 is stacked and 4 stacks raw values; addItemLabel also uses it
    * to override the point's label position.
    */
   private int         style;
   private final GridScale      axis;
   private final Series series;
   /**
    * Number of points in the series; it sizes the bar depth and offsets the first bar by half a
    * row.
    */
   private final double        count;
   private final double        groupCount;
   /**
    * DataPoints in the order they were added; entry i is coloured by the marker at index i.
    */
   private List                items;
   private List                markers;
   /**
    * Created on the first label that is produced; while it is null, draw paints nothing.
    */
   private List                labels;
   private Point3D             origin;
   private Scene3D             renderer;
   private String              text;
   /**
    * Reset to 1.0 by configure and divided by groupCount + 1 to get each bar's width.
    */
   private double              scale;
   /**
    * Receives the height argument of configure; only the horizontal layouts divide it into bar
    * extents.
    */
   private double              extentX;
   /**
    * Receives the depth argument of configure; only the vertical layouts divide it into bar
    * extents.
    */
   private double              extentY;

   public BarLabelPainter ( GridScale axis, Series series, int index ) {
      this.axis = axis;
      this.series = series;
      this.index = index;
      markers = new ArrayList ();
      items = new ArrayList ();
      count = series.getPointCount ();
      groupCount = series.getCellCount ();
      direction = series.getLayer ();
      style = series.getStyle ();
      cellCount = series.getCellCount ();
   }

   /**
    * Must run before layout, because every layout routine reads origin, scale and the extents
    * stored here.
    */
   public final void configure ( Point3D origin, double width, double height, double depth ) {
      this.origin = origin;
      this.scale = 1.0;
      this.extentX = height;
      this.extentY = depth;
   }

   /**
    * Requires configure and setRenderer first, since each branch dereferences origin and renderer.
    * An empty item list returns before any prism or label is made.
    */
   public final void layout () {
      Point3D p1;
      Point3D p2;
      if ( items.size () == 0 ) return;

      // A default label placed before case 2 still falls through into it, so unknown styles are
      // laid out as grouped.
      if ( direction == 2 ) {
         switch ( style ) {
            default:
            case 2: layoutGrouped (); break;
            case 3: layoutStacked (); break;
            // Vertical style 4 does its work here. Each height is the absolute value divided by
            // the axis span, with no normalisation by a sum. Positives stack upward from the zero
            // line and negatives stack downward.
            case 4:
               // Example: with groupCount 3 and scale 1.0, w = 0.25 and x = origin.x + 0.375.
               double w = scale / (groupCount + 1.0);
               double h = extentY / (count + 1.0);

               double x = origin.x + groupCount / 2.0 * w;
               double z = origin.z + count * h * 0.5;

               // Example: gridMin -10 and gridMax 30 give a span of 40, so the zero line sits
               // 10/40 = 0.25 above origin.y, and a value of 20 gets a height of 0.5. A zero span
               // keeps the zero line at origin.y and makes every height 0.
               double valueSpan = axis.getGridMax () - axis.getGridMin ();
               // Position of the value axis zero line
               double yPos = origin.y +
                  (ChartMath.isZero( valueSpan ) ? 0.0 : (0.0f - axis.getGridMin ())/valueSpan);
               // Separate cursor for negative values; it moves down from the zero line while yPos
               // moves up.
               double yPos2 = origin.y +
                  (ChartMath.isZero( valueSpan ) ? 0.0 : (0.0f - axis.getGridMin ())/valueSpan);

               axis.getGridMin ();
               for ( int ii=0; ii<items.size (); ii++ ) {
                  DataPoint item = (DataPoint)items.get ( ii );
                  // A NaN point gets no prism and no label, but its index still selects the marker
                  // for later points.
                  if ( Double.isNaN (item.value) ) continue;

                  Color2 color = colorAt ( ii );
                  double sy = ChartMath.isZero( valueSpan ) ? 0.0 : 
                     Math.abs ( item.value ) / valueSpan;
                  
                  Point3D origin2;
                  // A positive bar starts at the upward cursor, which then rises by its height. A
                  // negative bar first lowers its cursor, so its top meets the bottom of the
                  // previous negative bar.
                  if ( item.value >= 0.0f ) {
                     origin2 = new Point3D ( x, yPos, z );
                     renderer.addSolid ( new Prism ( new Point3D ( x, yPos, z ), w, sy, h ), color );
                     yPos += sy;
                  } else {
                     yPos2 -= sy;
                     origin2 = new Point3D ( x, yPos2, z );
                     renderer.addSolid ( new Prism ( new Point3D ( x, yPos2, z ), w, sy, h ), color );
                  }
                  
                  // The label rectangle spans the projections of two prism corners:
                  // right-bottom-front (w, 0, h) and right-top-back (w, sy, 0).
                  p1 = renderer.project ( origin2.translate ( w, 0.0, h ) );
                  p2 = renderer.project ( origin2.translate ( w, sy, 0.0 ) );
                  
                  addItemLabel ( item, new RectF ( (float)p1.x,
                     (float)p1.y, 
                     (float)p2.x,
                     (float)p2.y ) );
               }                       
               break;
         }
      } else if ( direction == 1 ) {
         switch ( style ) {
            default:
            case 2: layoutHorizontalGrouped (); break;
            case 3: layoutHorizontalStacked (); break;
            case 4: layoutHorizontalStackedAll (); break;
         }
      } else {
         layoutHorizontalGrouped ();
      }
   }

   /**
    * Stacks the bars vertically, each bar's height being its share of the total absolute value.
    * The first loop sums the absolute values of the non-NaN points.
    */
   private void layoutStacked () {
      double sum = 0;
      for ( int ii = 0; ii<items.size (); ii++ ) {
         float val   = ((DataPoint) items.get ( ii )).value;
         if ( Double.isNaN ( val ) )
            continue;
         sum += Math.abs ( val );
      }

      Point3D p1;
      Point3D p2;
      double w = scale / (groupCount + 1.0);
      double h = extentY / (count + 1.0);

      double x = origin.x + groupCount / 2.0 * w;
      double z = count * h * 0.5 + origin.z;

      double valueSpan = axis.getGridMax () - axis.getGridMin ();

      double yPos = origin.y +
         (ChartMath.isZero( valueSpan ) ? 0.0 : (0.0f - axis.getGridMin ()) / valueSpan);
      double yPos2 = origin.y + (ChartMath.isZero( valueSpan ) ? 0.0 : (0.0f - axis.getGridMin ())/valueSpan);

      for ( int ii = 0; ii<items.size (); ii++ ) {
         DataPoint item = (DataPoint)items.get ( ii );
         if ( Double.isNaN ( item.value ) ) continue;

         Color2 color = colorAt ( ii );
         // Example: values 2, 3 and 5 give a sum of 10; with a span of 40 the value 5 gets 5 / 400
         // = 0.0125. A zero sum or a zero span makes every height 0.
         double span = sum * valueSpan;
         double sy = ChartMath.isZero( span ) ? 0 : 
            Math.abs ( item.value ) / span;

         Point3D origin2;
         if ( item.value >= 0.0f ) {
            origin2 = new Point3D ( x, yPos, z );
            renderer.addSolid ( new Prism ( new Point3D ( x, yPos, z ), w, sy, h ), color );
            yPos += sy;
         } else {
            yPos2 -= sy;
            origin2 = new Point3D ( x, yPos2, z );
            renderer.addSolid ( new Prism ( new Point3D ( x, yPos2, z ), w, sy, h ), color );
         }
         
         p1 = renderer.project ( origin2.translate ( w, 0.0, h ) );
         p2 = renderer.project ( origin2.translate ( w, sy, 0.0 ) );
         
         addItemLabel ( item, new RectF ( (float)p1.x,
            (float)p1.y, 
            (float)p2.x,
            (float)p2.y ) );
      }
   }

   /**
    * Places bars side by side along z, each h deep and each rising from or hanging below the zero
    * line. Example: a depth of 6 with 3 cells and 3 points gives h = 1, and the first bar starts
    * at origin.z + 1.5.
    */
   private void layoutGrouped () {
      Point3D p1;
      Point3D p2;
      Point3D p3;
      double w = scale / (groupCount + 1.0);
      double h = extentY / (cellCount + count);

      double x = origin.x + groupCount / 2.0 * w;
      double z = origin.z + count * h * 0.5;

      double valueSpan = axis.getGridMax () - axis.getGridMin ();
      double yPos = origin.y + (ChartMath.isZero( valueSpan ) ? 0.0 : 
         (0.0f - axis.getGridMin ())/valueSpan);
      if ( !ChartMath.isZero( valueSpan ) )
         axis.getGridMin ();
      for ( int ii = 0; ii<items.size (); ii++ ) {
         DataPoint item = (DataPoint) items.get ( ii );
         // Runs for every item, NaN points included; it calls getTag on the cell, so
         // series.getCell must return a cell for each index.
         labelAt ( ii );
         if ( Double.isNaN ( item.value ) )
            continue;
         Color2 color = colorAt ( ii );
         double sz = ChartMath.isZero( valueSpan ) ? 0 : 
            Math.abs ( item.value ) / valueSpan;

         Point3D origin2;
         // A negative bar has its origin moved down by its own height, so its top rests on the
         // zero line.
         if ( item.value >= 0.0f )
            origin2 = new Point3D ( x, yPos, z );
         else
            origin2 = new Point3D ( x, yPos-sz, z );
         
         renderer.addSolid ( new Prism ( origin2, w, sz, h ), color );
         
         // z advances only for drawn bars, so a NaN point leaves no gap in the row.
         z+= h;

         p1 = renderer.project ( origin2.translate ( w, 0.0, h ) );
         p2 = renderer.project ( origin2.translate ( w, sz, 0.0 ) );
         p3 = renderer.project ( origin2.translate ( 0.0, sz, h ) );
         
         addItemLabel ( item, new RectF ( (float)p1.x,
            (float)p1.y, 
            (float)p2.x,
            (float)p2.y ) );
      }
   }

   /**
    * Mirrors layoutStacked with the value extent along z and the bar row along y, sized from
    * extentX. The prism therefore takes (w, h, sz) instead of (w, sz, h).
    */
   private void layoutHorizontalStacked () {
      Point3D p1;
      Point3D p2;

      double sum = 0.0f;
      for ( int ii = 0; ii<items.size (); ii++ ) {
         float val = ((DataPoint) items.get ( ii )).value;
         if ( Double.isNaN ( val ) ) continue;

         sum += Math.abs ( val );
      }

      double w = scale / (groupCount + 1.0);
      double h = extentX / (count + 1.0);

      double x = origin.x + groupCount / 2.0 * w;
      double y = count * h * 0.5 + origin.y;

      double valueSpan = axis.getGridMax () - axis.getGridMin ();
      double zPos = origin.z + (ChartMath.isZero( valueSpan ) ? 0.0 : (0.0f - axis.getGridMin ())/valueSpan);
      double zPos2 = origin.z + (ChartMath.isZero( valueSpan ) ? 0.0 : (0.0f - axis.getGridMin ())/valueSpan);

      for ( int ii = 0; ii<items.size (); ii++ ) {
         DataPoint item = (DataPoint) items.get ( ii );
         if ( Double.isNaN ( item.value ) ) continue;

         Color2 color = colorAt ( ii );
         double span = sum * valueSpan;
         double sz = ChartMath.isZero( span ) ? 0 : Math.abs ( item.value ) / span;
         Point3D origin2;
         if ( item.value >= 0.0f) {
            origin2 = new Point3D ( x, y, zPos );
            renderer.addSolid ( new Prism ( origin2, w, h, sz ), color );
            zPos += sz;
         } else {
            zPos2 -= sz;
            origin2 = new Point3D ( x, y, zPos2 );
            renderer.addSolid ( new Prism ( origin2, w, h, sz ), color );
         } 
         p1 = renderer.project ( origin2.translate ( w, 0.0, sz ) );
         p2 = renderer.project ( origin2.translate ( w, h, 0.0 ) );
         
         addItemLabel ( item, new RectF ( (float)p1.x,
            (float)p1.y, 
            (float)p2.x,
            (float)p2.y ) );
      }
   }

   /**
    * Horizontal counterpart of vertical style 4: heights are |value| / valueSpan along z, with
    * separate upward and downward cursors and no normalisation by a sum.
    */
   private void layoutHorizontalStackedAll () {
      Point3D p1;
      Point3D p2;
      double w = scale / (groupCount + 1.0);
      double h = extentX / (count + 1.0);

      double x = origin.x + groupCount / 2.0 * w;
      double y = origin.y + count * h * 0.5;

      double valueSpan = axis.getGridMax () - axis.getGridMin ();
      double zPos = origin.z + (ChartMath.isZero( valueSpan ) ? 0.0 : 
         (0.0f - axis.getGridMin ())/valueSpan);
      double zPos2 = origin.z + (ChartMath.isZero( valueSpan ) ? 0.0 : 
         (0.0f - axis.getGridMin ())/valueSpan);
      axis.getGridMin ();

      for ( int ii = 0; ii<items.size (); ii++ ) {
         DataPoint item = (DataPoint) items.get ( ii );
         if ( Double.isNaN ( item.value ) ) continue;

         Color2 color = colorAt ( ii );
         double sz = ChartMath.isZero( valueSpan ) ? 0 : Math.abs ( item.value ) / valueSpan;
         Point3D origin2;
         if ( item.value >= 0.0f) {
            origin2 = new Point3D ( x, y, zPos );
            renderer.addSolid ( new Prism ( origin2, w, h, sz ), color );
            zPos += sz;
         } else {
            zPos2 -= sz;
            origin2 = new Point3D ( x, y, zPos2 );
            renderer.addSolid ( new Prism ( origin2, w, h, sz ), color );
         }
         p1 = renderer.project ( origin2.translate ( w, 0.0, sz ) );
         p2 = renderer.project ( origin2.translate ( w, h, 0.0 ) );
         
         addItemLabel ( item, new RectF ( (float)p1.x,
            (float)p1.y, 
            (float)p2.x,
            (float)p2.y ) );
      }
   }

   /**
    * Horizontal grouped bars step along y by h, with their length along z from the zero plane. NaN
    * points are skipped before y advances, so they leave no gap.
    */
   private void layoutHorizontalGrouped () {
      Point3D p1;
      Point3D p2;
      Point3D p3;
      double w = scale / (groupCount + 1.0);
      double h = extentX / (cellCount + count);
      
      double x = origin.x + groupCount / 2.0 * w;
      double y = origin.y + count * h * 0.5;

      double valueSpan = axis.getGridMax () - axis.getGridMin ();
      double zPos = origin.z + (ChartMath.isZero( valueSpan ) ? 0.0 : 
         (0.0f - axis.getGridMin ())/valueSpan);
      if ( !ChartMath.isZero( valueSpan ) )
         axis.getGridMin ();

      for ( int ii = 0; ii<items.size (); ii++ ) {
         DataPoint item = (DataPoint) items.get ( ii );
         if ( Double.isNaN ( item.value ) ) continue;
         
         labelAt ( ii );
         Color2  color = colorAt ( ii );
         double sz = ChartMath.isZero( valueSpan ) ? 0 : 
            Math.abs ( item.value ) / valueSpan;
         Point3D origin2;
         if ( item.value >= 0.0f ) {
            origin2 = new Point3D ( x, y, zPos );
            renderer.addSolid ( new Prism ( origin2, w, h, sz ), color );
         } else {
            origin2 = new Point3D ( x, y, zPos-sz );
            renderer.addSolid ( new Prism ( origin2, w, h, sz ), color );
         }
         
         y+= h;
         p1 = renderer.project ( origin2.translate ( w, 0.0, sz ) );
         p2 = renderer.project ( origin2.translate ( w, h, 0.0 ) );
         p3 = renderer.project ( origin2.translate ( 0.0, h, sz ) );
         
         // The top edge comes from the corner (0, h, sz) rather than p1, which sets the height of
         // the rectangle used to centre the label.
         addItemLabel ( item, new RectF ( (float)p1.x,
            (float)p3.y, 
            (float)p2.x,
            (float)p2.y ) );
      }
   }

   /**
    * Produces a label only when the value is not NaN, showValue is set, and the series has an
    * axis; otherwise it returns without any effect.
    */
   private void addItemLabel ( DataPoint item, RectF region ) {
      if ( Float.isNaN ( item.value ) || !item.showValue ) return;
      
      ChartLabel label = null;
      if ( series != null && series.getAxis () != null ) {
         // Uses the text field as it stands at layout time, so setText must come before layout to
         // affect these labels.
         label = new ChartLabel ( text );
         label.layoutFormattedText ( item );
         StaticLayout layout = label.getLayout ();
         int         labelState = item.labelPosition;

         // The bar style overrides the point's own label position
         switch ( style ) {
            // Style 2 forces STATE_3, styles 3 and 4 force STATE_1, and any other style keeps the
            // point's own labelPosition.
            default: break;
            case 2:
               labelState = ChartOptions.STATE_3;
               break;
            case 3:
            case 4: 
               labelState = ChartOptions.STATE_1;
               break;
         }

         float x,y;
         // In the vertical layouts, STATE_1 centres the label inside the rectangle, and any other
         // state puts its left edge at region.right. Vertical centring example: top 100, height 40
         // and layout height 10 give y = 115.
         if ( direction == 2 ) {
            if ( labelState == ChartOptions.STATE_3 ) {
               x = region.right;
               y = region.top + (region.height () - layout.getHeight()) / 2.0f;
            } else if ( labelState == ChartOptions.STATE_1 ) {
               x = region.left + (region.width () - layout.getWidth()) / 2.0f;
               y = region.top + (region.height () - layout.getHeight()) / 2.0f;
            } else {
               x = region.right;
               y = region.top + (region.height () - layout.getHeight()) / 2.0f;
            }
         } else {
            // In the other layouts the label is always centred horizontally. STATE_1 also centres
            // it vertically, and any other state sets it above the top edge at top minus the
            // layout height.
            if ( labelState == ChartOptions.STATE_3 ) {
              x = region.left + (region.width () - layout.getWidth()) / 2.0f;
              y = region.top  - layout.getHeight();
            } else if ( labelState == ChartOptions.STATE_1 ) {
               x = region.left + (region.width () - layout.getWidth()) / 2.0f;
               y = region.top + (region.height () - layout.getHeight()) / 2.0f;
            } else {
               x = region.left + (region.width () - layout.getWidth()) / 2.0f;
               y = region.top  - layout.getHeight();
            }
         }
         label.setX ( x );
         label.setY ( y );
         
         if ( labels == null )
            labels = new ArrayList ();
         labels.add ( label );
      }
   }

   /**
    * Returns the cell's tag if it is non-empty, otherwise the series label, otherwise the literal
    * "box". TextUtils.isEmpty treats both null and "" as empty.
    */
   private String labelAt ( int index ) {
      Series2 s = series.getCell ( index );
      return !TextUtils.isEmpty(s.getTag()) ? s.getTag() : 
         !TextUtils.isEmpty(series.getLabel()) ? series.getLabel() :
            "box";
   }

   /**
    * Indexes markers by item position, so markers needs an entry at every index of a non-NaN item,
    * or get throws IndexOutOfBoundsException. A marker that is not a ColorFill gets the fixed
    * colour (255, 255, 0).
    */
   private Color2 colorAt ( int index ) {
      DocElement element = (DocElement) markers.get ( index );
      if ( element instanceof ColorFill )
         return Color2.of ( ((ColorFill)element).getColor () );
      else
         return new Color2 ( 255.0, 255.0, 0.0 );
   }

   /**
    * The layout routines add their prisms to this scene and project corners through it, so it must
    * be set before layout.
    */
   public final void setRenderer ( Scene3D paintList ) {
      this.renderer = paintList;
   }
   
   /**
    * Order of addition sets the bar order and the pairing with markers by index.
    */
   public final void addItem ( DataPoint item ) {
      if ( items == null )
         items = new ArrayList ();
      items.add ( item );
   }

   /**
    * The marker at a given index supplies the colour of the item at the same index.
    */
   public final void addMarker ( DocElement element ) {
      if ( markers == null )
         markers = new ArrayList ();
      markers.add ( element );
   }

   /**
    * Passed to each ChartLabel built during the next layout.
    */
   public final void setText ( String text ) {
      this.text = text;
   }
   
   /**
    * Paints nothing until layout has produced labels. Each label translates the canvas to its
    * stored x and y before its StaticLayout is drawn. The inner save and restore keeps
    * translations from accumulating, and the outer pair returns the canvas to the caller
    * unchanged.
    */
   public final void draw ( Canvas canvas ) {
      if ( labels != null ) {
         canvas.save ();
         for ( int ii=0; ii<labels.size (); ii++ ) {
            ChartLabel label = (ChartLabel) labels.get ( ii );
            canvas.save ();
            canvas.translate ( label.getX (), label.getY () );
            label.getLayout ().draw ( canvas );
            canvas.restore ();
         }
         canvas.restore ();
      }
   }
}

/*
 * Adapts a Context and an optional StyleHost to the ChartContext interface. Style lookups go to
 * the StyleHost and return null when there is none, while line and fill resolution are handed to
 * DrawingConverter.
 */
package com.quaviza.synedor.document.chart;

import com.quaviza.common.Context;
import com.quaviza.synedor.drawing2.DrawingConverter;
import com.quaviza.drawingml.StyleHost;
import com.quaviza.drawingml.StyleMap;
import com.quaviza.model.props.FillStyle;
import com.quaviza.model.props.StyleSheet;
import com.quaviza.chart.series.ChartContext;
import com.quaviza.drawing3.DocElement;
import com.quaviza.drawing3.Renderer;

public final class DocumentWrapper implements ChartContext {
   private StyleHost styleHost = null;
   private Context context;

   public DocumentWrapper(Context context, StyleHost styleHost) {
      this.context = context;
      this.styleHost = styleHost;
   }

   @Override
   public final StyleMap getRoot() {
      // Same result as resolveRoot: null when no StyleHost was given.
      return this.resolveRoot();
   }

   @Override
   public final StyleSheet getStyles() {
      return this.styleHost != null ? this.styleHost.getStyles() : null;
   }

   @Override
   public final Renderer resolveLineProperties(FillStyle fillStyle, StyleMap primary, StyleMap secondary, StyleSheet styleSheet) {
      return DrawingConverter.parseLineStyle(fillStyle, primary, null, styleSheet);
   }

   @Override
   public final DocElement resolveFillProperties(StyleMap primary, StyleMap secondary, StyleMap tertiary, StyleSheet styleSheet) {
      // Fill creation needs a Context, so the wrapper passes its own along with the style maps.
      return DrawingConverter.createFill(this.context, primary, secondary, null, styleSheet);
   }

   @Override
   public final Context getContext() {
      return this.context;
   }

   public final StyleMap resolveRoot() {
      return this.styleHost == null ? null : this.styleHost.getRoot();
   }
}

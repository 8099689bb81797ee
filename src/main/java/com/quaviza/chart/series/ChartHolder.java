/*
 * Wraps an element whose chart child builds a LayoutEngine and whose spPr child supplies shape
 * properties.
 */
package com.quaviza.chart.series;

import com.quaviza.drawingml.StyleMap;
import com.quaviza.drawing.FillNode;
import com.quaviza.diagram.LayoutEngine;

public final class ChartHolder extends StyleMap {
   public final LayoutEngine getChart(ChartContext context) {
      // Returns null when there is no chart child.
      StyleMap chart = this.getChild("chart");
      return chart != null ? ((ChartSpace)chart).buildChart(context) : null;
   }

   public final FillNode getShapeProperties() {
      return (FillNode)this.getChild("spPr");
   }
}

/*
 * Callback interface that parsers use to resolve fill and line properties against a root element
 * and StyleSheet; the axis and chart parsers pass null as the parent.
 */
package com.quaviza.chart.series;

import com.quaviza.common.Context;
import com.quaviza.drawing3.DocElement;
import com.quaviza.drawing3.Renderer;
import com.quaviza.drawingml.StyleHost;
import com.quaviza.drawingml.StyleMap;
import com.quaviza.model.props.FillStyle;
import com.quaviza.model.props.StyleSheet;

public interface ChartContext extends StyleHost {
    Context getContext();

    DocElement resolveFillProperties(StyleMap element, StyleMap root, StyleMap parent, StyleSheet sheet);

    Renderer resolveLineProperties(FillStyle style, StyleMap root, StyleMap parent, StyleSheet sheet);
}

package com.quaviza.drawing;

import com.quaviza.drawingml.StyleMap;

/**
 * The a:graphic / a:graphicData element: the chart, picture or diagram a frame shows.
 */
public final class GraphicData extends StyleMap {
}

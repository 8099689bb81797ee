package com.quaviza.drawing;

import com.quaviza.drawingml.StyleMap;

/**
 * A p:graphicFrame / wpg:graphicFrame element: a frame holding a chart, table or diagram.
 */
public final class GraphicFrameNode extends StyleMap {
}

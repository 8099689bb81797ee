package com.quaviza.drawingml.nodes;

import com.quaviza.drawingml.StyleMap;

/**
 * The run properties of a paragraph's end mark (a:endParaRPr).
 */
public final class GroupPropertiesNode extends StyleMap {
}

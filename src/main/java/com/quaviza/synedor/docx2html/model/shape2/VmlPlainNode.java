/*
 * A StyleMap subclass that adds no fields or methods of its own.
 */
package com.quaviza.synedor.docx2html.model.shape2;

import com.quaviza.drawingml.StyleMap;

public final class VmlPlainNode extends StyleMap
{
}

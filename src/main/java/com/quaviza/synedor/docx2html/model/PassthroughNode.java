/*
 * A StyleMap subclass that adds no fields or methods of its own.
 */
package com.quaviza.synedor.docx2html.model;

import com.quaviza.drawingml.StyleMap;

public final class PassthroughNode extends StyleMap
{
}

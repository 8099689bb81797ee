/*
 * An empty StyleMap subclass that adds no fields or behaviour.
 */
package com.quaviza.synedor.document;

import com.quaviza.drawingml.StyleMap;

public final class DocumentNode extends StyleMap {
}

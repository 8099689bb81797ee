package com.quaviza.synedor.docx2html.model.numbering;

import com.quaviza.drawingml.StyleMap;

/**
 * The abstract numberings of numbering.xml, keyed by abstractNumId.
 */
public final class AbstractNumCollection extends StyleMap {

}

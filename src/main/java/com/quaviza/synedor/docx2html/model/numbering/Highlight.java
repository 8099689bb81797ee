package com.quaviza.synedor.docx2html.model.numbering;

import com.quaviza.drawingml.StyleMap;

/**
 * The numbering instances of numbering.xml, keyed by numId.
 */
public final class Highlight extends StyleMap {

}

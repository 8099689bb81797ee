package com.quaviza.synedor.docx2html.model.numbering;

import com.quaviza.drawingml.StyleMap;

/**
 * One numbering instance (w:num) with its abstractNumId child.
 */
public final class NumberingInstance extends StyleMap {

}

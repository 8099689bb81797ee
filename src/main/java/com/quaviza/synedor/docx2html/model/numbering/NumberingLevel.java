package com.quaviza.synedor.docx2html.model.numbering;

import com.quaviza.drawingml.StyleMap;

/**
 * One numbering level (w:lvl).
 */
public final class NumberingLevel extends StyleMap {

}

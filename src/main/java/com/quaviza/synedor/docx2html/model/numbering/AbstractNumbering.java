package com.quaviza.synedor.docx2html.model.numbering;

import com.quaviza.drawingml.StyleMap;

/**
 * One abstract numbering (w:abstractNum), its levels keyed by ilvl.
 */
public final class AbstractNumbering extends StyleMap {

}

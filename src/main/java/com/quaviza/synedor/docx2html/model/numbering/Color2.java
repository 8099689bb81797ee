package com.quaviza.synedor.docx2html.model.numbering;

import com.quaviza.drawingml.StyleMap;

/**
 * Paragraph or table borders (w:pBdr, w:tblBorders), one leaf per side.
 */
public final class Color2 extends StyleMap {

}

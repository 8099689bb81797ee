package com.quaviza.synedor.docx2html.model.elements;

import com.quaviza.drawingml.StyleMap;

/**
 * Cell margins of a cell or table (w:tcMar, w:tblCellMar).
 */
public final class Drawing extends StyleMap {

}

package com.quaviza.synedor.docx2html.model.table;

import com.quaviza.drawingml.StyleMap;

/**
 * Row properties (w:trPr).
 */
public final class TableRowProperties extends StyleMap {

}

package com.quaviza.synedor.docx2html.model.table;

import com.quaviza.drawingml.StyleMap;

public final class TableRowProperties extends StyleMap {

}

package com.quaviza.synedor.docx2html.model.numbering;

import com.quaviza.drawingml.StyleMap;

public final class AbstractNumCollection extends StyleMap {

}

package com.quaviza.synedor.docx2html.model.elements;

import com.quaviza.drawingml.StyleMap;
import com.quaviza.synedor.document.OoxmlConstants;

/**
 * A table style's conditional formatting (w:tblStylePr).
 */
public final class Paragraph extends StyleMap {
    public Paragraph() {
        type = OoxmlConstants.TABLE_STYLE_PROPERTIES_TYPE;
    }
}

package com.quaviza.synedor.docx2html.model.inline;

import com.quaviza.drawingml.StyleMap;
import com.quaviza.synedor.document.OoxmlConstants;

/**
 * A w:ins or w:del around runs.
 */
public final class Row extends StyleMap {
    public Row() {
        type = OoxmlConstants.TYPE_INS_DEL;
    }
}

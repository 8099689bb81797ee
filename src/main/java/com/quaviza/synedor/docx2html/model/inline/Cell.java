package com.quaviza.synedor.docx2html.model.inline;

import com.quaviza.drawingml.StyleMap;
import com.quaviza.synedor.document.OoxmlConstants;

/**
 * A w:smartTag and the runs it marks.
 */
public final class Cell extends StyleMap {
    public Cell() {
        type = OoxmlConstants.TYPE_SMART_TAG;
    }
}

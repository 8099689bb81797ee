package com.quaviza.synedor.nodes.inline;

import com.quaviza.drawingml.StyleMap;
import com.quaviza.synedor.document.OoxmlConstants;

public final class HyperlinkNode extends StyleMap {
    public HyperlinkNode() {
        type = OoxmlConstants.HYPERLINK;
    }
}

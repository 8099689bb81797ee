package com.quaviza.synedor.docx2html.model.numbering;

import com.quaviza.drawingml.StyleMap;

public final class NumberingProperties extends StyleMap {

    public final String getNumberingId() {
        return getLeafValue("numId");
    }

    public final String getLevel() {
        return getLeafValue("ilvl");
    }

    /** The label text the list had before a tracked change (numberingChange original), or null. */
    public final String getPrefix() {
        StyleMap change = getChild("numberingChange");
        return change != null ? change.getAttribute("original") : null;
    }

    private String getLeafValue(String name) {
        StyleMap leaf = getChild(name);
        return leaf != null ? leaf.getAttribute("val") : null;
    }
}

package com.quaviza.synedor.docx2html.model.numbering;

import com.quaviza.drawingml.StyleMap;

/**
 * A paragraph's numbering reference (w:numPr): its numId and ilvl leaves.
 */
public final class NumberingProperties extends StyleMap {

    /** The numId value, or null when the element has none. */
    public final String getNumberingId() {
        return getLeafValue("numId");
    }

    /** The ilvl value, or null when the element has none. */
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

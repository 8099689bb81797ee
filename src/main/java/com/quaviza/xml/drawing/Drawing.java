package com.quaviza.xml.drawing;

import com.quaviza.model.Element;

/**
 * A run's w:drawing element, kept as read so it is written back unchanged. Its inline or anchor
 * child carries the drawing's name in wp:docPr.
 */
public final class Drawing extends Element {

    /**
     * The name attribute of the first docPr inside the drawing, or null.
     */
    public final String getDrawingName() {
        Element docPr = find(this, "docPr");
        if (docPr == null || docPr.attributes == null) {
            return null;
        }
        return (String) docPr.attributes.get("name");
    }

    private static Element find(Element parent, String tag) {
        for (Element child = parent.getFirstChild(); child != null; child = child.getNext()) {
            if (tag.equals(child.name)) {
                return child;
            }
            Element found = find(child, tag);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}

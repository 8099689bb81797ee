package com.quaviza.drawing;

import com.quaviza.drawingml.StyleMap;

/**
 * The visual properties of a group shape (grpSpPr): its transform and fill.
 */
public final class GroupShapeProps extends StyleMap {

    /**
     * The first fill child in the order noFill, solidFill, gradFill, blipFill, pattFill, or null.
     */
    public final StyleMap getFill() {
        String[] names = {"noFill", "solidFill", "gradFill", "blipFill", "pattFill"};
        for (String name : names) {
            StyleMap fill = getChild(name);
            if (fill != null) {
                return fill;
            }
        }
        return null;
    }
}

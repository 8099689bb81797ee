package com.quaviza.drawing;

import com.quaviza.drawingml.StyleMap;

public final class Paragraph extends StyleMap {
    /** Text of a paragraph set to this mode is not wrapped round floating objects. */
    public static final int WRAP_MODE_NONE = 1;

    public int wrapMode;

    public static final int LOCATION_TABLE_CELL = 1;

    /** Where the paragraph lies: 0 until the cell reader marks it. */
    public int location;

    public final ShapeBase getProperties() {
        StyleMap pPr = getChild("pPr");
        return pPr != null ? (ShapeBase) pPr : null;
    }

    public final RunProperties getRunProperties() {
        StyleMap pPr = getChild("pPr");
        if (pPr == null) {
            return null;
        }
        return (RunProperties) pPr.getChild("defRPr");
    }
}

package com.quaviza.drawing;

import com.quaviza.drawingml.StyleMap;

public final class GroupShapeProps extends StyleMap {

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

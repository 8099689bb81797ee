/*
 * Base node of the tree. addChild registers each child with StyleMap and also keeps it, cast to
 * OmmlNode, in the children list that the convert overrides walk.
 */
package com.quaviza.comath.fields.omml;

import com.quaviza.comath.model.Element2;
import com.quaviza.drawingml.StyleMap;

import java.util.ArrayList;
import java.util.List;

public class OmmlNode extends StyleMap {

    /**
     * Stays null until the first addChild, so every iterating convert checks for null first.
     */
    public List children = null;

    @Override
    public final void addChild(StyleMap child) {
        super.addChild(child);
        if (children == null) {
            children = new ArrayList();
        }
        children.add((OmmlNode) child);
    }

    /**
     * Default for node types without their own conversion; callers treat null as nothing to add.
     */
    public Element2 convert() {
        return null;
    }

}

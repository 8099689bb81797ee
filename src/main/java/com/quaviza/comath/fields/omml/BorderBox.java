/*
 * Wraps the converted e child in a model Overline, returning null when e is missing or converts to
 * null.
 */
package com.quaviza.comath.fields.omml;

import com.quaviza.comath.model.Element2;
import com.quaviza.comath.model.Line;
import com.quaviza.comath.model.Overline;

public final class BorderBox extends OmmlNode {

    @Override
    public final Element2 convert() {

        // 数据错误
        BaseElement e = (BaseElement) getChild("e");
        if (e == null) {
            return null;
        }
        Element2 element = e.convert();
        if (element == null) {
            return null;
        }
        Overline overline = new Overline();
        // The cast requires e to convert to a Line; any other Element2 type throws
        // ClassCastException.
        overline.content = (Line) element;
        return overline;
    }
}

/*
 * Wraps the converted e child in a model Link, returning null when e is missing or converts to
 * null. The groupChrPr child, read as a Subscript, sets the Link URL from its chr val and the Link
 * text from its pos val.
 */
package com.quaviza.comath.fields.omml;

import com.quaviza.comath.model.Element2;
import com.quaviza.comath.model.Line;
import com.quaviza.comath.model.Link;

public final class GroupCharacter extends OmmlNode {

    @Override
    public final Element2 convert() {
        // Data error
        BaseElement e = (BaseElement) getChild("e");
        if (e == null) {
            return null;
        }
        Element2 element = e.convert();
        if (element == null) {
            return null;
        }
        Link superscript = new Link();
        superscript.content = (Line) element;
        Subscript subscript = (Subscript) getChild("groupChrPr");
        if (subscript != null) {
            // When groupChrPr is present, its chr and pos children must both exist, since their
            // getChild results are used without null checks.
            superscript.setUrl(subscript.getChild("chr").getAttribute("val"));
            superscript.setText(subscript.getChild("pos").getAttribute("val"));
        }
        return superscript;
    }
}

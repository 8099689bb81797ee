/*
 * Converts each non-null child in order and adds the non-null results to a new Paragraph. With no
 * children, an empty Paragraph is returned.
 */
package com.quaviza.comath.fields.omml;

import com.quaviza.comath.model.Element2;
import com.quaviza.comath.model.Paragraph;

public final class DelimiterElement extends OmmlNode {
    @Override
    public final Element2 convert() {
        Paragraph paragraph = new Paragraph();

        if (children == null) {
            return paragraph;
        }

        for (int i = 0; i < children.size(); i++) {
            OmmlNode node = (OmmlNode) children.get(i);
            if (node != null) {
                Element2 element2 = node.convert();
                // Conversions that return null are dropped rather than added.
                if (element2 != null) {
                    paragraph.add(element2);
                }
            }
        }

        return paragraph;
    }
}

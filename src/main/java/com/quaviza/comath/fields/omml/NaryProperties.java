/*
 * Returns the operator string from the chr child's val and falls back to this node's own val
 * attribute. NaryOperator stores the result as the style fontFamily.
 */
package com.quaviza.comath.fields.omml;

public final class NaryProperties extends OmmlNode {

    public final String getOperator() {
        StringValueModel chrElement = (StringValueModel) getChild("chr");
        if (chrElement != null) {
            return chrElement.getAttribute("val");
        } else {
            return this.getAttribute("val");
        }
    }
}

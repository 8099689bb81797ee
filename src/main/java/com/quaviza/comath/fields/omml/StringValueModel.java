/*
 * Overrides getValue to return the node's "val" attribute as its value.
 */
package com.quaviza.comath.fields.omml;

public final class StringValueModel extends OmmlNode {
    @Override
    public final String getValue() {
        return getAttribute("val");
    }
}

/*
 * Overrides getValue so that the node's value is its "val" attribute.
 */
package com.quaviza.comath.fields.omml;

public final class AttrModel extends OmmlNode {
    @Override
    public final String getValue() {
        return getAttribute("val");
    }
}

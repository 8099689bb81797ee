/*
 * Container element with type code 26 and no added behavior.
 */
package com.quaviza.comath.model;

public final class Label extends Container {
    public Label() {
        this.setType (26);
    }
}

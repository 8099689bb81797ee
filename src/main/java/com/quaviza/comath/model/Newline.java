/*
 * Container element with type code 31 and no added behavior.
 */
package com.quaviza.comath.model;

public final class Newline extends Container {
    public Newline() {
        this.setType (31);
    }
}

/*
 * Container element with type code 25 and no added behavior.
 */
package com.quaviza.comath.model;

public final class Sequence extends Container {
    public Sequence() {
        this.setType (25);
    }
}

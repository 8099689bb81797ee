/*
 * Container element with type code 27 and no added behavior.
 */
package com.quaviza.comath.model;

public final class Space extends Container {
    public Space() {
        this.setType (27);
    }
}

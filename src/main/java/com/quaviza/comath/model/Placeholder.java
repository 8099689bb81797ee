/*
 * Container element with type code 30 and no added behavior.
 */
package com.quaviza.comath.model;

public final class Placeholder extends Container {
    public Placeholder() {
        this.setType (30);
    }
}

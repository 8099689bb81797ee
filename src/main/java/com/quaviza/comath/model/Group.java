/*
 * Container element with type code 24 and no added behavior.
 */
package com.quaviza.comath.model;

public final class Group extends Container {
    public Group() {
        this.setType (24);
    }
}

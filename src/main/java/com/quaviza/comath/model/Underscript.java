/*
 * Element of type 20 with a sequence part and a line part.
 */
package com.quaviza.comath.model;

public final class Underscript extends Element2 {
    public Sequence first;
    public Line second;

    public Underscript() {
        this.setType (20);
    }
}

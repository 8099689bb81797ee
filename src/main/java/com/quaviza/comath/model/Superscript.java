/*
 * Element of type 18 with a group part and a line part.
 */
package com.quaviza.comath.model;

public final class Superscript extends Element2 {
    public Group first;
    public Line second;

    public Superscript() {
        this.setType (18);
    }
}

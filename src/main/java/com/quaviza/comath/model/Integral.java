/*
 * Element of type 17 with group, sequence and line parts.
 */
package com.quaviza.comath.model;

public final class Integral extends Element2 {
    public Group first;
    public Sequence second;
    public Line third;

    public Integral() {
        this.setType (17);
    }
}

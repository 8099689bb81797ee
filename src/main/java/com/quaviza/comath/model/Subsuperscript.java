/*
 * Element of type 19 with group, sequence and line parts.
 */
package com.quaviza.comath.model;

public final class Subsuperscript extends Element2 {
    public Group first;
    public Sequence second;
    public Line third;

    public Subsuperscript() {
        this.setType (19);
    }
}

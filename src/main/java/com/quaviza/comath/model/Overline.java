/*
 * Element of type 15 that wraps a single line of content.
 */
package com.quaviza.comath.model;

public final class Overline extends Element2 {
    public Line content;

    public Overline() {
        this.setType (15);
    }
}

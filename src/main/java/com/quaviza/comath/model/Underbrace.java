/*
 * Element of type 12 that pairs line content with a label.
 */
package com.quaviza.comath.model;

public final class Underbrace extends Element2 {
    public Line content;
    public Label label;

    public Underbrace() {
        this.setType (12);
    }
}

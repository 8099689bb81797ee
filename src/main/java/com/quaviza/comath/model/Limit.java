/*
 * Element of type 11 that pairs line content with a label container.
 */
package com.quaviza.comath.model;

public final class Limit extends Element2 {
    public Line content;
    public Label label;

    public Limit() {
        this.setType (11);
    }
}

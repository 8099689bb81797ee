/*
 * Model element of type 9, holding a label space and line content.
 */
package com.quaviza.comath.model;

public final class Bar extends Element2 {
    public Space label;
    public Line content;

    public Bar() {
        this.setType (9);
    }
}

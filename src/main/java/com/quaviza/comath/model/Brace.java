/*
 * Model element of type 3, with line content and alignment defaulting to "bottom".
 */
package com.quaviza.comath.model;

public final class Brace extends Element2 {
    public Line content;
    public String alignment;

    public Brace() {
        this.setType (3);
        this.alignment = "bottom";
    }
}

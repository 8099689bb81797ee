/*
 * Element of type 2 with line content and a text string.
 */
package com.quaviza.comath.model;

public final class Text extends Element2 {
    public Line content;
    public String text;

    public Text() {
        this.setType (2);
    }
}

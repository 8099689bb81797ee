/*
 * Element of type 4 that wraps a single line of content.
 */
package com.quaviza.comath.model;

public final class Parenthesis extends Element2 {
    public Line content;

    public Parenthesis() {
        this.setType (4);
    }
}

/*
 * Element of type 5 that pairs line content with a script part.
 */
package com.quaviza.comath.model;

public final class Delimited extends Element2 {
    public Line content;
    public Script script;

    public Delimited() {
        this.setType (5);
    }
}

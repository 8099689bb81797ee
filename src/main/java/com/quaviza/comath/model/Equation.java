package com.quaviza.comath.model;

/**
 * An equation consists of a column body and a label.
 */
public final class Equation extends Element2 {
    public Column body;
    public Placeholder label;

    public Equation() {
        this.setType (8);
        this.color = 0xff000000;
    }
}

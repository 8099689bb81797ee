package com.quaviza.comath.model;

/**
 * An equation consists of a column body and a label.
 */
public final class Equation extends Element2 {
    public Column body;
    public Placeholder label;

    /**
     * Hides Element2.color. Code holding an Element2 reference reads the inherited field.
     */
    public int color;

    public Equation() {
        this.setType (8);
        this.color = 0xff000000;
    }
}

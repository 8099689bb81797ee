package com.quaviza.comath.model;

/**
 * A line {@code Element2}, a container of other elements.
 */
public final class Line extends Container {
    /**
     * Created with type code 23, which getType reports until setType changes it.
     */
    public Line() {
        this.setType (23);
    }
}

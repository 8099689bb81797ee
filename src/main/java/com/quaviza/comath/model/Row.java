package com.quaviza.comath.model;

/**
 * A row {@code Element2}, a container of other elements.
 */
public final class Row extends Container {
    /**
     * Created with type code 28, which getType reports until setType changes it.
     */
    public Row() {
        this.setType (28);
    }
}

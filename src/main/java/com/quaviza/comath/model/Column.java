package com.quaviza.comath.model;

/**
 * A column {@code Element2}, a container of other elements.
 */
public final class Column extends Container {
    /**
     * Created with type code 29, which getType reports until setType changes it.
     */
    public Column() {
        this.setType (29);
    }
}

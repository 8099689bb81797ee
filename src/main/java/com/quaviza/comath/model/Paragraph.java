package com.quaviza.comath.model;

/**
 * A paragraph {@code Element2}, a container of other elements.
 */
public final class Paragraph extends Container {
    /**
     * Created with type code 32, which getType reports until setType changes it.
     */
    public Paragraph() {
        this.setType (32);
    }
}

package com.quaviza.comath.model;

/**
 * A document {@code Element2}, a container of other elements.
 */
public final class Document2 extends Container {
    /**
     * Created with type code 1, which getType reports until setType changes it.
     */
    public Document2() {
        this.setType (1);
    }
}

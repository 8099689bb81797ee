package com.quaviza.comath.model;

import java.util.ArrayList;

/**
 * A matrix {@code Element2} holding a list of items.
 */
public final class Matrix2 extends Element2 {
    public ArrayList items;

    public Matrix2() {
        // Created with type code 7, and starts with an empty item list.
        this.setType (7);
        this.items = new ArrayList<Element2>();
    }
}

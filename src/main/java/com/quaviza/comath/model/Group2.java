package com.quaviza.comath.model;

import java.util.ArrayList;

/**
 * A group {@code Element2} holding a list of items.
 */
public final class Group2 extends Element2 {
    public ArrayList items;

    public Group2() {
        // Created with type code 22, and starts with an empty item list.
        this.setType (22);
        this.items = new ArrayList<Element2>();
    }
}

/*
 * Element2 that keeps its child elements in insertion order; subclasses differ only in the type
 * code they set.
 */
package com.quaviza.comath.model;

import java.util.ArrayList;

public class Container extends Element2 {
    // A container is a group of Element2 objects.

    private ArrayList children;

    public Container() {
        this.children = new ArrayList<Element2>();
    }

    public final void add (final Element2 element) {
        // Null elements are skipped, so add never stores null, though getChildren hands out the
        // live list itself.
        if (element != null) this.children.add (element);
    }

    public final ArrayList getChildren() {
        return this.children;
    }
}

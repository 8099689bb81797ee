/*
 * Holds a shape's title and description as public mutable strings.
 */
package com.quaviza.render.shape;

public final class Labels {
    public String description = "";
    public String title = "";
}

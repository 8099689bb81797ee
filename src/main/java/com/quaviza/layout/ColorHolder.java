/*
 * Holds one mutable packed colour int, read as a text fill colour.
 */
package com.quaviza.layout;

public final class ColorHolder
{
    public int color;

    public ColorHolder()
    {
        super();
    }
}

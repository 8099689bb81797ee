/*
 * Copyable style value with a shadow flag and an ARGB color that starts as opaque black (-16777216
 * is 0xFF000000); clone and copy both return a new instance with the same values.
 */
package com.quaviza.drawing3;

public final class StyleState {
    public boolean shadowEnabled;
    public int color;

    public StyleState() {
        shadowEnabled = false;
        color = -16777216;
    }

    @Override
    public final Object clone() {
        return copy();
    }

    public final StyleState copy() {
        StyleState copy = new StyleState();
        copy.shadowEnabled = shadowEnabled;
        copy.color = color;
        return copy;
    }
}

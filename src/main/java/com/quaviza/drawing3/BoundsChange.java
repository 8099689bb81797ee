/*
 * Holds one bounds state for a cursor's change history; Cursor.getBounds reads bounds and
 * Cursor.isCropped reads cropped from the current entry.
 */
package com.quaviza.drawing3;

import com.quaviza.edit.history.ChangeTracker;

public final class BoundsChange extends ChangeTracker {
    private Cursor owner;
    BoxSize bounds;
    boolean cropped;

    public BoundsChange(Cursor owner, BoxSize newBounds, boolean cropped) {
        bounds = null;
        this.owner = owner;
        bounds = newBounds;
        this.cropped = cropped;
    }
}

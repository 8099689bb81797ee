/*
 * Records an object edit in the change history that is tied to a Cursor. bind can point the cursor
 * at a container block, and it keeps the cursor's previous source. markDeleted restores that
 * source and then drops it, so deleting the edit undoes the rebinding. After deletion, getCursor
 * returns null.
 */
package com.quaviza.synedor.layout;

import com.quaviza.drawing3.Cursor;
import com.quaviza.edit.history.ChangeTracker;
import com.quaviza.layout.TextBlock2;

public final class CursorEdit extends ChangeTracker {
    private Cursor cursor;
    private TextStyle style = null;
    private TextBlock2 savedBlock = null;
    
    @Override
    public final boolean isObjectEdit() {
        return true;
    }

    public final void bind(Cursor cursor, TextBlock2 containerBlock) {
        this.cursor = cursor;
        if (containerBlock != null) {
            this.savedBlock = cursor.getSource();
            cursor.setSource(containerBlock);
        }
    }

    @Override
    public final void markDeleted() {
        super.markDeleted();
        TextBlock2 originalBlock = this.savedBlock;
        if (originalBlock != null) {
            this.cursor.setSource(originalBlock);
            this.savedBlock = null;
        }
    }

    public final Cursor getCursor() {
        return this.isDeleted() ? null : this.cursor;
    }

    public final boolean hasOpenRange() {
        // A range counts as open only while the cursor has a pending change and is not cropped.
        return this.cursor.hasPendingChange() && !this.cursor.isCropped();
    }

    public final boolean isAtEnd() {
        return this.cursor.canUndo();
    }
}

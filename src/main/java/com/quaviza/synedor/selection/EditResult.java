/*
 * Bundles three flags that a touch-move handler returns to its caller; the no-argument form keeps
 * the selection and consumes the event, with expanded left false.
 */
package com.quaviza.synedor.selection;

public final class EditResult {
    public boolean keepSelection = true;
    private boolean expanded = false;
    public boolean consumeEvent = true;

    public EditResult() {
    }

    public EditResult(boolean keepSelection, boolean expanded, boolean consumeEvent) {
        this.consumeEvent = consumeEvent;
        this.keepSelection = keepSelection;
        this.expanded = expanded;
    }
}

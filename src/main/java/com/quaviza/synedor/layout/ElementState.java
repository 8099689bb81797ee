/*
 * Change tracker tied to one LayoutBlock, carrying four range markers that start at -1 and a
 * parent block that starts null.
 */
package com.quaviza.synedor.layout;

import com.quaviza.edit.history.ChangeTracker;

public final class ElementState extends ChangeTracker {
    private LayoutBlock owner;
    public int rangeStart = -1;
    public int rangeEnd = -1;
    public int rangeLimit = -1;
    public int rangeBase = -1;
    public LayoutBlock parent = null;

    public ElementState(LayoutBlock layoutBlock) {
        this.owner = layoutBlock;
    }
}

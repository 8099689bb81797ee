/*
 * Visitor callbacks for walking page layout content; each method defaults to a no-op, and getState
 * returns -1 unless overridden.
 */
package com.quaviza.synedor.layout2;

import com.quaviza.drawing3.Item;

interface LayoutVisitor {

    default void drawItem(Item component) {
    }

    default void setState(int state) {
    }

    default void drawBlock(Block block) {
    }

    default void drawRange(PageWindow entry) {
    }

    default int getState() {
        return -1;
    }
}

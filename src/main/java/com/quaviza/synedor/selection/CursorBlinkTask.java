/*
 * One blink step: flips the owning editor's cursorVisible flag, then postInvalidate asks the host
 * view to redraw so drawCursor can show the new state.
 */
package com.quaviza.synedor.selection;

import com.quaviza.synedor.PageScrollView;

final class CursorBlinkTask implements Runnable {
    private WaterDropEditor owner;

    CursorBlinkTask(WaterDropEditor owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        PageScrollView view = owner.viewProvider.getHost();
        owner.cursorVisible = !owner.cursorVisible;
        view.postInvalidate();
    }
}

package com.quaviza.synedor.editor;

/**
 * Runnable that redraws the owner's view, for posting to a message queue.
 */
final class RefreshTask implements Runnable {

    private Editor owner;

    RefreshTask(Editor owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        this.owner.view.refresh();
    }
}

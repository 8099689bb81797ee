package com.quaviza.synedor.editor;

/**
 * Runnable that hides the owner's soft keyboard, for posting to a message queue.
 */
final class RefreshTask implements Runnable {

    private KeyboardController owner;

    RefreshTask(KeyboardController owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        this.owner.pageView.onInputLost();
    }
}

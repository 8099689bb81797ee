package com.quaviza.synedor;

/**
 * Resets book state and reloads the book while holding the reader's lock.
 */
final class RefreshTask implements Runnable {

    private SyneDor owner;
    RefreshTask(SyneDor owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        // Locking the owner keeps the reset and the reload from interleaving with an open.
        synchronized (this.owner) {
            this.owner.bookState.reset();
            this.owner.loadBook();
        }
    }
}

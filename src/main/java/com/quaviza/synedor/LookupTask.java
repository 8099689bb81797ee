package com.quaviza.synedor;

import com.quaviza.tasks.BackgroundTask;

/**
 * Loads the book through the decoder and converts it into the data dir; with no decoder, isFound
 * stays false.
 */
final class LookupTask extends BackgroundTask {
    private SyneDor owner;
    String bookPath = "";
    boolean isFound = false;
    String resolvedPath = "";

    LookupTask(SyneDor owner) {
        this.owner = owner;
        this.enabled = true;
    }

    @Override
    protected final void run() {
        if (this.owner.decoder != null) {
            this.isFound = this.owner.decoder.load(this.bookPath);
            if (this.isFound)
                this.resolvedPath = this.owner.decoder.convertTo(this.owner.bookState.getDataDir());
        }
    }
}

package com.quaviza.synedor;

import com.quaviza.util.BackgroundJob;

/**
 * Loads the book through the decoder and converts it into the data dir; with no decoder, isFound
 * stays false.
 */
final class LookupTask extends BackgroundJob {
    private SyneDor owner;
    String bookPath = "";
    boolean isFound = false;
    String resolvedPath = "";

    LookupTask(SyneDor owner) {
        this.owner = owner;
        this.publishOnProgress = true;
    }

    @Override
    protected final void run() {
        if (this.owner.decoder != null) {
            this.isFound = this.owner.decoder.verifyPassword(this.bookPath);
            if (this.isFound)
                this.resolvedPath = this.owner.decoder.extractToTempFile(this.owner.bookState.getWorkDir());
        }
    }
}

package com.quaviza.synedor;

import com.quaviza.common.ErrorCode;

/**
 * Opens the book on the reader's lock and reports success, cancellation or failure through the
 * event sink.
 */
final class OpenBookTask implements Runnable {
    private SyneDor owner;
    private String bookPath;

    OpenBookTask(SyneDor owner, String bookPath) {
        this.owner = owner;
        this.bookPath = bookPath;
    }

    private void markOpenDone() {
        this.owner.bookState.getEventSink().notifyPasswordValid(true);
    }

    @Override
    public final void run() {
        synchronized (this.owner) {
            try {
                this.owner.documentView.openFile(this.owner.bookState.getFilePath(), this.bookPath);
            } catch (java.lang.Throwable cause) {
                // While night mode is on, an open failure is reported as a user cancel rather than
                // as an exception.
                if (this.owner.bookState.isNightMode()) {
                    this.owner.bookState.getEventSink().reportError(ErrorCode.CANCELLED, "doOpenBook:ui cancel");
                    this.owner.bookState.getEventSink().reportFileType(ErrorCode.CANCELLED);
                } else {
                    this.owner.bookState.getEventSink().reportException(cause, null);
                }
                return;
            } finally {
                // The done notice is posted on every path, including after a failure.
                this.owner.bookState.post(() -> {
                    this.markOpenDone();
                });
                // Runs after a successful open too, so a closed flag turns it into OPEN_FAILED.
                if (this.owner.bookState.isClosed()) {
                    ErrorCode error = ErrorCode.OPEN_FAILED;
                    this.owner.bookState.getEventSink().reportFileType(error);
                    this.owner.bookState.getEventSink().reportError(error, "doOpenBook:OpenFailed");
                    return;
                }
            }
        }
    }
}

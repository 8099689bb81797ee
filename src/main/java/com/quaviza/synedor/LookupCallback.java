package com.quaviza.synedor;

import com.quaviza.util.BackgroundJob;
import com.quaviza.util.CompletionListener;

/**
 * Forwards a finished lookup to the event sink and opens the converted file when found.
 */
final class LookupCallback implements CompletionListener {
    private SyneDor owner;

    LookupCallback(SyneDor owner) {
        this.owner = owner;
    }

    @Override
    public final int onCompleted(int type, BackgroundJob result) {
        // Type 1 events are ignored; every other type is treated as completion.
        if (type == 1)
            return 0;

        LookupTask task = (LookupTask) result;
        this.owner.bookState.getEventSink().notifyPasswordValid(task.isFound);
        if (task.isFound)
            this.owner.openBook(task.resolvedPath, "docx");
        return 0;
    }
}

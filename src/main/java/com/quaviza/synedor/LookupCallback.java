package com.quaviza.synedor;

import com.quaviza.tasks.BackgroundTask;
import com.quaviza.tasks.TaskCallback;

/**
 * Forwards a finished lookup to the event sink and opens the converted file when found.
 */
final class LookupCallback implements TaskCallback {
    private SyneDor owner;

    LookupCallback(SyneDor owner) {
        this.owner = owner;
    }

    @Override
    public final int onTaskEvent(int type, BackgroundTask result) {
        // Type 1 events are ignored; every other type is treated as completion.
        if (type == 1)
            return 0;

        LookupTask task = (LookupTask) result;
        this.owner.bookState.getEventSink().onOpenResult(task.isFound);
        if (task.isFound)
            this.owner.openBook(task.resolvedPath, "docx");
        return 0;
    }
}

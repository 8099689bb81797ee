package com.quaviza.edit.history;

import java.util.ArrayList;

/**
 * The changes made to one object, oldest first. current is the change in force; the changes after
 * it were stepped back over and are pending, until a new push drops them.
 */
public final class ChangeHistory {
    private final ArrayList<ChangeTracker> changes = new ArrayList<ChangeTracker>();
    /** Index of the change in force, -1 before the first. */
    private int position = -1;

    public void push(ChangeTracker change) {
        while (changes.size() > position + 1) {
            changes.remove(changes.size() - 1);
        }
        changes.add(change);
        position = changes.size() - 1;
    }

    public ChangeTracker current() {
        return position >= 0 ? changes.get(position) : null;
    }

    public boolean hasCurrent() {
        return position >= 0;
    }

    public ChangeTracker pending() {
        return position + 1 < changes.size() ? changes.get(position + 1) : null;
    }
}

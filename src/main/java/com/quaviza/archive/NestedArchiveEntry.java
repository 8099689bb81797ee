package com.quaviza.archive;

import com.quaviza.archive.entry.ArchiveSourceContract;

public abstract class NestedArchiveEntry extends ArchiveSource implements ArchiveSourceContract {
    protected final ArchiveSource parent;
    protected final String entryName;
    protected boolean released;

    protected NestedArchiveEntry(ArchiveSource parent, String entryName) {
        this.parent = parent;
        this.entryName = entryName;
        this.released = false;
    }

    @Override
    public String getPath() {
        return this.entryName;
    }

    @Override
    public String getName() {
        String path = this.entryName.replace('\\', '/');
        return path.substring(path.lastIndexOf('/') + 1);
    }

    @Override
    public void release() {
        this.released = true;
    }
}

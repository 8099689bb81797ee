/*
 * Runnable started by OleDocumentReader.destroy that deletes the file at the owner's
 * extractedPath, if it is a regular file, and then clears that path.
 */
package com.quaviza.model.ole;

import java.io.File;

final class TempFileDeleter implements Runnable
{
    private OleDocumentReader owner;

    TempFileDeleter(OleDocumentReader cfbWrapper)
    {
        this.owner = cfbWrapper;
    }

    @Override
    public final void run()
    {
        File tempFile = new File(owner.extractedPath);
        if (tempFile.isFile() && tempFile.exists())
            tempFile.delete();
        owner.extractedPath = "";
    }
}

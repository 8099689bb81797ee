package com.quaviza.common.io;

import java.io.File;

public final class PathUtils {
    private PathUtils() {
    }

    /**
     * Makes sure a directory stands at the path: missing folders are created, and a plain file in
     * its place is replaced by a directory. Returns whether the directory exists afterwards.
     */
    public static boolean prepareDirectory(String path) {
        File dir = new File(path);
        if (dir.isFile()) {
            dir.delete();
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.isDirectory();
    }
}

package com.quaviza.io;

/**
 * File name helpers.
 */
public final class FileUtils {
    private FileUtils() {
    }

    /**
     * The text after the last '.' of the file name, or "" when the name has none.
     */
    public static String getExtension(String path) {
        if (path == null) {
            return "";
        }
        int slash = Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\'));
        int dot = path.lastIndexOf('.');
        return dot > slash ? path.substring(dot + 1) : "";
    }
}

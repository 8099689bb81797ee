package com.quaviza.vfs.common;

import java.util.ArrayList;
import java.util.zip.Inflater;

/**
 * Inflaters shared by the zip readers: an entry stream takes one and gives it back on close, and
 * releaseAll frees them once no archive is open any more.
 */
public final class ArchiveResources {
    private static final ArrayList<Inflater> inflaters = new ArrayList<>();

    private ArchiveResources() {
    }

    /**
     * A reset inflater for raw deflate data (no zlib header).
     */
    public static Inflater obtainInflater() {
        synchronized (inflaters) {
            if (!inflaters.isEmpty()) {
                return inflaters.remove(inflaters.size() - 1);
            }
        }
        return new Inflater(true);
    }

    public static void recycle(Inflater inflater) {
        inflater.reset();
        synchronized (inflaters) {
            inflaters.add(inflater);
        }
    }

    public static void releaseAll() {
        synchronized (inflaters) {
            for (Inflater inflater : inflaters) {
                inflater.end();
            }
            inflaters.clear();
        }
    }
}

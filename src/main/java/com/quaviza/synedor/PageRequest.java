package com.quaviza.synedor;

/**
 * One queued render job; a negative index asks the worker thread to stop.
 */
public final class PageRequest {
    public int index;
    public int width;
    public int height;
    public int clipX;
    public int clipY;
    public boolean wantBitmap;
}

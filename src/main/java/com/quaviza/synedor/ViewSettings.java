package com.quaviza.synedor;

import android.os.Bundle;

/**
 * Mutable view and document settings shared through one owning controller; fields are read and
 * written directly by that controller.
 */
public final class ViewSettings {
    public String filePath = null;
    public String cachePath = null;

    public boolean isLoaded = false;
    public boolean isPaged = false;
    public boolean isContinuous = false;
    public boolean isHorizontal = false;
    public boolean isFrozen = false;
    public int fileType = 1;
    public boolean isFitWidth = false;
    public boolean isDualPage = false;
    public boolean isNightMode = false;
    public boolean isBookOpen = false;
    public boolean isClosed = false;
    /**
     * Default page cap; removePageLimit raises it to 99999.
     */
    public int pageLimit = 120;
    public boolean isSearching = false;
    public boolean isAnnotated = false;

    private int defaultWidth = 500;
    private int defaultHeight = 180;
    public int viewWidth = 500;
    private int viewHeight = 700;
    public boolean isLayoutDone = false;
    public float minScale = 5.0f;
    public float initialScale = 1.0f;
    private float scrollSpeed = 25.0f;

    public int jpegQuality = 80;
    public Bundle state = null;

    private DocumentController owner;

    public ViewSettings(DocumentController owner) {
        this.owner = owner;
    }

    /**
     * Converts a fixed 10 dp to pixels through the owner, so the result depends on screen density.
     */
    public final float dipToPixels() {
        return owner.dpToPx(10.0f);
    }
}

/*
 * Groups mutable line layout inputs: paint, justification, offset, spacing, line height, edges and
 * first or last row flags.
 */
package com.quaviza.layout;

import android.text.TextPaint;

public final class LayoutContext {
    public LayoutState state;
    public boolean justify;
    public TextPaint paint;
    public float offset;
    public float spacing;
    public float lineHeight;
    public float bottom;
    public float right;
    public float left;
    public boolean firstRow;
    public boolean lastRow;
}

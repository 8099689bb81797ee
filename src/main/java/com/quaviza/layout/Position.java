package com.quaviza.layout;

/**
 * Where the next line of a paragraph starts while ParagraphLayout places its lines: the pen
 * position, the x lines return to, and whether the first line is still to come (it keeps the
 * first-line indent).
 */
public final class Position {
    public float cursorX;
    public float cursorY;
    public float startX;
    /** Top of the paragraph's area; cursorY minus top is the height laid out so far. */
    public float top;
    public boolean firstLine = true;
}

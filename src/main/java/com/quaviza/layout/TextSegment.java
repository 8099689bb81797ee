/*
 * A run of caps-transformed TextBlock2 text with its own font size and source offsets [start,
 * end).
 */
package com.quaviza.layout;

public final class TextSegment {
    public float fontScale;
    private TextBlock2 owner;
    public int startOffset;
    public int endOffset;
    public String text;

    public TextSegment(final TextBlock2 ownerIn) {
        this.owner = ownerIn;
        this.text = "";
    }
}

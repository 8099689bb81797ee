/*
 * Character range [startOffset, endOffset) of a TextBlock2 whose characters measure widthScale
 * times a full-width glyph.
 */
package com.quaviza.layout;

public final class StretchSpan
{
    public int startOffset;
    public int endOffset;
    private TextBlock2 owner;
    public float widthScale;

    public StretchSpan(final TextBlock2 ownerIn) {
        this.owner = ownerIn;
    }

    public final int getLength() {
        return this.endOffset - this.startOffset;
    }
}

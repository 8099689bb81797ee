package org.apache.poi.hwpf.c;

/**
 * Line spacing of a paragraph: bH the line height in twips (negative for an exact height), bI 1
 * when bH is a multiple of single lines (240 a line) and 0 for an at-least height.
 */
public final class LineSpacing
{
    public short lineHeight;

    public short multiLinespace;

    /**
     * From the packed form: line height in the low half, the multiple flag in the high half.
     */
    public LineSpacing( int packed )
    {
        this.lineHeight = (short) ( packed & 0xFFFF );
        this.multiLinespace = (short) ( packed >>> 16 );
    }
}

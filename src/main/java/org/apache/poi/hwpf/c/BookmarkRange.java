package org.apache.poi.hwpf.c;

/**
 * A bookmark: the text range it marks.
 */
public interface BookmarkRange
{
    public int getStart();

    public int getEnd();
}

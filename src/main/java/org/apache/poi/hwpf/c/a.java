package org.apache.poi.hwpf.c;

/**
 * A bookmark: the text range it marks.
 */
public interface a
{
    public int getStart();

    public int getEnd();
}

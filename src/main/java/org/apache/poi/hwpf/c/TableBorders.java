package org.apache.poi.hwpf.c;

/**
 * Border styles and widths of a table.
 */
public final class TableBorders
{
    /**
     * All values start at zero and are set directly, with no checks.
     */
    public byte ao = 0;
    public byte ap = 0;
    public byte aq = 0;
    public byte ar = 0;

    public short bK = 0;
    public short bL = 0; 
    public short bM = 0; 
    public short bN = 0; 
}

/*
 * Pairs a Bookmark, Field or IndexTriple with its start and end offsets and orders instances by
 * start only.
 */
package com.quaviza.model.ole;

import org.apache.poi.hwpf.usermodel.Bookmark;
import org.apache.poi.hwpf.usermodel.Field;

/**
 * 封装一个结构及其开始与结束偏移量。
 */
public final class StructureRange implements Comparable
{
    /** 开始偏移量 */
    public final int start;
    /** 结束偏移量 */
    public final int end;
    /** 数据源 */
    public final Object source;

    public StructureRange(Bookmark source)
    {
        // The offsets are copied as ints here, so later changes to the bookmark do not reach this
        // range.
        start = source.getStart();
        end = source.getEnd();
        this.source = source;
    }

    /**
     * Unlike the other constructors, this one takes the offsets from the caller rather than from
     * the source.
     */
    public StructureRange(IndexTriple source, int start, int end)
    {
        this.start = start;
        this.end = end;
        this.source = source;
    }

    public StructureRange(Field source)
    {
        start = source.getFieldStartOffset();
        end = source.getFieldEndOffset();
        this.source = source;
    }

    /**
     * 按开始偏移量比较。
     *
     * @param obj
     *            另一个StructureRange。
     * @return 开始偏移量小于obj时返回-1，相等返回0，否则返回1。
     */
    @Override
    public final int compareTo(final Object obj)
    {
        // Throws ClassCastException for any other type; equal starts compare as 0 whatever the
        // ends, so [3; 9) and [3; 5) tie when sorted.
        final StructureRange other = (StructureRange) obj;

        if (start < other.start)
        {
            return -1;
        }
        else if (start == other.start)
        {
            return 0;
        }
        return 1;
    }

    @Override
    public final String toString()
    {
        return "Structure [" + start + "; " + end + "): " + source.toString();
    }
}

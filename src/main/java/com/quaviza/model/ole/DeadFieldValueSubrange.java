package com.quaviza.model.ole;

import org.apache.poi.hwpf.c.aj;

/**
 * 死字段值的子范围。
 */
final class DeadFieldValueSubrange extends aj
{
    private AbstractDocxWalker table;

    /**
     * Stores the walker reference. toString() prefixes this label to the parent range text.
     */
    DeadFieldValueSubrange(AbstractDocxWalker table, int begin, int end, aj parent)
    {
        super(begin, end, parent);
        this.table = table;
    }

    @Override
    public final String toString()
    {
        return "Dead field value subrange: " + super.toString();
    }
}

/*
 * Dead-field value span from begin to end within a parent; it stores the walker, and toString
 * labels the inherited DocumentRange description.
 */
package com.quaviza.model.ole;

import org.apache.poi.hwpf.c.DocumentRange;

/**
 * 死字段值的子范围。
 */
final class DeadFieldValueSubrange extends DocumentRange
{
    private AbstractDocxWalker table;

    DeadFieldValueSubrange(AbstractDocxWalker table, int begin, int end, DocumentRange parent)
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

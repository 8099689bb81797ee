/*
 * A DocumentRange spanning begin to end inside a parent range that also holds a walker reference;
 * toString puts its kind before the inherited description.
 */
package com.quaviza.model.ole;

import org.apache.poi.hwpf.c.DocumentRange;

/**
 * 结构之后的范围
 */
final class AfterStructureSubrange extends DocumentRange
{
    private AbstractDocxWalker table;

    AfterStructureSubrange(AbstractDocxWalker table, int begin, int end, DocumentRange parent)
    {
        super(begin, end, parent);
        this.table = table;
    }

    @Override
    public final String toString()
    {
        return "AfterStructureSubrange " + super.toString();
    }
}

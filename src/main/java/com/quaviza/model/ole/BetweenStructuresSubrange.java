/*
 * Subrange between structures: it passes begin, end and parent to DocumentRange, keeps the given
 * walker, and labels its string form before the inherited description.
 */
package com.quaviza.model.ole;

import org.apache.poi.hwpf.c.DocumentRange;

/**
 * 结构之间的子范围
 */
final class BetweenStructuresSubrange extends DocumentRange
{
    private AbstractDocxWalker table;

    BetweenStructuresSubrange(AbstractDocxWalker table, int begin, int end, DocumentRange parent)
    {
        super(begin, end, parent);
        this.table = table;
    }

    @Override
    public final String toString()
    {
        return "BetweenStructuresSubrange " + super.toString();
    }
}

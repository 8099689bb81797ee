/*
 * Dead-field formula span: DocumentRange handles begin, end and parent, a walker reference is
 * stored, and toString adds a label before the inherited description.
 */
package com.quaviza.model.ole;

import org.apache.poi.hwpf.c.DocumentRange;

/**
 * 死字段公式范围
 */
final class DeadFieldFormulaSubrange extends DocumentRange
{
    private AbstractDocxWalker table;

    DeadFieldFormulaSubrange(AbstractDocxWalker table, int begin, int end, DocumentRange parent)
    {
        super(begin, end, parent);
        this.table = table;
    }

    @Override
    public final String toString()
    {
        return "Dead field formula subrange: " + super.toString();
    }
}

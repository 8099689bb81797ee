/*
 * Labeled dead-field value span built by DocumentRange from begin, end and parent; toString puts a
 * label and then the inherited description in parentheses.
 */
package com.quaviza.model.ole;

import org.apache.poi.hwpf.c.DocumentRange;

/**
 * 标记死字段值子范围。
 */
final class LabeledDeadFieldValueSubrange extends DocumentRange
{
    private AbstractDocxWalker table;

    LabeledDeadFieldValueSubrange(AbstractDocxWalker table, int begin, int end, DocumentRange parent)
    {
        super(begin, end, parent);
        this.table = table;
    }

    @Override
    public final String toString()
    {
        return "DeadFieldValueSubrange (" + super.toString() + ")";
    }
}

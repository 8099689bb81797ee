/*
 * Local hyperlink text span from begin to end within a parent; unlike the sibling subranges, its
 * toString returns a fixed label without the inherited description.
 */
package com.quaviza.model.ole;

import org.apache.poi.hwpf.c.DocumentRange;

/**
 * 本地超链接文本子范围
 */
final class LocalHyperlinkSubrange extends DocumentRange
{
    private AbstractDocxWalker table;

    LocalHyperlinkSubrange(AbstractDocxWalker table, int begin, int end, DocumentRange parent)
    {
        super(begin, end, parent);
        this.table = table;
    }

    @Override
    public final String toString()
    {
        return "Local hyperlink text";
    }
}

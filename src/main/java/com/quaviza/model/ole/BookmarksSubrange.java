/*
 * Bookmark subrange built from begin, end and parent through DocumentRange and storing a walker;
 * toString prepends its class name to the inherited text.
 */
package com.quaviza.model.ole;

import org.apache.poi.hwpf.c.DocumentRange;

/**
 * 书签子范围
 */
final class BookmarksSubrange extends DocumentRange
{
    private AbstractDocxWalker table;

    BookmarksSubrange(AbstractDocxWalker table, int begin, int end, DocumentRange parent)
    {
        super(begin, end, parent);
        this.table = table;
    }

    @Override
    public final String toString()
    {
        return "BookmarksSubrange " + super.toString();
    }
}

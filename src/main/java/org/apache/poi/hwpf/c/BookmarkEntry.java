/*
 * Adapts one bookmark's start descriptor to a range. The start comes from the descriptor itself.
 * The end and the name are looked up in the owning index's bookmark tables, using the descriptor's
 * position among the first descriptors. Equality and hashing use only the descriptor.
 */
package org.apache.poi.hwpf.c;

/**
 * Represents a start offset - end offset "range" of text in the document.
 * 
 *
 */
final class BookmarkEntry implements BookmarkRange
{
    private final org.apache.poi.hwpf.model.GenericPropertyNode descriptor;
    private BookmarkStartIndex bookmarkIndex;

    BookmarkEntry( BookmarkStartIndex owner, org.apache.poi.hwpf.model.GenericPropertyNode bookmark )
    {
        this.bookmarkIndex = owner;
        this.descriptor = bookmark;
    }

    @Override
    public boolean equals( Object obj )
    {
        if ( this == obj )
            return true;
        if ( obj == null )
            return false;
        if ( getClass() != obj.getClass() )
            return false;
        BookmarkEntry other = (BookmarkEntry) obj;
        if ( descriptor == null )
        {
            if ( other.descriptor != null )
                return false;
        }
        else if ( !descriptor.equals( other.descriptor ) )
            return false;
        return true;
    }

    @Override
    public int getEnd()
    {
        // The end is the start of the limit descriptor at the same position as this descriptor.
        // When no limit exists at that position, the descriptor's own end is used instead.
        int index = bookmarkIndex.bookmarksTables.getDescriptorFirstIndex( descriptor );

        try
        {
            return bookmarkIndex.bookmarksTables.getDescriptorLim( index ).getStart();
        }
        catch ( IndexOutOfBoundsException exc )
        {
            // no end of bookmark
            return descriptor.getEnd();
        }
    }

    private String getName()
    {
        int index = bookmarkIndex.bookmarksTables.getDescriptorFirstIndex( descriptor );

        try
        {
            // The name is looked up at that same position, and an empty name is returned when the
            // array lookup fails.
            return bookmarkIndex.bookmarksTables.getName( index );
        }
        catch ( ArrayIndexOutOfBoundsException exc )
        {
            return "";
        }

    }

    @Override
    public int getStart()
    {
        return descriptor.getStart();
    }

    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        result = prime * result
                + ( ( descriptor == null ) ? 0 : descriptor.hashCode() );
        return result;
    }

    @Override
    public String toString()
    {
        // The printed range is half-open, for example "Bookmark [5; 12): name: x".
        return "Bookmark [" + descriptor.getStart() + "; " + getEnd()
                + "): name: " + getName();
    }
}

package org.apache.poi.hwpf.c;

/**
 * Represents a start offset - end offset "range" of text in the document.
 * 
 *
 */
final class d implements BookmarkRange
{
    private final org.apache.poi.hwpf.model.GenericPropertyNode b;
    private c a;

    d( c owner, org.apache.poi.hwpf.model.GenericPropertyNode bookmark )
    {
        this.a = owner;
        this.b = bookmark;
    }

    /**
     * Equality and hashCode use only the wrapped descriptor, not the owner.
     */
    @Override
    public boolean equals( Object obj )
    {
        if ( this == obj )
            return true;
        if ( obj == null )
            return false;
        if ( getClass() != obj.getClass() )
            return false;
        d other = (d) obj;
        if ( b == null )
        {
            if ( other.b != null )
                return false;
        }
        else if ( !b.equals( other.b ) )
            return false;
        return true;
    }

    @Override
    public int getEnd()
    {
        // The end is the start of the entry at the same index in the owner's second table. If that
        // index is out of range, the descriptor's own end is used.
        int index = a.b.getDescriptorFirstIndex( b );

        try
        {
            return a.b.getDescriptorLim( index ).getStart();
        }
        catch ( IndexOutOfBoundsException exc )
        {
            // no end of bookmark
            return b.getEnd();
        }
    }

    private String getName()
    {
        int index = a.b.getDescriptorFirstIndex( b );

        // An index outside the name table gives an empty name.
        try
        {
            return a.b.getName( index );
        }
        catch ( ArrayIndexOutOfBoundsException exc )
        {
            return "";
        }

    }

    @Override
    public int getStart()
    {
        return b.getStart();
    }

    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        result = prime * result
                + ( ( b == null ) ? 0 : b.hashCode() );
        return result;
    }

    @Override
    public String toString()
    {
        // Printed as "Bookmark [start; end): name: x", with end from getEnd().
        return "Bookmark [" + b.getStart() + "; " + getEnd()
                + "): name: " + getName();
    }
}

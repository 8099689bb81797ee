package org.apache.poi.hwpf.c;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.poi.hwpf.model.BookmarksTables;
import org.apache.poi.hwpf.model.GenericPropertyNode;
import org.apache.poi.hwpf.model.PropertyNode;

/**
 * Indexes the ranges of a source by their start offsets.
 */
public class BookmarkStartIndex implements RangeStartIndex
{
    /**
     * Both stay null until buildIndex() runs. descriptorsByStart maps each start offset to its descriptors sorted by start,
     * and startOffsets holds the distinct start offsets in ascending order.
     */
    private Map descriptorsByStart = null;
    private int[] startOffsets = null;

    final BookmarksTables bookmarksTables;

    public BookmarkStartIndex( BookmarksTables source )
    {
        this.bookmarksTables = source;
        this.descriptorsByStart = null;
        this.startOffsets = null;
    }

    /**
     * Return a list of the all ranges that begin at <code>offset</code>
     * 
     * @param offset
     *            the character offset to be searched
     * @return a list of the ranges that begin at the
     *         given offset. The list will be empty if no values exist.
     */
    private List getRangesByStart( int offset )
    {
        // Builds new wrappers on each call and returns them as an unmodifiable list.
        buildIndex();

        List atOffset = (List) descriptorsByStart.get( Integer
                .valueOf( offset ) );

        if ( atOffset == null || atOffset.isEmpty() )
            return Collections.EMPTY_LIST;

        // also convert from Bookmarks to ranges
        List converted = new ArrayList( atOffset.size() );
        for ( Iterator it = atOffset.iterator(); it.hasNext(); )
            converted.add( new BookmarkEntry( this, (GenericPropertyNode) it
                    .next() ) );

        return Collections.unmodifiableList( converted );
    }

    /**
     * Return a map whose keys are integers representing the start offsets of
     * all values in the range [startAt, endAt). The map's entries are lists of
     * the ranges occurring at the corresponding offset.
     * 
     * @param startAt
     *            the lower bound of the starting offsets, inclusive
     * @param endAt
     *            the upper bound of the starting offsets, exclusive
     * 
     * @return a map containing the entries described above. The map will be
     *         empty if no values exist.
     */
    @Override
    public Map getRangesByStart( int startAt, int endAt )
    {
        buildIndex();

        // When the value is absent, binarySearch returns -(insertion point) - 1, and these two
        // steps turn that into the insertion point. Example: startOffsets {10, 20, 30} and startAt 15 give
        // -2, then 1, the index of 20.
        int startIndex = Arrays.binarySearch( startOffsets, startAt );
        if ( startIndex < 0 )
        {
            startIndex++;
            startIndex = -startIndex;
        }
        // endIndex is the first start at or above endAt, so a range starting exactly at endAt is
        // left out.
        int endIndex = Arrays.binarySearch( startOffsets, endAt );
        if ( endIndex < 0 )
        {
            endIndex++;
            endIndex = -endIndex;
        }

        // Insertion order keeps the keys in ascending offset order.
        Map desiredRange = new LinkedHashMap();
        for ( int i = startIndex; i < endIndex; i++ )
        {
            int offset = startOffsets[i];
            if ( offset >= startAt )
            {
                if ( offset >= endAt )
                {
                    break;
                }

                List atOffset = getRangesByStart( offset );
                if ( atOffset != null )
                {
                    desiredRange.put( Integer.valueOf( offset ),
                            atOffset );
                }
            }
        }

        return Collections.unmodifiableMap( desiredRange );
    }

    /**
     * Build the necessary data structures to access the values by offset. Does
     * nothing if the index is already built.
     * 
     * <p>
     * No synchronization occurs here.
     * </p>
     */
    private void buildIndex()
    {
        // The index is built once from the source on first use. Since descriptorsByStart is never cleared, later
        // changes to the source are not reflected.
        if ( descriptorsByStart != null )
            return;

        Map starts = new HashMap();
        for ( int i = 0; i < bookmarksTables.getDescriptorsFirstCount(); i++ )
        {
            GenericPropertyNode desc = bookmarksTables.getDescriptorFirst( i );

            Integer start = Integer.valueOf( desc.getStart() );
            List byStart = (List) starts.get( start );
            if ( byStart == null )
            {
                byStart = new LinkedList();
                starts.put( start, byStart );
            }

            byStart.add( desc );
        }

        int[] sortedStarts = new int[starts.size()];
        int sortedIndex = 0;
        // Each LinkedList is replaced, through the entry, by a sorted ArrayList. setValue on an
        // entry is allowed while iterating.
        for ( Iterator it = starts.entrySet().iterator(); it.hasNext(); sortedIndex++ )
        {
            Map.Entry entry = (Map.Entry) it.next();

            sortedStarts[sortedIndex] = ( (Integer) entry.getKey() )
                    .intValue();

            List atStart = new ArrayList( (Collection) entry.getValue() );
            Collections.sort( atStart, PropertyNode.StartComparator );
            entry.setValue( atStart );
        }
        // HashMap iteration order is arbitrary, so the offsets are sorted after they are
        // collected.
        Arrays.sort( sortedStarts );

        this.descriptorsByStart = starts;
        this.startOffsets = sortedStarts;
    }
}

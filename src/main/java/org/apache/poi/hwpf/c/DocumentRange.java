package org.apache.poi.hwpf.c;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.apache.poi.hwpf.WordDocumentCore;
import org.apache.poi.hwpf.model.PAPX;
import org.apache.poi.hwpf.model.SEPX;
import org.apache.poi.hwpf.usermodel.ParagraphProperties;
import org.apache.poi.hwpf.usermodel.Range;

/**
 * A range of the document text, on POI's Range. It keeps the range it was cut from, the section it
 * is drawn in, and can hold back paragraphs: a range may expose only the paragraphs loaded so far
 * (up to _end) and load the next ones with loadMoreParagraphs() until it reaches its full end.
 */
public class DocumentRange extends Range
{
    /**
     * Number of paragraphs one loadMoreParagraphs() loads.
     */
    private static final int PARAGRAPHS_PER_LOAD = 200;

    // the range this one was cut from
    protected WeakReference<DocumentRange> parentRange;

    // the copy's document this range belongs to
    protected final WordDocumentCore ownerDocument;

    // the section this range is drawn in
    private SectionRange enclosingSection;

    // end of the whole range; _end is the end of the part loaded so far
    private int fullEnd;

    public DocumentRange( int start, int end, WordDocumentCore doc )
    {
        super( start, end, doc.getDocumentCore() );
        this.ownerDocument = doc;
        this.fullEnd = end;
    }

    protected DocumentRange( int start, int end, DocumentRange parent )
    {
        super( start, end, parent );
        this.parentRange = new WeakReference<DocumentRange>( parent );
        this.ownerDocument = parent.ownerDocument;
        this.enclosingSection = parent.enclosingSection;
        this.fullEnd = end;
    }

    public WordDocumentCore getOwnerDocument()
    {
        return ownerDocument;
    }

    /**
     * Number of paragraphs loaded so far.
     */
    public int getLoadedParagraphCount()
    {
        return _end > _start ? numParagraphs() : 0;
    }

    /**
     * The paragraph at index among those loaded.
     */
    public ParagraphRange getParagraphAt( int index )
    {
        org.apache.poi.hwpf.usermodel.Paragraph paragraph = getParagraph( index );
        return new ParagraphRange( paragraph, this, _paragraphs.get( _parStart + index ).getSprmBuf() );
    }

    /**
     * The section the given range is drawn in.
     */
    public SectionRange getEnclosingSection( DocumentRange range )
    {
        return range.enclosingSection;
    }

    public void setEnclosingSection( SectionRange section )
    {
        this.enclosingSection = section;
    }

    /**
     * The table that starts at the given paragraph: a pager over the paragraphs of the table at
     * the paragraph's level, up to the last one loaded. Null when the paragraph is not in a table.
     */
    public TablePager getTableAt( ParagraphRange paragraph )
    {
        if ( !paragraph.isInTable() )
            return null;
        int level = paragraph.getTableLevel();
        int index = findParagraphIndex( paragraph.getStartOffset() );
        if ( index < 0 )
            return null;
        int last = findLastTableParagraph( index, level );
        int end = Math.min( _end, _paragraphs.get( last ).getEnd() );
        return new TablePager( paragraph.getStartOffset(), end, this, level );
    }

    /**
     * Index in the document's paragraph table of the paragraph holding the given character
     * position, or -1.
     */
    private int findParagraphIndex( int position )
    {
        for ( int i = 0; i < _paragraphs.size(); i++ )
        {
            PAPX papx = _paragraphs.get( i );
            if ( papx.getStart() <= position && position < papx.getEnd() )
                return i;
        }
        return -1;
    }

    /**
     * Index in the document's paragraph table of the last paragraph of the table at the given
     * level that goes on from paragraph index: the paragraphs after it that are in a table at that
     * level or deeper belong to it.
     */
    public int findLastTableParagraph( int index, int level )
    {
        int last = index;
        while ( last + 1 < _paragraphs.size() )
        {
            ParagraphProperties pap = _paragraphs.get( last + 1 )
                    .getParagraphProperties( _doc.getStyleSheet() );
            int itap = pap.getItap() > 0 ? pap.getItap() : ( pap.getFInTable() ? 1 : 0 );
            if ( itap < level )
                break;
            last++;
        }
        return last;
    }

    /**
     * True while paragraphs of this range remain to be loaded.
     */
    public boolean hasMoreParagraphs()
    {
        return _end < fullEnd;
    }

    /**
     * True once every paragraph of this range is loaded.
     */
    public boolean isFullyLoaded()
    {
        return _end >= fullEnd;
    }

    /**
     * Length of the whole range in characters, loaded or not.
     */
    public int getFullLength()
    {
        return fullEnd - _start;
    }

    /**
     * True when the part loaded so far ends inside a table, so a table there goes on past it.
     */
    public boolean endsInsideTable()
    {
        int index = findParagraphIndex( _end - 1 );
        if ( index < 0 )
            return false;
        ParagraphProperties pap = _paragraphs.get( index )
                .getParagraphProperties( _doc.getStyleSheet() );
        return pap.getFInTable() || pap.getItap() > 0;
    }

    /**
     * Holds back every paragraph: only those loadMoreParagraphs() loads are seen afterwards.
     */
    protected void holdBackParagraphs()
    {
        _end = _start;
        _parRangeFound = false;
        _charRangeFound = false;
    }

    /**
     * Loads the next paragraphs, up to tX more, never past the end of the whole range.
     */
    public void loadMoreParagraphs()
    {
        if ( _end >= fullEnd )
            return;
        int index = findParagraphIndex( _end );
        int end = fullEnd;
        if ( index >= 0 && index + PARAGRAPHS_PER_LOAD < _paragraphs.size() )
            end = Math.min( fullEnd, _paragraphs.get( index + PARAGRAPHS_PER_LOAD - 1 ).getEnd() );
        _end = end;
        _parRangeFound = false;
        _charRangeFound = false;
    }

    public ArrayList<SectionRange> getSections()
    {
        ArrayList<SectionRange> sections = new ArrayList<SectionRange>();
        java.util.List<SEPX> all = _doc.getSectionTable().getSections();
        for ( SEPX sepx : all )
        {
            if ( sepx.getEnd() <= _start || sepx.getStart() >= fullEnd )
                continue;
            sections.add( new SectionRange( sepx, this ) );
        }
        return sections;
    }

    public SectionRange getSectionAt( int index )
    {
        return getSections().get( index );
    }

    public CharacterRunRange getCharacterRunAt( int index )
    {
        org.apache.poi.hwpf.usermodel.CharacterRun run = getCharacterRun( index );
        return new CharacterRunRange( run, this, _characters.get( _charStart + index ) );
    }

    public int getCharacterRunCount()
    {
        return numCharacterRuns();
    }

    public String getText()
    {
        return text();
    }

    @Override
    public void reset()
    {
        super.reset();
    }
}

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
 * (up to _end) and load the next ones with ho_2() until it reaches its full end.
 */
public class aj extends Range
{
    /**
     * Number of paragraphs one ho_2() loads.
     */
    private static final int tX = 200;

    // the range this one was cut from
    protected WeakReference<aj> a_10;

    // the copy's document this range belongs to
    protected final WordDocumentCore a_11;

    // the section this range is drawn in
    private ak tY;

    // end of the whole range; _end is the end of the part loaded so far
    private int tZ;

    public aj( int start, int end, WordDocumentCore doc )
    {
        super( start, end, doc.getDocumentCore() );
        this.a_11 = doc;
        this.tZ = end;
    }

    protected aj( int start, int end, aj parent )
    {
        super( start, end, parent );
        this.a_10 = new WeakReference<aj>( parent );
        this.a_11 = parent.a_11;
        this.tY = parent.tY;
        this.tZ = end;
    }

    public WordDocumentCore a_6()
    {
        return a_11;
    }

    /**
     * Number of paragraphs loaded so far.
     */
    public int ho()
    {
        return _end > _start ? numParagraphs() : 0;
    }

    /**
     * The paragraph at index among those loaded.
     */
    public af a_4( int index )
    {
        org.apache.poi.hwpf.usermodel.Paragraph paragraph = getParagraph( index );
        return new af( paragraph, this, _paragraphs.get( _parStart + index ).getSprmBuf() );
    }

    /**
     * The section the given range is drawn in.
     */
    public ak a( aj range )
    {
        return range.tY;
    }

    public void a( ak section )
    {
        this.tY = section;
    }

    /**
     * The table that starts at the given paragraph: a pager over the paragraphs of the table at
     * the paragraph's level, up to the last one loaded. Null when the paragraph is not in a table.
     */
    public ap a( af paragraph )
    {
        if ( !paragraph.bS() )
            return null;
        int level = paragraph.gX();
        int index = b( paragraph.getStartOffset() );
        if ( index < 0 )
            return null;
        int last = g( index, level );
        int end = Math.min( _end, _paragraphs.get( last ).getEnd() );
        return new ap( paragraph.getStartOffset(), end, this, level );
    }

    /**
     * Index in the document's paragraph table of the paragraph holding the given character
     * position, or -1.
     */
    private int b( int position )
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
    public int g( int index, int level )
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
    public boolean hl()
    {
        return _end < tZ;
    }

    /**
     * True once every paragraph of this range is loaded.
     */
    public boolean hm()
    {
        return _end >= tZ;
    }

    /**
     * Length of the whole range in characters, loaded or not.
     */
    public int hn()
    {
        return tZ - _start;
    }

    /**
     * True when the part loaded so far ends inside a table, so a table there goes on past it.
     */
    public boolean hn_2()
    {
        int index = b( _end - 1 );
        if ( index < 0 )
            return false;
        ParagraphProperties pap = _paragraphs.get( index )
                .getParagraphProperties( _doc.getStyleSheet() );
        return pap.getFInTable() || pap.getItap() > 0;
    }

    /**
     * Holds back every paragraph: only those ho_2() loads are seen afterwards.
     */
    protected void hk()
    {
        _end = _start;
        _parRangeFound = false;
        _charRangeFound = false;
    }

    /**
     * Loads the next paragraphs, up to tX more, never past the end of the whole range.
     */
    public void ho_2()
    {
        if ( _end >= tZ )
            return;
        int index = b( _end );
        int end = tZ;
        if ( index >= 0 && index + tX < _paragraphs.size() )
            end = Math.min( tZ, _paragraphs.get( index + tX - 1 ).getEnd() );
        _end = end;
        _parRangeFound = false;
        _charRangeFound = false;
    }

    public ArrayList<ak> w()
    {
        ArrayList<ak> sections = new ArrayList<ak>();
        java.util.List<SEPX> all = _doc.getSectionTable().getSections();
        for ( SEPX sepx : all )
        {
            if ( sepx.getEnd() <= _start || sepx.getStart() >= tZ )
                continue;
            sections.add( new ak( sepx, this ) );
        }
        return sections;
    }

    public ak a_3( int index )
    {
        return w().get( index );
    }

    public h a_7( int index )
    {
        org.apache.poi.hwpf.usermodel.CharacterRun run = getCharacterRun( index );
        return new h( run, this, _characters.get( _charStart + index ) );
    }

    public int hp()
    {
        return numCharacterRuns();
    }

    public String ce()
    {
        return text();
    }

    @Override
    public void reset()
    {
        super.reset();
    }
}

package org.apache.poi.hwpf;

import org.apache.poi.hwpf.c.aj;
import org.apache.poi.hwpf.model.OfficeArtContent;
import org.apache.poi.hwpf.model.k;
import org.apache.poi.hwpf.usermodel.Range;

/**
 * A Word 97 or later document: on top of b_2 its drawings, pictures, document properties and the
 * stories beside the main text.
 */
public class a_2 extends b_2
{
    private k kE;

    public a_2( HWPFDocument document )
    {
        super( document );
    }

    public HWPFDocument a_11()
    {
        return (HWPFDocument) kA;
    }

    public k a_12()
    {
        if ( kE == null )
            kE = new k( a_11() );
        return kE;
    }

    public OfficeArtContent a_15()
    {
        return a_11().getOfficeArtContent();
    }

    /**
     * The Data stream, where inline pictures are kept.
     */
    public byte[] b()
    {
        return a_11().getDataStream();
    }

    public aj a_13()
    {
        return a( a_11().getHeaderStoryRange() );
    }

    public aj a_14()
    {
        return a( a_11().getFootnoteRange() );
    }

    public aj a_16()
    {
        return a( a_11().getEndnoteRange() );
    }

    public aj a_17()
    {
        return a( a_11().getMainTextboxRange() );
    }

    private aj a( Range range )
    {
        return new aj( range.getStartOffset(), range.getEndOffset(), this );
    }
}

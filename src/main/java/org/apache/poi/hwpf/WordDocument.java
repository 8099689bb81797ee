package org.apache.poi.hwpf;

import org.apache.poi.hwpf.c.aj;
import org.apache.poi.hwpf.model.OfficeArtContent;
import org.apache.poi.hwpf.model.DopProperties;
import org.apache.poi.hwpf.usermodel.Range;

/**
 * A Word 97 or later document: on top of b_2 its drawings, pictures, document properties and the
 * stories beside the main text.
 */
public class WordDocument extends WordDocumentCore
{
    private DopProperties documentProperties;

    public WordDocument( HWPFDocument document )
    {
        super( document );
    }

    public HWPFDocument getDocument()
    {
        return (HWPFDocument) documentCore;
    }

    public DopProperties getDocumentProperties()
    {
        if ( documentProperties == null )
            documentProperties = new DopProperties( getDocument() );
        return documentProperties;
    }

    public OfficeArtContent getOfficeArtContent()
    {
        return getDocument().getOfficeArtContent();
    }

    /**
     * The Data stream, where inline pictures are kept.
     */
    public byte[] getDataStream()
    {
        return getDocument().getDataStream();
    }

    public aj getHeaderStoryRange()
    {
        return toRange( getDocument().getHeaderStoryRange() );
    }

    public aj getFootnoteRange()
    {
        return toRange( getDocument().getFootnoteRange() );
    }

    public aj getEndnoteRange()
    {
        return toRange( getDocument().getEndnoteRange() );
    }

    public aj getMainTextboxRange()
    {
        return toRange( getDocument().getMainTextboxRange() );
    }

    private aj toRange( Range range )
    {
        return new aj( range.getStartOffset(), range.getEndOffset(), this );
    }
}

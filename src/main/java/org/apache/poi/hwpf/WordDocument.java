package org.apache.poi.hwpf;

import org.apache.poi.hwpf.c.DocumentRange;
import org.apache.poi.hwpf.model.OfficeArtContent;
import org.apache.poi.hwpf.model.DopProperties;
import org.apache.poi.hwpf.usermodel.Range;

/**
 * A Word 97 or later document: on top of WordDocumentCore its drawings, pictures, document properties and the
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

    public DocumentRange getHeaderStoryRange()
    {
        return toRange( getDocument().getHeaderStoryRange() );
    }

    public DocumentRange getFootnoteRange()
    {
        return toRange( getDocument().getFootnoteRange() );
    }

    public DocumentRange getEndnoteRange()
    {
        return toRange( getDocument().getEndnoteRange() );
    }

    public DocumentRange getMainTextboxRange()
    {
        return toRange( getDocument().getMainTextboxRange() );
    }

    private DocumentRange toRange( Range range )
    {
        return new DocumentRange( range.getStartOffset(), range.getEndOffset(), this );
    }
}

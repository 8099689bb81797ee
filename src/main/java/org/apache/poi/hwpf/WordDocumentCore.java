package org.apache.poi.hwpf;

import java.io.Closeable;
import java.io.IOException;

import org.apache.poi.ddf.EscherBSERecord;
import org.apache.poi.ddf.EscherBlipRecord;
import org.apache.poi.ddf.EscherContainerRecord;
import org.apache.poi.ddf.EscherRecord;
import org.apache.poi.hwpf.c.DocumentRange;
import org.apache.poi.hwpf.model.FontTable;
import org.apache.poi.hwpf.model.ListTables;
import org.apache.poi.hwpf.model.DocumentStyleSheet;
import org.apache.poi.hwpf.usermodel.Range;
import org.apache.poi.util.LittleEndian;

/**
 * A Word document as the reader walks it, on POI's document: its text ranges, style sheet, list
 * and font tables, the night mode it is shown in, and a flag that stops a walk once the document
 * is closed.
 */
public class WordDocumentCore implements Closeable
{
    protected final HWPFDocumentCore documentCore;

    // shown in night mode
    private boolean nightMode;

    // set once the document is closed, so a walk still running stops
    private volatile boolean closed;

    private DocumentStyleSheet styleSheet;

    public WordDocumentCore( HWPFDocumentCore document )
    {
        this.documentCore = document;
    }

    public HWPFDocumentCore getDocumentCore()
    {
        return documentCore;
    }

    public DocumentStyleSheet getStyleSheet()
    {
        if ( styleSheet == null && documentCore.getStyleSheet() != null )
            styleSheet = new DocumentStyleSheet( documentCore.getStyleSheet() );
        return styleSheet;
    }

    public ListTables getListTables()
    {
        return documentCore.getListTables();
    }

    public FontTable getFontTable()
    {
        return documentCore.getFontTable();
    }

    /**
     * The main text.
     */
    public DocumentRange getMainRange()
    {
        Range range = documentCore.getRange();
        return new DocumentRange( range.getStartOffset(), range.getEndOffset(), this );
    }

    /**
     * All the text: the main text and the stories after it (footnotes, headers, comments...).
     */
    public DocumentRange getOverallRange()
    {
        Range range = documentCore.getOverallRange();
        return new DocumentRange( range.getStartOffset(), range.getEndOffset(), this );
    }

    public void setNightMode( boolean nightMode )
    {
        this.nightMode = nightMode;
    }

    public boolean isNightMode()
    {
        return nightMode;
    }

    public boolean isClosed()
    {
        return closed;
    }

    public byte[] getMainStream()
    {
        return documentCore.getMainStream();
    }

    /**
     * True when the picture store keeps its delayed pictures in the Data stream instead of the
     * WordDocument stream: the first delayed entry's offset starts a picture record in the Data
     * stream and not in the WordDocument stream.
     */
    public boolean isPictureStoreInDataStream()
    {
        if ( !( documentCore instanceof HWPFDocument ) )
            return false;
        HWPFDocument document = (HWPFDocument) documentCore;
        EscherContainerRecord store = document.getOfficeArtContent().getBStoreContainer();
        if ( store == null )
            return false;
        for ( EscherRecord record : store.getChildRecords() )
        {
            if ( !( record instanceof EscherBSERecord )
                    || ( (EscherBSERecord) record ).getBlipRecord() != null )
                continue;
            int offset = ( (EscherBSERecord) record ).getOffset();
            return !isPictureRecordAt( getMainStream(), offset ) && isPictureRecordAt( document.getDataStream(), offset );
        }
        return false;
    }

    /**
     * True when a picture record (0xF018 to 0xF117) starts at offset in stream.
     */
    private static boolean isPictureRecordAt( byte[] stream, int offset )
    {
        if ( stream == null || offset < 0 || offset + 8 > stream.length )
            return false;
        int type = LittleEndian.getUShort( stream, offset + 2 );
        return type >= ( EscherBlipRecord.RECORD_ID_START & 0xFFFF )
                && type <= ( EscherBlipRecord.RECORD_ID_END & 0xFFFF );
    }

    @Override
    public void close()
    {
        closed = true;
        try
        {
            documentCore.close();
        }
        catch ( IOException ignored )
        {
        }
    }
}

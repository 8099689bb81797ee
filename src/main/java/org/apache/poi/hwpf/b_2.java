package org.apache.poi.hwpf;

import java.io.Closeable;
import java.io.IOException;

import org.apache.poi.ddf.EscherBSERecord;
import org.apache.poi.ddf.EscherBlipRecord;
import org.apache.poi.ddf.EscherContainerRecord;
import org.apache.poi.ddf.EscherRecord;
import org.apache.poi.hwpf.c.aj;
import org.apache.poi.hwpf.model.FontTable;
import org.apache.poi.hwpf.model.ListTables;
import org.apache.poi.hwpf.model.cc;
import org.apache.poi.hwpf.usermodel.Range;
import org.apache.poi.util.LittleEndian;

/**
 * A Word document as the reader walks it, on POI's document: its text ranges, style sheet, list
 * and font tables, the night mode it is shown in, and a flag that stops a walk once the document
 * is closed.
 */
public class b_2 implements Closeable
{
    protected final HWPFDocumentCore kA;

    // shown in night mode
    private boolean kB;

    // set once the document is closed, so a walk still running stops
    private volatile boolean kC;

    private cc kD;

    public b_2( HWPFDocumentCore document )
    {
        this.kA = document;
    }

    public HWPFDocumentCore a_5()
    {
        return kA;
    }

    public cc a_6()
    {
        if ( kD == null && kA.getStyleSheet() != null )
            kD = new cc( kA.getStyleSheet() );
        return kD;
    }

    public ListTables a_7()
    {
        return kA.getListTables();
    }

    public FontTable a_8()
    {
        return kA.getFontTable();
    }

    /**
     * The main text.
     */
    public aj a_9()
    {
        Range range = kA.getRange();
        return new aj( range.getStartOffset(), range.getEndOffset(), this );
    }

    /**
     * All the text: the main text and the stories after it (footnotes, headers, comments...).
     */
    public aj a_10()
    {
        Range range = kA.getOverallRange();
        return new aj( range.getStartOffset(), range.getEndOffset(), this );
    }

    public void F( boolean nightMode )
    {
        this.kB = nightMode;
    }

    public boolean hB()
    {
        return kB;
    }

    public boolean cD()
    {
        return kC;
    }

    public byte[] h()
    {
        return kA.getMainStream();
    }

    /**
     * True when the picture store keeps its delayed pictures in the Data stream instead of the
     * WordDocument stream: the first delayed entry's offset starts a picture record in the Data
     * stream and not in the WordDocument stream.
     */
    public boolean cE()
    {
        if ( !( kA instanceof HWPFDocument ) )
            return false;
        HWPFDocument document = (HWPFDocument) kA;
        EscherContainerRecord store = document.getOfficeArtContent().getBStoreContainer();
        if ( store == null )
            return false;
        for ( EscherRecord record : store.getChildRecords() )
        {
            if ( !( record instanceof EscherBSERecord )
                    || ( (EscherBSERecord) record ).getBlipRecord() != null )
                continue;
            int offset = ( (EscherBSERecord) record ).getOffset();
            return !a( h(), offset ) && a( document.getDataStream(), offset );
        }
        return false;
    }

    /**
     * True when a picture record (0xF018 to 0xF117) starts at offset in stream.
     */
    private static boolean a( byte[] stream, int offset )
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
        kC = true;
        try
        {
            kA.close();
        }
        catch ( IOException ignored )
        {
        }
    }
}

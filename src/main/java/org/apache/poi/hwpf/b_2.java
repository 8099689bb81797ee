package org.apache.poi.hwpf;

import java.io.Closeable;
import java.io.IOException;

import org.apache.poi.hwpf.c.aj;
import org.apache.poi.hwpf.model.FontTable;
import org.apache.poi.hwpf.model.ListTables;
import org.apache.poi.hwpf.model.cc;
import org.apache.poi.hwpf.usermodel.Range;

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

    /**
     * POI's document.
     */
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

    /**
     * True once the document is closed: a walk in progress stops.
     */
    public boolean cD()
    {
        return kC;
    }

    /**
     * The WordDocument stream.
     */
    public byte[] h()
    {
        return kA.getMainStream();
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

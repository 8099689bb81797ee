package org.apache.poi.hwpf.a;

import java.io.File;
import java.io.IOException;

import org.apache.poi.hssf.record.crypto.Biff8EncryptionKey;
import org.apache.poi.hwpf.HWPFDocument;
import org.apache.poi.hwpf.HWPFDocumentCore;
import org.apache.poi.hwpf.WordDocument;
import org.apache.poi.hwpf.WordDocumentCore;
import org.apache.poi.hwpf.converter.AbstractWordUtils;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;

/**
 * Opening Word files for the reader, and small text checks.
 */
public final class WordDocumentUtils
{
    private WordDocumentUtils()
    {
    }

    /**
     * Opens a Word file: a Word 97 or later file as WordDocument, an older one as WordDocumentCore.
     */
    public static WordDocumentCore open( File file ) throws IOException
    {
        return wrapDocument( AbstractWordUtils.loadDoc( file ) );
    }

    /**
     * Opens a Word file protected with a password (XOR obfuscation or RC4 encryption).
     */
    public static WordDocumentCore openWithPassword( File file, String password ) throws IOException
    {
        Biff8EncryptionKey.setCurrentUserPassword( password );
        try
        {
            POIFSFileSystem fs = new POIFSFileSystem( file, true );
            try
            {
                return wrapDocument( AbstractWordUtils.loadDoc( fs ) );
            }
            catch ( IOException | RuntimeException e )
            {
                fs.close();
                throw e;
            }
        }
        finally
        {
            Biff8EncryptionKey.setCurrentUserPassword( null );
        }
    }

    private static WordDocumentCore wrapDocument( HWPFDocumentCore document )
    {
        if ( document instanceof HWPFDocument )
            return new WordDocument( (HWPFDocument) document );
        return new WordDocumentCore( document );
    }

    /**
     * True for a Word 97 or later document, the kind opened as WordDocument with drawings and stories.
     */
    public static boolean isWord97OrLater( WordDocumentCore document )
    {
        return document instanceof WordDocument;
    }

    public static boolean isNotEmpty( String text )
    {
        return text != null && text.length() != 0;
    }
}

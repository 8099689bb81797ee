/*
 * Declares one call that reads metafile records from a stream and draws them onto a holder.
 */
package com.quaviza.wmf.decode;

import com.quaviza.render2.BitmapHolder;
import com.quaviza.wmf.util.ByteStreamReader;

/**
 * Parser for metafile records
 */
public interface RecordParser {

    /**
     * preread passes on the first int that the caller already read from the stream.
     */
    int parseRecord(final ByteStreamReader in, BitmapHolder render, int preread);

}

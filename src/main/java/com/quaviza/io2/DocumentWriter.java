package com.quaviza.io2;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Map;

/**
 * <code>DocumentWriter</code> writes name/value records into fixed-size
 * blocks and reads them back.
 */
public final class DocumentWriter {
    
    private RecordEncoder encoder;
    
    private RecordDecoder decoder;
    
    RandomAccessFile file;
    
    /**
     * Writes a record made of a name and a value and updates the given
     * BlockRange with the blocks that this record occupies.
     * 
     * @param name the String representation of the name of this record.
     * @param value the String representation of the value of this record.
     * @param blockRange the given BlockRange object that needs updating.
     * @throws IOException
     */
    public final void writeRecord(String name, String value, BlockRange blockRange) throws IOException {
        // Reusing one BlockRange across several records grows it: startBlock is kept from the
        // first record, and endBlock moves to just past the last block written.
        RecordEncoder.writeRecord(encoder, name, value, blockRange);
    }
    
    
    
    /**
     * Reads the name/value records found in the blocks of the given
     * BlockRange and puts each pair into the given map. Nothing is read when
     * the BlockRange is <code>null</code>.
     * 
     * @param blockRange
     *            the blocks to read attributes from
     * @param attributes
     *            the map that receives each name/value pair found.
     * @throws IOException
     */
    public final void readAttributes(BlockRange blockRange, Map attributes) throws IOException {
        
        if(blockRange!=null) {
            // Records are read one after another from the decoder's current input position.
            RecordDecoder.readAttributes(decoder, blockRange, attributes);
        }
        
    }
    
    /**
     * Flush this <code>DocumentWriter</code>'s output stream cache.
     * 
     * @throws IOException
     */
    public final void flushCache() throws IOException {
        // Only flushed bytes reach the cache that readAt serves, so flush before reading records
        // back.
        encoder.flush();
    }
    
    /**
     * Close this <code>DocumentWriter</code>. The stream is flushed and
     * closed, then the RandomAccessFile is closed.
     * 
     * @throws IOException when an exceptional IO condition is encountered.
     */
    public final void close() throws IOException {
        // Order matters: bytes still in the write buffer are pushed out before the stream and then
        // the file are closed.
        encoder.flush();
        encoder.close();
        file.close();
    }
    
}

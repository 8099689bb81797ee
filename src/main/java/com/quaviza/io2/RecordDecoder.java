package com.quaviza.io2;

import java.io.IOException;
import java.util.Map;

/**
 * <code>RecordDecoder</code> object reads records.
 */
final class RecordDecoder {

    /**
     * Source of the 32-byte blocks; records are read in order from its current position.
     */
    private CachedInputStream input;

    /**
     * The <code>readString(byte[], int, int)</code> method reads a string
     * out of a record body. Every two bytes, starting at the offset, make
     * one character.
     * 
     * @param body the body to read a string from
     * @param offset the offset to start reading from in the body array
     * @param length the number of bytes in the body to read
     * @return the characters read from the body
     */
    final StringBuilder readString(byte[] body, int offset, int length) {

        StringBuilder str = new StringBuilder();

        // An odd length drops its last byte; 6 bytes give 3 characters.
        int len = length / 2;
        for (int i = 0; i < len; i++) {
            str.append(readChar(body, offset));
            offset += 2;
        }
        
        return str;
    }
    
    /**
     * Reads one 32-byte block whatever len is, so callers must leave 32 bytes of room after off.
     */
    final int read(final byte[] data, final int off, final int len) throws IOException {
        return input.read(data, off, 32);
    }
    
    /**
     * Reads two bytes from this body and composes a 16-bit char value from
     * those two bytes.
     * 
     * @return char the character stored at this index of the byte array
     */
    private static final char readChar(byte[] body, int index) {
        // Big-endian: body[index] is the high byte. The high byte is not masked, but the char cast
        // keeps only the low 16 bits, so the value is still right. Example: 0x00, 0x41 gives 'A'.
        return (char) ((body[index + 1] & 0xff) + (body[index] << 8));
    }

    /**
     * Reads two bytes from this body and composes a 16-bit short value from
     * those two bytes.
     * 
     * @param index the index of the byte array to read a short
     * @return short the value of the short portion of this byte array
     */
    static final short readShort(byte[] data, int index) {
        // Big-endian, matching RecordEncoder.writeShort.
        return (short) ((data[index + 1] & 0xff) + (data[index] << 8));
    }

    /**
     * Reads the records of the given block range. A record starts with the
     * marker byte 116, followed by the character counts of the name and of
     * the value; each name/value pair found is put into the map.
     */
    static void readAttributes(RecordDecoder decoder, BlockRange blockRange, Map attributes) throws IOException {
        // Blocks are 32 bytes, so shifting by 5 turns block numbers into byte offsets. Example:
        // blocks 2 to 5 give start 64 and range 96.
        long startBlockPos = blockRange.startBlock << 5;
        long range = (blockRange.endBlock << 5) - startBlockPos;
        
        byte[] data = new byte[32];
        
        int read = 0;
        int offset = 0;
        int nameLength = 0;
        int valueLength = 0;
        int length = 0;
        int partialLength = 0;
        
        int totalRead = 0;
        
        String attrName = null;
        String attrValue = null;
        
        for(int i=blockRange.startBlock; i<blockRange.endBlock; i++) {
            
            read = decoder.read(data, 0, 32);
            // Only a block whose first byte is 116 begins a record; any other block is passed
            // over.
            if(read>0 && 116 == data[0]) {
                // The counts are in characters at two bytes each, so shifting left by one gives
                // byte lengths.
                nameLength = readShort(data, 1) << 1;
                valueLength = readShort(data, 3) << 1;
                
                // 5 covers the marker byte and the two 2-byte counts. Example: name "id" and value
                // "x" give 4+2+5 = 11 bytes, inside one block.
                length = nameLength+valueLength+5;
                byte[] _data;
                
                // A record longer than a block needs a larger array; the first block is copied
                // into its front.
                if(length>data.length) {
                    _data = new byte[(length+31) & ~31];
                    System.arraycopy(data, 0, _data, 0, data.length);
                }
                else {
                    _data = data;
                }
                
                if(length>read) {
                    // Example: a 40-byte record gives 1 more block, read in at offset 32.
                    int blocks = (length-1)/32;
                    offset = 32;
                    for(int j=0; j<blocks; j++) {
                        partialLength = decoder.read(_data, offset, 32);
                        offset+=partialLength;
                        // Stop at end of data; the record is then decoded from whatever arrived.
                        if(partialLength<=0) break;
                        i++;
                    }
                }
                
                // The name starts after the 5-byte header, and the value follows the name.
                attrName = decoder.readString(_data, 5, nameLength).toString();
                attrValue = decoder.readString(_data, 5+nameLength, valueLength).toString();
                attributes.put(attrName, attrValue);
                totalRead+=(length+31) & ~31;
            }
            
            // Stop at end of input, or once the records read cover the byte range.
            if(read<=0 || totalRead>=range) break;
        }
    }
    
}

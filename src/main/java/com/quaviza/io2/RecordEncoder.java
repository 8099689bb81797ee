package com.quaviza.io2;

import java.io.IOException;

/**
 * Packs records into 32-byte blocks, zero-padded, and writes each block through the caching
 * stream.
 */
final class RecordEncoder extends CachingOutputStream {
    
    /**
     * blockPos is the next free byte in block. blockCount is the number of blocks written so far
     * and serves as the block number in BlockRange.
     */
    int blockPos;
    int blockCount;
    
    private byte[] block = new byte[33];
    
    
    final void writeString(String value) throws IOException {
        char cur = 0;
        for(int i=0; i<value.length(); i++) {
            cur = value.charAt(i);
            
            // Big-endian, two bytes per char, matching RecordDecoder.readChar.
            block[blockPos] = (byte) (cur >>> 8);
            block[blockPos+1] = (byte) cur;
            
            blockPos += 2;
            if(blockPos>=32) flushBlock();
        }
    }
    
    final void writeShort(int value) {
        block[blockPos] = (byte) (value >>> 8);
        block[blockPos+1] = (byte) value;
        
        blockPos += 2;
    }
    
    final void flushBlock() throws IOException {
        if(blockPos>0) {
            
            // Always writes a full 32-byte block; the unused tail is zero after any earlier flush.
            write(block, 0, 32);
            
            int maxIndex = 32;
            
            // The header is 5 bytes, so chars sit at odd offsets and the last char's low byte
            // lands at index 32. That byte is carried to the front of the next block.
            if(blockPos>maxIndex) {
                /* 
                 * Move the bytes written past the first block to the front
                 * and zero-out the rest of the block.
                 */
                int _blockPos = blockPos - 32;
                System.arraycopy(block, maxIndex, block, 0, _blockPos);
                blockPos = _blockPos;
                
                for(int i=blockPos; i<32; i++) {
                    block[i] = 0;
                }
            }
            else {
                blockPos=0;
                
                for(int i=0; i<32; i++) {
                    block[i] = 0;
                }
            }
            
            blockCount++;
        }
    }
    
    /**
     * Writes a record made of the marker byte 116, the character counts of
     * the name and of the value, then the name and the value, and updates the
     * block range with the blocks written.
     */
    static void writeRecord(RecordEncoder encoder, String name, String value, BlockRange blockRange) throws IOException {
        int startBlock = encoder.blockCount;
        // Every record starts at offset 0 of a fresh block, where RecordDecoder expects the
        // marker.
        encoder.blockPos = 0;
        encoder.block[encoder.blockPos++] = 116;
        // These are char counts, not byte counts, and RecordDecoder doubles them. They must fit a
        // signed 16-bit value for readShort to return them unchanged.
        encoder.writeShort(name.length());
        encoder.writeShort(value.length());
        encoder.writeString(name);
        encoder.writeString(value);
        // Writes the partly filled last block, so the record ends on a block boundary.
        encoder.flushBlock();
        // Only the first record written into an unset range sets its start.
        if(blockRange.startBlock == -1) {
            blockRange.startBlock = startBlock;
        }
        blockRange.endBlock = encoder.blockCount;
    }
    
}

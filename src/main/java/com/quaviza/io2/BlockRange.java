package com.quaviza.io2;

/**
 * <code>BlockRange</code> holds the block at which a run of records starts
 * and the block at which it ends; both are -1 until set.
 */
public final class BlockRange {
    
    /**
     * -1 marks unset. endBlock is exclusive: it is the block count just after the last write.
     */
    int startBlock = -1;
    
    int endBlock = -1;
    
}

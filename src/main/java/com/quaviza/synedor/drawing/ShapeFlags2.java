/*
 * Decodes a shape flags integer into twenty boolean fields, each holding DocxStyleUtils.hasFlag
 * for one fixed mask. All work happens in the constructor, and the object keeps no other state.
 * The masks are 1 through 512 and 65536 through 33554432, plus 48; bits 128 and 1024 through 32768
 * are not tested. Only flagBit64 and flagBit8388608 are public and readable from outside.
 */
package com.quaviza.synedor.drawing;

import com.quaviza.synedor.DocxStyleUtils;

public final class ShapeFlags2 {
    private boolean flagBit1;
    private boolean flagBit2;
    private boolean flagBit4;
    private boolean flagBit8;
    private boolean flagBit16;
    private boolean flagBit32;
    /**
     * Holds the result for the combined mask 48 (16 plus 32), which is separate from the
     * single-bit fields flagBit16 and flagBit32.
     */
    private boolean flagBits48;
    public boolean flagBit64;
    private boolean flagBit256;
    private boolean flagBit512;
    private boolean flagBit65536;
    private boolean flagBit131072;
    private boolean flagBit262144;
    private boolean flagBit524288;
    private boolean flagBit1048576;
    private boolean flagBit2097152;
    private boolean flagBit4194304;
    public boolean flagBit8388608;
    private boolean flagBit16777216;
    private boolean flagBit33554432;

    // Every mask is tested against the flags argument.
    public ShapeFlags2(int flags) {
        this.flagBit1 = DocxStyleUtils.hasFlag(flags, 1);
        this.flagBit2 = DocxStyleUtils.hasFlag(flags, 2);
        this.flagBit4 = DocxStyleUtils.hasFlag(flags, 4);
        this.flagBit8 = DocxStyleUtils.hasFlag(flags, 8);
        this.flagBit16 = DocxStyleUtils.hasFlag(flags, 16);
        this.flagBit32 = DocxStyleUtils.hasFlag(flags, 32);
        // Uses the two-bit mask 48, so its result depends on how hasFlag treats a mask with more
        // than one bit set.
        this.flagBits48 = DocxStyleUtils.hasFlag(flags, 48);
        this.flagBit64 = DocxStyleUtils.hasFlag(flags, 64);
        this.flagBit256 = DocxStyleUtils.hasFlag(flags, 256);
        this.flagBit512 = DocxStyleUtils.hasFlag(flags, 512);
        // The next mask after 512 is 65536, so bits 1024 through 32768 of flags have no field.
        this.flagBit65536 = DocxStyleUtils.hasFlag(flags, 65536);
        this.flagBit131072 = DocxStyleUtils.hasFlag(flags, 131072);
        this.flagBit262144 = DocxStyleUtils.hasFlag(flags, 262144);
        this.flagBit524288 = DocxStyleUtils.hasFlag(flags, 524288);
        this.flagBit1048576 = DocxStyleUtils.hasFlag(flags, 1048576);
        this.flagBit2097152 = DocxStyleUtils.hasFlag(flags, 2097152);
        this.flagBit4194304 = DocxStyleUtils.hasFlag(flags, 4194304);
        this.flagBit8388608 = DocxStyleUtils.hasFlag(flags, 8388608);
        this.flagBit16777216 = DocxStyleUtils.hasFlag(flags, 16777216);
        this.flagBit33554432 = DocxStyleUtils.hasFlag(flags, 33554432);
    }
}

package com.quaviza.synedor.drawing;

import com.quaviza.synedor.DocxStyleUtils;

/**
 * Holds one boolean per mask tested in the constructor. Only flagBit64 and flagBit8388608 are
 * public; this class never reads the other fields.
 */
public final class ShapeFlags2 {
    private boolean flagBit1;
    private boolean flagBit2;
    private boolean flagBit4;
    private boolean flagBit8;
    private boolean flagBit16;
    private boolean flagBit32;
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

    // The flags argument is not used; every bit is tested against 0.
    public ShapeFlags2(int flags) {
        this.flagBit1 = DocxStyleUtils.hasFlag(0, 1);
        this.flagBit2 = DocxStyleUtils.hasFlag(0, 2);
        this.flagBit4 = DocxStyleUtils.hasFlag(0, 4);
        this.flagBit8 = DocxStyleUtils.hasFlag(0, 8);
        this.flagBit16 = DocxStyleUtils.hasFlag(0, 16);
        this.flagBit32 = DocxStyleUtils.hasFlag(0, 32);
        // 48 is two bits (16 | 32) in a single mask, unlike the single-bit masks around it.
        this.flagBits48 = DocxStyleUtils.hasFlag(0, 48);
        this.flagBit64 = DocxStyleUtils.hasFlag(0, 64);
        this.flagBit256 = DocxStyleUtils.hasFlag(0, 256);
        this.flagBit512 = DocxStyleUtils.hasFlag(0, 512);
        this.flagBit65536 = DocxStyleUtils.hasFlag(0, 65536);
        this.flagBit131072 = DocxStyleUtils.hasFlag(0, 131072);
        this.flagBit262144 = DocxStyleUtils.hasFlag(0, 262144);
        this.flagBit524288 = DocxStyleUtils.hasFlag(0, 524288);
        this.flagBit1048576 = DocxStyleUtils.hasFlag(0, 1048576);
        this.flagBit2097152 = DocxStyleUtils.hasFlag(0, 2097152);
        this.flagBit4194304 = DocxStyleUtils.hasFlag(0, 4194304);
        this.flagBit8388608 = DocxStyleUtils.hasFlag(0, 8388608);
        this.flagBit16777216 = DocxStyleUtils.hasFlag(0, 16777216);
        this.flagBit33554432 = DocxStyleUtils.hasFlag(0, 33554432);
    }
}

package com.quaviza.synedor.drawing;

public final class LineFlags2 {
    private boolean flagBit1;
    public boolean flagBit2;
    private boolean flagBit65536;
    private boolean flagBit131072;

    /*
     * Initializes a new instance of the LineFlags2 class.
     */
    public LineFlags2(int dwMask) {
        // Tests the low bits 1 and 2 and the high bits 65536 (0x10000) and 131072 (0x20000); other
        // bits of dwMask are ignored.
        this.flagBit1 = StyleUtils.hasFlag(dwMask, 1);
        this.flagBit2 = StyleUtils.hasFlag(dwMask, 2);
        this.flagBit65536 = StyleUtils.hasFlag(dwMask, 65536);
        this.flagBit131072 = StyleUtils.hasFlag(dwMask, 131072);
    }
}

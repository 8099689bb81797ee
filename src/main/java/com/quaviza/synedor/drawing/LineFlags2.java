/*
 * Decodes an integer bit mask into four boolean fields, one for each tested bit (1, 2, 65536 and
 * 131072), each filled from DocxStyleUtils.hasFlag once in the constructor.
 */
package com.quaviza.synedor.drawing;

import com.quaviza.synedor.DocxStyleUtils;

public final class LineFlags2 {
    private boolean flagBit1;
    /**
     * Only this field is public; the other three are private and have no accessor in this class.
     */
    public boolean flagBit2;
    private boolean flagBit65536;
    private boolean flagBit131072;

    /*
     * Initializes a new instance of the LineFlags2 class.
     */
    public LineFlags2(int dwMask) {
        this.flagBit1 = DocxStyleUtils.hasFlag(dwMask, 1);
        this.flagBit2 = DocxStyleUtils.hasFlag(dwMask, 2);
        this.flagBit65536 = DocxStyleUtils.hasFlag(dwMask, 65536);
        this.flagBit131072 = DocxStyleUtils.hasFlag(dwMask, 131072);
    }
}

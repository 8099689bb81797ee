package com.quaviza.synedor;

/**
 * Slots of the count array DocxStyleUtils.countCharTypes returns. The letters, digits and total
 * slots are the RenderStats modes the statistics read them by (MODE_0, MODE_1, MODE_7); the blocks
 * that sum these arrays keep their table and object counts in slots 8 and 9 (MODE_8, MODE_9).
 */
final class CharCountIndex {
    static final int LETTERS = 0;
    static final int DIGITS = 1;
    static final int SPACES = 2;
    static final int ASCII_SYMBOLS = 3;
    static final int CJK_PUNCTUATION = 4;
    static final int OTHER_CHARS = 5;
    static final int NEWLINES = 6;
    static final int TOTAL = 7;
    static final int COUNT_SIZE = 10;

    private CharCountIndex() {
    }
}

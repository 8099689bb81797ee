package com.quaviza.synedor.drawing;

public enum HorizontalAlignment {
    /*
     * horizontal alignment is to the left.
     */
    msophLeft(1),
    /*
     * horizontal alignment is centered.
     */
    msophCenter(2),
    /*
     * horizontal alignment is to the right.
     */
    msophRight(3),
    /*
     * horizontal alignment is toward the inside.
     */
    msophInside(4),
    /*
     * horizontal alignment is toward the outside.
     */
    msophOutside(5),
    /*
     * horizontal alignment is unknown.
     */
    unknown(65535);
    private int value;

    HorizontalAlignment(int enumValue) {
        this.value = enumValue;
    }

    /*
     * Returns the alignment with the given value, or unknown.
     */
    public static HorizontalAlignment fromValue(int value) {
        // Values start at 1, so fromValue(0) falls through to unknown, while fromValue(65535)
        // matches unknown directly.
        for (HorizontalAlignment enumVar : HorizontalAlignment.values()) {
            if (enumVar.value == value) {
                return enumVar;
            }
        }
        return unknown;
    }
}

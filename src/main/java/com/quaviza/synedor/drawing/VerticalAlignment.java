package com.quaviza.synedor.drawing;

public enum VerticalAlignment {
    /*
     * vertical alignment is to the top.
     */
    msopvTop(1),
    /*
     * vertical alignment is centered.
     */
    msopvCenter(2),
    /*
     * vertical alignment is to the bottom.
     */
    msopvBottom(3),
    /*
     * vertical alignment is toward the inside.
     */
    msopvInside(4),
    /*
     * vertical alignment is toward the outside.
     */
    msopvOutside(5),
    /*
     * vertical alignment is unknown.
     */
    unknown(65535);

    private int value;

    VerticalAlignment(int enumValue) {
        this.value = enumValue;
    }

    /*
     * Returns the alignment with the given value, or unknown.
     */
    public static VerticalAlignment fromValue(int value) {
        // Values start at 1, so fromValue(0) falls through to unknown, while fromValue(65535)
        // matches unknown directly.
        for (VerticalAlignment enumVar : VerticalAlignment.values()) {
            if (enumVar.value == value) {
                return enumVar;
            }
        }
        return unknown;
    }
}

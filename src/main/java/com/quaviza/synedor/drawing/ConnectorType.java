/*
 * Defines the fixed integer connector types 1 to 4 plus a default type 5, and a lookup that maps a
 * zero-based number onto one of them.
 */
package com.quaviza.synedor.drawing;

public final class ConnectorType {
    public static final int TYPE_ONE = 1;
    public static final int TYPE_TWO = 2;
    public static final int TYPE_THREE = 3;
    public static final int TYPE_FOUR = 4;
    private static int defaultType = 5;
    /**
     * The array holds 5 values, with the default stored last; getValues hands out a fresh clone on
     * every call, and toValue loops over that clone.
     */
    private static final int[] TYPE_VALUES = new int[]{TYPE_ONE, TYPE_TWO, TYPE_THREE, TYPE_FOUR, defaultType};

    /*
     * Gets the values.
     */
    public static int[] getValues() {
        return TYPE_VALUES.clone();
    }

    protected ConnectorType() {

    }

    /*
     * Converts from a zero-based value; unmatched values give the default type.
     */
    public static int toValue(int value) {
        for (int v : getValues()) {
            // Each entry is shifted down by one before comparing, so toValue(1) yields 2, and -1
            // or 100 fall through to the default 5.
            if ((v - 1) == value) {
                return v;
            }
        }
        return defaultType;
    }
}

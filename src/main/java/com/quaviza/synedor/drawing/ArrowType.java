/*
 * Defines the fixed integer arrow kinds 1 to 4 plus a default kind 5, and a lookup that maps a
 * zero-based number onto one of them.
 */
package com.quaviza.synedor.drawing;

public final class ArrowType {
    public static final int KIND_ONE = 1;
    public static final int KIND_TWO = 2;
    public static final int KIND_THREE = 3;
    public static final int KIND_FOUR = 4;
    private static int defaultKind = 5;
    /**
     * The default value 5 is copied into this table when the class initializes; getValues returns
     * a clone, so changes to a returned array do not reach this table.
     */
    private static final int[] KIND_VALUES = new int[]{KIND_ONE, KIND_TWO, KIND_THREE, KIND_FOUR, defaultKind};

    /*
     * Gets the values.
     */
    public static int[] getValues() {
        return KIND_VALUES.clone();
    }

    protected ArrowType() {

    }

    /*
     * Converts from a zero-based value; unmatched values give the default kind.
     */
    public static int toValue(int value) {
        for (int v : getValues()) {
            // Compares against value plus one, so toValue(0) gives 1, toValue(3) gives 4, and both
            // toValue(4) and toValue(9) give 5.
            if ((v - 1) == value) {
                return v;
            }
        }
        return defaultKind;
    }
}

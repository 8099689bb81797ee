/*
 * Integer codes for a table row's height rule: at least 1, auto 2, exact 3.
 */
package com.quaviza.synedor.layout2;

final class HeightRule {
    public static final int AT_LEAST = 1;
    public static final int AUTO = 2;
    public static final int EXACT = 3;
    private static final int[] VALUES;

    static {
        VALUES = new int[]{AT_LEAST, AUTO, EXACT};
    }

    protected HeightRule() {
    }
}

/*
 * Integer direction constants for line segments: HORIZONTAL is 1, VERTICAL is 2.
 */
package com.quaviza.synedor.layout2;

final class Orientation {
    public static final int HORIZONTAL = 1;
    public static final int VERTICAL = 2;
    private static final int[] VALUES = {1, 2};

    protected Orientation() {
    }
}

package com.quaviza.synedor;

/**
 * Accumulated timing counters for parse, layout, render, decode and draw, added to through
 * DocumentController.
 */
public final class RenderStats {
    public static int MODE_0 = 0;
    public static int MODE_1 = 1;
    public static int MODE_2 = 2;
    public static int MODE_3 = 3;
    public static int MODE_4 = 4;
    public static int MODE_5 = 5;
    public static int MODE_6 = 6;
    public static int MODE_7 = 7;
    public static int MODE_8 = 8;
    public static int MODE_9 = 9;
    public static int MODE_10 = 10;

    public long parseTime = 0L;
    public long layoutTime = 0L;
    public long renderTime = 0L;
    public long decodeTime = 0L;
    public long drawTime = 0L;
    private boolean isInitialized = true;
}

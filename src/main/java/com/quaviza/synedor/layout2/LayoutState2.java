package com.quaviza.synedor.layout2;

/**
 * Mutable progress of one paragraph layout pass; currentCount minus startCount is the number of
 * lines added in this pass.
 */
public final class LayoutState2 {
    public float baseX;
    public float baseY;
    public boolean isFirst;
    public int startIndex;
    public int startCount;
    public int currentCount;
    public int lastIndex;
    public float offsetX;
    public float offsetY;
}

/*
 * Holds one line's start and end layout metrics for a BlockElement; initialized tells putFrame
 * whether the start metrics are already filled in.
 */
package com.quaviza.synedor.layout2;

final class FrameState {
    FrameState(BlockElement frame){
        this.owner = frame;
        initialized = false;
        startMetrics = new PageLayout();
        endMetrics = new PageLayout();
    }
    public boolean initialized;
    public PageLayout startMetrics;
    public PageLayout endMetrics;
    private BlockElement owner;
}

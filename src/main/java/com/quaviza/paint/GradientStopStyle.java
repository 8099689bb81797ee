package com.quaviza.paint;

/**
 * One colour stop of a gradient fill: its ARGB colour and its position from 0 (start) to 1
 * (end). Stops sort by position.
 */
public final class GradientStopStyle implements Comparable<GradientStopStyle> {
    public int color = 0;
    public float position = 0.0f;

    @Override
    public final int compareTo(GradientStopStyle other) {
        return Float.compare(this.position, other.position);
    }
}

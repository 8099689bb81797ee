package com.quaviza.comath.model;

/**
 * The border box flags of a Delimited: which sides are hidden and which strike lines are drawn.
 */
public final class Script {
    public boolean hideTop, hideBottom, hideLeft, hideRight;
    public boolean strikeH, strikeV, strikeBLTR, strikeTLBR;
}

package com.quaviza.synedor.layout2;

/**
 * Four optional edge borders; any side left null has no border of its own.
 */
public final class BorderSet {
    public Appearance top = null;
    public Appearance left = null;
    public Appearance bottom = null;
    public Appearance right = null;
}

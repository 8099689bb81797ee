package com.quaviza.synedor.layout2;

/**
 * Four optional edge borders; any side left null has no border of its own.
 */
public final class BorderSet {
    public Border top = null;
    public Border left = null;
    public Border bottom = null;
    public Border right = null;
}

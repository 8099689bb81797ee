package com.quaviza.synedor.layout2;

/**
 * Four optional cell margins (tcMar, tblCellMar), each a width and its unit type; any side left
 * null has no margin of its own.
 */
public final class BorderSet {
    public ShapeSize top = null;
    public ShapeSize left = null;
    public ShapeSize bottom = null;
    public ShapeSize right = null;
}

package com.quaviza.synedor.shapes;

/**
 * A VML shape handle: the adjust values it drives and the range each may take.
 */
public final class ShapePath {
    public String position;
    public String xRange;
    public String yRange;
}

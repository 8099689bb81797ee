/*
 * Offset range start..end with an Orientation direction and the LineDrawer that created it.
 */
package com.quaviza.synedor.layout2;

final class LineSegment {
    final LineDrawer owner;
    float start;
    float end;
    int direction;

    public LineSegment(LineDrawer lineDrawer, float f, float f2, int i) {
        this.owner = lineDrawer;
        this.start = f;
        this.end = f2;
        this.direction = i;
    }
}

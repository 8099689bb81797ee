package com.quaviza.geometry.arc;

import com.quaviza.geometry.Point3D;
import com.quaviza.geometry.Polygon3D;

/**
 * This class can be used to generate arcs of any angle around a center in {@link Polygon3D polygon}.
 * <ul>
 * <li>The field "<code>center</code>" specified the center of the Arc to be created.</li>
 * <li>The field "<code>radius</code>" specifies the radius of the Arc, always measured starting from the center of the Arc;</li>
 * <li>The field "<code>segments</code>" specifies the number of segments used to draw the shape (increase for higher precision);</li>
 * <li>The fields "<code>startAngle</code>" and "<code>endAngle</code>" specify the start and end angle of the Arc to be generated, in radians.</li>
 * </ul>
 * <i>The Arc is internally divided in small segments: instead of the curved shape, only the vertices of the polygon will be stored.
 * Each segment can be described by moving from the previous point angle by a specific quantity.</i>
 */
public final class Arc extends Polygon3D {

    public Arc(Point3D center, double radius, int segments, double startAngle, double endAngle) {

        // An end before the start is wrapped by one full turn, so the span is never negative. For
        // example, start 3π/2 and end π/2 give a span of π.
        if(endAngle < startAngle) endAngle += (2 * Math.PI);
        final double angleOffset = (endAngle - startAngle) / segments;
        // The bound is inclusive, so there are segments + 1 vertices, and both end angles are
        // present.
        for(int i = 0; i <= segments; i++) {
            final double angle = startAngle + (i * angleOffset);
            // X subtracts the cosine term, so angle 0 lies at center.x - radius.
            addVertex(new Point3D(center.x - (radius * Math.cos(angle)), center.y + (radius * Math.sin(angle)), center.z));
        }

    }

}

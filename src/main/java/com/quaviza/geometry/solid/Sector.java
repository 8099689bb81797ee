package com.quaviza.geometry.solid;

import com.quaviza.geometry.Point3D;
import com.quaviza.geometry.Solid;
import com.quaviza.geometry.arc.Arc;

/**
 * This class can be used to generate a sector in 3D: an {@link Arc} around the center, extruded.
 * <ul>
 * <li>The field "<code>center</code>" specified the center of the Arc to be created.</li>
 * <li>The field "<code>radius</code>" specifies the radius of the Arc, always measured starting from the center of the Arc;</li>
 * <li>The fields "<code>startAngle</code>" and "<code>endAngle</code>" specify the start and end angle of the Arc, in degrees.</li>
 * </ul>
 * The Arc is always drawn with 30 segments and extruded by 0.2; <code>segments</code> and <code>thickness</code> are not used.
 */
public final class Sector extends Solid {

    /**
     * Angles are in degrees and are converted to radians for the Arc. The segments and thickness
     * parameters have no effect.
     */
    public Sector(Point3D center, double radius, float startAngle, float endAngle, int segments, double thickness) {
        super();

        // This is fixed at 30 segments and an extrusion of 0.2. An end angle below the start wraps
        // through a full turn inside Arc.
        extrude(new Arc(center, radius, 30, Math.toRadians(startAngle), Math.toRadians(endAngle)), center, 0.2);

    }

    @Override
    public String toString() {
        return "Sector";
    }
}

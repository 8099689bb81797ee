/*
 * Builds a solid by extruding the outline p1-p2-p3-p4 along X by depth, or a triangle when one
 * point is null. The constructor picks a branch by the first null point, checked in the order p1,
 * p2, p3, p4. It passes the built faces to setPolygons and also stores them in a fixed six-slot
 * array, which getPolygons returns. Slot 0 holds the front face, slot 5 the back face and slots 1
 * to 4 the sides; in the triangle cases the side slot with no matching edge stays null.
 */
package com.quaviza.geometry.solid;

import com.quaviza.geometry.Point3D;
import com.quaviza.geometry.Polygon3D;
import com.quaviza.geometry.Solid;

public final class CustomShape extends Solid {

    /**
     * Six slots in a fixed layout (0 front, 1 to 4 sides, 5 back); a slot is null for a side the
     * triangle lacks, and all slots are null when no branch builds anything.
     */
    private Polygon3D[] faces;

    public CustomShape(Point3D p1, Point3D p2, Point3D p3, Point3D p4, double depth) {
        super();

        // Allocated before branching, so when a guard below fails the shape keeps six null slots
        // and setPolygons is never called.
        faces = new Polygon3D[6];

        //Without p1: five faces, nothing is built unless the other three points are given
        if(p1 == null) {
            // Only p1 is known to be null here; for example, with p1 and p3 both null this guard
            // fails and nothing is built.
            if(p2 != null && p3 != null && p4 != null) {
                final Polygon3D[] faces1 = {
                        new Polygon3D(new Point3D[] {p3, p3.translate(depth, 0, 0), p2.translate(depth, 0, 0), p2}),
                        new Polygon3D(new Point3D[] {p4, p3, p2}),
                        new Polygon3D(new Point3D[] {p2.translate(depth, 0, 0), p3.translate(depth, 0, 0), p4.translate(depth, 0, 0)}),
                        new Polygon3D(new Point3D[] {p2, p2.translate(depth, 0, 0), p4.translate(depth, 0, 0), p4}),
                        new Polygon3D(new Point3D[] {p4, p4.translate(depth, 0, 0), p3.translate(depth, 0, 0), p3})
                };
                // The back triangle lists the translated corners in the reverse order of the front
                // triangle (p4, p3, p2), and the new side over the p2-p4 edge takes slot 1.
                setPolygons(faces1);
                faces[0] = faces1[1];
                faces[1] = faces1[3];
                faces[2] = null;
                faces[3] = faces1[0];
                faces[4] = faces1[4];
                faces[5] = faces1[2];
            }
        }

        //Without p2
        else if(p2 == null) {
            // p1 is known to be non-null here, so only p3 and p4 are checked; the side over the
            // p1-p3 edge goes to slot 1.
            if(p3 != null && p4 != null) {
                final Polygon3D[] faces1 = {
                        new Polygon3D(new Point3D[] {p1, p1.translate(depth, 0, 0), p4.translate(depth, 0, 0), p4}),
                        new Polygon3D(new Point3D[] {p1, p4, p3}),
                        new Polygon3D(new Point3D[] {p3.translate(depth, 0, 0), p4.translate(depth, 0, 0), p1.translate(depth, 0, 0)}),
                        new Polygon3D(new Point3D[] {p3, p3.translate(depth, 0, 0), p1.translate(depth, 0, 0), p1}),
                        new Polygon3D(new Point3D[] {p4, p4.translate(depth, 0, 0), p3.translate(depth, 0, 0), p3})
                };
                setPolygons(faces1);
                faces[0] = faces1[1];
                faces[1] = faces1[3];
                faces[2] = faces1[0];
                faces[3] = null;
                faces[4] = faces1[4];
                faces[5] = faces1[2];
            }
        }

        //Without p3
        else if(p3 == null) {
            // p1 and p2 are known to be non-null here, so only p4 is checked.
            if(p4 != null) {
                final Polygon3D[] faces1 = {
                        new Polygon3D(new Point3D[] {p1, p1.translate(depth, 0, 0), p4.translate(depth, 0, 0), p4}),
                        new Polygon3D(new Point3D[] {p1, p4, p2}),
                        new Polygon3D(new Point3D[] {p2.translate(depth, 0, 0), p4.translate(depth, 0, 0), p1.translate(depth, 0, 0)}),
                        new Polygon3D(new Point3D[] {p2, p2.translate(depth, 0, 0), p1.translate(depth, 0, 0), p1}),
                        new Polygon3D(new Point3D[] {p4, p4.translate(depth, 0, 0), p2.translate(depth, 0, 0), p2})
                };
                setPolygons(faces1);
                faces[0] = faces1[1];
                faces[1] = faces1[3];
                faces[2] = faces1[0];
                faces[3] = null;
                faces[4] = faces1[4];
                faces[5] = faces1[2];
            }
        }

        //Without p4
        else if(p4 == null) {
            // p1, p2 and p3 are all known to be non-null here, so no guard is needed; slot 4 holds
            // the side that closes the triangle over the p1-p3 edge.
            final Polygon3D[] faces1 = {
                    new Polygon3D(new Point3D[] {p3, p3.translate(depth, 0, 0), p2.translate(depth, 0, 0), p2}),
                    new Polygon3D(new Point3D[] {p1, p3, p2}),
                    new Polygon3D(new Point3D[] {p2.translate(depth, 0, 0), p3.translate(depth, 0, 0), p1.translate(depth, 0, 0)}),
                    new Polygon3D(new Point3D[] {p2, p2.translate(depth, 0, 0), p1.translate(depth, 0, 0), p1}),
                    new Polygon3D(new Point3D[] {p1, p1.translate(depth, 0, 0), p3.translate(depth, 0, 0), p3})
            };
            setPolygons(faces1);
            faces[0] = faces1[1];
            faces[1] = faces1[3];
            faces[2] = null;
            faces[3] = faces1[0];
            faces[4] = faces1[4];
            faces[5] = faces1[2];
        }

        //Full shape
        else {
            // The front face is p1, p4, p3, p2, and the back face lists the translated corners in
            // reverse order; the sides cover edges p1-p4, p3-p2, p2-p1 and p4-p3 in this array
            // order, and the assignments below move them into the slot layout.
            final Polygon3D[] faces1 = {
                    new Polygon3D(new Point3D[] {p1, p1.translate(depth, 0, 0), p4.translate(depth, 0, 0), p4}),
                    new Polygon3D(new Point3D[] {p3, p3.translate(depth, 0, 0), p2.translate(depth, 0, 0), p2}),
                    new Polygon3D(new Point3D[] {p1, p4, p3, p2}),
                    new Polygon3D(new Point3D[] {p2.translate(depth, 0, 0), p3.translate(depth, 0, 0), p4.translate(depth, 0, 0), p1.translate(depth, 0, 0)}),
                    new Polygon3D(new Point3D[] {p2, p2.translate(depth, 0, 0), p1.translate(depth, 0, 0), p1}),
                    new Polygon3D(new Point3D[] {p4, p4.translate(depth, 0, 0), p3.translate(depth, 0, 0), p3})
            };
            setPolygons(faces1);
            faces[0] = faces1[2];
            faces[1] = faces1[4];
            faces[2] = faces1[0];
            faces[3] = faces1[1];
            faces[4] = faces1[5];
            faces[5] = faces1[3];
        }


    }

    /**
     * Returns the six-slot array, which can hold nulls, not the five-face array that the triangle
     * branches pass to setPolygons.
     */
    @Override
    public Polygon3D[] getPolygons() {
        return faces;
    }

    @Override
    public String toString() {
        return "CustomShape";
    }
}

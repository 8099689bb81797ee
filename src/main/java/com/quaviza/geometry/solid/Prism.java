package com.quaviza.geometry.solid;

import com.quaviza.geometry.Point3D;
import com.quaviza.geometry.Polygon3D;
import com.quaviza.geometry.Solid;

/**
 * This class creates a <i>rectangular prism</i>, aka <i>cuboid</i> or <i>box</i>.
 * <p>The prism is generated from the specified <code>origin</code> corner and grows along
 * the positive X by <code>width</code>, the positive Y by <code>height</code>
 * and the positive Z by <code>depth</code>.</p>
 * @see Solid
 * @see Point3D
 */
public final class Prism extends Solid {

    /**
     * All six faces share origin's Point3D and extend by the given sizes without checking their
     * sign.
     */
    public Prism(Point3D origin, double width, double height, double depth) {
        super();

        //Define all visible Polygon3D to draw the prism
        final Polygon3D[] polygons = new Polygon3D[6]; //a rectangular prism is made of 6 faces

        //Base polygon in the XZ plane at the origin
        polygons[0] = new Polygon3D(new Point3D[]{origin, new Point3D(origin.x + width, origin.y, origin.z), new Point3D(origin.x + width, origin.y, origin.z + depth), new Point3D(origin.x, origin.y, origin.z + depth)});

        //Opposite face, moved by height along Y
        polygons[1] = polygons[0].reversed().translate(0, height, 0);

        //Side polygon in the YZ plane at the origin
        polygons[2] = new Polygon3D(new Point3D[]{origin, new Point3D(origin.x, origin.y, origin.z + depth), new Point3D(origin.x, origin.y + height, origin.z + depth), new Point3D(origin.x, origin.y + height, origin.z)});

        //Opposite side, moved by width along X
        polygons[3] = polygons[2].reversed().translate(width, 0, 0);

        //Polygon in the XY plane at the origin: basis for the last two faces
        final Polygon3D face45 = new Polygon3D(new Point3D[]{origin, new Point3D(origin.x + width, origin.y, origin.z), new Point3D(origin.x + width, origin.y + height, origin.z), new Point3D(origin.x, origin.y + height, origin.z)});

        // The face at origin.z is reversed and the one at origin.z + depth keeps the original
        // order. This is again opposite winding, as with the other two pairs.
        polygons[4] = face45.reversed();

        //Opposite face, moved by depth along Z
        polygons[5] = face45.translate(0, 0, depth);

        //Finally, set the polygons as shape of the prism
        setPolygons(polygons);
    }

    @Override
    public String toString() {
        return "Prism";
    }

}

/*
 * Defines an unfilled custom shape type, passing 68 to the base, by filling inherited fields with
 * a path formula, five guide formulas, connection sites and angles, a text rectangle and one
 * handle.
 */
package com.quaviza.synedor.shapes;

public final class PresetShapeGeometry extends ShapeTypeBase {

    public PresetShapeGeometry() {

        super(68);

        filled = false;
        shapeDefaults = ShapeDefaults.CUSTOM;

        pathFormula = "m0@0l@1@0@1,21600@2,21600@2@0,21600@0,10800,xe";

        guides.add("val #0");
        guides.add("val #1");
        guides.add("sum 21600 0 #1");
        guides.add("prod #0 #1 10800");
        guides.add("sum #0 0 @3");

        defaultPosition = "5400,5400";

        connectionSites = "10800,0;0,@0;10800,21600;21600,@0";
        connectionAngles = "270,180,90,0";

        textRectangle = "@1,@4,@2,21600";

        // The handle drags adjust value #1 along x within 0..10800 and #0 along y within 0..21600.
        ShapePath handlePath = new ShapePath();
        handlePath.position = "#1,#0";
        handlePath.xRange = "0,10800";
        handlePath.yRange = "0,21600";
        handles.add(handlePath);
    }
}

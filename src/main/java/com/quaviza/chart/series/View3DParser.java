/*
 * Turns a view3D element into a new View3D. rotX and rotY become floats, or NaN when missing or
 * unparseable. rAngAx becomes a right-angle flag that is true only for "1". depthPercent becomes
 * an int that defaults to 0.
 */
package com.quaviza.chart.series;

import android.text.TextUtils;

import com.quaviza.drawingml.StyleMap;
import com.quaviza.chart.data.View3D;

public final class View3DParser extends StyleMap {

    public final View3D toView3D() {
        View3D view3d = new View3D();
        view3d.setRotX(getRotX());
        view3d.setRotY(getRotY());
        // TextUtils.equals returns false when the attribute is null, so a missing rAngAx gives
        // false; "true" also gives false.
        view3d.setRightAngle(TextUtils.equals("1", getAttribute("rAngAx")));
        view3d.setDepthPercent(getDepthPercent());
        return view3d;
    }

    /**
     * Missing or unparseable depthPercent gives 0; e.g. "100" gives 100.
     */
    private int getDepthPercent() {
        String attribute = getAttribute("depthPercent");
        if (attribute != null) {
            try {
                return Integer.parseInt(attribute);
            } catch (NumberFormatException e) {
            }
        }
        return 0;
    }

    /**
     * Float parse of rotY; e.g. "30" gives 30.0, and a missing value gives NaN.
     */
    private float getRotY() {
        String attribute = getAttribute("rotY");
        if (attribute != null) {
            try {
                return Float.parseFloat(attribute);
            } catch (NumberFormatException e) {
            }
        }
        return Float.NaN;
    }

    private float getRotX() {
        String attribute = getAttribute("rotX");
        if (attribute != null) {
            try {
                return Float.parseFloat(attribute);
            } catch (NumberFormatException e) {
            }
        }
        return Float.NaN;
    }
}

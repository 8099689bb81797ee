/*
 * One sub-path of a shape, with its fill style name, stroke visibility and the commands that build
 * it. getPath replays the commands into a cached even-odd Path on first use, and getBlendType
 * turns styleName into one of the fill constants.
 */
package com.quaviza.drawing3;

import android.graphics.Path;
import android.graphics.Point;

import java.util.ArrayList;
import java.util.List;

public final class PathShape {
    public static int FILL_DARKEN_LESS;
    public static int FILL_DARKEN;
    public static int FILL_LIGHTEN;
    public static int FILL_LIGHTEN_LESS;
    public static int FILL_NORM;
    public static int NONE;
    public String styleName;
    public float startX;
    public float startY;
    public Point topLeft;
    /**
     * ShapeGroup may replace this with a merged path, which getPath then returns.
     */
    public Path cachedPath;
    public List commands;
    public Point bottomRight;
    public boolean visible;
    public boolean useOp;

    static {
        NONE = 0;
        FILL_NORM = 1;
        FILL_LIGHTEN = 2;
        FILL_LIGHTEN_LESS = 3;
        FILL_DARKEN = 4;
        FILL_DARKEN_LESS = 5;
    }

    public PathShape() {
        topLeft = null;
        startX = 0.0f;
        bottomRight = null;
        startY = 0.0f;
        styleName = null;
        visible = false;
        commands = new ArrayList();
        cachedPath = null;
        useOp = false;
    }

    public final int getBlendType() {
        // Names match ignoring case: "none" gives 0, the value of NONE, and "darkenLess" gives 5.
        // A null or unknown name gives FILL_NORM.
        if (styleName != null) {
            if (styleName.equalsIgnoreCase("none")) {
                return 0;
            } else if (styleName.equalsIgnoreCase("norm")) {
                return FILL_NORM;
            } else if (styleName.equalsIgnoreCase("lighten")) {
                return FILL_LIGHTEN;
            } else if (styleName.equalsIgnoreCase("lightenLess")) {
                return FILL_LIGHTEN_LESS;
            } else if (styleName.equalsIgnoreCase("darken")) {
                return FILL_DARKEN;
            } else if (styleName.equalsIgnoreCase("darkenLess")) {
                return FILL_DARKEN_LESS;
            }
            return FILL_NORM;
        }
        return FILL_NORM;
    }

    public final Path getPath() {
        // The path is built once, so commands added later are ignored until cachedPath is set back
        // to null; an empty list yields an empty path.
        if (cachedPath == null) {
            cachedPath = new Path();
            cachedPath.setFillType(Path.FillType.EVEN_ODD);
            for (int i = 0; i < commands.size(); i++) {
                ((PathCommand) commands.get(i)).applyTo(cachedPath);
            }
        }
        return cachedPath;
    }
}

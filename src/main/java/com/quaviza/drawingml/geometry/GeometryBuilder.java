package com.quaviza.drawingml.geometry;

import com.quaviza.drawingml.StyleMap;
import com.quaviza.model.geometry.PathList;
import com.quaviza.model.geometry.ShapeGeometry;

import java.util.HashMap;
import java.util.List;

/**
 * Evaluates a shape geometry (a preset or a:custGeom) for a shape of a given size: the adjust
 * values, then the guides in order, then the text rectangle. The path points are resolved on
 * request, so a path is read in the shape's EMU space, or scaled from its own w/h coordinate space.
 */
public final class GeometryBuilder {
    /** Angles in the formulas are in 60000ths of a degree. */
    private static final double DEGREE = 60000.0;

    /** The text rectangle (a:rect) in the shape's EMU space, its top left corner at 0,0. */
    public RectBox bounds;
    public PathList pathList;
    /**
     * The vertical scale the built paths are drawn with. resolveY divides by it, so the drawn
     * path lands where the formulas put it.
     */
    public float ratio;
    /** The size path coordinates are mapped onto: the shape's width, and its height over ratio. */
    public double shapeWidth;
    public double shapeHeight;

    private final double width;
    private final double height;
    private final HashMap<String, Double> guides = new HashMap<>();

    public GeometryBuilder(RectBox box) {
        this(box, 1.0f);
    }

    public GeometryBuilder(RectBox box, float ratio) {
        this.width = box.width();
        this.height = box.height();
        this.ratio = ratio;
        this.shapeWidth = width;
        this.shapeHeight = height / ratio;
        this.bounds = new RectBox();
        this.bounds.right = width;
        this.bounds.bottom = height;
    }

    /**
     * Evaluates the geometry: its own adjust values, replaced by name by those in adjustValues
     * (the shape's a:avLst, may be null), then its guides, then its text rectangle; a geometry
     * without a:rect keeps the whole shape as text rectangle.
     */
    public final void setGeometry(ShapeGeometry geometry, GeometryList adjustValues) {
        guides.clear();
        addGuides(geometry.getChild("avLst"));
        addGuides(adjustValues);
        addGuides(geometry.getChild("gdLst"));
        StyleMap rect = geometry.getChild("rect");
        if (rect != null) {
            bounds.left = value(rect.getAttribute("l"));
            bounds.top = value(rect.getAttribute("t"));
            bounds.right = value(rect.getAttribute("r"));
            bounds.bottom = value(rect.getAttribute("b"));
        }
        pathList = (PathList) geometry.getChild("pathLst");
    }

    /**
     * An x of a path: a guide name, a built-in name or a number, scaled from the path's
     * coordinate width to the shape's when the path gives one (pathWidth > 0).
     */
    public final double resolveX(String x, long pathWidth) {
        double value = value(x);
        return pathWidth > 0 ? value * shapeWidth / pathWidth : value;
    }

    public final double resolveY(String y, long pathHeight) {
        double value = value(y);
        return pathHeight > 0 ? value * shapeHeight / pathHeight : value / ratio;
    }

    public final double resolveAngle(String angle) {
        return value(angle);
    }

    private void addGuides(StyleMap list) {
        if (list == null || list.childList == null) {
            return;
        }
        for (StyleMap gd : (List<StyleMap>) list.childList) {
            guides.put(gd.getAttribute("name"), evaluate(gd.getAttribute("fmla")));
        }
    }

    /**
     * A guide formula: an operator and its arguments, e.g. "+- r 0 x1" or "val 0".
     */
    private double evaluate(String fmla) {
        String[] parts = fmla.trim().split("\\s+");
        double x = parts.length > 1 ? value(parts[1]) : 0.0;
        double y = parts.length > 2 ? value(parts[2]) : 0.0;
        double z = parts.length > 3 ? value(parts[3]) : 0.0;
        switch (parts[0]) {
            case "val":
                return x;
            case "*/":
                return x * y / z;
            case "+-":
                return x + y - z;
            case "+/":
                return (x + y) / z;
            case "?:":
                return x > 0 ? y : z;
            case "abs":
                return Math.abs(x);
            case "at2":
                return Math.toDegrees(Math.atan2(y, x)) * DEGREE;
            case "cat2":
                return x * Math.cos(Math.atan2(z, y));
            case "sat2":
                return x * Math.sin(Math.atan2(z, y));
            case "cos":
                return x * Math.cos(Math.toRadians(y / DEGREE));
            case "sin":
                return x * Math.sin(Math.toRadians(y / DEGREE));
            case "tan":
                return x * Math.tan(Math.toRadians(y / DEGREE));
            case "max":
                return Math.max(x, y);
            case "min":
                return Math.min(x, y);
            case "mod":
                return Math.sqrt(x * x + y * y + z * z);
            case "pin":
                return y < x ? x : (y > z ? z : y);
            case "sqrt":
                return Math.sqrt(x);
            default:
                throw new IllegalArgumentException("Unknown guide formula: " + fmla);
        }
    }

    private double value(String name) {
        Double guide = guides.get(name);
        if (guide != null) {
            return guide;
        }
        switch (name) {
            case "w":
            case "r":
                return width;
            case "h":
            case "b":
                return height;
            case "l":
            case "t":
                return 0.0;
            case "hc":
                return width / 2;
            case "vc":
                return height / 2;
            case "ss":
                return Math.min(width, height);
            case "ls":
                return Math.max(width, height);
            case "cd2":
                return 180 * DEGREE;
            case "cd4":
                return 90 * DEGREE;
            case "cd8":
                return 45 * DEGREE;
            case "3cd4":
                return 270 * DEGREE;
            case "3cd8":
                return 135 * DEGREE;
            case "5cd8":
                return 225 * DEGREE;
            case "7cd8":
                return 315 * DEGREE;
            default:
                break;
        }
        // wd2…wd32, hd2…hd10, ssd2…ssd32: the width, height or shorter side divided by n.
        if (name.matches("(wd|hd|ssd)\\d+")) {
            int divisor = Integer.parseInt(name.replaceAll("\\D", ""));
            double side = name.startsWith("w") ? width : name.startsWith("h") ? height : Math.min(width, height);
            return side / divisor;
        }
        return Double.parseDouble(name);
    }
}

package com.quaviza.model.geometry;

import com.quaviza.drawingml.StyleMap;

/**
 * A custom geometry (a:custGeom): guides, text rectangle and paths. The builder calls fill the
 * same children the geometry parser makes (gdLst, pathLst) for shapes given in other formats; a
 * VML shape keeps its formulas as the points "@0", "@1"… in ptLst.
 */
public final class ShapeGeometry extends StyleMap {

    /**
     * Adds a path of the given coordinate size to pathLst and returns it. Null values are left
     * out, so the path takes the shape's size.
     */
    public final PathGradient createPath(String w, String h, String fill, String stroke) {
        PathGradient path = new PathGradient();
        path.name = "path";
        putIfSet(path, "w", w);
        putIfSet(path, "h", h);
        putIfSet(path, "fill", fill);
        putIfSet(path, "stroke", stroke);
        StyleMap pathList = getChild("pathLst");
        if (pathList == null) {
            pathList = new PathList();
            pathList.name = "pathLst";
            putChild("pathLst", pathList);
        }
        pathList.addChild(path);
        return path;
    }

    public final void setGuide(String name, String fmla) {
        putGd("gdLst", name, fmla);
    }

    /**
     * Sets the point of this name in ptLst, a formula the path refers to by name.
     */
    public final void addPoint(String name, String value) {
        putGd("ptLst", name, value);
    }

    private void putGd(String listName, String name, String fmla) {
        StyleMap list = getChild(listName);
        if (list == null) {
            list = new GdList();
            list.name = listName;
            putChild(listName, list);
        }
        if (list.childList != null) {
            for (Object child : list.childList) {
                StyleMap gd = (StyleMap) child;
                if (name.equals(gd.getAttribute("name"))) {
                    gd.putAttribute("fmla", fmla);
                    return;
                }
            }
        }
        Gd gd = new Gd();
        gd.name = "gd";
        gd.putAttribute("name", name);
        gd.putAttribute("fmla", fmla);
        list.addChild(gd);
    }

    private static void putIfSet(StyleMap node, String key, String value) {
        if (value != null) {
            node.putAttribute(key, value);
        }
    }
}

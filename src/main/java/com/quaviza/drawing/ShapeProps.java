/*
 * Shape properties whose getGeometry returns the avLst child as a GeometryList, or null when that
 * child is absent.
 */
package com.quaviza.drawing;

import com.quaviza.drawingml.StyleMap;
import com.quaviza.drawingml.geometry.GeometryList;

public final class ShapeProps
        extends StyleMap
{

    public final GeometryList getGeometry()
    {
        StyleMap node = getChild("avLst");
        if(node != null){
            return (GeometryList)node;
        } else {
            return null;
        }
    }
}

package org.apache.poi.hwpf.model.shape;

import java.util.HashMap;

import org.apache.poi.sl.usermodel.ShapeType;

/**
 * Builds a lookup from each Escher shape-type id to its DrawingML preset name.
 */
public final class ShapeTypes {

    public static final HashMap types;

    /**
     * Returns null for a value with no matching constant.
     */
    public static String typeName(int ix) {
        return (String) types.get(ix);
    }

    static {
        types = new HashMap();
        // The library's shape-type table pairs each Escher shape id with its DrawingML preset
        // name; shapes that exist only in DrawingML carry no id and are left out.
        for (ShapeType shapeType : ShapeType.values()) {
            if (shapeType.nativeId >= 0) {
                types.put(shapeType.nativeId, shapeType.getOoxmlName());
            }
        }
    }
}

package org.apache.poi.hwpf.model.shape;

import java.lang.reflect.Field;
import java.util.HashMap;

/**
 * Builds a lookup from each Integer constant declared on the interface to that field's name.
 */
public final class ShapeTypes implements org.apache.poi.f.a.a {

    public static final HashMap types;

    /**
     * Returns null for a value with no matching constant.
     */
    public static String typeName(int ix) {
        return (String) types.get(ix);
    }

    static {
        types = new HashMap();
        {
            try {
                Field[] fields = org.apache.poi.f.a.a.class.getFields();

                for (int i = 0; i < fields.length; i++) {
                    Object obj = fields[i].get(null);
                    // Fields of other types are skipped, and a value shared by two constants keeps
                    // the name stored last.
                    if (obj instanceof Integer) {
                        types.put(obj, fields[i].getName());
                    }
                }
            }
            catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }
}

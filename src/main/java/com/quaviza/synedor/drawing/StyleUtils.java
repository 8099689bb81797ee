package com.quaviza.synedor.drawing;

import java.util.HashMap;

import org.apache.poi.hwpf.model.StyleEntry;

public final class StyleUtils {

    private StyleUtils() {
    }

    public static boolean isBitSet(int value, int bit) {
        return ((value >> bit) & 1) != 0;
    }

    /**
     * Returns count bits of value starting at bit number start, shifted down to bit 0. For example
     * getBits(0xE5, 5, 3) gives 7 and getBits(0xE5, 0, 3) gives 5.
     */
    public static int getBits(int value, int start, int count) {
        return (value >>> start) & ((1 << count) - 1);
    }

    /**
     * Returns the keyword at index. A code outside the table gives the first keyword, the
     * table's default.
     */
    public static String pickString(int index, String[] values) {
        if (index < 0 || index >= values.length) {
            return values[0];
        }
        return values[index];
    }

    public static String nameAt(int index, String[] names) {
        return pickString(index, names);
    }

    /**
     * The styleId a source style is written under, the same one StylesWriter gives it: a
     * built-in style below id 159 takes its BuiltinStyle name and a higher built-in id its
     * number; a user-defined style takes the "UserStyle_n" id the map holds for its name, or, not
     * met yet, the id the map gives it next. An empty slot gives "".
     */
    public static String styleName(StyleEntry style, HashMap styleIds) {
        if (style == null) {
            return "";
        }
        int builtinId = style.getBuiltinStyleId();
        BuiltinStyle builtinStyle = BuiltinStyle.fromId(builtinId);
        if (builtinStyle != null && builtinStyle != BuiltinStyle.User) {
            return builtinId < 159 ? builtinStyle.name() : String.valueOf(builtinId);
        }
        if (styleIds == null) {
            return "UserStyle_0";
        }
        String id = (String) styleIds.get(style.getName());
        return id != null ? id : "UserStyle_" + styleIds.size();
    }
}

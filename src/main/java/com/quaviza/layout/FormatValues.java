package com.quaviza.layout;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class FormatValues {
    private FormatValues() {
    }

    /**
     * A value of another type is no override: an edit style's "strike" is a flag the run already
     * holds, where the writer reads a strike kind.
     */
    public static Object getOrDefault(Bundle overrides, String key, Object value) {
        if (overrides != null && overrides.containsKey(key)
                && (value == null || value.getClass().isInstance(overrides.get(key)))) {
            return overrides.get(key);
        }
        return value;
    }

    /**
     * A size in pixels (96 per inch) as whole half-points: 13.333 px (10 pt) gives 20.
     */
    public static int toHalfPoints(float pixels) {
        return Math.round(pixels * 1.5F);
    }

    public static String toHexColor(int color, boolean rgbOnly) {
        if (rgbOnly) {
            return String.format("%06X", color & 0xFFFFFF);
        }
        return String.format("%08X", color);
    }

    /**
     * An OOXML on/off value: absent, "1", "true" and "on" mean on; "0", "false" and "off" off.
     */
    public static boolean parseFlag(String value) {
        if (value == null) {
            return true;
        }
        return !(value.equals("0") || value.equalsIgnoreCase("false") || value.equalsIgnoreCase("off"));
    }

    public static List<String> findAll(String text, String regex) {
        List<String> result = new ArrayList<String>();
        if (text == null) {
            return result;
        }
        Matcher matcher = Pattern.compile(regex).matcher(text);
        while (matcher.find()) {
            result.add(matcher.group());
        }
        return result;
    }

    /**
     * How much larger a run's font is than the size its style gives: 24 against 12 gives 2. A
     * style without a size gives 1.
     */
    public static float fontScaleRatio(float styleSize, float runSize) {
        if (styleSize <= 0.0F) {
            return 1.0F;
        }
        return runSize / styleSize;
    }
}

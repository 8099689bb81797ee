package com.quaviza.chart.series;

import com.quaviza.chart.data.ChartOptions;
import com.quaviza.convert.layout.RelativeBounds;

/**
 * Turns the raw attribute strings the chart handlers store (val of c:overlay, c:dLblPos,
 * c:symbol, a:defRPr sz and the c:manualLayout values) into the values the chart model holds.
 */
public final class ChartAttributes {

    private ChartAttributes() {
    }

    public static boolean parseBool(String value) {
        return "1".equals(value) || "true".equalsIgnoreCase(value);
    }

    /**
     * A text size in hundredths of a point, e.g. "1400" gives 14. A value that is not a number
     * gives 10, the size chart text has when it sets none.
     */
    public static float parseSize(String value) {
        try {
            return Float.parseFloat(value) / 100f;
        } catch (NumberFormatException | NullPointerException e) {
            return 10f;
        }
    }

    public static int parsePosition(String value) {
        if (value == null) {
            return ChartOptions.LABEL_POS_DEFAULT;
        }
        if (value.equals("ctr")) {
            return ChartOptions.LABEL_POS_CENTER;
        } else if (value.equals("inEnd")) {
            return ChartOptions.LABEL_POS_INSIDE_END;
        } else if (value.equals("inBase")) {
            return ChartOptions.LABEL_POS_INSIDE_BASE;
        } else if (value.equals("outEnd")) {
            return ChartOptions.LABEL_POS_OUTSIDE_END;
        } else if (value.equals("t")) {
            return ChartOptions.LABEL_POS_TOP;
        } else if (value.equals("b")) {
            return ChartOptions.LABEL_POS_BOTTOM;
        } else if (value.equals("l")) {
            return ChartOptions.LABEL_POS_LEFT;
        } else if (value.equals("r")) {
            return ChartOptions.LABEL_POS_RIGHT;
        } else if (value.equals("bestFit")) {
            return ChartOptions.LABEL_POS_BEST_FIT;
        }
        return ChartOptions.LABEL_POS_DEFAULT;
    }

    /**
     * A c:symbol value as the shape kind Marker draws: -2 for an absent or "auto" symbol (the
     * series then picks one by its order), -1 for "none", 0 to 8 for the shapes.
     */
    public static int parseSymbol(String value) {
        if (value == null || value.equals("auto")) {
            return -2;
        }
        if (value.equals("none")) {
            return -1;
        } else if (value.equals("diamond")) {
            return 0;
        } else if (value.equals("square")) {
            return 1;
        } else if (value.equals("triangle")) {
            return 2;
        } else if (value.equals("x")) {
            return 3;
        } else if (value.equals("star")) {
            return 4;
        } else if (value.equals("circle") || value.equals("dot")) {
            return 5;
        } else if (value.equals("plus")) {
            return 6;
        } else if (value.equals("dash")) {
            return 8;
        }
        return -2;
    }

    /**
     * The x, y, w and h of a manual layout as fractions of the chart; a value that is missing or
     * not a number stays NaN. No layout gives null.
     */
    public static RelativeBounds parseLayout(ManualLayout layout) {
        if (layout == null) {
            return null;
        }
        RelativeBounds bounds = new RelativeBounds();
        bounds.x = parseFraction(layout.getAttribute("x"));
        bounds.y = parseFraction(layout.getAttribute("y"));
        bounds.w = parseFraction(layout.getAttribute("w"));
        bounds.rotation = parseFraction(layout.getAttribute("h"));
        return bounds;
    }

    private static float parseFraction(String value) {
        if (value == null) {
            return Float.NaN;
        }
        try {
            return Float.parseFloat(value);
        } catch (NumberFormatException e) {
            return Float.NaN;
        }
    }
}

/*
 * Describes one chart trendline, holding its polynomial order, period, shape element, label style,
 * entry and order in public fields. parseType maps a type name to one of the six type constants.
 */
package com.quaviza.chart.data;

import com.quaviza.drawing3.DocElement;
import com.quaviza.drawing3.Renderer;

public final class TrendLineType {

    private static int EXP_TYPE = 1;

    public static int LINEAR_TYPE = 2;

    private static int LOG_TYPE = 3;

    private static int MOVING_AVG_TYPE = 4;

    public static int POLY_TYPE = 5;

    private static int POWER_TYPE = 6;

    public int polyOrder = 0;

    private String typeName = "";

    public int period = 0;

    public int extra = 0;

    public DocElement renderer = null;

    public Renderer labelStyle = null;

    public TrendLineEntry entry = null;

    public int order = 0;

    /** Maps a trendline type name to its type constant; 0 when unknown. */
    public static int parseType(String typeName) {

        // Matching ignores case, so "Poly" and "POLY" both give POLY_TYPE; a null typeName throws
        // NullPointerException at the first equalsIgnoreCase call.
        int iVal = 0;

        if (typeName.equalsIgnoreCase("exp")) {
            iVal = EXP_TYPE;
        }

        else if (typeName.equalsIgnoreCase("linear")) {
            iVal = LINEAR_TYPE;
        }

        else if (typeName.equalsIgnoreCase("log")) {
            iVal = LOG_TYPE;
        }

        else if (typeName.equalsIgnoreCase("movingAvg")) {
            iVal = MOVING_AVG_TYPE;
        }

        else if (typeName.equalsIgnoreCase("poly")) {
            iVal = POLY_TYPE;
        }

        else if (typeName.equalsIgnoreCase("power")) {
            iVal = POWER_TYPE;
        }

        return iVal;

    }

}

package com.quaviza.chart.data;

import android.graphics.PointF;

public final class ChartMath {

    private ChartMath() {
    }

    public static float sum(float a, float b) {
        if (Float.isNaN(a)) {
            return b;
        }
        if (Float.isNaN(b)) {
            return a;
        }
        return a + b;
    }

    public static boolean isZero(double value) {
        return Math.abs(value) < 1e-9;
    }

    /**
     * The point at radius r from (cx, cy) in the direction of degrees, measured clockwise from the
     * positive x axis as Canvas arcs are.
     */
    public static PointF polarPoint(float cx, float cy, float r, float degrees) {
        double radians = Math.toRadians(degrees);
        return new PointF((float) (cx + r * Math.cos(radians)), (float) (cy + r * Math.sin(radians)));
    }
}

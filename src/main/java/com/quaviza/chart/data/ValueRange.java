package com.quaviza.chart.data;

/**
 * Value limits for a chart axis. The kind chooses which pair the getters return: 3 the percent
 * pair, 4 the stacked sums, any other the plain values.
 */
public final class ValueRange {
    private float minValue = 0.0f;

    private float maxValue = 0.0f;

    private float minPercent = 0.0f;

    private float maxPercent = 0.0f;

    private float minNegPercent = 0.0f;

    private float maxPosPercent = 0.0f;

    private int kind = 0;

    public final float getMaxValue() {
        if (kind == 3)
            return maxPercent;
        if (kind == 4)
            return maxPosPercent;
        return maxValue;
    }

    public final float getMinValue() {
        if (kind == 3)
            return minPercent;
        if (kind == 4)
            return minNegPercent;
        return minValue;
    }

    /**
     * Creates a ValueRange for the given chart style; null for unsupported styles.
     *
     * @param chartStyle
     * @param chartCalculation
     * @param data
     * @param dataCount
     * @return
     */
    public static ValueRange create(int chartStyle, int chartCalculation, Float[][] data, int dataCount) {
        // Any style not listed gives null.
        switch (chartStyle) {
        case 1:
        case 2:
        case 5:
        case 7:
        case 8:
        case 12:
        case 13:
            return buildPercent(chartCalculation, data, dataCount);
        case 3:
        case 4:
        case 11:
            return buildStacked(chartCalculation, data, dataCount);
        }

        return null;
    }

    /**
     * Creates a ValueRange from the per-column maximum and minimum values.
     *
     * @param chartCalculation
     * @param data
     * @param dataCount
     * @return
     */
    private static ValueRange buildPercent(int chartCalculation, Float[][] data, int dataCount) {
        // Column j holds the values of all rows i. Each row needs at least dataCount entries, and
        // a null entry throws on unboxing.
        ValueRange vr = new ValueRange();
        vr.kind = chartCalculation;

        float max, min;
        Float minMin = null; // null as invalid min value
        for (int j = 0; j < dataCount; j++) {
            // Max starts at 0, so the overall maximum is never below 0. Min takes row 0's value
            // only when it is not NaN: {NaN, 4} gives min 0, while {3, 5} gives 3.
            max = 0;
            min = 0;
            for (int i = 0; i < data.length; i++) {
                float value = data[i][j];
                if (Float.isNaN(value)) {
                    continue;
                }
                if (i == 0) // min starting value
                    min = value;

                // find max
                if (max < value)
                    max = value;
                // find min
                if (min > value)
                    min = value;
            }

            if (vr.maxValue < max)
                vr.maxValue = max;

            if (minMin == null)
                minMin = min;
            else if (minMin > min)
                minMin = min;
        }
        // With dataCount 0 the minimum stays 0. All four pairs get the same values, so the kind
        // does not change the result.
        if (minMin != null)
            vr.minValue = minMin;

        // setup range for percent
        vr.maxPosPercent = vr.maxValue;
        vr.minNegPercent = vr.minValue;
        vr.maxPercent = vr.maxValue;
        vr.minPercent = vr.minValue;

        String debug = "max percent val:" + vr.maxPercent + "\tmin percent val:" + vr.minPercent;
        return vr;
    }

    /**
     * Creates a ValueRange for stacked graph types.
     *
     * @param chartCalculation
     * @param data
     * @param dataCount
     * @return
     */
    private static ValueRange buildStacked(int chartCalculation, Float[][] data, int dataCount) {
        ValueRange vr = new ValueRange();
        vr.kind = chartCalculation;

        float max, min;
        for (int j = 0; j < dataCount; j++) {
            // sums of the negative and of the positive values
            float negSum = 0, posSum = 0, pct = 0;
            // find the min and max value.
            max = 0;
            min = 0;
            for (int i = 0; i < data.length; i++) {
                float value = data[i][j];
                if (Float.isNaN(value))
                    continue;

                if (i == 0)
                    min = value; // min value

                // find max
                if (max < value)
                    max = value;

                // find min
                if (min > value)
                    min = value;

                // Zero counts as negative but adds nothing.
                if (value > 0) {
                    posSum += value;
                } else
                    negSum += value;
            }

            float minNeg = (float)0;
            try {
                // Positive and negative shares of the column total; e.g. {30, -10, 20} gives 50/60
                // ≈ 0.83 and -10/60 ≈ -0.17. An all-zero or all-NaN column gives 0/0 = NaN, which
                // fails every comparison below and leaves the percents unchanged.
                pct = posSum / (Math.abs(negSum) + posSum);
                minNeg = negSum / (Math.abs(negSum) + posSum);
            } catch (Exception e) {
            }

            // get the min and max value in a stacked.
            if (j == 0)
                vr.minValue = min;

            if (vr.maxValue < max)
                vr.maxValue = max;

            if (vr.minValue > min)
                vr.minValue = min;

            // get max/min percent for percent stacked
            if (vr.maxPercent < pct)
                vr.maxPercent = pct;

            if (vr.minPercent > minNeg)
                vr.minPercent = minNeg;

            // largest positive and smallest negative stack
            if (vr.maxPosPercent < posSum)
                vr.maxPosPercent = posSum;

            if (vr.minNegPercent > negSum)
                vr.minNegPercent = negSum;
        }

        String debug = "max percent val:" + vr.maxPercent + "\tmin percent val:" + vr.minPercent;

        return vr;
    }

}

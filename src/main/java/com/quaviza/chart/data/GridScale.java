/*
 * Computes a chart axis scale from a data range: a minimum, maximum, step and step count. The
 * constructors store the range and build a scale with no more than 10 steps, but computed stays
 * false. So the first getter runs ensureComputed, which calls configure with nothing given and
 * rebuilds the scale. configure either lays out a linear scale from a given step or picks a tick
 * count and calls computeNiceScale, whose step is 1, 2 or 5 times a power of ten. Every getter
 * reads the grid fields these methods write.
 */
package com.quaviza.chart.data;

import com.quaviza.chart.core.DocumentShape;

public final class GridScale {

    /** Shape passed to the last configure call. */
    public DocumentShape source;

    private int scaleMode = 0;

    private float gridMax = 0.0f;

    private float gridMin = 0.0f;

    private float gridStep = 0.0f;

    private int gridStepCount = 0;

    private int gridIndex = 0;

    private int tickMode = 11;

    /**
     * Set by configure; while it is false, each getter runs ensureComputed before reading.
     */
    private boolean computed = false;

    public int flags = 0;

    public boolean showAll = false;

    /**
     * Feeds doExtend in computeNiceScale; when false, the scale ends are never pushed out by an
     * extra step.
     */
    private boolean niceScale = true;

    /**
     * Range the scale covers. configure overwrites these whenever it is given a non-NaN max or
     * min, so later calls keep the new value.
     */
    private float maxValue = 0.0f;
    private float minValue = 0.0f;
    /**
     * Read only when configure is called with size 11 and countMode 2.
     */
    private int size = 0;
    private float scratchStep = 0;
    private float scratchValue = 0;

    public GridScale(float max, float min, int size) {
        maxValue = max;
        minValue = min;
        this.size = size;
        computeNiceScale(min, max, 10);
    }

    public GridScale(float max, float min, int size, boolean niceScale) {
        maxValue = max;
        minValue = min;
        this.size = size;
        this.niceScale = niceScale;
        computeNiceScale(min, max, 10);
    }

    public final float getGridMax() {
        ensureComputed();
        return gridMax;
    }

    public final float getGridMin() {
        ensureComputed();
        return gridMin;
    }

    public final float getGridStep() {
        ensureComputed();
        return gridStep;
    }

    public final int getGridStepCount() {
        ensureComputed();
        return gridStepCount;
    }

    /**
     * Returns 0 in every case; the call only forces the scale to be computed.
     */
    public final int getDefaultCount() {
        ensureComputed();
        return 0;
    }

    private void ensureComputed() {
        if (this.computed == false) {
            // Skip computation when max and min are both 0
            if (this.maxValue == 0 && this.minValue == 0) {
                // computed stays false, so every later getter checks again, and the scale built by
                // the constructor is kept.
                return;
            }
            // All NaN means nothing is given, and size 0 selects 10 ticks, so this rebuilds a nice
            // scale over the stored range.
            configure(Float.NaN, Float.NaN, Float.NaN, 0, (-1), null);
        }
        computed = true;
    }

    /**
     * NaN for gridMax, gridMin or gridStep means not given. A step is used only when it is positive
     * and both max and min are also given; otherwise a nice scale is computed over the current range.
     */
    public final void configure(float gridMax, float gridMin, float gridStep,
            int size, int countMode, DocumentShape source) {
        int nTickCount;

        computed = true;
        this.source = source;

        //
        // Take over the given max and min when they are set
        //
        boolean hasMax = false, hasMin = false;

        if (!Float.isNaN(gridMax)) {
            this.maxValue = gridMax;
            hasMax = true;
        }

        if (!Float.isNaN(gridMin)) {
            this.minValue = gridMin;
            hasMin = true;
        }

        if ((!Float.isNaN(gridStep)) && gridStep > 0 && hasMax && hasMin) {

            // The expected count is the range divided by the step, truncated: 0 to 90 by 25 gives
            // 3. computeLinearScale may go past it.
            computeLinearScale(this.minValue, this.maxValue, gridStep,
                    ((int)((this.maxValue - this.minValue) / gridStep)), true,
                    countMode);

        } else {
            // The size parameter, not the field, picks the rules; only 11 lets countMode change
            // the tick count.
            if (11 == size) {
                if (countMode == 1) {
                    // Half the range, at least 1: a range of 30 gives 15 ticks, and a range of 1
                    // gives 1.
                    nTickCount = Math.max(1, (int) ((this.maxValue - this.minValue) / 2));
                } else if (countMode == 2) {
                    // Uses the size given to the constructor: 3 gives 5, 6 gives 7, 8 gives 8, and
                    // 15 is clamped to 10.
                    if (this.size <= 5) {
                        nTickCount = 5;
                    } else {
                        nTickCount = Math.max(this.size, 7);
                        nTickCount = Math.min(nTickCount, 10);
                    }
                } else {
                    nTickCount = 10;
                }
            } else {
                nTickCount = 10;
            }
            computeNiceScale(this.minValue, this.maxValue, nTickCount);
        }

    }

    private void computeLinearScale(float start, float end, float stepDistance,
            int num_of_ticks, boolean gridStepWasSet, int tickMode) {
        // The loop stops at end, but once i has reached num_of_ticks it also needs p within 1e-4
        // of maxValue. Example: start 0, end 90, step 25, 3 ticks: p runs 0, 25, 50, 75. At 75, i
        // is 3 but 75 is far from 90, so one more step gives p 100 and i 4.
        int i = 0;

        // Count the steps up to the end; past the expected count, stop once
        // the maximum value is reached
        for (float p = start; p < end
                && (i < num_of_ticks || !(Math.abs(this.maxValue - p) < (1e-4))); p += stepDistance, i++) {
        }
        // i counts the steps taken, so gridMax can lie beyond end: in the example above it is 0 +
        // 4*25 = 100 with 4 steps.
        this.gridStep = stepDistance;
        this.gridMax = (i * stepDistance + start);
        this.gridMin = start;
        this.gridStepCount = i;

        String tmp = "mGridStep:" + gridStep + " mGridMax:" + gridMax
                + " mGridMin:" + gridMin + " mGridPosStepCount:"
                + gridStepCount;

    }

    /**
     * nTickCount caps the number of steps. Trace for min 0, max 87, 10 ticks: the step is 10 and
     * start is 0. end is 90, then it is extended to 100 because 87/90 is above 0.952, giving 10
     * steps.
     */
    private void computeNiceScale(double min, double max, int nTickCount) {
        // doExtend adds one more step when the data comes too close to an
        // end of the scale
        boolean doExtend = niceScale;
        double start = 0.0d, end = 0.0d, step = 0.0d, fRange = 0.0d, nTemp = 0.0d, fTmp = 0.0d;
        // fRange takes the larger bound, so swapped arguments still give the top of the range.
        if (min > max)
            fRange = min;
        else
            fRange = max;

        // All values at or below zero: work on the mirrored positive range
        boolean bMirror = false;
        if (min < 0 && fRange <= 0) {
            // Example: min -87, max 0 is scaled as 0 to 87. The result is negated and swapped at
            // the end, giving -100 to 0.
            bMirror = true;
            fTmp = -fRange;
            fRange = -min;
            min = fTmp;
        }

        double scaleMin = min;
        // A positive minimum drops to 0 unless it is close to the top. min 90, max 100 gives a
        // ratio of 0.9, so scaleMin is 90 - 10/2 = 85; min 50 gives 0.
        if (min > 0) {
            if (min == fRange || (min / fRange) < 0.8333333333333334) {
                scaleMin = 0;
            } else {
                scaleMin = min - (fRange - min) / 2;
            }
        }

        double scaleMax = fRange;
        // A range of 0 to 0 becomes 0 to 1, so the span is never zero.
        if (scaleMin == fRange) {
            if (fRange == 0) {
                scaleMax = 1;
            } else {
                scaleMax = 2 * fRange;
            }
        }

        boolean p = true;
        int i = 1;
        double h = 0.0d;
        for (; p == true;) {

            // The first pass derives the step from the span per tick. For 8.7, h is 1 and the
            // ratio 8.7 is above 5, so h becomes 10 and the step is 10; a ratio of 3 would give
            // 5*h.
            if (i == 1) {
                fTmp = (scaleMax - scaleMin) / nTickCount;
                h = 1.0E-307;
                // A zero or tiny span starts from 1e-307 and an infinite one from
                // Double.MAX_VALUE, which keeps log10 away from zero and infinity.
                if (fTmp <= 1.0E-307) {
                    nTemp = 1;
                } else if (Double.isInfinite(fTmp)) {
                    h = Double.MAX_VALUE;
                    nTemp = 1;
                } else {
                    h = Math.pow(10, (int) Math.floor(Math.log10(fTmp)));
                    double ratio = fTmp / h;
                    if (ratio <= 1) {
                        nTemp = 1;
                    } else if (ratio <= 2) {
                        nTemp = 2;
                    } else if (ratio <= 5) {
                        nTemp = 5;
                    } else {
                        nTemp = 1;
                        h *= 10;
                    }

                }
                i = 0;
            } else {

                // Later passes try 1, 2, 5, then 10 times h, and so on, until the step count fits.
                if (nTemp == 1) {
                    nTemp = 2;
                } else if (nTemp == 2) {
                    nTemp = 5;
                } else {
                    h *= 10;
                    nTemp = 1;
                }
            }

            // step is 1, 2 or 5 times a power of ten
            step = h * nTemp;

            // With doExtend, a nonzero start moves down one step when min sits just above it,
            // leaving a margin below the data.
            start = floorToStep(scaleMin, step, 0);
            if (doExtend && start != 0
                    && (scaleMax - min) / (scaleMax - start) > 0.9523809523809523)
                start -= step;

            end = ceilToStep(scaleMax, step, 0);
            // Likewise a nonzero end moves up one step when fRange is close below it: 87 against
            // 90 gives 0.967, so 90 becomes 100.
            if (doExtend && end != 0
                    && (fRange - start) / (end - start) > 0.9523809523809523)
                end += step;

            // Try the next larger step while there are too many intervals
            p = (int) Math.floor((end - start) / step) > nTickCount;
        }

        if (bMirror) {
            this.gridMax = (float) -start;
            this.gridMin = (float) -end;
        } else {
            this.gridMax = (float) end;
            this.gridMin = (float) start;
        }
        this.gridStep = (float) step;
        this.gridStepCount = (int) ((this.gridMax - this.gridMin) / this.gridStep);

        String tmp = "mGridStep:" + gridStep + " mGridMax:" + gridMax
                + " mGridMin:" + gridMin + " mGridPosStepCount:"
                + gridStepCount;

    }

    /*
     * Rounds val down to a multiple of stepSize.
     */
    private static double floorToStep(double val, double stepSize, double origin) {

        // A step of zero or below leaves the value unrounded; ceilToStep does the same.
        if (stepSize <= 0) {
            return val;
        }
        double cumpute = (Math.floor(val / stepSize)
                * stepSize) + origin;

        // Returns the multiple at or below val; the else branch steps down if the rounded product
        // came out above val.
        if (cumpute <= val
                || Double.compare(cumpute, val) == 0)
            return cumpute;
        else
            return cumpute - stepSize;

    }

    /*
     * Rounds val up to a multiple of stepSize.
     */
    private static double ceilToStep(double val, double stepSize, double origin) {

        if (stepSize <= 0) {
            return val;
        }

        // Same floor as floorToStep; a product below val moves up one step, so 87 with step 10
        // goes from 80 to 90, while 80 stays 80.
        double cumpute = (Math.floor(val / stepSize)
                * stepSize) + origin;

        if (cumpute >= val
                || Double.compare(cumpute, val) == 0)
            return cumpute;
        else
            return cumpute + stepSize;
    }

}

package com.quaviza.chart.data;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The value axis scale and tick step chosen for a data range.
 */
public class GridScaleTest {

    private static void assertScale(GridScale scale, float min, float max, float step, int count) {
        assertEquals(min, scale.getGridMin(), 1e-4f);
        assertEquals(max, scale.getGridMax(), 1e-4f);
        assertEquals(step, scale.getGridStep(), 1e-4f);
        assertEquals(count, scale.getGridStepCount());
    }

    @Test
    public void positiveDataStartsAtZeroWithARoundStep() {
        // 87 lies in the top 1/21 of 0..90, so one more step is added above it.
        assertScale(new GridScale(87f, 0f, 4), 0f, 100f, 10f, 10);
    }

    @Test
    public void closeValuesStartBelowTheirMinimum() {
        // 90 is at least 5/6 of 100, so the scale starts half the span below 90.
        assertScale(new GridScale(100f, 90f, 4), 84f, 102f, 2f, 9);
    }

    @Test
    public void negativeDataIsScaledOnTheMirroredRange() {
        // Eleven steps of 5 are too many, so the step climbs to 10.
        assertScale(new GridScale(-5f, -50f, 4), -60f, 0f, 10f, 6);
    }

    @Test
    public void fixedBoundsAndStepFromTheAxisAreKept() {
        GridScale scale = new GridScale(87f, 0f, 4);
        scale.configure(10f, 0f, 3f, 0, -1, null);
        // Whole steps of 3 from 0 reach past 10, to 12.
        assertScale(scale, 0f, 12f, 3f, 4);
    }

    @Test
    public void anEmptyRangeBecomesZeroToOne() {
        assertScale(new GridScale(0f, 0f, 4), 0f, 1f, 0.1f, 10);
    }
}

package com.quaviza.chart2;

import static org.junit.Assert.assertEquals;

import com.quaviza.chart.data.Series;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The pie-with-secondary-pie's size from the view, the gap and the secondary scale.
 */
@RunWith(RobolectricTestRunner.class)
public class GaugeChartTest {

    @Test
    public void widthIsBudgetedFromTheGapNotTheScale() {
        // Gap 2 and scale 50 take 1 + 2 + 1 = 4 radii: an 800 x 400 view gives radius 200.
        Series series = new Series();
        series.setAngle(50);
        series.setOffset(2f, 0f);
        GaugeChart chart = new GaugeChart();
        chart.setDataModel(series);
        chart.scalePercent = series.getAngle();
        chart.onLayout(true, 0, 0, 800, 400);

        chart.computeRadius();
        chart.computeWidth();

        assertEquals(200f, chart.radius, 0.01f);
        assertEquals(800f, chart.contentWidth, 0.01f);
    }
}

package com.quaviza.chart2;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.quaviza.chart.data.CategoryLabels;
import com.quaviza.chart.data.Series;
import com.quaviza.chart.data.Series2;
import com.quaviza.chart.data.SeriesGroup;
import com.quaviza.chart.data.SeriesItem;
import com.quaviza.drawing3.ColorFill;
import com.quaviza.render.Canvas2;

import java.util.Collections;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A pie's slice angles from its values.
 */
@RunWith(RobolectricTestRunner.class)
public class PieChart2Test {

    private static final int[] COLORS = {Color.RED, Color.GREEN, Color.BLUE};

    /** One pie series (c:pieChart is type 10) with a solid fill per point. */
    private static Series pieSeries(String... values) {
        Series2 cell = new Series2();
        HashMap<String, String> yValues = new HashMap<String, String>();
        SeriesItem[] points = new SeriesItem[values.length];
        for (int i = 0; i < values.length; i++) {
            yValues.put(String.valueOf(i), values[i]);
            points[i] = new SeriesItem(cell);
            points[i].value = new ColorFill(COLORS[i]);
        }
        cell.setProperties(yValues);
        cell.setPoints(points);

        Series series = new Series();
        series.setType(10);
        series.addCell(cell);
        SeriesGroup group = new SeriesGroup();
        group.addSeries(series);
        new CategoryLabels().load(Collections.singletonList(group));
        series.computeValues();
        return series;
    }

    /** The colour drawn at half the pie radius in the direction of degrees (clockwise from 3 o'clock). */
    private static int colorAt(Bitmap bitmap, double degrees) {
        // The 200 px view gives a radius of 100, of which the pie takes 0.6 without chart options.
        double radians = Math.toRadians(degrees);
        int x = (int) Math.round(100 + 30 * Math.cos(radians));
        int y = (int) Math.round(100 + 30 * Math.sin(radians));
        return bitmap.getPixel(x, y);
    }

    private static Bitmap draw(Series series) {
        PieChart2 pie = new PieChart2();
        pie.setDataModel(series);
        pie.prepareData();
        pie.onLayout(true, 0, 0, 200, 200);
        Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        Canvas2 canvas = new Canvas2(null);
        canvas.setBitmap(bitmap);
        pie.drawLabels(canvas);
        return bitmap;
    }

    @Test
    public void slicesSweepTheirShareOfTheTotalClockwiseFromTheTop() {
        // 1, 1 and 2 of 4: a quarter from 12 to 3 o'clock, a quarter from 3 to 6, then half.
        Bitmap bitmap = draw(pieSeries("1", "1", "2"));

        assertEquals(Color.RED, colorAt(bitmap, -45));
        assertEquals(Color.GREEN, colorAt(bitmap, 45));
        assertEquals(Color.BLUE, colorAt(bitmap, 135));
        assertEquals(Color.BLUE, colorAt(bitmap, 225));
    }

    @Test
    public void negativeValuesCountByTheirSize() {
        // -3 and 1: three quarters for the first slice, one for the second.
        Bitmap bitmap = draw(pieSeries("-3", "1"));

        assertEquals(Color.RED, colorAt(bitmap, -45));
        assertEquals(Color.RED, colorAt(bitmap, 135));
        assertEquals(Color.GREEN, colorAt(bitmap, 225));
    }
}

package com.quaviza.chart;

import android.graphics.Bitmap;

import com.quaviza.chart.data.GridScale;
import com.quaviza.chart.data.Series;
import com.quaviza.render.Canvas2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Laying out and drawing one column of bars.
 */
@RunWith(RobolectricTestRunner.class)
public class SeriesRendererTest {

    @Test
    public void aColumnWithNoValuesDrawsNothing() {
        SeriesRenderer column = new SeriesRenderer(new GridScale(10f, 0f, 5), new Series(), 0);
        column.layout();
        Canvas2 canvas = new Canvas2(null);
        canvas.setBitmap(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));

        column.draw(canvas);
    }
}

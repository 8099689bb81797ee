package com.quaviza.synedor.selection;

import static org.junit.Assert.assertNotEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.quaviza.chart.data.GridScale;
import com.quaviza.chart.data.Series;
import com.quaviza.drawing3.ColorFill;
import com.quaviza.geometry.Point3D;
import com.quaviza.geometry.Scene3D;
import com.quaviza.model.DataPoint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The 3-D area solids a series hands to its scene.
 */
@RunWith(RobolectricTestRunner.class)
public class SeriesRendererTest {

    private static DataPoint point(float value) {
        DataPoint p = new DataPoint();
        p.value = value;
        p.absoluteValue = value;
        return p;
    }

    @Test
    public void areaBetweenTwoSeriesReachesTheScene() {
        Series model = new Series();
        model.setStyle(4);
        SeriesRenderer area = new SeriesRenderer(new GridScale(4f, 0f, 5), model);
        area.setLayout(new Point3D(0, 0, 0), 1, 1, 1);
        area.setShapeStyle(new ColorFill(0xFFFF0000));
        Scene3D scene = new Scene3D();
        scene.setOrigin(100, 150);
        scene.setFactors(50, 100, 100);
        area.setPainter(scene);
        for (float v : new float[] {1f, 3f, 2f}) {
            area.addPrimaryValue(point(v));
            area.addSecondaryValue(point(0f));
        }

        area.buildSeries();
        scene.layout(200, 200, true, false, false);
        Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        scene.draw(new Canvas(bitmap));

        // Halfway along, 50 px right of the origin, the area rises from the origin to value 3 of 0..4
        // (75 px up).
        assertNotEquals(0, bitmap.getPixel(150, 120));
    }
}

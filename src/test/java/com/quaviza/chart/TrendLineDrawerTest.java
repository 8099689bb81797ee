package com.quaviza.chart;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;

import com.quaviza.chart.data.TrendLineType;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The trend line's least-squares fit.
 */
@RunWith(RobolectricTestRunner.class)
public class TrendLineDrawerTest {

    /** Records the segments drawn on it. */
    private static final class LineRecorder extends Canvas {
        final List<float[]> lines = new ArrayList<>();

        LineRecorder() {
            super(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888));
        }

        @Override
        public void drawLine(float startX, float startY, float stopX, float stopY, Paint paint) {
            lines.add(new float[] {startX, startY, stopX, stopY, paint.getColor()});
        }
    }

    @Test
    public void linearTrendIsTheLeastSquaresLine() {
        LineRecorder canvas = new LineRecorder();
        PointF[] points = {
            new PointF(0f, 1f), new PointF(1f, 3.5f), new PointF(2f, 4.5f), new PointF(3f, 7f)
        };

        new TrendLineDrawer(new TrendLineType()).drawLinearTrend(canvas, points);

        // Slope 9.5 / 5 = 1.9 and intercept 4 - 1.9 * 1.5 = 1.15, drawn from the first x to the
        // last.
        assertEquals(1, canvas.lines.size());
        float[] line = canvas.lines.get(0);
        assertEquals(0f, line[0], 1e-4f);
        assertEquals(1.15f, line[1], 1e-4f);
        assertEquals(3f, line[2], 1e-4f);
        assertEquals(6.85f, line[3], 1e-4f);
        // Without a line style or a colour fill the fallback colour is used.
        assertEquals((float) 0xFFFF00FF, line[4], 0f);
    }

    @Test
    public void polynomialTrendFollowsTheFittedCurve() {
        LineRecorder canvas = new LineRecorder();
        PointF[] points = new PointF[4];
        for (int i = 0; i < points.length; i++) {
            points[i] = new PointF(i * 100f, (i * 100f) * (i * 100f) / 300f);
        }
        TrendLineType trend = new TrendLineType();
        trend.order = 2;

        new TrendLineDrawer(trend).drawCurveTrend(canvas, points);

        // 149 segments of 2 px from x = 0; each end lies on y = x * x / 300.
        assertEquals(149, canvas.lines.size());
        for (float[] line : canvas.lines) {
            assertEquals(line[0] * line[0] / 300f, line[1], 1e-2f);
            assertEquals(line[2] * line[2] / 300f, line[3], 1e-2f);
        }
        assertEquals(298f, canvas.lines.get(148)[2], 1e-3f);
    }

    @Test
    public void polynomialOrderIsLoweredToWhatThePointsAllow() {
        LineRecorder canvas = new LineRecorder();
        PointF[] points = {new PointF(0f, 0f), new PointF(100f, 50f), new PointF(200f, 100f)};
        TrendLineType trend = new TrendLineType();
        trend.order = 4;

        new TrendLineDrawer(trend).drawCurveTrend(canvas, points);

        // Three points fit at most order 2; the straight data gives the line y = x / 2.
        assertEquals(2, trend.order);
        float[] first = canvas.lines.get(0);
        assertEquals(first[2] / 2f, first[3], 1e-2f);
    }

    @Test
    public void polynomialTrendOfPointsAtOneXDrawsWithoutFailing() {
        LineRecorder canvas = new LineRecorder();
        PointF[] points = {new PointF(100f, 10f), new PointF(100f, 20f), new PointF(100f, 30f)};
        TrendLineType trend = new TrendLineType();
        trend.order = 2;

        // No curve fits one x: the fit is given up instead of failing the chart.
        new TrendLineDrawer(trend).drawCurveTrend(canvas, points);

        assertEquals(149, canvas.lines.size());
    }
}

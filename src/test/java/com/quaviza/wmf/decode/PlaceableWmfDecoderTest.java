package com.quaviza.wmf.decode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A WMF built here is played through ImageDecoder: its filled rectangle, ellipse and line of
 * text land at the coordinates the window mapping gives, in their brush and text colours.
 */
@RunWith(RobolectricTestRunner.class)
public class PlaceableWmfDecoderTest {

    /** Little-endian writer of WMF records; each record's size is filled in when it ends. */
    private static final class Wmf {
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        private ByteArrayOutputStream record;

        void s(int v) {
            ByteArrayOutputStream o = record != null ? record : out;
            o.write(v);
            o.write(v >> 8);
        }

        void i(int v) {
            s(v);
            s(v >> 16);
        }

        void color(int r, int g, int b) {
            ByteArrayOutputStream o = record != null ? record : out;
            o.write(r);
            o.write(g);
            o.write(b);
            o.write(0);
        }

        void begin() {
            record = new ByteArrayOutputStream();
        }

        void end(int function) {
            byte[] params = record.toByteArray();
            record = null;
            i(3 + params.length / 2);
            s(function);
            out.write(params, 0, params.length);
        }

        /** Placeable header with the given bounding box, then the metafile header. */
        void header(int left, int top, int right, int bottom, int objects) {
            i(0x9AC6CDD7);
            s(0);
            s(left);
            s(top);
            s(right);
            s(bottom);
            s(1440);
            i(0);
            s(0);
            plainHeader(objects);
        }

        /** The metafile header alone, as a file without the placeable header starts. */
        void plainHeader(int objects) {
            s(1);
            s(9);
            s(0x300);
            i(0);
            s(objects);
            i(0);
            s(0);
        }
    }

    private static Bitmap play(Wmf wmf, int width) throws DecodeException {
        wmf.i(3);
        wmf.s(0);
        ImageDecoder decoder = new ImageDecoder(null, new ByteArrayInputStream(wmf.out.toByteArray()), ImageDecoder.TYPE_WMF, width, 0);
        return decoder.getBitmap();
    }

    private static void brush(Wmf wmf, int r, int g, int b) {
        wmf.begin();
        wmf.s(0);
        wmf.color(r, g, b);
        wmf.s(0);
        wmf.end(0x02FC);
    }

    private static void select(Wmf wmf, int index) {
        wmf.begin();
        wmf.s(index);
        wmf.end(0x012D);
    }

    private static void delete(Wmf wmf, int index) {
        wmf.begin();
        wmf.s(index);
        wmf.end(0x01F0);
    }

    private static void box(Wmf wmf, int function, int left, int top, int right, int bottom) {
        wmf.begin();
        wmf.s(bottom);
        wmf.s(right);
        wmf.s(top);
        wmf.s(left);
        wmf.end(function);
    }

    @Test
    public void drawsRectangleEllipseAndTextAtMappedCoordinates() throws Exception {
        Wmf wmf = new Wmf();
        wmf.header(0, 0, 1000, 500, 4);
        // no outline: a null pen in slot 0
        wmf.begin();
        wmf.s(5);
        wmf.s(0);
        wmf.s(0);
        wmf.color(0, 0, 0);
        wmf.end(0x02FA);
        select(wmf, 0);
        brush(wmf, 255, 0, 0);
        select(wmf, 1);
        box(wmf, 0x041B, 100, 100, 400, 300);
        // the red brush is deleted, so the blue one takes its slot
        delete(wmf, 1);
        brush(wmf, 0, 0, 255);
        select(wmf, 1);
        box(wmf, 0x0418, 600, 100, 900, 400);
        // a 100-unit Arial and green text
        wmf.begin();
        wmf.s(-100);
        for (int k = 0; k < 4; k++) {
            wmf.s(0);
        }
        wmf.i(0);
        wmf.i(0);
        byte[] face = "Arial".getBytes();
        for (int k = 0; k < 32; k++) {
            wmf.record.write(k < face.length ? face[k] : 0);
        }
        wmf.end(0x02FB);
        select(wmf, 2);
        wmf.begin();
        wmf.color(0, 160, 0);
        wmf.end(0x0209);
        wmf.begin();
        wmf.s(1);// transparent background
        wmf.end(0x0102);
        wmf.begin();
        wmf.s(4);
        wmf.record.write('H');
        wmf.record.write('H');
        wmf.record.write('H');
        wmf.record.write('H');
        wmf.s(380);
        wmf.s(100);
        wmf.end(0x0521);

        // 1000 units wide into 200 pixels: one pixel is 5 units
        Bitmap bitmap = play(wmf, 200);
        assertNotNull(bitmap);
        assertEquals(200, bitmap.getWidth());
        assertEquals(100, bitmap.getHeight());
        assertEquals(Color.RED, bitmap.getPixel(50, 40));
        assertEquals(Color.RED, bitmap.getPixel(22, 22));
        assertEquals(0, Color.alpha(bitmap.getPixel(15, 15)));
        assertEquals(0, Color.alpha(bitmap.getPixel(85, 40)));
        assertEquals(Color.BLUE, bitmap.getPixel(150, 50));
        // the ellipse leaves the corners of its box empty
        assertEquals(0, Color.alpha(bitmap.getPixel(122, 22)));
        int green = 0;
        for (int y = 76; y < 100; y++) {
            for (int x = 20; x < 80; x++) {
                int c = bitmap.getPixel(x, y);
                if (Color.alpha(c) > 0 && Color.green(c) > Color.red(c) && Color.green(c) > Color.blue(c)) {
                    green++;
                }
            }
        }
        assertTrue("text pixels: " + green, green > 20);
        for (int y = 0; y < 70; y++) {
            for (int x = 0; x < 100; x++) {
                int c = bitmap.getPixel(x, y);
                assertTrue(Color.alpha(c) == 0 || Color.green(c) == 0);
            }
        }
    }

    @Test
    public void anisotropicWindowMapsOntoTheBitmap() throws Exception {
        Wmf wmf = new Wmf();
        wmf.header(0, 0, 400, 400, 2);
        wmf.begin();
        wmf.s(8);
        wmf.end(0x0103);
        // window origin 100,100 and extent 200x200: the drawing's top left quarter is outside
        wmf.begin();
        wmf.s(100);
        wmf.s(100);
        wmf.end(0x020B);
        wmf.begin();
        wmf.s(200);
        wmf.s(200);
        wmf.end(0x020C);
        brush(wmf, 0, 128, 0);
        select(wmf, 0);
        wmf.begin();
        wmf.i(0x00F00021);// PATCOPY
        wmf.s(100);
        wmf.s(100);
        wmf.s(150);
        wmf.s(150);
        wmf.end(0x061D);

        Bitmap bitmap = play(wmf, 100);
        assertEquals(100, bitmap.getWidth());
        assertEquals(100, bitmap.getHeight());
        // 150..250 minus the origin 100, then 200 units into 100 pixels: 25..75
        assertEquals(Color.rgb(0, 128, 0), bitmap.getPixel(40, 40));
        assertEquals(Color.rgb(0, 128, 0), bitmap.getPixel(26, 26));
        assertEquals(0, Color.alpha(bitmap.getPixel(20, 20)));
        assertEquals(0, Color.alpha(bitmap.getPixel(80, 80)));
    }

    @Test
    public void withoutPlaceableHeaderTheWindowComesFromTheRecords() throws Exception {
        Wmf wmf = new Wmf();
        wmf.plainHeader(1);
        wmf.begin();
        wmf.s(-50);
        wmf.s(-100);
        wmf.end(0x020B);// window origin -100,-50
        wmf.begin();
        wmf.s(100);
        wmf.s(400);
        wmf.end(0x020C);// window extent 400 x 100
        brush(wmf, 255, 0, 0);
        select(wmf, 0);
        wmf.begin();
        wmf.i(0x00F00021);
        wmf.s(50);
        wmf.s(100);
        wmf.s(-50);
        wmf.s(0);
        wmf.end(0x061D);

        Bitmap bitmap = play(wmf, 200);
        assertEquals(200, bitmap.getWidth());
        assertEquals(50, bitmap.getHeight());
        // 0..100 across and -50..0 down, less the origin, at half size: 50..100 and 0..25
        assertEquals(Color.RED, bitmap.getPixel(75, 12));
        assertEquals(0, Color.alpha(bitmap.getPixel(45, 12)));
        assertEquals(0, Color.alpha(bitmap.getPixel(105, 12)));
        assertEquals(0, Color.alpha(bitmap.getPixel(75, 30)));
    }

    @Test
    public void streamWithoutHeaderGivesNoBitmap() throws Exception {
        ImageDecoder decoder = new ImageDecoder(null, new ByteArrayInputStream(new byte[] {1, 0, 9, 0}), ImageDecoder.TYPE_WMF, 100, 0);
        assertEquals(null, decoder.getBitmap());
    }
}

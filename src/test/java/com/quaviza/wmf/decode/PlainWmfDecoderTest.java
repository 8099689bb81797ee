package com.quaviza.wmf.decode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * An EMF built here is played through ImageDecoder: its polygon and text, and a rectangle under
 * a window/viewport mapping and a world transform, land at the mapped coordinates in their
 * colours. The picture frame is 20 x 10 mm on a device of 10 pixels per mm, drawn 200 pixels wide,
 * so one device pixel is one bitmap pixel.
 */
@RunWith(RobolectricTestRunner.class)
public class PlainWmfDecoderTest {

    /** Little-endian writer of EMF records; each record's size is filled in when it ends. */
    private static final class Emf {
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        private ByteArrayOutputStream record;

        void b(int v) {
            record.write(v);
        }

        void s(int v) {
            b(v);
            b(v >> 8);
        }

        void i(int v) {
            s(v);
            s(v >> 16);
        }

        void f(float v) {
            i(Float.floatToIntBits(v));
        }

        void color(int r, int g, int b) {
            b(r);
            b(g);
            b(b);
            b(0);
        }

        void begin() {
            record = new ByteArrayOutputStream();
        }

        void end(int type) {
            byte[] body = record.toByteArray();
            record = new ByteArrayOutputStream();
            i(type);
            i(8 + body.length);
            byte[] head = record.toByteArray();
            record = null;
            out.write(head, 0, head.length);
            out.write(body, 0, body.length);
        }

        void header() {
            begin();
            for (int v : new int[] {0, 0, 199, 99, 0, 0, 2000, 1000, 0x464D4520, 0x10000, 0, 0}) {
                i(v);
            }
            s(4);
            s(0);
            i(0);
            i(0);
            i(0);
            i(1000);
            i(1000);
            i(100);
            i(100);
            end(1);
        }

        void select(int index) {
            begin();
            i(index);
            end(37);
        }

        void brush(int index, int r, int g, int b) {
            begin();
            i(index);
            i(0);
            color(r, g, b);
            i(0);
            end(39);
        }

        byte[] bytes() {
            begin();
            end(14);
            return out.toByteArray();
        }
    }

    private static Bitmap play(byte[] emf) throws DecodeException {
        return new ImageDecoder(null, new ByteArrayInputStream(emf), ImageDecoder.TYPE_EMF, 200, 0).getBitmap();
    }

    @Test
    public void drawsPolygonAndTextAtMappedCoordinates() throws Exception {
        Emf emf = new Emf();
        emf.header();
        emf.select(0x80000008);// the stock null pen
        emf.brush(1, 255, 0, 0);
        emf.select(1);
        emf.begin();// EMR_POLYGON16
        emf.i(10);
        emf.i(10);
        emf.i(90);
        emf.i(90);
        emf.i(3);
        for (int v : new int[] {10, 10, 90, 10, 50, 90}) {
            emf.s(v);
        }
        emf.end(86);
        emf.begin();// EMR_EXTCREATEFONTINDIRECTW, a 20-unit Arial
        emf.i(2);
        emf.i(-20);
        for (int k = 0; k < 4; k++) {
            emf.i(0);
        }
        emf.i(0);
        emf.i(0);
        byte[] face = "Arial".getBytes(StandardCharsets.UTF_16LE);
        for (int k = 0; k < 64; k++) {
            emf.b(k < face.length ? face[k] : 0);
        }
        emf.end(82);
        emf.select(2);
        emf.begin();
        emf.color(0, 160, 0);
        emf.end(24);
        emf.begin();
        emf.i(1);// transparent background
        emf.end(18);
        emf.begin();// EMR_EXTTEXTOUTW "Hi" at 120,40
        for (int v : new int[] {0, 0, 0, 0, 1}) {
            emf.i(v);
        }
        emf.f(0);
        emf.f(0);
        emf.i(120);
        emf.i(40);
        emf.i(2);
        emf.i(76);
        emf.i(0);
        for (int v : new int[] {0, 0, 0, 0}) {
            emf.i(v);
        }
        emf.i(80);
        byte[] text = "Hi".getBytes(StandardCharsets.UTF_16LE);
        for (byte t : text) {
            emf.b(t);
        }
        emf.i(12);
        emf.i(12);
        emf.end(84);

        Bitmap bitmap = play(emf.bytes());
        assertNotNull(bitmap);
        assertEquals(200, bitmap.getWidth());
        assertEquals(100, bitmap.getHeight());
        assertEquals(Color.RED, bitmap.getPixel(50, 30));
        assertEquals(Color.RED, bitmap.getPixel(20, 12));
        assertEquals(0, Color.alpha(bitmap.getPixel(15, 80)));
        assertEquals(0, Color.alpha(bitmap.getPixel(95, 30)));
        int green = 0;
        for (int y = 38; y < 70; y++) {
            for (int x = 118; x < 170; x++) {
                int c = bitmap.getPixel(x, y);
                if (Color.alpha(c) > 0 && Color.green(c) > Color.red(c) && Color.green(c) > Color.blue(c)) {
                    green++;
                }
            }
        }
        assertTrue("text pixels: " + green, green > 20);
        assertEquals(0, Color.alpha(bitmap.getPixel(110, 50)));
    }

    @Test
    public void windowViewportAndWorldTransformPlaceTheRectangle() throws Exception {
        Emf emf = new Emf();
        emf.header();
        emf.select(0x80000008);
        emf.brush(1, 0, 0, 255);
        emf.select(1);
        emf.begin();
        emf.i(8);// MM_ANISOTROPIC
        emf.end(17);
        emf.begin();
        emf.i(100);
        emf.i(50);
        emf.end(9);// window extent
        emf.begin();
        emf.i(200);
        emf.i(100);
        emf.end(11);// viewport extent: two device pixels a unit
        emf.begin();// world transform: move 50 units right
        emf.f(1);
        emf.f(0);
        emf.f(0);
        emf.f(1);
        emf.f(50);
        emf.f(0);
        emf.end(35);
        emf.begin();
        for (int v : new int[] {0, 0, 25, 25}) {
            emf.i(v);
        }
        emf.end(43);

        Bitmap bitmap = play(emf.bytes());
        // 0..25 moved to 50..75, then doubled: 100..150 across, 0..50 down
        assertEquals(Color.BLUE, bitmap.getPixel(125, 25));
        assertEquals(Color.BLUE, bitmap.getPixel(102, 2));
        assertEquals(0, Color.alpha(bitmap.getPixel(95, 25)));
        assertEquals(0, Color.alpha(bitmap.getPixel(155, 25)));
        assertEquals(0, Color.alpha(bitmap.getPixel(125, 55)));
    }

    @Test
    public void streamNotStartingWithHeaderGivesNoBitmap() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(43);
        out.write(0);
        out.write(0);
        out.write(0);
        assertNull(new ImageDecoder(null, new ByteArrayInputStream(out.toByteArray()), ImageDecoder.TYPE_EMF, 200, 0).getBitmap());
    }
}

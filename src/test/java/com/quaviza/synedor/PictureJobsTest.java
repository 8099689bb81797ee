package com.quaviza.synedor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;

import com.quaviza.common.Context;
import com.quaviza.render.Canvas2;
import com.quaviza.synedor.layout2.PictureRenderer;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.function.IntPredicate;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A DOCX holding a PNG, a JPEG, a WMF, an EMF and a TIFF, all made here, shows each picture where it is placed. */
@RunWith(RobolectricTestRunner.class)
public class PictureJobsTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void finishSessions() {
        HostSession.finishAll();
    }

    /** Little-endian record writer: a WMF record's size counts 16-bit words and leads, an EMF record's counts bytes and follows its type. */
    private static final class Records {
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        private ByteArrayOutputStream record = new ByteArrayOutputStream();

        Records s(int... values) {
            for (int v : values) {
                record.write(v);
                record.write(v >> 8);
            }
            return this;
        }

        Records i(int... values) {
            for (int v : values) {
                s(v, v >> 16);
            }
            return this;
        }

        Records bytes(byte[] values, int length) {
            record.write(values, 0, Math.min(values.length, length));
            for (int k = values.length; k < length; k++) {
                record.write(0);
            }
            return this;
        }

        Records rgb(int r, int g, int b) {
            return bytes(new byte[] {(byte) r, (byte) g, (byte) b, 0}, 4);
        }

        /** The bytes written since the last record, as they stand, e.g. a header. */
        Records raw() {
            out.write(record.toByteArray(), 0, record.size());
            record = new ByteArrayOutputStream();
            return this;
        }

        Records wmf(int function) {
            byte[] body = record.toByteArray();
            record = new ByteArrayOutputStream();
            i(3 + body.length / 2).s(function).raw();
            out.write(body, 0, body.length);
            return this;
        }

        Records emf(int type) {
            byte[] body = record.toByteArray();
            record = new ByteArrayOutputStream();
            i(type, 8 + body.length).raw();
            out.write(body, 0, body.length);
            return this;
        }
    }

    /** 1000 x 500 units: a red rectangle on the left, a cyan ellipse on the right, a line of black text under them. */
    private static byte[] wmf() {
        Records w = new Records();
        // placeable header (a 1000 x 500 box), metafile header, a null pen selected
        w.i(0x9AC6CDD7).s(0, 0, 0, 1000, 500, 1440).i(0).s(0).raw();
        w.s(1, 9, 0x300).i(0).s(3).i(0).s(0).raw();
        w.s(5, 0, 0).rgb(0, 0, 0).wmf(0x02FA).s(0).wmf(0x012D);
        // a red brush and META_RECTANGLE; the brush deleted, a cyan one in its slot and META_ELLIPSE
        w.s(0).rgb(255, 0, 0).s(0).wmf(0x02FC).s(1).wmf(0x012D);
        w.s(250, 400, 50, 100).wmf(0x041B);
        w.s(1).wmf(0x01F0).s(0).rgb(0, 255, 255).s(0).wmf(0x02FC).s(1).wmf(0x012D);
        w.s(250, 900, 50, 600).wmf(0x0418);
        // a 120-unit Arial, black transparent META_TEXTOUT at 100,360
        w.s(-120, 0, 0, 0, 0).i(0, 0).bytes("Arial".getBytes(StandardCharsets.US_ASCII), 32).wmf(0x02FB).s(2).wmf(0x012D);
        w.rgb(0, 0, 0).wmf(0x0209).s(1).wmf(0x0102);
        w.s(8).bytes("Metafile".getBytes(StandardCharsets.US_ASCII), 8).s(360, 100).wmf(0x0521);
        return w.i(3).s(0).raw().out.toByteArray();
    }

    /** 20 x 10 mm at 10 pixels a mm: a green triangle on the left and a line of black text on the right. */
    private static byte[] emf() {
        Records e = new Records();
        // header, the stock null pen, a green brush, EMR_POLYGON16
        e.i(0, 0, 199, 99, 0, 0, 2000, 1000, 0x464D4520, 0x10000, 0, 0).s(4, 0).i(0, 0, 0, 1000, 1000, 100, 100).emf(1);
        e.i(0x80000008).emf(37).i(1, 0).rgb(0, 192, 0).i(0).emf(39).i(1).emf(37);
        e.i(10, 10, 90, 90, 3).s(10, 10, 90, 10, 50, 90).emf(86);
        // a 24-unit Arial, black transparent EMR_EXTTEXTOUTW at 110,40
        e.i(2, -24, 0, 0, 0, 0, 0, 0).bytes("Arial".getBytes(StandardCharsets.UTF_16LE), 64).emf(82).i(2).emf(37);
        e.rgb(0, 0, 0).emf(24).i(1).emf(18);
        e.i(0, 0, 0, 0, 1, 0, 0, 110, 40, 4, 76, 0, 0, 0, 0, 0, 84)
                .bytes("Text".getBytes(StandardCharsets.UTF_16LE), 8).i(14, 14, 14, 14).emf(84);
        return e.emf(14).out.toByteArray();
    }

    /** A 4 x 4 yellow RGB TIFF, uncompressed, one strip. */
    private static byte[] tiff() {
        Records t = new Records();
        t.bytes(new byte[] {'I', 'I'}, 2).s(42).i(8).s(7);
        int[][] tags = {{256, 3, 4}, {257, 3, 4}, {258, 3, 8}, {262, 3, 2}, {273, 4, 98}, {277, 3, 3}, {279, 4, 48}};
        for (int[] tag : tags) {
            t.s(tag[0], tag[1]).i(1, tag[2]);
        }
        t.i(0);
        for (int k = 0; k < 16; k++) {
            t.bytes(new byte[] {(byte) 255, (byte) 255, 0}, 3);
        }
        return t.raw().out.toByteArray();
    }

    private static byte[] compressed(int colour, Bitmap.CompressFormat format) {
        Bitmap bitmap = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(colour);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(format, 100, out);
        return out.toByteArray();
    }

    private static final String[] NAMES = {"image1.png", "image2.jpeg", "image3.wmf", "image4.emf", "image5.tiff"};

    /** The DOCX: one picture a paragraph, the WMF and EMF 4 x 2 cm, the others 2 cm square. */
    static File docx(File file) throws Exception {
        return docx(file, wmf());
    }

    /** The same DOCX with the given WMF in place of the drawn one. */
    static File docx(File file, byte[] wmf) throws Exception {
        StringBuilder body = new StringBuilder();
        StringBuilder rels = new StringBuilder();
        for (int n = 0; n < NAMES.length; n++) {
            long cx = n == 2 || n == 3 ? 1440000 : 720000;
            String extent = "cx=\"" + cx + "\" cy=\"720000\"";
            body.append("<w:p><w:r><w:drawing><wp:inline><wp:extent ").append(extent).append("/><wp:docPr id=\"").append(n + 1)
                    .append("\" name=\"Picture ").append(n + 1).append("\"/><a:graphic><a:graphicData uri=\"http://schemas.openxmlformats.org/drawingml/2006/picture\">")
                    .append("<pic:pic><pic:nvPicPr><pic:cNvPr id=\"").append(n + 1).append("\" name=\"").append(NAMES[n]).append("\"/><pic:cNvPicPr/></pic:nvPicPr>")
                    .append("<pic:blipFill><a:blip r:embed=\"rId").append(n + 10).append("\"/><a:stretch><a:fillRect/></a:stretch></pic:blipFill>")
                    .append("<pic:spPr><a:xfrm><a:off x=\"0\" y=\"0\"/><a:ext ").append(extent).append("/></a:xfrm><a:prstGeom prst=\"rect\"/></pic:spPr>")
                    .append("</pic:pic></a:graphicData></a:graphic></wp:inline></w:drawing></w:r></w:p>");
            rels.append("<Relationship Id=\"rId").append(n + 10).append("\" Type=\"http://schemas.openxmlformats.org/officeDocument/2006/relationships/image\" Target=\"media/")
                    .append(NAMES[n]).append("\"/>");
        }
        String[] parts = {
            "[Content_Types].xml", "<Types xmlns=\"http://schemas.openxmlformats.org/package/2006/content-types\">"
                + "<Default Extension=\"rels\" ContentType=\"application/vnd.openxmlformats-package.relationships+xml\"/>"
                + "<Default Extension=\"xml\" ContentType=\"application/xml\"/><Default Extension=\"png\" ContentType=\"image/png\"/>"
                + "<Default Extension=\"jpeg\" ContentType=\"image/jpeg\"/><Default Extension=\"wmf\" ContentType=\"image/x-wmf\"/>"
                + "<Default Extension=\"emf\" ContentType=\"image/x-emf\"/><Default Extension=\"tiff\" ContentType=\"image/tiff\"/>"
                + "<Override PartName=\"/word/document.xml\" ContentType=\"application/vnd.openxmlformats-officedocument.wordprocessingml.document.main+xml\"/></Types>",
            "_rels/.rels", "<Relationships xmlns=\"http://schemas.openxmlformats.org/package/2006/relationships\">"
                + "<Relationship Id=\"rId1\" Type=\"http://schemas.openxmlformats.org/officeDocument/2006/relationships/officeDocument\" Target=\"word/document.xml\"/></Relationships>",
            "word/_rels/document.xml.rels", "<Relationships xmlns=\"http://schemas.openxmlformats.org/package/2006/relationships\">" + rels + "</Relationships>",
            "word/document.xml", "<w:document xmlns:w=\"http://schemas.openxmlformats.org/wordprocessingml/2006/main\""
                + " xmlns:r=\"http://schemas.openxmlformats.org/officeDocument/2006/relationships\""
                + " xmlns:wp=\"http://schemas.openxmlformats.org/drawingml/2006/wordprocessingDrawing\""
                + " xmlns:a=\"http://schemas.openxmlformats.org/drawingml/2006/main\""
                + " xmlns:pic=\"http://schemas.openxmlformats.org/drawingml/2006/picture\"><w:body>" + body
                + "<w:sectPr><w:pgSz w:w=\"11906\" w:h=\"16838\"/><w:pgMar w:top=\"1440\" w:right=\"1440\" w:bottom=\"1440\" w:left=\"1440\"/></w:sectPr>"
                + "</w:body></w:document>"};
        byte[][] pictures = {compressed(Color.BLUE, Bitmap.CompressFormat.PNG), compressed(Color.MAGENTA, Bitmap.CompressFormat.JPEG), wmf, emf(), tiff()};
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
            for (int i = 0; i < parts.length; i += 2) {
                zip.putNextEntry(new ZipEntry(parts[i]));
                zip.write(("<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + parts[i + 1]).getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
            for (int n = 0; n < NAMES.length; n++) {
                zip.putNextEntry(new ZipEntry("word/media/" + NAMES[n]));
                zip.write(pictures[n]);
                zip.closeEntry();
            }
        }
        return file;
    }

    private static IntPredicate near(int r, int g, int b) {
        return c -> HostSession.near(c, Color.rgb(r, g, b));
    }

    /** The number of grey or black pixels in the box. */
    private static int dark(Bitmap bitmap, int left, int top, int right, int bottom) {
        int count = 0;
        for (int y = top; y < bottom; y++) {
            for (int x = left; x < right; x++) {
                int c = bitmap.getPixel(x, y);
                count += Math.max(Color.red(c), Math.max(Color.green(c), Color.blue(c))) < 180 ? 1 : 0;
            }
        }
        return count;
    }

    private static void assertNear(String what, float expected, int actual) {
        assertTrue(what + ": " + actual + " for " + expected, Math.abs(expected - actual) <= 3);
    }

    @Test
    public void showsEachPictureWhereItIsPlaced() throws Exception {
        HostSession host = HostSession.start(new File(folder.getRoot(), "work"));
        host.open(docx(folder.newFile("pictures.docx")));
        host.idle(1000);
        Bitmap page = host.screen();
        Rect png = HostSession.find(page, near(0, 0, 255));
        Rect jpeg = HostSession.find(page, near(255, 0, 255));
        Rect rectangle = HostSession.find(page, near(255, 0, 0));
        Rect ellipse = HostSession.find(page, near(0, 255, 255));
        Rect triangle = HostSession.find(page, near(0, 192, 0));
        Rect tiff = HostSession.find(page, near(255, 255, 0));
        for (Rect picture : new Rect[] {png, jpeg, rectangle, ellipse, triangle, tiff}) {
            assertNotNull("a picture is missing", picture);
        }
        // The pictures stand one a paragraph in their order; the PNG, JPEG and TIFF fill their 2 cm squares.
        assertTrue(png.bottom <= jpeg.top && jpeg.bottom <= rectangle.top && ellipse.bottom <= triangle.top && triangle.bottom <= tiff.top);
        int cm2 = png.width();
        assertTrue("picture size " + cm2, cm2 > 20);
        for (Rect square : new Rect[] {png, jpeg, tiff}) {
            assertNear("square width", cm2, square.width());
            assertNear("square height", cm2, square.height());
            assertNear("left margin", png.left, square.left);
        }
        // The WMF's 1000 x 500 units fill 4 x 2 cm: the rectangle spans 100..400 across and 50..250 down, the
        // ellipse 600..900 on the same band, and the text stands under the rectangle.
        float wmfTop = rectangle.top - cm2 * 0.1f;
        // A line is as tall as the picture it holds, not as wide: the 4 cm wide WMF starts just under the JPEG.
        assertTrue("gap above the WMF " + (wmfTop - jpeg.bottom), wmfTop - jpeg.bottom < cm2 / 2f);
        assertNear("rectangle left", png.left + cm2 * 0.2f, rectangle.left);
        assertNear("rectangle right", png.left + cm2 * 0.8f, rectangle.right);
        assertNear("rectangle bottom", wmfTop + cm2 * 0.5f, rectangle.bottom);
        assertNear("ellipse left", png.left + cm2 * 1.2f, ellipse.left);
        assertNear("ellipse right", png.left + cm2 * 1.8f, ellipse.right);
        assertNear("ellipse top", rectangle.top, ellipse.top);
        assertTrue("no WMF text", dark(page, png.left, rectangle.bottom, png.left + cm2, (int) (wmfTop + cm2)) > 10);
        // The EMF's 200 x 100 device pixels fill 4 x 2 cm: the triangle spans 10..90 both ways, the text is right of it.
        float emfTop = triangle.top - cm2 * 0.1f;
        assertNear("triangle left", png.left + cm2 * 0.1f, triangle.left);
        assertNear("triangle right", png.left + cm2 * 0.9f, triangle.right);
        assertNear("triangle bottom", emfTop + cm2 * 0.9f, triangle.bottom);
        assertTrue("no EMF text", dark(page, triangle.right, triangle.top, png.left + 2 * cm2, triangle.bottom) > 10);
    }

    /** A WMF of 1000 x 500 units filled by META_STRETCHDIB with a 4 x 4 orange bitmap of 8 bits a pixel and a two-colour palette. */
    private static byte[] dibWmf() {
        Records w = new Records();
        w.i(0x9AC6CDD7).s(0, 0, 0, 1000, 500, 1440).i(0).s(0).raw();
        w.s(1, 9, 0x300).i(0).s(0).i(0).s(0).raw();
        // SRCCOPY, DIB_RGB_COLORS, the 4 x 4 source stretched over the whole picture
        w.i(0x00CC0020).s(0, 4, 4, 0, 0, 500, 1000, 0, 0);
        // the BITMAPINFOHEADER uses 2 colours; palette entries list blue, green, red: black, then orange
        w.i(40, 4, 4).s(1, 8).i(0, 16, 0, 0, 2, 0).rgb(0, 0, 0).rgb(0, 128, 255);
        w.bytes(new byte[] {1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1}, 16).wmf(0x0F43);
        return w.i(3).s(0).raw().out.toByteArray();
    }

    @Test
    public void aWmfBitmapWithAShortPaletteFillsItsPicture() throws Exception {
        HostSession host = HostSession.start(new File(folder.getRoot(), "work"));
        host.open(docx(folder.newFile("dib.docx"), dibWmf()));
        host.idle(1000);
        Bitmap page = host.screen();
        Rect png = HostSession.find(page, near(0, 0, 255));
        Rect orange = HostSession.find(page, near(255, 128, 0));
        assertNotNull("the WMF bitmap is not drawn", orange);
        // The 4 x 2 cm WMF is twice as wide as the 2 cm PNG and as tall.
        assertNear("bitmap width", png.width() * 2f, orange.width());
        assertNear("bitmap height", png.height(), orange.height());
    }

    /** An inline rectangle of cx by cy EMU filled with the colour, in a run raised by 10 pt. */
    private static String raisedBox(int n, long cx, long cy, String colour) {
        return "<w:r><w:rPr><w:position w:val=\"20\"/></w:rPr><w:drawing><wp:inline><wp:extent cx=\"" + cx + "\" cy=\"" + cy + "\"/>"
                + "<wp:docPr id=\"" + n + "\" name=\"Box " + n + "\"/><a:graphic><a:graphicData uri=\"http://schemas.microsoft.com/office/word/2010/wordprocessingShape\">"
                + "<wps:wsp><wps:cNvSpPr/><wps:spPr><a:xfrm><a:off x=\"0\" y=\"0\"/><a:ext cx=\"" + cx + "\" cy=\"" + cy + "\"/></a:xfrm>"
                + "<a:prstGeom prst=\"rect\"><a:avLst/></a:prstGeom><a:solidFill><a:srgbClr val=\"" + colour + "\"/></a:solidFill></wps:spPr>"
                + "<wps:bodyPr/></wps:wsp></a:graphicData></a:graphic></wp:inline></w:drawing></w:r>";
    }

    @Test
    public void aRaisedLineIsAsTallAsItsTallestObject() throws Exception {
        File file = folder.newFile("raised.docx");
        HostSession.writeBody(file, " xmlns:wp=\"http://schemas.openxmlformats.org/drawingml/2006/wordprocessingDrawing\""
                        + " xmlns:a=\"http://schemas.openxmlformats.org/drawingml/2006/main\" xmlns:wps=\"http://schemas.microsoft.com/office/word/2010/wordprocessingShape\"",
                "<w:p><w:pPr><w:textAlignment w:val=\"top\"/></w:pPr>" + raisedBox(1, 1440000, 180000, "FF0000") + raisedBox(2, 180000, 1080000, "0000FF") + "</w:p>"
                        + "<w:p><w:r><w:t>Next</w:t></w:r></w:p>", "");
        HostSession host = HostSession.start(new File(folder.getRoot(), "work"));
        host.open(file);
        host.idle(1000);
        Bitmap page = host.screen();
        Rect wide = HostSession.find(page, near(255, 0, 0));
        Rect tall = HostSession.find(page, near(0, 0, 255));
        // The line takes the 3 cm tall box, not the 4 cm wide one, as its tallest raised object: the tall box is not cut off.
        assertNear("tall box height", wide.width() * 3 / 4f, tall.height());
    }

    /** A run of the colour, raised or lowered by the half-points. */
    private static String shifted(int halfPoints, String colour, String text) {
        return "<w:r><w:rPr><w:color w:val=\"" + colour + "\"/><w:sz w:val=\"48\"/><w:position w:val=\"" + halfPoints + "\"/></w:rPr><w:t xml:space=\"preserve\">" + text + "</w:t></w:r>";
    }

    @Test
    public void aPositiveRunPositionRaisesTheTextAndANegativeLowersIt() throws Exception {
        File file = folder.newFile("position.docx");
        HostSession.writeBody(file, "", "<w:p>" + shifted(0, "00FF00", "Base ") + shifted(24, "FF0000", "UP ") + shifted(-24, "0000FF", "DOWN") + "</w:p>", "");
        HostSession host = HostSession.start(new File(folder.getRoot(), "work"));
        host.open(file);
        host.idle(1000);
        Bitmap page = host.screen();
        Rect base = HostSession.find(page, c -> Color.green(c) - Math.max(Color.red(c), Color.blue(c)) > 60);
        Rect up = HostSession.find(page, c -> Color.red(c) - Math.max(Color.green(c), Color.blue(c)) > 60);
        Rect down = HostSession.find(page, c -> Color.blue(c) - Math.max(Color.red(c), Color.green(c)) > 60);
        // 12 pt up and 12 pt down from the baseline: the caps of UP stand higher than those of Base, DOWN's lower.
        assertTrue("UP top " + up.top + " Base top " + base.top, up.top < base.top - 2);
        assertTrue("DOWN top " + down.top + " Base top " + base.top, down.top > base.top + 2);
    }

    /** floats.doc (floats.fodt saved as Word 97): 2 cm red, green, blue and yellow pictures anchored side by side in one paragraph. */
    @Test
    public void eachOfADocsDrawingsAnchoredSideBySideShows() throws Exception {
        File file = folder.newFile("floats.doc");
        try (InputStream in = PictureJobsTest.class.getResourceAsStream("/com/quaviza/model/ole/floats.doc")) {
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        HostSession host = HostSession.start(new File(folder.getRoot(), "work"));
        host.open(file);
        host.idle(1000);
        Bitmap page = host.screen();
        // Their four anchor marks share one run of the text: each is a picture of its own.
        for (int colour : new int[] {Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW}) {
            assertTrue("no picture of " + Integer.toHexString(colour), HostSession.count(page, colour) > 100);
        }
    }

    @Test
    public void aPictureReadFromItsSharedStreamIsDecodedAgainOnRedraw() {
        PictureRenderer picture = new PictureRenderer(new Context());
        picture.sourceStream = new BufferedInputStream(new ByteArrayInputStream(compressed(Color.BLUE, Bitmap.CompressFormat.PNG)));
        picture.sourceStream.mark(Integer.MAX_VALUE);
        assertNotNull(picture.decodeBitmap(new RectF(0, 0, 16, 16), new Canvas2(null)));
        assertNotNull("second decode", picture.decodeBitmap(new RectF(0, 0, 16, 16), new Canvas2(null)));
    }

    @Test
    public void aCropOfNothingGivesTheWholeDecodedPicture() {
        PictureRenderer picture = new PictureRenderer(new Context());
        picture.sourceBytes = compressed(Color.BLUE, Bitmap.CompressFormat.PNG);
        picture.cropRect = new RectF(0, 0, 0, 0);
        Bitmap bitmap = picture.decodeBitmap(new RectF(0, 0, 16, 16), new Canvas2(null));
        assertFalse("the picture was recycled", bitmap.isRecycled());
        assertEquals(Color.BLUE, bitmap.getPixel(8, 8));
    }
}

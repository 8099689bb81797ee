package com.quaviza.synedor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The RTF job the host drives through SyneDor: an .rtf file opens in mode 5 and shows what it holds. */
@RunWith(RobolectricTestRunner.class)
public class RtfJobsTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void finishSessions() {
        HostSession.finishAll();
    }

    /**
     * A font table, a colour table, bold, italic, red and blue runs, a centred indented paragraph
     * and a right-aligned one, a 120x80 green PNG shown at 1800x1200 twips, and a bordered two-cell table.
     */
    private File sample() throws Exception {
        String hex = png(Color.rgb(30, 160, 60));
        String border = "\\brdrs\\brdrw10";
        String cell = "\\clbrdrt" + border + "\\clbrdrl" + border + "\\clbrdrb" + border + "\\clbrdrr" + border;
        String rtf = "{\\rtf1\\ansi\\deff0\r\n"
                + "{\\fonttbl{\\f0\\fswiss\\fcharset0 Arial;}{\\f1\\froman Times New Roman;}}\r\n"
                + "{\\colortbl;\\red255\\green0\\blue0;\\red0\\green0\\blue255;}\r\n"
                + "\\paperw12240\\paperh15840\\margl1440\\margr1440\\margt1440\\margb1440\r\n"
                + "\\pard\\qc\\li720\\ri360\\f0\\fs48 Plain {\\b Bold} {\\i Italic} {\\cf1 Red} {\\cf2\\b Blue}\\par\r\n"
                + "\\pard\\qr\\li1440\\f1\\fs36 Second paragraph\\par\r\n"
                + "\\pard\\ql {\\pict\\pngblip\\picw120\\pich80\\picwgoal1800\\pichgoal1200\r\n" + hex + "}\\par\r\n"
                + "\\trowd\\trgaph108" + cell + "\\cellx4000" + cell + "\\cellx8000\r\n"
                + "\\pard\\intbl\\f0\\fs28 Cell A\\cell\\fs28 Cell B\\cell\\row\r\n"
                + "\\pard\\fs28 After\\par\r\n}";
        return write("sample.rtf", rtf);
    }

    /** The hex digits of a 120x80 PNG in one colour. */
    private static String png(int color) {
        Bitmap picture = Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888);
        picture.eraseColor(color);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.PNG, 100, png);
        StringBuilder hex = new StringBuilder();
        for (byte b : png.toByteArray()) {
            hex.append(String.format("%02x", b & 0xFF));
        }
        return hex.toString();
    }

    private File write(String name, String rtf) throws Exception {
        File file = folder.newFile(name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(rtf.getBytes(StandardCharsets.ISO_8859_1));
        }
        return file;
    }

    @Test
    public void showsAnRtfWithColouredRunsAPictureAndATable() throws Exception {
        HostSession host = HostSession.start(new File(folder.getRoot(), "work"));
        host.open(sample());
        Bitmap page = host.screen();
        assertTrue("no red run drawn", HostSession.count(page, Color.RED) > 10);
        assertTrue("no blue run drawn", HostSession.count(page, Color.BLUE) > 10);
        // 1800x1200 twips are 120x80 pixels of layout; the page is shown at about a third of that.
        assertTrue("picture not drawn at its size", HostSession.count(page, Color.rgb(30, 160, 60)) > 1000);
        assertEquals(1, host.found("Cell B"));
    }

    /**
     * As LibreOffice writes them: a page style table behind \*, and after a table a centred picture
     * shape from \shptop-2160 to \shpbottom0 that also holds its picture as a fillBlip; after
     * another table a bare \pict of the same size. A red line is centred above them.
     */
    @Test
    public void picturesRightAfterTablesShowOnceAtTheirSizeWithoutDestinationText() throws Exception {
        String table = "\\trowd\\cellx2000\\pard\\intbl A\\cell\\row\r\n";
        String shape = "{\\pict\\pngblip " + png(Color.BLUE) + "}";
        String rtf = "{\\rtf1\\ansi{\\fonttbl{\\f0 Arial;}}{\\colortbl;\\red255\\green0\\blue0;}"
                + "{\\*\\pgdsctbl{\\pgdsc0 Default Page Style;}}\\pard\\qc{\\cf1\\fs48 Middle}\\par\r\n" + table
                + "\\pard{\\pict\\pngblip\\picwgoal2880\\pichgoal2160 " + png(Color.GREEN) + "}\\par\r\n" + table
                + "\\pard\\qc{\\shp{\\*\\shpinst\\shpleft0\\shptop-2160\\shpright2880\\shpbottom0{\\sp{\\sn pib}{\\sv " + shape
                + "}}{\\sp{\\sn fillBlip}{\\sv " + shape + "}}}}\\par}";
        HostSession host = HostSession.start(new File(folder.getRoot(), "work"));
        host.open(write("shapes.rtf", rtf));
        Bitmap page = host.screen();
        Rect pict = HostSession.find(page, p -> HostSession.near(p, Color.GREEN));
        Rect shp = HostSession.find(page, p -> HostSession.near(p, Color.BLUE));
        assertNotNull("picture after the first table not drawn", pict);
        assertNotNull("shape after the second table not drawn", shp);
        assertEquals(pict.toShortString() + " " + shp.toShortString(), pict.width(), shp.width(), 2);
        assertEquals(pict.toShortString() + " " + shp.toShortString(), pict.height(), shp.height(), 2);
        Rect middle = HostSession.find(page, p -> HostSession.near(p, Color.RED));
        assertEquals(shp.toShortString() + " " + middle.toShortString(), middle.centerX(), shp.centerX(), 3);
        assertEquals(0, host.found("Style"));
        assertEquals(0, host.found("fillBlip"));
    }

    /** \\ulnone and \\ul0 end the underline: the blue word after each red underlined one stays bare. */
    @Test
    public void underlineEndsAtUlnoneAndUl0() throws Exception {
        String rtf = "{\\rtf1\\ansi\\deff0{\\fonttbl{\\f0 Arial;}}{\\colortbl;\\red255\\green0\\blue0;\\red0\\green0\\blue255;}\r\n"
                + "\\pard\\f0\\fs48\\cf1\\ul Under\\ulnone\\cf2  Over\\par\r\n"
                + "\\pard\\f0\\fs48\\cf1\\ul Under\\ul0\\cf2  Over\\par}";
        HostSession host = HostSession.start(new File(folder.getRoot(), "work"));
        host.open(write("underline.rtf", rtf));
        Bitmap page = host.screen();
        Rect text = HostSession.find(page, p -> Color.green(p) < 200 && (Color.red(p) > 200 || Color.blue(p) > 200));
        assertNotNull("words not drawn", text);
        int middle = text.centerY();
        for (int line = 0; line < 2; line++) {
            Bitmap band = line == 0 ? Bitmap.createBitmap(page, 0, text.top, page.getWidth(), middle - text.top)
                    : Bitmap.createBitmap(page, 0, middle, page.getWidth(), text.bottom - middle);
            // A thin line drawn between two pixel rows is only a tint of its colour.
            Rect red = HostSession.find(band, p -> Color.red(p) > 200 && Color.green(p) < 200 && Color.blue(p) < 200);
            Rect blue = HostSession.find(band, p -> Color.blue(p) > 200 && Color.red(p) < 200 && Color.green(p) < 200);
            assertNotNull("line " + line + " red word not drawn", red);
            assertNotNull("line " + line + " blue word not drawn", blue);
            // The underline reaches below the baseline that both words sit on.
            assertTrue("line " + line + " red " + red.toShortString() + " blue " + blue.toShortString(), blue.bottom < red.bottom);
        }
    }

    @Test
    public void plainTextNamedRtfIsRefused() throws Exception {
        HostSession host = HostSession.start(new File(folder.getRoot(), "work"));
        host.reader.openBook(write("plain.rtf", "Only plain text.\r\n").getPath(), "");
        HostSession.Callback fileType = host.await(19, 30000);
        assertNotNull(host.describe(), fileType);
        assertTrue(host.describe(), ((Bundle) fileType.a).getInt("errcode") != 0);
        assertNotNull(host.describe(), host.await(210, 5000));
    }

    /** A \\page between two paragraphs puts the second on a page of its own. */
    @Test
    public void pageBreakStartsASecondPage() throws Exception {
        File file = write("break.rtf", "{\\rtf1\\ansi\\deff0{\\fonttbl{\\f0 Arial;}}\\pard\\f0 One\\par\\page\\pard Two\\par}");
        HostSession host = HostSession.start(new File(folder.getRoot(), "work"));
        host.open(file);
        host.await(303, 5000);
        host.idle(500);
        int pages = 0;
        synchronized (host.callbacks) {
            for (HostSession.Callback callback : host.callbacks) {
                if (callback.action == 1) {
                    pages = Math.max(pages, ((Bundle) callback.a).getInt("page_count"));
                }
            }
        }
        assertEquals(host.describe(), 2, pages);
    }
}

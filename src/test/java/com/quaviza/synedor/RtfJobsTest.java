package com.quaviza.synedor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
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
        Bitmap picture = Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.rgb(30, 160, 60));
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.PNG, 100, png);
        StringBuilder hex = new StringBuilder();
        for (byte b : png.toByteArray()) {
            hex.append(String.format("%02x", b & 0xFF));
        }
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
        File file = folder.newFile("sample.rtf");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(rtf.getBytes(StandardCharsets.ISO_8859_1));
        }
        return file;
    }

    /** The pixels of the page view within tolerance 40 of the colour. */
    @Test
    public void showsAnRtfWithColouredRunsAPictureAndATable() throws Exception {
        HostSession host = HostSession.start(new File(folder.getRoot(), "work"));
        host.open(sample());
        Bitmap page = host.screen();
        assertTrue("no red run drawn", HostSession.count(page, Color.RED) > 10);
        assertTrue("no blue run drawn", HostSession.count(page, Color.BLUE) > 10);
        // 1800x1200 twips are 120x80 pixels of layout; the page is shown at about a third of that.
        assertTrue("picture not drawn at its size", HostSession.count(page, Color.rgb(30, 160, 60)) > 1000);
        Bundle find = new Bundle();
        find.putString("find_text", "Cell B");
        host.doAction(321, find);
        HostSession.Callback found = host.await(101, 5000);
        assertNotNull(host.describe(), found);
        assertEquals(1, ((Bundle) found.a).getInt("find_total"));
    }

    /** A \\page between two paragraphs puts the second on a page of its own. */
    @Test
    public void pageBreakStartsASecondPage() throws Exception {
        File file = folder.newFile("break.rtf");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("{\\rtf1\\ansi\\deff0{\\fonttbl{\\f0 Arial;}}\\pard\\f0 One\\par\\page\\pard Two\\par}"
                    .getBytes(StandardCharsets.ISO_8859_1));
        }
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

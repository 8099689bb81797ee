package com.quaviza.synedor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.quaviza.synedor.edit.DocxEditSaveTest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** Selection, copy, the selection-handle look and the keyboard, driven through SyneDor as the host does. */
@RunWith(RobolectricTestRunner.class)
public class SelectionJobsTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void finishSessions() {
        HostSession.finishAll();
    }

    private HostSession open(String text) throws Exception {
        HostSession host = HostSession.start(new File(folder.getRoot(), "work"));
        host.open(docx(folder.newFile(), text, false));
        return host;
    }

    /** A DOCX of one paragraph of red 24 pt text, with a blue 2 cm picture in a paragraph above it when asked. */
    private static File docx(File file, String text, boolean picture) throws Exception {
        String drawing = "<w:p><w:r><w:drawing><wp:inline><wp:extent cx=\"720000\" cy=\"720000\"/><wp:docPr id=\"1\" name=\"Picture 1\"/>"
                + "<a:graphic><a:graphicData uri=\"http://schemas.openxmlformats.org/drawingml/2006/picture\"><pic:pic>"
                + "<pic:nvPicPr><pic:cNvPr id=\"1\" name=\"image1.png\"/><pic:cNvPicPr/></pic:nvPicPr>"
                + "<pic:blipFill><a:blip r:embed=\"rId5\"/><a:stretch><a:fillRect/></a:stretch></pic:blipFill>"
                + "<pic:spPr><a:xfrm><a:off x=\"0\" y=\"0\"/><a:ext cx=\"720000\" cy=\"720000\"/></a:xfrm><a:prstGeom prst=\"rect\"/></pic:spPr>"
                + "</pic:pic></a:graphicData></a:graphic></wp:inline></w:drawing></w:r></w:p>";
        String[] parts = {
            "[Content_Types].xml", "<Types xmlns=\"http://schemas.openxmlformats.org/package/2006/content-types\">"
                + "<Default Extension=\"rels\" ContentType=\"application/vnd.openxmlformats-package.relationships+xml\"/>"
                + "<Default Extension=\"xml\" ContentType=\"application/xml\"/><Default Extension=\"png\" ContentType=\"image/png\"/>"
                + "<Override PartName=\"/word/document.xml\" ContentType=\"application/vnd.openxmlformats-officedocument.wordprocessingml.document.main+xml\"/></Types>",
            "_rels/.rels", "<Relationships xmlns=\"http://schemas.openxmlformats.org/package/2006/relationships\">"
                + "<Relationship Id=\"rId1\" Type=\"http://schemas.openxmlformats.org/officeDocument/2006/relationships/officeDocument\" Target=\"word/document.xml\"/></Relationships>",
            "word/_rels/document.xml.rels", "<Relationships xmlns=\"http://schemas.openxmlformats.org/package/2006/relationships\">"
                + "<Relationship Id=\"rId5\" Type=\"http://schemas.openxmlformats.org/officeDocument/2006/relationships/image\" Target=\"media/image1.png\"/></Relationships>",
            "word/document.xml", "<w:document xmlns:w=\"http://schemas.openxmlformats.org/wordprocessingml/2006/main\""
                + " xmlns:r=\"http://schemas.openxmlformats.org/officeDocument/2006/relationships\""
                + " xmlns:wp=\"http://schemas.openxmlformats.org/drawingml/2006/wordprocessingDrawing\""
                + " xmlns:a=\"http://schemas.openxmlformats.org/drawingml/2006/main\""
                + " xmlns:pic=\"http://schemas.openxmlformats.org/drawingml/2006/picture\"><w:body>" + (picture ? drawing : "")
                + "<w:p><w:r><w:rPr><w:color w:val=\"FF0000\"/><w:sz w:val=\"48\"/></w:rPr><w:t>" + text + "</w:t></w:r></w:p>"
                + "<w:sectPr><w:pgSz w:w=\"11906\" w:h=\"16838\"/><w:pgMar w:top=\"1440\" w:right=\"1440\" w:bottom=\"1440\" w:left=\"1440\"/></w:sectPr>"
                + "</w:body></w:document>"};
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
            for (int i = 0; i < parts.length; i += 2) {
                zip.putNextEntry(new ZipEntry(parts[i]));
                zip.write(("<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + parts[i + 1]).getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
            Bitmap blue = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
            blue.eraseColor(Color.BLUE);
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            blue.compress(Bitmap.CompressFormat.PNG, 100, png);
            zip.putNextEntry(new ZipEntry("word/media/image1.png"));
            zip.write(png.toByteArray());
            zip.closeEntry();
        }
        return file;
    }

    /** The page view as the host's window shows it. */
    private static Bitmap screen(HostSession host) {
        PageScrollView view = host.pageView();
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.translate(-view.getScrollX(), -view.getScrollY());
        view.draw(canvas);
        return bitmap;
    }

    private static Rect redText(HostSession host) {
        Rect text = HostSession.find(screen(host), c -> Color.red(c) > 150 && Color.green(c) < 100 && Color.blue(c) < 100);
        assertNotNull("no text drawn", text);
        return text;
    }

    private static void touch(HostSession host, int action, long down, Point at) {
        MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, at.x, at.y, 0);
        host.pageView().dispatchTouchEvent(event);
        event.recycle();
    }

    /** Two taps 100 ms apart, as the gesture detector counts a double tap. */
    private static void doubleTap(HostSession host, Point at) {
        long first = SystemClock.uptimeMillis();
        touch(host, MotionEvent.ACTION_DOWN, first, at);
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        touch(host, MotionEvent.ACTION_UP, first, at);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        long second = SystemClock.uptimeMillis();
        touch(host, MotionEvent.ACTION_DOWN, second, at);
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        touch(host, MotionEvent.ACTION_UP, second, at);
    }

    /** A finger held still for 600 ms, past the detector's 500 ms long-press timeout. */
    private static void longPress(HostSession host, Point at) {
        long down = SystemClock.uptimeMillis();
        touch(host, MotionEvent.ACTION_DOWN, down, at);
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        touch(host, MotionEvent.ACTION_UP, down, at);
    }

    /** The host's advanced UI (316), which offers selection and editing, with editing on or off. */
    private static void advancedUi(HostSession host, boolean edit) throws InterruptedException {
        Bundle ui = new Bundle();
        ui.putBoolean("enableedit", edit);
        ui.putBoolean("ui_support_advance", true);
        host.doAction(316, ui);
    }

    /** With the host's advanced UI, editing on or off, a double tap on the red word's first character. */
    private static void selectFirstThree(HostSession host, boolean edit) throws InterruptedException {
        advancedUi(host, edit);
        Rect word = redText(host);
        // The selection is the three characters from the one tapped: here the first.
        doubleTap(host, new Point(word.left + 2, word.centerY()));
        host.idle(300);
    }

    @Test
    public void aDoubleTapSelectsThreeCharactersAndCopySendsThem() throws Exception {
        HostSession host = open("Selected");
        selectFirstThree(host, false);
        host.doAction(10005, null);
        HostSession.Callback copy = host.await(221, 5000);
        assertNotNull(host.describe(), copy);
        assertEquals("Sel", ((Bundle) copy.b).getString("copy"));
    }

    /** The host's magenta start and green end handles and blue shade (345-347), then a double tap on the red word. */
    private Bitmap selectWithHostsHandles() throws Exception {
        HostSession host = open("Selected");
        advancedUi(host, false);
        Bitmap start = Bitmap.createBitmap(24, 24, Bitmap.Config.ARGB_8888);
        start.eraseColor(Color.MAGENTA);
        Bitmap end = Bitmap.createBitmap(24, 24, Bitmap.Config.ARGB_8888);
        end.eraseColor(Color.GREEN);
        host.doAction(345, start);
        host.doAction(346, end);
        host.doAction(347, Color.BLUE);
        Rect word = redText(host);
        doubleTap(host, new Point(word.centerX(), word.centerY()));
        host.idle(300);
        return screen(host);
    }

    @Test
    public void theHostsHandleLookDrawsTheSelection() throws Exception {
        Bitmap shown = selectWithHostsHandles();
        assertNotNull("start handle not drawn", HostSession.find(shown, c -> c == Color.MAGENTA));
        assertNotNull("end handle not drawn", HostSession.find(shown, c -> c == Color.GREEN));
        assertNotNull("selection not shaded", HostSession.find(shown, c -> c == Color.BLUE));
    }

    @Test
    public void theStartHandleStandsBeforeTheSelectionAndTheEndHandleAfterIt() throws Exception {
        Bitmap shown = selectWithHostsHandles();
        Rect shade = HostSession.find(shown, c -> c == Color.BLUE);
        assertTrue("start handle not before the selection", HostSession.find(shown, c -> c == Color.MAGENTA).right <= shade.left + 1);
        assertTrue("end handle not after the selection", HostSession.find(shown, c -> c == Color.GREEN).left >= shade.right - 1);
    }

    @Test
    public void theKeyboardTakesItsHeightFromThePage() throws Exception {
        HostSession host = open("Typed here");
        advancedUi(host, true);
        host.doAction(334, new Bundle());
        int height = host.pageView().getHeight();
        Bundle keyboard = new Bundle();
        keyboard.putBoolean("enter", true);
        keyboard.putFloat("height", 100.5f);
        host.doAction(343, keyboard);
        // The mode follows 100 ms after the margin.
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        assertEquals(height - 100, host.pageView().getHeight());
        assertTrue(host.reader.bookState.isHorizontal());

        host.doAction(343, new Bundle());
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        assertEquals(height, host.pageView().getHeight());
        assertFalse(host.reader.bookState.isHorizontal());
    }

    /** Hiding the keyboard in edit mode leaves the page renderer running, so a page gone to later draws its text. */
    @Test
    public void pagesGoOnDrawingAfterTheKeyboardHides() throws Exception {
        HostSession host = HostSession.start(new File(folder.getRoot(), "work"));
        host.open(HostSession.writeDocx(folder.newFile(), HostSession.lines(150)));
        advancedUi(host, true);
        host.doAction(334, new Bundle());
        Bundle keyboard = new Bundle();
        keyboard.putBoolean("enter", true);
        keyboard.putFloat("height", 600f);
        host.doAction(343, keyboard);
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        host.doAction(343, new Bundle());
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);

        Bundle page = new Bundle();
        page.putInt("progress", 2);
        host.doAction(307, page);
        // Only the page view's part of the screen: the rest of the bitmap is black.
        PageScrollView view = host.pageView();
        Bitmap shown = Bitmap.createBitmap(host.screen(), 0, 0, view.getWidth(), view.getHeight());
        assertTrue("page 3 drew no text", HostSession.count(shown, Color.BLACK) > 100);
    }

    @Test
    public void aLongPressInEditModeSelectsAPictureWithItsScaleHandles() throws Exception {
        HostSession host = HostSession.start(new File(folder.getRoot(), "work"));
        host.open(docx(folder.newFile(), "Below", true));
        advancedUi(host, true);
        host.doAction(334, new Bundle());
        Rect picture = HostSession.find(screen(host), c -> c == Color.BLUE);
        assertNotNull("picture not drawn", picture);
        longPress(host, new Point(picture.centerX(), picture.centerY()));
        host.idle(300);
        assertTrue(host.reader.documentView.getController().getGestureDispatcher().isTextSelection());
        // The plug-in's art: blue on the sides, green on top and bottom, orange at the corners.
        Bitmap shown = screen(host);
        assertNotNull("side handle not drawn", HostSession.find(shown, c -> c == Color.rgb(0x21, 0x96, 0xF3)));
        assertNotNull("top handle not drawn", HostSession.find(shown, c -> c == Color.rgb(0x4C, 0xAF, 0x50)));
        assertNotNull("corner handle not drawn", HostSession.find(shown, c -> c == Color.rgb(0xFF, 0x98, 0x00)));
    }

    /** 344 and 353 on a double-tapped selection in edit mode: the page shows the colour, the file keeps it, its size and the paragraph style. */
    @Test
    public void aStyleOnASelectionShowsAndIsSaved() throws Exception {
        HostSession host = open("Selected");
        selectFirstThree(host, true);
        host.doAction(334, new Bundle());
        // The first edit's layout fits the page to the width again, which redraws it anyway.
        Bundle paragraph = new Bundle();
        paragraph.putInt("para_style", 1);
        host.doAction(353, paragraph);
        Bundle style = new Bundle();
        style.putString("edit_action_type", "edit_set_style");
        style.putFloat("size", 30f);
        style.putInt("color", Color.BLUE);
        host.doAction(344, style);
        assertNotNull("the page still shows the old colour",
                HostSession.find(host.screen(), c -> Color.blue(c) > 150 && Color.red(c) < 100 && Color.green(c) < 100));

        File out = new File(folder.getRoot(), "out.docx");
        assertEquals("success", DocxEditSaveTest.saveAs(host, out).getString("saveresult"));
        String document = HostSession.readPart(out, "word/document.xml");
        assertTrue(document, document.contains("<w:pStyle"));
        assertTrue(document, Pattern.compile("<w:color w:val=\"0000FF\" /><w:sz w:val=\"60\" />(?:(?!</w:r>).)*>Sel<").matcher(document).find());
    }
    /** Grabbing the end handle near its top, then again near its bottom and dragging it right, keeps the end on the handle's line. */
    @Test
    public void aSecondGrabOfAHandleTakesItsOwnFingerOffset() throws Exception {
        HostSession host = HostSession.start(new File(folder.getRoot(), "work"));
        host.open(HostSession.writeBody(folder.newFile(), "", "<w:p><w:r><w:rPr><w:color w:val=\"FF0000\"/><w:sz w:val=\"48\"/></w:rPr><w:t>Selected words</w:t></w:r></w:p>"
                + "<w:p><w:r><w:t>Far below</w:t></w:r></w:p>".repeat(40), ""));
        advancedUi(host, false);
        Bitmap tall = Bitmap.createBitmap(24, 300, Bitmap.Config.ARGB_8888);
        tall.eraseColor(Color.GREEN);
        host.doAction(346, tall);
        Rect word = redText(host);
        doubleTap(host, new Point(word.left + 2, word.centerY()));
        host.idle(300);
        Rect handle = HostSession.find(screen(host), c -> c == Color.GREEN);
        assertNotNull("end handle not drawn", handle);
        long down = SystemClock.uptimeMillis();
        touch(host, MotionEvent.ACTION_DOWN, down, new Point(handle.centerX(), handle.top + 3));
        touch(host, MotionEvent.ACTION_UP, down, new Point(handle.centerX(), handle.top + 3));
        host.idle(300);
        down = SystemClock.uptimeMillis();
        touch(host, MotionEvent.ACTION_DOWN, down, new Point(handle.centerX(), handle.bottom - 3));
        for (int x = 20; x <= 200; x += 20) {
            touch(host, MotionEvent.ACTION_MOVE, down, new Point(handle.centerX() + x, handle.bottom - 3));
        }
        touch(host, MotionEvent.ACTION_UP, down, new Point(handle.centerX() + 200, handle.bottom - 3));
        host.idle(300);
        host.doAction(10005, null);
        HostSession.Callback copy = host.await(221, 5000);
        assertNotNull(host.describe(), copy);
        String copied = ((Bundle) copy.b).getString("copy");
        assertTrue(copied, copied.startsWith("Sel") && !copied.contains("Far"));
    }
    /** Two colours set one after the other on a selection in a table cell: the page shows the second. */
    @Test
    public void aSecondStyleOnASelectionInATableIsApplied() throws Exception {
        HostSession host = HostSession.start(new File(folder.getRoot(), "work"));
        host.open(HostSession.writeBody(folder.newFile(), "", "<w:tbl><w:tblGrid><w:gridCol w:w=\"6000\"/></w:tblGrid><w:tr><w:tc><w:p><w:r>"
                + "<w:rPr><w:color w:val=\"FF0000\"/><w:sz w:val=\"48\"/></w:rPr><w:t>Selected</w:t></w:r></w:p></w:tc></w:tr></w:tbl><w:p/>", ""));
        selectFirstThree(host, true);
        host.doAction(334, new Bundle());
        for (int color : new int[] {Color.BLUE, Color.GREEN}) {
            Bundle style = new Bundle();
            style.putString("edit_action_type", "edit_set_style");
            style.putInt("color", color);
            host.doAction(344, style);
        }
        assertNotNull("the second colour is not shown",
                HostSession.find(host.screen(), c -> Color.green(c) > 150 && Color.red(c) < 100 && Color.blue(c) < 100));
    }
}

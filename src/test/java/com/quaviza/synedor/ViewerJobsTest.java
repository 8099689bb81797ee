package com.quaviza.synedor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;

import java.io.File;
import java.nio.file.Files;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The viewer jobs the host drives through SyneDor, each on a DOCX made here. */
@RunWith(RobolectricTestRunner.class)
public class ViewerJobsTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** A DOCX whose paragraphs say the given texts, one paragraph each. */
    private File docx(String... paragraphs) throws Exception {
        return HostSession.writeDocx(folder.newFile("doc" + paragraphs.length + ".docx"), paragraphs);
    }

    private HostSession session() {
        return HostSession.start(new File(folder.getRoot(), "work"));
    }

    @After
    public void finishSessions() {
        HostSession.finishAll();
    }

    private static int errorCode(HostSession.Callback fileType) {
        return ((Bundle) fileType.a).getInt("errcode");
    }

    @Test
    public void opensADocxAndDrawsItsPages() throws Exception {
        HostSession host = session();
        host.open(docx("Hello page", "Second line"));
        Bundle sizes = host.doAction(333, new Bundle());
        assertEquals(1, sizes.getIntArray("page_width_arr").length);
        assertTrue(sizes.getIntArray("page_height_arr")[0] > sizes.getIntArray("page_width_arr")[0]);

        assertTrue("no text drawn", HostSession.count(host.screen(), Color.BLACK) > 20);
    }

    @Test
    public void drawsAgainWhenRenderingStartsAfterASecondStop() throws Exception {
        HostSession host = session();
        host.open(docx(HostSession.lines(600)));
        int pages = host.doAction(333, new Bundle()).getIntArray("page_height_arr").length;
        PageScrollView view = host.pageView();
        // The second stop finds no worker to take its stop marker.
        view.stopRendering();
        view.stopRendering();
        view.startRendering();
        Bundle middle = new Bundle();
        middle.putInt("progress", pages / 2);
        host.doAction(307, middle);
        // A page not drawn before the stops is drawn now: its text is dark and opaque.
        assertNotNull("no text drawn",
                HostSession.find(host.screen(), p -> Color.alpha(p) == 255 && Color.red(p) < 128));
    }

    @Test
    public void reportsThePagesLaidOutAsThePageCount() throws Exception {
        HostSession host = session();
        host.open(docx("The only page"));
        // The layout pass after the load reports its pages too.
        host.await(303, 5000);
        host.idle(500);
        HostSession.Callback report = host.await(1, 0);
        assertNotNull(host.describe(), report);
        do {
            assertEquals(host.describe(), 1, ((Bundle) report.a).getInt("page_count"));
        } while ((report = host.await(1, 0)) != null);
    }

    @Test
    public void reportsMissingEmptyAndUnsupportedFiles() throws Exception {
        HostSession missing = session();
        missing.reader.openBook(new File(folder.getRoot(), "gone.docx").getPath(), "");
        assertEquals(-102, errorCode(missing.await(19, 10000)));

        HostSession empty = session();
        empty.reader.openBook(folder.newFile("empty.docx").getPath(), "");
        assertEquals(-102, errorCode(empty.await(19, 10000)));

        File text = folder.newFile("notes.txt");
        Files.write(text.toPath(), "just words".getBytes());
        HostSession unsupported = session();
        unsupported.reader.openBook(text.getPath(), "");
        assertEquals(700015, errorCode(unsupported.await(19, 10000)));
    }

    @Test
    public void findsTextAndStepsThroughTheMatches() throws Exception {
        HostSession host = session();
        host.open(docx("apple one", "pear", "apple two"));
        Bundle find = new Bundle();
        find.putString("find_text", "apple");
        host.doAction(321, find);
        Bundle first = (Bundle) host.await(101, 5000).a;
        assertEquals(2, first.getInt("find_total"));
        assertEquals(0, first.getInt("find_curIdx"));
        host.doAction(322, null);
        assertEquals(1, ((Bundle) host.await(101, 5000).a).getInt("find_curIdx"));
        host.doAction(323, null);
        assertEquals(0, ((Bundle) host.await(101, 5000).a).getInt("find_curIdx"));
    }

    @Test
    public void rendersAPageToABitmapForTheHost() throws Exception {
        HostSession host = session();
        host.open(docx("Thumbnail text"));
        assertTrue(host.doAction(332, null).getBoolean("can_page2bmp"));
        Bundle request = new Bundle();
        request.putInt("startpage", 0);
        request.putInt("pagecount", 1);
        request.putInt("width", 210);
        request.putInt("height", 297);
        host.doAction(331, request);
        HostSession.Callback page = host.await(302, 10000);
        assertNotNull(host.describe(), page);
        assertTrue("no text drawn", HostSession.count((Bitmap) page.b, Color.BLACK) > 0);
    }

    @Test
    public void answersTheHostsQueries() throws Exception {
        HostSession host = session();
        host.open(docx("The title line", "Body"));
        assertTrue(host.doAction(1, null).getBoolean("scale"));
        assertTrue(host.doAction(311, null).getBoolean("findSupport"));
        assertEquals("11.7.0.23", host.doAction(10000, null).getString("version"));
        // The title is the document's first ten characters.
        assertEquals("The title ", host.doAction(10025, null).getString("title"));
    }

    @Test
    public void scrollsByPercentAndRestoresTheSavedPosition() throws Exception {
        HostSession host = session();
        host.open(docx(HostSession.lines(120)));
        Bundle percent = new Bundle();
        percent.putInt("percent", 5000);
        host.doAction(350, percent);
        int scrolled = host.pageView().getScrollY();
        assertTrue(scrolled > 0);
        Bundle state = host.doAction(8, null);
        host.pageView().scrollTo(0, 0);
        host.doAction(7, state);
        host.idle(500);
        assertEquals(scrolled, host.pageView().getScrollY(), 2);
    }

    @Test
    public void reopensAnotherDocumentInPlaceOfTheFirst() throws Exception {
        StringBuilder red = new StringBuilder();
        for (int i = 0; i < 120; i++) {
            red.append("<w:p><w:r><w:rPr><w:color w:val=\"FF0000\"/></w:rPr><w:t>Red line ").append(i).append("</w:t></w:r></w:p>");
        }
        HostSession host = session();
        host.open(HostSession.writeBody(folder.newFile("red.docx"), "", red.toString(), ""));
        // The host closes a document it has shown; what the first load reported is set aside.
        host.await(303, 5000);
        synchronized (host.callbacks) {
            host.callbacks.clear();
        }
        host.reader.closeBook();
        host.reader.reopenBook(docx("Reopened text").getPath());
        // The new file is loaded, laid out, reported and shown as an open is, in place of the first.
        assertEquals(host.describe(), 0, errorCode(host.await(19, 30000)));
        assertNotNull(host.describe(), host.await(5, 30000));
        assertEquals(1, host.doAction(333, new Bundle()).getIntArray("page_height_arr").length);
        assertEquals("Reopened t", host.doAction(10025, null).getString("title"));
        assertEquals(0, HostSession.count(host.screen(), Color.RED));
    }
}

package com.quaviza.synedor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import java.io.File;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Scrolling, zooming, the end of a search and the host's queries, driven through SyneDor as the host does. */
@RunWith(RobolectricTestRunner.class)
public class ScrollZoomJobsTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** A DOCX whose paragraphs say the given texts, one paragraph each. */
    private File docx(String... paragraphs) throws Exception {
        return HostSession.writeDocx(File.createTempFile("doc", ".docx", folder.getRoot()), paragraphs);
    }

    /** Enough lines for several pages. */
    private File longDocx() throws Exception {
        return docx(HostSession.lines(150));
    }

    private HostSession open(File file) throws Exception {
        HostSession host = HostSession.start(new File(folder.getRoot(), "work"));
        host.open(file);
        return host;
    }

    @After
    public void finishSessions() {
        HostSession.finishAll();
    }

    private static Bundle bundle(String key, int value) {
        Bundle bundle = new Bundle();
        bundle.putInt(key, value);
        return bundle;
    }

    /** One finger from (x, fromY) to (x, toY) in 20 slow steps, so the lift starts no fling. */
    private static void drag(HostSession host, float x, float fromY, float toY) throws InterruptedException {
        PageScrollView view = host.pageView();
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, fromY, 0));
        int steps = 20;
        long time = down;
        for (int i = 0; i <= steps; i++) {
            time += 200;
            float y = fromY + (toY - fromY) * i / steps;
            view.dispatchTouchEvent(MotionEvent.obtain(down, time, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        time += 1000;
        view.dispatchTouchEvent(MotionEvent.obtain(down, time, MotionEvent.ACTION_MOVE, x, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(down, time + 10, MotionEvent.ACTION_UP, x, toY, 0));
        host.idle(300);
    }

    /** Two fingers on a horizontal line through (cx, cy), their distance going from fromSpan to toSpan. */
    private static void pinch(HostSession host, float cx, float cy, float fromSpan, float toSpan) throws InterruptedException {
        PageScrollView view = host.pageView();
        long down = SystemClock.uptimeMillis();
        long time = down;
        view.dispatchTouchEvent(twoFingers(down, time, MotionEvent.ACTION_DOWN, 1, cx - fromSpan / 2, cx + fromSpan / 2, cy));
        view.dispatchTouchEvent(twoFingers(down, time += 10, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2,
                cx - fromSpan / 2, cx + fromSpan / 2, cy));
        int steps = 10;
        for (int i = 1; i <= steps; i++) {
            float span = fromSpan + (toSpan - fromSpan) * i / steps;
            view.dispatchTouchEvent(twoFingers(down, time += 20, MotionEvent.ACTION_MOVE, 2, cx - span / 2, cx + span / 2, cy));
        }
        view.dispatchTouchEvent(twoFingers(down, time += 10, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2,
                cx - toSpan / 2, cx + toSpan / 2, cy));
        view.dispatchTouchEvent(twoFingers(down, time += 10, MotionEvent.ACTION_UP, 1, cx - toSpan / 2, cx + toSpan / 2, cy));
        host.idle(300);
    }

    private static MotionEvent twoFingers(long down, long time, int action, int count, float x0, float x1, float y) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        float[] xs = {x0, x1};
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xs[i];
            coords[i].y = y;
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        return MotionEvent.obtain(down, time, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    /** The callbacks of one action code sent while the given call ran, without running the looper. */
    private static java.util.List<Bundle> sent(HostSession host, int action, Runnable call) {
        synchronized (host.callbacks) {
            host.callbacks.clear();
        }
        call.run();
        java.util.List<Bundle> bundles = new java.util.ArrayList<>();
        synchronized (host.callbacks) {
            for (HostSession.Callback callback : host.callbacks) {
                if (callback.action == action) {
                    bundles.add((Bundle) callback.a);
                }
            }
        }
        return bundles;
    }

    @Test
    public void goesToAPageAndReportsTheProgress() throws Exception {
        HostSession host = open(longDocx());
        PageScrollView view = host.pageView();
        int pages = host.doAction(333, new Bundle()).getIntArray("page_height_arr").length;
        assertTrue("pages " + pages, pages >= 3);
        int x = view.getScrollX();
        java.util.List<Bundle> progress = sent(host, 315,
                () -> host.reader.doAction(307, bundle("progress", 1), new Bundle()));
        assertEquals(1, progress.size());
        assertEquals(pages, progress.get(0).getInt("totalPage"));
        // The page gone to is counted from 1, as every other progress report counts it.
        assertEquals(2, progress.get(0).getInt("currentPage"));
        assertEquals((int) view.getPageTop(1), view.getScrollY());
        // The page keeps the place across the view that the open fitted it to.
        assertEquals(x, view.getScrollX());
        assertTrue(progress.get(0).getInt("percent") > 0);
    }

    @Test
    public void dragScrollsWithinTheTitleAndBottomHeights() throws Exception {
        HostSession host = open(longDocx());
        PageScrollView view = host.pageView();
        Bundle heights = new Bundle();
        heights.putInt("extra_title_height", 100);
        heights.putInt("extra_bottom_height", 200);
        heights.putBoolean("extra_scroll_query_support", true);
        assertTrue(host.doAction(58, heights).getBoolean("extra_supported"));

        // A finger moving up by half the view's height moves the content along with it.
        float x = view.getWidth() / 2f;
        int h = view.getHeight();
        int step = h / 40;
        drag(host, x, 30 * step, 10 * step);
        assertEquals(20 * step, view.getScrollY());
        // The lift without a fling tells the host where the scroll ended, as a fraction of the range.
        float range = view.getDocPageTotalHeight() + 200 - h;
        assertEquals(20 * step / range, host.scrollEnds.get(host.scrollEnds.size() - 1), 0.001f);

        // Far down and far up the scroll stops at the title height above the top, and at the bottom height past the end.
        drag(host, x, 10, h - 10);
        drag(host, x, 10, h - 10);
        assertEquals(-100, view.getScrollY());
        assertTrue(host.reader.isDocumentTop());
        int bottom = (int) (view.getDocPageTotalHeight() + 200 - h);
        for (int i = 0; i < 100 && view.getScrollY() < bottom; i++) {
            drag(host, x, h - 10, 10);
        }
        assertEquals(bottom, view.getScrollY());
        assertFalse(host.reader.isDocumentTop());
    }

    @Test
    public void pinchZoomsUntilFitWidthIsOn() throws Exception {
        HostSession host = open(docx("Zoom me", "and again"));
        PageScrollView view = host.pageView();
        assertFalse(host.doAction(10020, null).getBoolean("fitscreen"));

        float before = view.getScale();
        float cx = view.getWidth() / 2f;
        float cy = view.getHeight() / 2f;
        pinch(host, cx, cy, cx * 0.5f, cx * 1.5f);
        float zoomed = view.getScale();
        assertTrue(before + " -> " + zoomed, zoomed > before * 1.2f);
        // The scale never passes the controller's upper bound of 5.
        for (int i = 0; i < 5; i++) {
            pinch(host, cx, cy, cx * 0.5f, cx * 1.5f);
        }
        assertEquals(5f, view.getScale(), 0.001f);

        Bundle fit = new Bundle();
        fit.putBoolean("mode", true);
        host.doAction(10003, fit);
        host.idle(1000);
        assertTrue(host.doAction(10020, null).getBoolean("fitscreen"));
        // Fit width brings the page back to the view's width, and a pinch changes it no more.
        assertEquals(before, view.getScale(), 0.001f);
        pinch(host, cx, cy, cx * 0.5f, cx * 1.5f);
        assertEquals(before, view.getScale(), 0.001f);
    }

    @Test
    public void fitWidthLaysThePageOutOnceOverItsWholeHeight() throws Exception {
        // Eight red lines, a table of one yellow cell as wide as the text, then black lines enough to fill the page.
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < 48; i++) {
            body.append("<w:p><w:r>").append(i < 8 ? "<w:rPr><w:color w:val=\"FF0000\"/></w:rPr>" : "")
                    .append("<w:t>Line ").append(i).append("</w:t></w:r></w:p>");
            if (i == 7) {
                body.append("<w:tbl><w:tblGrid><w:gridCol w:w=\"9026\"/></w:tblGrid><w:tr><w:tc><w:tcPr><w:tcW w:w=\"9026\" w:type=\"dxa\"/>"
                        + "<w:shd w:val=\"clear\" w:color=\"auto\" w:fill=\"FFFF00\"/></w:tcPr><w:p/></w:tc></w:tr></w:tbl>");
            }
        }
        HostSession host = open(HostSession.writeBody(folder.newFile("fit.docx"), "", body.toString(), ""));
        host.idle(1000);
        synchronized (host.callbacks) {
            host.callbacks.clear();
        }
        Bundle fit = new Bundle();
        fit.putBoolean("mode", true);
        host.doAction(10003, fit);
        assertTrue(host.describe(), host.await(303, 30000) != null);
        Bundle request = bundle("pagecount", 1);
        request.putInt("width", 500);
        request.putInt("height", 707);
        host.doAction(331, request);
        Bitmap page = (Bitmap) host.await(302, 10000).b;

        // Laid out again at the enlarged size, the table comes after all the red lines and before the black ones.
        Rect cell = HostSession.find(page, pixel -> HostSession.near(pixel, Color.YELLOW));
        Rect red = HostSession.find(page, pixel -> HostSession.near(pixel, Color.RED));
        Rect black = HostSession.find(page, pixel -> HostSession.near(pixel, Color.BLACK));
        assertTrue(red + " " + cell + " " + black, red.bottom <= cell.top && cell.bottom <= black.top);
        // The text runs on past where the bottom margin would end it: fit width lays out the whole page height.
        assertTrue(black + " of 707", black.bottom > 707 * 0.88f);
    }

    @Test
    public void bottomMarginShortensThePageView() throws Exception {
        HostSession host = open(docx("Margin"));
        host.doAction(10032, bundle("bottom_margin", 150));
        PageScrollView view = host.pageView();
        assertEquals(150, ((FrameLayout.LayoutParams) view.getLayoutParams()).bottomMargin);
        assertEquals(host.root.getHeight() - 150, view.getHeight());
    }

    /** The search highlight's colour (ScaleHandles). */
    private static final int HIGHLIGHT = 0xff4c9afa;

    @Test
    public void endingTheSearchClearsTheHighlight() throws Exception {
        HostSession host = open(docx("apple one", "pear", "apple two"));
        Bundle find = new Bundle();
        find.putString("find_text", "apple");
        host.doAction(321, find);
        assertEquals(2, ((Bundle) host.await(101, 5000).a).getInt("find_total"));
        host.idle(500);
        assertTrue(HostSession.count(host.screen(), HIGHLIGHT) > 20);

        host.doAction(310, Boolean.FALSE);
        assertEquals(0, HostSession.count(host.screen(), HIGHLIGHT));
        // With the matches dropped, next has nothing to step to.
        host.doAction(322, null);
        assertNull(host.await(101, 1000));
    }
}

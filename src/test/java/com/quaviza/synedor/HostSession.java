package com.quaviza.synedor;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.FrameLayout;

import com.quaviza.synedor.document.DocumentView;
import com.quaviza.synedor.layout2.PageLayout2;
import com.tencent.mtt.external.reader.IReaderCallbackListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.IntPredicate;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

/**
 * Plays the host for the edit and save tests, as ExampleHost does: one plug-in on a 1080x1920
 * frame, every callback kept in order, the main looper run while waiting for one.
 */
public final class HostSession {
    /** One callbackAction call. */
    public static final class Callback {
        public final int action;
        public final Object a;
        public final Object b;

        Callback(int action, Object a, Object b) {
            this.action = action;
            this.a = a;
            this.b = b;
        }
    }

    public final SyneDor reader = new SyneDor();
    public final FrameLayout root;
    public final List<Callback> callbacks = new ArrayList<Callback>();
    /** The offsets of onScrollEnd, in order. */
    public final List<Float> scrollEnds = new ArrayList<Float>();

    /** The sessions made by start and not yet finished through finishAll. */
    private static final List<HostSession> UNFINISHED = new ArrayList<HostSession>();

    /** A session that the test's finishAll finishes. */
    public static HostSession start(File work) {
        HostSession host = new HostSession(work);
        synchronized (UNFINISHED) {
            UNFINISHED.add(host);
        }
        return host;
    }

    public HostSession(File work) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        root = new FrameLayout(activity);
        activity.setContentView(root);
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        work.mkdirs();
        reader.setActivity(activity);
        // The plug-in's art is in target/docxRes.apk, which the build packs from src/main/assets.
        reader.setLibsPath(new File("target").getAbsolutePath(), work.getAbsolutePath());
        reader.setListener(new IReaderCallbackListener() {
            @Override
            public void callbackAction(int action, Object a, Object b) {
                synchronized (callbacks) {
                    callbacks.add(new Callback(action, a, b));
                }
            }

            @Override
            public void onSingleTap(int x, int y) {
            }

            @Override
            public void onScrollBegin(float offset) {
            }

            @Override
            public void onScroll(float offset) {
            }

            @Override
            public void onScrollEnd(float offset) {
                synchronized (scrollEnds) {
                    scrollEnds.add(offset);
                }
            }
        });
        reader.setRootView(root);
    }

    /** Opens the file and waits until it reports loaded (callback 5); fails on an error report. */
    public void open(File file) throws InterruptedException {
        reader.openBook(file.getAbsolutePath(), "");
        Callback loaded = await(5, 30000);
        if (loaded == null) {
            throw new AssertionError("not loaded: " + describe());
        }
        idle(500);
    }

    public Bundle doAction(int code, Object in) throws InterruptedException {
        Bundle out = new Bundle();
        reader.doAction(code, in, out);
        idle(300);
        return out;
    }

    /** Types text at the caret the way the soft keyboard does, through the page view's input connection. */
    public void type(String text) throws InterruptedException {
        InputConnection input = pageView().onCreateInputConnection(new EditorInfo());
        input.commitText(text, 1);
        idle(500);
    }

    public PageScrollView pageView() {
        PageScrollView view = find(root);
        if (view == null) {
            throw new AssertionError("no page view under the root view");
        }
        return view;
    }

    private static PageScrollView find(View view) {
        if (view instanceof PageScrollView) {
            return (PageScrollView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                PageScrollView found = find(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The first callback with this action code, waiting up to millis for it. */
    public Callback await(int action, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (true) {
            ShadowLooper.idleMainLooper();
            synchronized (callbacks) {
                for (Callback callback : callbacks) {
                    if (callback.action == action) {
                        callbacks.remove(callback);
                        return callback;
                    }
                }
            }
            if (System.currentTimeMillis() > end) {
                return null;
            }
            Thread.sleep(20);
        }
    }

    /**
     * The root drawn into a 1080x1920 bitmap as a device draws it: again each time a page comes back
     * from the render thread and invalidates the view, until a draw leaves nothing in sight to render.
     */
    public Bitmap screen() throws InterruptedException {
        return screen(root, reader);
    }

    static Bitmap screen(View root, SyneDor reader) throws InterruptedException {
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        long end = System.currentTimeMillis() + 30000;
        do {
            root.draw(new Canvas(bitmap));
        } while (reader.documentView != null
                && awaitPages(reader.documentView.getPageView(), reader.documentView.getLayout(), end));
        return bitmap;
    }

    /**
     * Runs the main looper until no page in sight waits for the render thread; true when a page came
     * back since the last draw, which invalidates the page view.
     */
    private static boolean awaitPages(PageScrollView view, DocumentView pages, long end) throws InterruptedException {
        if (view == null) {
            return false;
        }
        boolean waiting = true;
        while (waiting && System.currentTimeMillis() < end) {
            waiting = false;
            for (int i = view.getTopPageIndex(); i <= view.getBottomPageIndex(); i++) {
                PageLayout2 page = pages.getPageLayout(i);
                waiting |= page != null && page.interaction.isReady();
            }
            // A page that comes back invalidates the view from the render thread just after.
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        return view.isDirty() && System.currentTimeMillis() < end;
    }

    /** The box around the pixels that pass the test, or null when none does. */
    public static Rect find(Bitmap bitmap, IntPredicate test) {
        Rect box = null;
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                if (test.test(bitmap.getPixel(x, y))) {
                    if (box == null) {
                        box = new Rect(x, y, x + 1, y + 1);
                    }
                    box.union(x, y, x + 1, y + 1);
                }
            }
        }
        return box;
    }

    /** Whether the pixel is within 40 of the colour in each channel. */
    public static boolean near(int pixel, int color) {
        return Math.abs(Color.red(pixel) - Color.red(color)) < 40 && Math.abs(Color.green(pixel) - Color.green(color)) < 40
                && Math.abs(Color.blue(pixel) - Color.blue(color)) < 40;
    }

    /** The number of pixels near the colour. */
    public static int count(Bitmap bitmap, int color) {
        int count = 0;
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                if (near(bitmap.getPixel(x, y), color)) {
                    count++;
                }
            }
        }
        return count;
    }

    /** The matches the host's find (321) reports for the text; a find that matches nothing reports none. */
    public int found(String text) throws InterruptedException {
        Bundle find = new Bundle();
        find.putString("find_text", text);
        doAction(321, find);
        Callback found = await(101, 3000);
        return found == null ? 0 : ((Bundle) found.a).getInt("find_total");
    }

    public void idle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        do {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
    }

    public void finish() {
        reader.toFinish();
    }

    /** Finishes every session start made since the last call, as the host does when it closes, so their threads end with the test. */
    public static void finishAll() {
        List<HostSession> sessions;
        synchronized (UNFINISHED) {
            sessions = new ArrayList<HostSession>(UNFINISHED);
            UNFINISHED.clear();
        }
        for (HostSession host : sessions) {
            host.finish();
        }
    }

    public String describe() {
        StringBuilder text = new StringBuilder();
        synchronized (callbacks) {
            for (Callback callback : callbacks) {
                text.append(callback.action).append(' ').append(show(callback.a)).append(' ')
                        .append(show(callback.b)).append("; ");
            }
        }
        return text.toString();
    }

    private static String show(Object value) {
        if (value instanceof Bundle) {
            Bundle bundle = (Bundle) value;
            StringBuilder text = new StringBuilder("{");
            for (String key : bundle.keySet()) {
                text.append(text.length() > 1 ? ", " : "").append(key).append('=').append(bundle.get(key));
            }
            return text.append('}').toString();
        }
        return String.valueOf(value);
    }

    /** The paragraphs "Line 0", "Line 1", … of a document of the given length. */
    public static String[] lines(int count) {
        String[] lines = new String[count];
        for (int i = 0; i < count; i++) {
            lines[i] = "Line " + i;
        }
        return lines;
    }

    /** Writes a DOCX whose paragraphs say the given texts, one paragraph each, on an A4 page. */
    public static File writeDocx(File file, String... paragraphs) throws IOException {
        StringBuilder body = new StringBuilder();
        for (String text : paragraphs) {
            body.append("<w:p><w:r><w:t>").append(text).append("</w:t></w:r></w:p>");
        }
        return writeBody(file, "", body.toString(), "");
    }

    /**
     * Writes a DOCX on an A4 page with 1440-twip margins whose body holds the WordprocessingML given,
     * with the extra namespace declarations given; rels are the main part's relationships, and parts
     * more names and texts of parts, in pairs.
     */
    public static File writeBody(File file, String namespaces, String body, String rels, String... parts) throws IOException {
        String[] entries = {
                "[Content_Types].xml",
                "<?xml version=\"1.0\" encoding=\"UTF-8\"?><Types xmlns=\"http://schemas.openxmlformats.org/package/2006/content-types\">"
                        + "<Default Extension=\"rels\" ContentType=\"application/vnd.openxmlformats-package.relationships+xml\"/>"
                        + "<Default Extension=\"xml\" ContentType=\"application/xml\"/>"
                        + "<Override PartName=\"/word/document.xml\" ContentType=\"application/vnd.openxmlformats-officedocument.wordprocessingml.document.main+xml\"/></Types>",
                "_rels/.rels",
                "<?xml version=\"1.0\" encoding=\"UTF-8\"?><Relationships xmlns=\"http://schemas.openxmlformats.org/package/2006/relationships\">"
                        + "<Relationship Id=\"rId1\" Type=\"http://schemas.openxmlformats.org/officeDocument/2006/relationships/officeDocument\" Target=\"word/document.xml\"/></Relationships>",
                "word/_rels/document.xml.rels",
                "<?xml version=\"1.0\" encoding=\"UTF-8\"?><Relationships xmlns=\"http://schemas.openxmlformats.org/package/2006/relationships\">" + rels + "</Relationships>",
                "word/document.xml",
                "<?xml version=\"1.0\" encoding=\"UTF-8\"?><w:document xmlns:w=\"http://schemas.openxmlformats.org/wordprocessingml/2006/main\"" + namespaces + "><w:body>" + body
                        + "<w:sectPr><w:pgSz w:w=\"11906\" w:h=\"16838\"/><w:pgMar w:top=\"1440\" w:right=\"1440\" w:bottom=\"1440\" w:left=\"1440\"/></w:sectPr>"
                        + "</w:body></w:document>"};
        String[] all = java.util.Arrays.copyOf(entries, entries.length + parts.length);
        System.arraycopy(parts, 0, all, entries.length, parts.length);
        writeZip(file, all);
        return file;
    }

    /** Writes a zip of the given entry names and texts, in pairs. */
    public static void writeZip(File file, String... namesAndTexts) throws IOException {
        try (ZipOutputStream zip = new ZipOutputStream(new java.io.FileOutputStream(file))) {
            for (int i = 0; i < namesAndTexts.length; i += 2) {
                zip.putNextEntry(new ZipEntry(namesAndTexts[i]));
                zip.write(namesAndTexts[i + 1].getBytes("UTF-8"));
                zip.closeEntry();
            }
        }
    }

    /** The text of one part of a zip, or null when it has none by that name. */
    public static String readPart(File file, String name) throws IOException {
        try (ZipFile zip = new ZipFile(file)) {
            ZipEntry entry = zip.getEntry(name);
            if (entry == null) {
                return null;
            }
            try (InputStream in = zip.getInputStream(entry)) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
                return out.toString("UTF-8");
            }
        }
    }

    /** The names of the parts of a zip that start with prefix. */
    public static List<String> partNames(File file, String prefix) throws IOException {
        List<String> names = new ArrayList<String>();
        try (ZipFile zip = new ZipFile(file)) {
            for (java.util.Enumeration<? extends ZipEntry> e = zip.entries(); e.hasMoreElements(); ) {
                String name = e.nextElement().getName();
                if (name.startsWith(prefix)) {
                    names.add(name);
                }
            }
        }
        return names;
    }
}

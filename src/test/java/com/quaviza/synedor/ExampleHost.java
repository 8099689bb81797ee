package com.quaviza.synedor;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.tencent.mtt.external.reader.IReaderCallbackListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * Plays the host app: loads the plug-in the way the host does, opens -Ddoc, runs the doAction calls
 * given in -Dactions ("321:find_text=Hello;322;10019=secret"), prints every callback and out-Bundle,
 * and saves the page view as target/example/&lt;doc&gt;.png. Run it with
 * mvn -q test -Dtest=ExampleHost -Ddoc=FILE -Dactions=...
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleHost {
    private static final int WIDTH = 1080;
    private static final int HEIGHT = 1920;

    private volatile boolean done;

    @Test
    public void run() throws Exception {
        String doc = System.getProperty("doc");
        if (doc == null || doc.isEmpty()) {
            System.out.println("give the document with -Ddoc=FILE");
            return;
        }
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        root.measure(View.MeasureSpec.makeMeasureSpec(WIDTH, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(HEIGHT, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, WIDTH, HEIGHT);

        SyneDor reader = new SyneDor();
        reader.setActivity(activity);
        File work = new File("target/example/work");
        work.mkdirs();
        // The plug-in's art is in target/docxRes.apk, which the build packs from src/main/assets.
        reader.setLibsPath(new File("target").getAbsolutePath(), work.getAbsolutePath());
        reader.setListener(new IReaderCallbackListener() {
            @Override
            public void callbackAction(int action, Object a, Object b) {
                System.out.println("callback " + action + " " + show(a) + " " + show(b));
                if (action == 5 || (action == 19 && b instanceof Integer && (Integer) b != 0) || action == 210) {
                    done = true;
                }
            }

            @Override
            public void onSingleTap(int x, int y) {
                System.out.println("onSingleTap " + x + "," + y);
            }

            @Override
            public void onScrollBegin(float offset) {
            }

            @Override
            public void onScroll(float offset) {
            }

            @Override
            public void onScrollEnd(float offset) {
            }
        });
        reader.setRootView(root);
        reader.openBook(new File(doc).getAbsolutePath(), "");
        idle(30000);

        String actions = System.getProperty("actions", "");
        for (String action : actions.split(";")) {
            if (action.trim().isEmpty()) {
                continue;
            }
            Bundle out = new Bundle();
            int code = Integer.parseInt(action.split("[:=]", 2)[0].trim());
            Object in = input(action);
            // The load's report ended the last wait; this one waits for the action's own answers.
            done = false;
            reader.doAction(code, in, out);
            idle(2000);
            System.out.println("doAction " + code + " in " + show(in) + " out " + show(out));
        }

        root.measure(View.MeasureSpec.makeMeasureSpec(WIDTH, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(HEIGHT, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, WIDTH, HEIGHT);
        // Drawn as a device draws: again each time a page comes back, until nothing in sight waits.
        Bitmap bitmap = HostSession.screen(root, reader);
        File png = new File("target/example/" + new File(doc).getName() + ".png");
        try (OutputStream o = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        System.out.println("saved " + png);
        reader.toFinish();
    }

    /** Runs the main looper until the document reports loaded or failed, or the time is up. */
    private void idle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        do {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        } while (!done && System.currentTimeMillis() < end);
        ShadowLooper.idleMainLooper();
    }

    /** "code" gives null, "code=v" a number, flag or text, "code:k=v,k=v" a Bundle of them. */
    static Object input(String action) {
        int colon = action.indexOf(':');
        int equals = action.indexOf('=');
        if (colon > 0 && (equals < 0 || colon < equals)) {
            Bundle bundle = new Bundle();
            for (String pair : action.substring(colon + 1).split(",")) {
                String[] kv = pair.split("=", 2);
                Object value = scalar(kv.length > 1 ? kv[1] : "");
                if (value instanceof Integer) {
                    bundle.putInt(kv[0], (Integer) value);
                } else if (value instanceof Float) {
                    bundle.putFloat(kv[0], (Float) value);
                } else if (value instanceof Boolean) {
                    bundle.putBoolean(kv[0], (Boolean) value);
                } else {
                    bundle.putString(kv[0], (String) value);
                }
            }
            return bundle;
        }
        return equals > 0 ? scalar(action.substring(equals + 1)) : null;
    }

    private static Object scalar(String text) {
        if (text.equals("true") || text.equals("false")) {
            return Boolean.valueOf(text);
        }
        try {
            return Integer.valueOf(text);
        } catch (NumberFormatException e) {
            try {
                return text.contains(".") ? (Object) Float.valueOf(text) : text;
            } catch (NumberFormatException e2) {
                return text;
            }
        }
    }

    private static String show(Object value) {
        if (value instanceof Bundle) {
            Bundle bundle = (Bundle) value;
            StringBuilder text = new StringBuilder("{");
            for (String key : bundle.keySet()) {
                Object item = bundle.get(key);
                text.append(text.length() > 1 ? ", " : "").append(key).append('=')
                        .append(item instanceof int[] ? java.util.Arrays.toString((int[]) item) : item);
            }
            return text.append('}').toString();
        }
        return String.valueOf(value);
    }
}

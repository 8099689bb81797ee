/*
 * Decodes TIFF images into Android bitmaps sized to the screen. The main path loads a native
 * decoder class by name and calls its static methods by reflection: open yields a handle, width,
 * height and pixel fill use that handle, and close releases it. Each public method builds a fresh
 * loader for one image and closes it before returning. When opening a file fails, decodeFileScaled
 * falls back to a Java TiffReader path, but decode has no fallback.
 */
package com.quaviza.tiff;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.quaviza.tiff.error.codec.TiffImage;
import com.quaviza.tiff.error.codec.TiffReader;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.lang.reflect.Method;

@SuppressWarnings("rawtypes")
public final class TiffBitmapLoader {
    /**
     * Used only for its class loader when opening; close sets it to null, so each loader serves a
     * single image.
     */
    private Context mContext = null;
    /**
     * Native handle from the open call, 0 when not open; width and height read as 0 and fillBitmap
     * returns -1 while it is 0.
     */
    private long handle = 0;
    private Class decoderClass = null;
    private static boolean loaded = false;

    /**
     * new a loader
     * @param context A context
     */
    private TiffBitmapLoader(Context context){
        mContext = context;
    }

    /**
     * decode file to a bitmap
     * @param context A context
     * @param srcPath tiff file path
     * @return a Bitmap decoded
     */
    public static Bitmap decodeFileScaled(Context context, String srcPath,
                                          float widthRatio, float heightRatio) {
        // widthRatio and heightRatio are fractions of the screen size in pixels; the result is
        // stretched to exactly that size, at most 2000 per side, so the aspect ratio is not kept.
        if (context == null) {
            return null;
        }

        Bitmap bitmap = null;

        TiffBitmapLoader tiffLoader = new TiffBitmapLoader(context);
        boolean isOpened = tiffLoader.openFile(srcPath);
        int pictureWidth = tiffLoader.getWidth();
        int pictureHeight = tiffLoader.getHeight();

        // valid the picture information
        if (!(isOpened & ((pictureWidth > 0) && (pictureHeight > 0)))) {
            // The non-short-circuit & evaluates both sides; on a failed open or zero size the
            // handle is released and the Java decoder is used, which ignores both ratios and fits
            // the screen instead.
            tiffLoader.close();
            return TiffBitmapLoader.decodeFile(context, srcPath);
        }

        // get screen size to zoom
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);

        // calculate the ratio for divide screen
        float dsw = dm.widthPixels;
        float dsh = dm.heightPixels;
        // For a 1080x1920 screen and ratios 0.5 and 0.5 the target is 540x960; a width ratio of
        // 2.5 gives 2700, capped to 2000.
        int trgWidth = (int)Math.min(dsw * widthRatio, 2000);
        int trgHeight =(int)Math.min(dsh * heightRatio, 2000);

        Rect rect = new Rect(0, 0, pictureWidth, pictureHeight);

        try {
            // At four bytes per pixel this can throw; then null is returned, while a throw during
            // scaling returns the unscaled bitmap.
            bitmap = Bitmap.createBitmap(pictureWidth, pictureHeight, Bitmap.Config.ARGB_8888);
            // A negative fill result skips scaling, so the full-size bitmap is returned as it is.
            int result = tiffLoader.fillBitmap(bitmap, -1, rect);

            if (result >= 0) {
                // decode bitmap into screen size
                Bitmap oldBitmap = bitmap;
                bitmap = Bitmap.createScaledBitmap(bitmap, trgWidth, trgHeight, true);
                // createScaledBitmap can return its input when the size already matches, so the
                // source is recycled only when a new one was made.
                if (!oldBitmap.equals(bitmap)) {
                    // recycle bitmap that made for size
                    oldBitmap.recycle();
                }
            }
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        tiffLoader.close();
        return bitmap;
    }

    /**
     * Decodes TIFF bytes and fits them to the screen with the aspect ratio kept; a null context,
     * failed open or zero size gives null.
     */
    public static Bitmap decode(Context context, byte[] bytes) {
        if (context == null) {
            return null;
        }

        Bitmap bitmap = null;

        TiffBitmapLoader tiffLoader = new TiffBitmapLoader(context);
        boolean isOpened = tiffLoader.openBytes(bytes);
        int pictureWidth = tiffLoader.getWidth();
        int pictureHeight = tiffLoader.getHeight();

        // valid the picture information
        if (!(isOpened & ((pictureWidth > 0) && (pictureHeight > 0)))) {
            tiffLoader.close();
            return null;
        }

        // get screen size to zoom
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);

        // calculate the ratio for divide screen
        float widthRatio = dm.widthPixels / (float)pictureWidth;
        float heightRatio = dm.heightPixels / (float)pictureHeight;
        // The smaller ratio fits both screen sides: for a 1080x1920 screen and a 2160x1440 image
        // the ratios are 0.5 and 1.33, giving 1080x720. Smaller images are scaled up.
        float minRatio = Math.min(widthRatio, heightRatio);

        Rect rect = new Rect(0, 0, pictureWidth, pictureHeight);

        try {
            bitmap = Bitmap.createBitmap(pictureWidth, pictureHeight, Bitmap.Config.ARGB_8888);
            int result = tiffLoader.fillBitmap(bitmap, -1, rect);

            if (result >= 0) {
                // decode bitmap into screen size
                Bitmap oldBitmap = bitmap;
                int trgW = Math.round(minRatio * pictureWidth);
                int trgH = Math.round(minRatio * pictureHeight);
                bitmap = Bitmap.createScaledBitmap(bitmap, trgW, trgH, true);
                if (!oldBitmap.equals(bitmap)) {
                    // recycle bitmap that made for size
                    oldBitmap.recycle();
                }
            }
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        tiffLoader.close();
        return bitmap;
    }

    /**
     * Reads the whole file with TiffReader and scales it like decode; any Throwable, including I/O
     * errors and OutOfMemoryError, is printed and gives null.
     */
    private static Bitmap decodeFile(Context context, String srcPath) {
        try {
            TiffImage t = TiffReader.read(new BufferedInputStream(new FileInputStream(srcPath)), false);
            float pictureWidth = t.getWidth();
            float pictureHeight = t.getHeight();
            if (!((pictureWidth > 0) && (pictureHeight > 0))) {
                return null;
            }

            // get screen size to zoom
            DisplayMetrics dm = new DisplayMetrics();
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            wm.getDefaultDisplay().getMetrics(dm);

            // calculate the ratio for divide screen
            float widthRatio = dm.widthPixels / pictureWidth;
            float heightRatio = dm.heightPixels / pictureHeight;
            float scaleRatio = Math.min(widthRatio, heightRatio);

            // A null pixel array returns null; otherwise it must hold at least width times height
            // ARGB values.
            int[] pixArray = t.getPixels();
            Bitmap bitmap = null;
            if (pixArray != null) {
                bitmap = Bitmap.createBitmap(pixArray, (int) pictureWidth, (int) pictureHeight,
                        Bitmap.Config.ARGB_8888);
                Bitmap temp = bitmap;
                int trgW = Math.round(scaleRatio * pictureWidth);
                int trgH = Math.round(scaleRatio * pictureHeight);
                bitmap = Bitmap.createScaledBitmap(bitmap, trgW, trgH, true);
                if (!temp.equals(bitmap)) {
                    temp.recycle();
                }
            }

            return bitmap;
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * open a tiff bitmap from path
     * @param path a specified tiff file path
     */
    private boolean openFile(String path) {
        // Tries one decoder class name, then a second; if neither loads, opening fails with false.
        ClassLoader cl = mContext.getClassLoader();
        Class tiffDecoder = null;
        try {
            tiffDecoder = cl.loadClass("com.tencent.smtt.image.tiff.TiffDecoder");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            try {
                tiffDecoder = cl.loadClass("com.tencent.mtt.image.TiffDecoder");
            } catch (ClassNotFoundException e2) {
                e.printStackTrace();
            }
        }
        if (tiffDecoder == null) {
            return false;
        }

        // The library must report ready before any other native call; a null result from a failed
        // invocation counts as not ready.
        Object result = invokeNative(tiffDecoder, "loadLibraryIfNeed", null);
        boolean isOk = (result == null ? false : (Boolean) result);
        if (!isOk) {
            return false;
        }

        result = invokeNative(tiffDecoder, "nativeTiffOpen", new Class[] { String.class }, path);
        handle = (result == null ? 0 : (Long) result);

        // Stored even when the handle is 0; close then skips the native close call.
        decoderClass = tiffDecoder;

        return handle != 0;
    }

    /**
     * Same steps as openFile, but the native open reads the image from the byte array.
     */
    private boolean openBytes(byte[] bytes) {
        ClassLoader cl = mContext.getClassLoader();
        Class tiffDecoder = null;
        try {
            tiffDecoder = cl.loadClass("com.tencent.smtt.image.tiff.TiffDecoder");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            try {
                tiffDecoder = cl.loadClass("com.tencent.mtt.image.TiffDecoder");
            } catch (ClassNotFoundException e2) {
                e.printStackTrace();
            }
        }
        if (tiffDecoder == null) {
            return false;
        }

        Object result = invokeNative(tiffDecoder, "loadLibraryIfNeed", null);
        boolean isOk = (result == null ? false : (Boolean) result);
        if (!isOk) {
            return false;
        }

        result = invokeNative(tiffDecoder, "nativeTiffOpenStream", new Class[] { byte[].class }, bytes);
        handle = (result == null ? 0 : (Long) result);
        decoderClass = tiffDecoder;

        return handle != 0;
    }

    private int getWidth() {
        if (handle != 0) {
            Object result = invokeNative(decoderClass, "nativeTiffGetWidth", new Class[] { long.class }, handle);
            int width = (result == null ? 0 : (Integer) result);
            return width;
        }

        return 0;
    }

    private int getHeight() {
        if (handle != 0) {
            Object result = invokeNative(decoderClass, "nativeTiffGetHeight", new Class[] { long.class }, handle);
            int height = (result == null ? 0 : (Integer) result);
            return height;
        }

        return 0;
    }

    /**
     * Width and height are queried again, so a nonpositive size or missing handle returns -1
     * without a native fill.
     */
    private int fillBitmap(Bitmap bitmap, int xStart, Rect rect) {
        int maxWidth = getWidth();
        int maxHeight = getHeight();

        if (maxWidth <= 0 || maxHeight <= 0 || handle == 0) {
            return -1;
        }

        int resultSize = -1;

        // The bitmap, xStart and the rect's left, top, right and bottom go as separate arguments;
        // a failed invocation yields -1.
        Object result = invokeNative(decoderClass, "nativeTiffGetBytes",
                new Class[] { long.class, Bitmap.class, int.class, int.class, int.class, int.class, int.class },
                handle, bitmap, xStart, rect.left, rect.top, rect.right, rect.bottom);
        resultSize = (result == null ? -1 : ((Integer) result).intValue());

        return resultSize;
    }

    private void close() {
        if (handle != 0) {
            invokeNative(decoderClass, "nativeTiffClose", new Class[] { long.class }, handle);
        }

        handle = 0;
        decoderClass = null;
        mContext = null;
    }

    private static Object invokeNative(Class clazz, String proc, Class[] args, Object... values) {
        try {
            // Looks up a public method by name and parameter types; a null type array matches a
            // method with no parameters.
            Method procMethod = clazz.getMethod(proc, args);
            procMethod.setAccessible(true);
            
            // The null receiver means only static methods work; any Throwable is printed and null
            // returned, which callers treat as failure.
            Object obj = procMethod.invoke(null, values);
            return obj;
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return null;
    }
}

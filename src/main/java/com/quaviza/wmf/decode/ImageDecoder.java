package com.quaviza.wmf.decode;

import android.graphics.Bitmap;

import com.quaviza.common.Context;
import com.quaviza.render2.BitmapHolder;
import com.quaviza.graphics.canvas.GraphicsCanvas;
import com.quaviza.brush.PaintCanvas;
import com.quaviza.wmf.util.ByteStreamReader;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.nio.ByteOrder;

/**
 * open a input stream for decode graphics
 */
public final class ImageDecoder {
    public static int TYPE_EMF = 1;

    public static int TYPE_WMF = 0;

    private RecordParser decoder = null;
    private BitmapHolder target = null;

    /**
     * open a input stream for decoder
     */
    public ImageDecoder(Context context, InputStream in, int imageType, int width, int height) {
        // Any exception from reading or parsing ends construction silently; if the first four
        // bytes cannot be read, decoder and target stay null.
        try {
            ByteStreamReader bsReader = new ByteStreamReader(new BufferedInputStream(in), ByteOrder.LITTLE_ENDIAN);
            // The leading int is read little-endian and passed on as preread, so each parser
            // starts four bytes into the stream.
            int id = bsReader.readInt();
            // 0x9AC6CDD7 is the key of a placeable metafile header
            if (imageType == 0 || id == 0x9AC6CDD7) {
                decoder = new PlaceableWmfDecoder(context);
                target = new PaintCanvas();
                target.setWidth(width);
                target.setHeight(0);
                decoder.parseRecord(bsReader, target, id);
            } else {
                decoder = new PlainWmfDecoder(context);
                target = new GraphicsCanvas();
                target.setWidth(width);
                target.setHeight(0);
                decoder.parseRecord(bsReader, target, id);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * The drawn picture; a stream that could not be read as a metafile throws DecodeException.
     */
    public final Bitmap getBitmap() throws DecodeException {
        if (target == null) {
            throw new DecodeException("not a readable metafile");
        }
        return target.getBitmap();
    }
}

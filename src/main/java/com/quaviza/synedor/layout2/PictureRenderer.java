/*
 * Produces a Bitmap for a picture, sized for a target rectangle and the canvas scale, then cut
 * down by the fractional cropRect. decodeBitmap is the entry point. With neither sourceBytes nor
 * sourceStream set, it hands sourcePath to the inherited loadBitmap; otherwise it calls
 * loadFallback. loadFallback picks a decoder by pictureType (WMF, EMF, TIFF) or renders
 * mathSource. When that yields no bitmap it decodes through BitmapFactory. setSourcePath,
 * loadFallback and decodeBitmap all lock the instance because they read and reset the shared
 * source fields and stream.
 */
package com.quaviza.synedor.layout2;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;

import com.quaviza.common.Context;
import com.quaviza.wmf.decode.ImageDecoder;
import com.quaviza.drawing3.ImageElement;
import com.quaviza.render.Canvas2;
import com.quaviza.tiff.TiffBitmapLoader;

import org.apache.poi.hwpf.usermodel.PictureType;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

public class PictureRenderer extends ImageElement {
    /**
     * Selects the decoder in loadFallback; null or any other type falls through to the math source
     * or BitmapFactory.
     */
    public PictureType pictureType = null;

    public PictureRenderer(Context documentContext) {
        super(documentContext);
    }

    public final synchronized void setSourcePath(String path) {
        // The path is set only once, while none is set yet; a later call is ignored, and an empty
        // path never clears sourceBytes.
        if (TextUtils.isEmpty(sourcePath) && !TextUtils.isEmpty(path)) {
            sourcePath = path;
            // Dropping sourceBytes sends decodeBitmap to the path branch unless a stream is set.
            sourceBytes = null;
        }
    }

    @Override
    protected final synchronized Bitmap loadFallback(RectF rect, Canvas2 params) throws IOException, com.quaviza.wmf.decode.DecodeException {
        // With no bytes, stream or math source there is nothing to decode, so the caller gets
        // null.
        if (sourceBytes == null && this.sourceStream == null && mathSource == null) {
            return null;
        }
        float scaleX = params.scaleX;
        float scaleY = params.scaleY;
        Bitmap bitmap;
        if (pictureType == PictureType.WMF) {
            // Render at the full width so that the uncropped part fills the target width
            float visibleWidth = cropRect != null ? 1.0F - cropRect.right - cropRect.left : 1.0F;
            // Example: rect width 100 at scaleX 2 with crop left 0.1 and right 0.15 gives a
            // visible width of 0.75, so targetWidth = round(200 / 0.75) = 267.
            int targetWidth = Math.round(rect.width() * scaleX / visibleWidth);
            InputStream stream = new ByteArrayInputStream(sourceBytes);
            bitmap = new ImageDecoder(loader, stream, ImageDecoder.TYPE_WMF, targetWidth, 0).getBitmap();
            stream.close();
        } else if (pictureType == PictureType.EMF) {
            float visibleWidth = cropRect != null ? 1.0F - cropRect.right - cropRect.left : 1.0F;
            int targetWidth = Math.round(rect.width() * scaleX / visibleWidth);
            InputStream stream = new ByteArrayInputStream(sourceBytes);
            bitmap = new ImageDecoder(loader, stream, ImageDecoder.TYPE_EMF, targetWidth, 0).getBitmap();
            stream.close();
        } else if (pictureType == PictureType.TIFF) {
            // TIFF is decoded without a target size taken from rect.
            bitmap = TiffBitmapLoader.decode(loader.getApplicationContext(), sourceBytes);
        } else if (mathSource != null) {
            // Example: text size 20 at scaleX 1.5 gives (10 + 2) * 1.5 = 18.
            float size = (mathSource.getTextSize() / 2 + 2) * params.scaleX;
            mathSource.render(size);
            bitmap = mathSource.getImage();
        } else {
            bitmap = null;
        }

        // This is also reached when the WMF, EMF, TIFF or math decode returns null, so those types
        // get a second try through BitmapFactory.
        if (bitmap == null) {
            InputStream stream;
            if (sourceBytes != null) {
                stream = new ByteArrayInputStream(sourceBytes);
            } else {
                stream = this.sourceStream;
                stream.reset();
            }
            // First pass reads only the bounds to pick a sample size
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(stream, null, options);
            options.inJustDecodeBounds = false;
            int targetWidth = (int) (rect.width() * scaleX);
            int targetHeight = (int) (rect.height() * scaleY);
            // Cropped pictures keep full resolution for the crop. An empty or negative target size
            // also skips subsampling.
            if (cropRect == null && targetWidth > 0 && targetHeight > 0) {
                options.inSampleSize = calculateSampleSize(options, targetWidth, targetHeight);
            }
            // The bounds pass consumed the stream, so it must be rewound before the real decode.
            stream.reset();
            bitmap = BitmapFactory.decodeStream(stream, null, options);
            // The shared stream stays open for later redraws; only a stream made here is closed.
            if (sourceBytes != null) {
                stream.close();
            }
        }

        if (cropRect != null && bitmap != null && bitmap.getWidth() > 0 && bitmap.getHeight() > 0) {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            float widthF = width;
            // Example: a 400x300 bitmap with crop left 0.1, right 0.2, top 0.05 and bottom 0.15
            // gives left 40, top 15, cropWidth 280 and cropHeight 240.
            int left = (int) (cropRect.left * widthF);
            float heightF = height;
            int top = (int) (cropRect.top * heightF);
            int cropWidth = (int) (widthF * (1.0F - cropRect.right - cropRect.left));
            int cropHeight = (int) (heightF * (1.0F - cropRect.bottom - cropRect.top));
            Bitmap cropped;
            // Negative crop fractions push the region past an edge, which fails this check.
            if (width >= left + cropWidth && height >= top + cropHeight && left >= 0 && top >= 0) {
                cropped = Bitmap.createBitmap(bitmap, left, top, cropWidth, cropHeight);
            } else {
                // Crop reaches outside the bitmap: draw it shifted onto a transparent canvas
                cropped = Bitmap.createBitmap(cropWidth, cropHeight, Bitmap.Config.ARGB_8888);
                cropped.eraseColor(0);
                Canvas canvas = new Canvas(cropped);
                Paint paint = new Paint();
                paint.setAntiAlias(true);
                paint.setFilterBitmap(true);
                // Negative offsets put the region's top-left at the canvas origin, and any area
                // outside the bitmap stays transparent.
                canvas.drawBitmap(bitmap, -left, -top, paint);
            }
            // Bitmap.createBitmap may return its source unchanged, so the source is recycled only
            // when a new bitmap was made.
            if (cropped != bitmap) {
                bitmap.recycle();
            }
            return cropped;
        }
        return bitmap;
    }

    @Override
    public final Bitmap decodeBitmap(RectF rect, Canvas2 params) {
        try {
            synchronized (this) {
                // Only mathSource set still takes this branch, so a math picture alone is loaded
                // from sourcePath here.
                if (sourceBytes == null && sourceStream == null) {
                    return loadBitmap(sourcePath, rect, params);
                }
                return loadFallback(rect, params);
            }
        } catch (IOException | com.quaviza.wmf.decode.DecodeException e) {
            // IO and metafile failures are logged and reported as no bitmap.
            e.printStackTrace();
            return null;
        }
    }
}

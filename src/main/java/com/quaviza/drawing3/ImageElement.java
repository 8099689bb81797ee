/*
 * Turns an image source into drawn pixels. loadBitmap decodes a file path (WMF, EMF, TIFF or a
 * BitmapFactory format), sampling it toward the target size and cropping it by cropRect, while
 * byte or stream sources go through the overridable loadFallback, which returns null here.
 * applyThreshold and applyFilters then post-process the bitmap with threshold, colour change,
 * duotone and pattern scaling, and the draw methods either tile it through a BitmapShader when
 * fillPattern is set or stretch it into a rect from computeCrop. Opacity, grayscale and
 * brightness/contrast reach the canvas through the Paint alpha and the colour filter from
 * createColorFilter. Every caller of loadBitmap holds the instance lock while loading.
 */
package com.quaviza.drawing3;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.text.TextUtils;

import com.quaviza.common.Context;
import com.quaviza.comath.graphics.image.FormulaImage;
import com.quaviza.layout.RenderNode;
import com.quaviza.render.Canvas2;
import com.quaviza.tiff.TiffBitmapLoader;
import com.quaviza.wmf.decode.DecodeException;
import com.quaviza.wmf.decode.ImageDecoder;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class ImageElement extends DocElement {

	/**
	 * Supplies the icon paint that drawBitmapRegion uses when usePaint is set.
	 */
	public FormulaImage mathSource;

	/**
	 * Provides bitmap lookup and hand-back through renderBitmap, and the application context for
	 * TIFF decoding.
	 */
	protected Context loader;

	public String sourcePath = null;

	/**
	 * A byte or stream source makes decodeBitmap and applyThreshold turn to loadFallback before,
	 * or instead of, the path.
	 */
	public byte[] sourceBytes = null;

	public InputStream sourceStream = null;

	/**
	 * Fractions trimmed from each side of the destination rect by computeCrop, not from the
	 * pixels.
	 */
	public CropInfo cropping = null;

	/**
	 * When set, drawing tiles the image with a BitmapShader over the whole bounds instead of
	 * stretching it into a cropped rect.
	 */
	public FillInfo fillPattern = null;

	/**
	 * Fractions trimmed from each side of the decoded bitmap in loadBitmap; left plus right, and
	 * top plus bottom, must stay below 1 for the crop size to be positive.
	 */
	public RectF cropRect = null;

	public boolean grayscale = false;

	public boolean duotone = false;

	/**
	 * Colours that duotoneBitmap maps to luminance 0 and 1 when duotone is set.
	 */
	public int duotoneDark = 0;

	public int duotoneLight = 0;

	/**
	 * Colour-matrix offset in 0..255 units set by setBrightnessContrast; 0 together with contrast
	 * 1 means no adjustment.
	 */
	private float brightness = 0f;

	/**
	 * Channel multiplier; 1 together with brightness 0 makes createColorFilter defer to the
	 * superclass.
	 */
	private float contrast = 1f;

	public boolean colorChange = false;

	/**
	 * When colorChange is set, pixels whose RGB equals colorFrom become colorTo, alpha included.
	 */
	public int colorFrom = 0;

	public int colorTo = 0;

	/**
	 * Values of 0 or less skip thresholding; otherwise the value is divided by 1000 to a
	 * percentage, e.g. 50000 gives 50 %.
	 */
	public int thresholdValue = -1;

	/**
	 * Multiplied by 255 for both the Paint alpha and the RenderNode alpha.
	 */
	public float opacity = 1.0f;

	/**
	 * Mirrors vertically in drawBitmapRegion, and only when no explicit crop is passed.
	 */
	public boolean flipped = false;

	/**
	 * Draws with mathSource's icon paint instead of the built pen; it also routes applyThreshold
	 * to loadFallback and makes applyFilters skip loadFallback.
	 */
	public boolean usePaint = false;

	public ImageElement(Context loader) {

		this.loader = loader;

		return;

	}

	/**
	 * Returns the loader's bitmap at once when it has one for this path and bounds; otherwise
	 * picks a decoder by file extension, falls back to BitmapFactory and then TIFF, crops by
	 * cropRect and hands the result to the loader. A null path gives null; I/O and decode errors
	 * from the WMF and EMF decoders propagate.
	 */
	protected final Bitmap loadBitmap(String sourcePath, RectF bounds,
			Canvas2 canvas) throws IOException, DecodeException {
		if (sourcePath == null)
			return null;
		Bitmap bitmap = this.loader.renderBitmap(sourcePath, bounds);
		if (bitmap != null)
			return bitmap;
		// Canvas scale turns bounds in layout units into target pixels.
		float density = canvas.scaleX;
		float density2 = canvas.scaleY;
		boolean triedTiff = false;
		// The extension is everything after the last dot, compared case-insensitively; a path with
		// no dot goes straight to BitmapFactory.
		int separator = sourcePath.lastIndexOf(".");
		if (separator >= 0) {
			String path = sourcePath.substring(separator + 1);

			if (path.equalsIgnoreCase("wmf")) {
				// Kept horizontal fraction of the image; the decoder's size argument is the target
				// pixel width divided by it, e.g. width 100, density 2 and left and right crop 0.1
				// give 100 × 2 / 0.8 = 250.
				float cropScale = this.cropRect != null ? 1.0f - this.cropRect.right
						- this.cropRect.left
						: 1.0f;
				int inSampleSize = Math.round(bounds.width() * density
						/ cropScale);
				InputStream stream = new FileInputStream(sourcePath);
				ImageDecoder decoder = new ImageDecoder(this.loader, stream,
						ImageDecoder.TYPE_WMF, inSampleSize, 0);
				bitmap = decoder.getBitmap();
				stream.close();
			} else if (path.equalsIgnoreCase("emf")) {
				// Same sizing as the WMF branch, with the EMF decoder type.
				float cropScale = this.cropRect != null ? 1.0f - this.cropRect.right
						- this.cropRect.left
						: 1.0f;
				int inSampleSize = Math.round(bounds.width() * density
						/ cropScale);
				InputStream stream2 = new FileInputStream(sourcePath);
				ImageDecoder decoder2 = new ImageDecoder(this.loader, stream2,
						ImageDecoder.TYPE_EMF, inSampleSize, 0);
				bitmap = decoder2.getBitmap();
				stream2.close();
			} else if (path.equalsIgnoreCase("tif")
					|| path.equalsIgnoreCase("tiff")) {
				if (canvas != null) {
					bitmap = TiffBitmapLoader.decodeFileScaled(
							this.loader.getApplicationContext(), sourcePath,
							density, density2);
					// Recorded so the fallback after BitmapFactory does not decode the TIFF a
					// second time.
					triedTiff = true;
				}
			}
		}
		if (bitmap == null) {
			// Normal image formats
			BitmapFactory.Options bmpFact = new BitmapFactory.Options();
			// The first pass reads only outWidth and outHeight without allocating pixels.
			bmpFact.inJustDecodeBounds = true;

			// 1. Get original image size
			BitmapFactory.decodeFile(sourcePath, bmpFact);
			// 2. Calculate appropriate inSampleSize
			bmpFact.inJustDecodeBounds = false;

			int targetWidth = (int) (bounds.width() * density);
			int targetHeight = (int) (bounds.height() * density2);
			// Sampling applies only when both target sides are positive and the image exceeds the
			// target in both directions; otherwise the full image is decoded.
			if ((targetWidth > 0) && (targetHeight > 0)) {
				if ((bmpFact.outHeight > targetHeight)
						&& (bmpFact.outWidth > targetWidth)) {
					bmpFact.inSampleSize = calculateSampleSize(bmpFact,
							targetWidth, targetHeight);
				}

			}
			// 3. Decode bitmap with inSampleSize set
			bitmap = BitmapFactory.decodeFile(sourcePath, bmpFact);
			// If the bitmap could not be decoded, try the TIFF decoder unless
			// it was already tried above
			if (bitmap == null && !triedTiff) {
				// Any failure of the TIFF fallback is ignored and leaves bitmap null.
				try {
					bitmap = TiffBitmapLoader.decodeFileScaled(
							this.loader.getApplicationContext(), sourcePath,
							density, density2);
				} catch (Throwable ignore) {
				}
			}
		}
		if ((this.cropRect != null) && (bitmap != null)
				&& (bitmap.getWidth() > 0) && (bitmap.getHeight() > 0)) {
			int bitmapWidth = bitmap.getWidth();
			int bitmapHeight = bitmap.getHeight();
			// cropRect values are fractions of the decoded size, e.g. width 400 with left 0.1 and
			// right 0.2 gives cropLeft 40 and cropWidth 280.
			int cropLeft = (int) (bitmapWidth * this.cropRect.left);
			int cropTop = (int) (bitmapHeight * this.cropRect.top);
			int cropWidth = (int) (bitmapWidth * (1.0f - this.cropRect.right - this.cropRect.left));
			int cropHeight = (int) (bitmapHeight * (1.0f - this.cropRect.bottom - this.cropRect.top));
			Bitmap cropBitmap;
			// Inside the bitmap a subset is taken; otherwise, e.g. with a negative fraction, a
			// transparent bitmap of the crop size gets the source drawn at minus the crop origin,
			// leaving uncovered parts clear.
			if (bitmapWidth >= cropLeft + cropWidth
					&& bitmapHeight >= cropTop + cropHeight && cropLeft >= 0
					&& cropTop >= 0) {
				// create copy with cropped bounds
				cropBitmap = Bitmap.createBitmap(bitmap, cropLeft, cropTop,
						cropWidth, cropHeight);
			} else {
				// crop bounds exceed the bitmap, create a new bitmap and
				// position the source within it
				cropBitmap = Bitmap.createBitmap(cropWidth, cropHeight,
						Bitmap.Config.ARGB_8888);
				cropBitmap.eraseColor(0x0);
				Canvas cropCanvas = new Canvas(cropBitmap);
				Paint paint = new Paint();
				paint.setAntiAlias(true);
				paint.setFilterBitmap(true);
				cropCanvas.drawBitmap(bitmap, -cropLeft, -cropTop, paint);
			}
			// Bitmap.createBitmap may return the source itself when the region covers all of it,
			// so the source is recycled only when a new bitmap was made.
			if (bitmap != cropBitmap) {
				bitmap.recycle();
			}
			this.loader.renderBitmap(sourcePath, bounds, cropBitmap);
			// return cropped bitmap
			return cropBitmap;
		}
		// Reached without cropping, possibly with a null bitmap, which is handed to the loader as
		// well.
		this.loader.renderBitmap(sourcePath, bounds, bitmap);
		return bitmap;
	}

	/**
	 * Hook for byte and stream sources; returns null here, so callers go on to the path.
	 */
	protected synchronized Bitmap loadFallback(RectF bounds, Canvas2 canvas)
			throws IOException, DecodeException {
		return null;
	}

	/**
	 * Returns 1 when both sides are under 2000 or neither exceeds the request; otherwise the
	 * largest power of two that keeps both halved sides above the request. An image with a side
	 * under 700 keeps that result only when it is 4 or more, else gets 1.
	 */
	public static int calculateSampleSize(BitmapFactory.Options options,
			int reqWidth, int reqHeight) {
		int inSampleSize = 1;
		if (options.outHeight > reqHeight || options.outWidth > reqWidth) {
			if (options.outHeight < 2000 && options.outWidth < 2000) {
				return 1;
			}
			int halfHeight = options.outHeight / 2;
			int halfWidth = options.outWidth / 2;
			// Calculate the largest inSampleSize value that is a power of 2 and
			// keeps both
			// height and width larger than the requested height and width.
			while (halfHeight / inSampleSize > reqHeight
					&& halfWidth / inSampleSize > reqWidth) {
				inSampleSize *= 2;
			}
		}
		if (options.outHeight >= 700 && options.outWidth >= 700) {
			return inSampleSize;
		} else {
			if (inSampleSize >= 3)
				return inSampleSize;
			else
				return 1;
		}
	}

	/**
	 * Byte or stream sources try loadFallback first; a null result, or no such source, falls to
	 * the path. IOException and DecodeException are printed and yield null; other exceptions
	 * propagate.
	 */
	public Bitmap decodeBitmap(RectF bounds, Canvas2 canvas) {

		Bitmap bitmap = null;

		try {
			synchronized (this) {

				if ((this.sourceBytes != null) || (this.sourceStream != null)) {
					bitmap = loadFallback(bounds, canvas);
				}
				if ((bitmap == null) && !TextUtils.isEmpty(this.sourcePath)) {
					bitmap = loadBitmap(this.sourcePath, bounds, canvas);
				}

			}

		} catch (IOException e) {
			e.printStackTrace();
		} catch (DecodeException de) {
			de.printStackTrace();
		}

		return bitmap;

	}

	/**
	 * Packages the processed bitmap, bounds, opacity, crop rect and children into a RenderNode;
	 * fillPattern selects applyFilters over applyThreshold, and a non-null enabled may replace the
	 * bitmap through applyReflection.
	 */
	@Override
	protected final RenderNode buildResult(Canvas2 canvas, RectF bounds,
			List contents) {

		RenderNode result = new RenderNode();

		Bitmap bitmap = null;

		if (this.fillPattern != null)
			bitmap = applyFilters(canvas, bounds, bitmap);
		else
			bitmap = applyThreshold(canvas, bounds, bitmap);

		if (this.enabled != null) {
			bitmap = this.enabled.applyReflection(bitmap);
		}

		result.setBitmap(bitmap);
		result.setBounds(bounds);
		result.setAlpha(this.opacity);

		RectF clip = computeCrop(bounds, null);

		result.setClip(clip);
		result.setChildren(contents);

		return result;

	}

	/**
	 * Draws only through enabled; without it nothing is drawn, and any exception is swallowed.
	 */
	@Override
	public final void drawShapes(Canvas2 canvas, RectF bounds,
			List contents) {

		try {

			if (this.enabled != null) {

				RenderNode result = buildResult(canvas, bounds, contents);

				this.enabled.draw(canvas, result);

			}

		} catch (Exception e) {
		}
	}

	/**
	 * When enabled is set, its RenderNode is drawn first and that node's bitmap is reused below,
	 * sparing a second decode; otherwise the draw helpers load the image themselves.
	 */
	@Override
	public void drawRect(Canvas2 canvas, RectF bounds) {

		Bitmap bitmap = null;

		if (this.enabled != null) {

			RenderNode result = buildResult(canvas, bounds, null);

			bitmap = result.getBitmap();

			this.enabled.draw(canvas, result);

		}

		// The restore sits after the try so the clip and any flip from drawBitmapRegion are undone
		// even when drawing throws.
		canvas.save();

		try {

			canvas.clipRect(bounds);

			int filter = 0;

			if (this.fillPattern != null) {
				drawShaded(canvas, bounds, filter, bitmap);
			} else {
				drawBitmapRegion(canvas, bounds, filter, null, bitmap);
			}

		} catch (Exception e) {
		}

		canvas.restore();

	}

	/**
	 * Same as drawPathFiltered with filter 0, clipped to the given path.
	 */
	@Override
	public final void drawPath(Canvas2 canvas, RectF bounds, Path clip) {

		canvas.save();

		try {

			canvas.clipPath(clip);

			int filter = 0;

			if (this.fillPattern != null) {
				drawWithFilter(canvas, bounds, filter);
			} else {
				drawRegion(canvas, bounds, filter, null);
			}

		} catch (Exception e) {
		}

		canvas.restore();

	}

	@Override
	public final void drawPathFiltered(Canvas2 canvas, RectF bounds, Path clip,
			int filter) {

		canvas.save();

		try {

			canvas.clipPath(clip);

			if (this.fillPattern != null) {
				drawWithFilter(canvas, bounds, filter);
			} else {
				drawRegion(canvas, bounds, filter, null);
			}
		} catch (Exception e) {
		}

		canvas.restore();

		return;
	}

	/**
	 * Loads and post-processes the bitmap for the fillPattern path: colour change, then duotone,
	 * then scaling by the pattern's factors. Exceptions and OutOfMemoryError return the bitmap as
	 * last produced, possibly null.
	 */
	private Bitmap applyFilters(Canvas2 canvas, RectF rect, Bitmap bitmap) {
		if (this.fillPattern == null) {
			return null;
		}
		try {

			synchronized (this) {
				// With usePaint set, byte and stream sources skip loadFallback and only the path
				// is tried.
				if (((this.sourceBytes != null) || (this.sourceStream != null))
						&& !this.usePaint) {
					bitmap = this.loadFallback(rect, canvas);
				}
				if ((bitmap == null) && !TextUtils.isEmpty(this.sourcePath)) {
					bitmap = this.loadBitmap(this.sourcePath, rect, canvas);
				}
			}

			if (bitmap == null) {
				return bitmap;
			}

			// The colour change runs before the duotone.
			if (this.colorChange) {
				bitmap = changeColorBitmap(bitmap, this.colorFrom, this.colorTo);
			}
			if (this.duotone) {
				bitmap = duotoneBitmap(bitmap, this.duotoneDark, this.duotoneLight);
			}
			if (bitmap == null) {
				return bitmap;
			}

			// Scaling is skipped at 1 on both axes; e.g. 200 × 100 with scaleX 0.5 and scaleY 2
			// becomes 100 × 200, truncated to whole pixels.
			if ((this.fillPattern.scaleX != 1.0f)
					|| (this.fillPattern.scaleY != 1.0f)) {
				float bitmapWidth = bitmap.getWidth();
				float bitmapHeight = bitmap.getHeight();
				bitmapWidth *= this.fillPattern.scaleX;
				bitmapHeight *= this.fillPattern.scaleY;
				bitmap = Bitmap.createScaledBitmap(bitmap, (int) bitmapWidth,
						(int) bitmapHeight, false);
			}
		} catch (Exception e) {
		} catch (OutOfMemoryError e) {
		}
		return bitmap;

	}

	/**
	 * Loads the bitmap for the stretched path, then applies threshold, colour change and duotone
	 * in that order. The path is used only with no byte or stream source and usePaint off; every
	 * other case relies solely on loadFallback.
	 */
	private Bitmap applyThreshold(Canvas2 canvas, RectF bounds, Bitmap bitmap) {
		// on failure the last successfully produced bitmap is returned
		Bitmap source = null;
		try {
			synchronized (this) {
				if (this.sourceBytes == null && this.sourceStream == null
						&& !this.usePaint) {
					source = this.loadBitmap(this.sourcePath, bounds, canvas);
				} else
					source = this.loadFallback(bounds, canvas);

			}
			if (source == null) {
				return source;
			}

			if (this.thresholdValue > 0) {
				int i = this.thresholdValue;
				int width = source.getWidth();
				int height = source.getHeight();

				int[] pixels = new int[width * height];

				// Integer division then /100 gives the cut-off fraction, e.g. 50000 gives 50 and
				// then 0.5; values 1 to 999 give 0, so every pixel but pure black turns white.
				// Luminance weighs red 0.2126, green 0.7152 and blue 0.0722 over 255; above the
				// cut-off a pixel becomes white, else black, keeping its alpha.
				int thresholdValue = i / 1000;
				source.getPixels(pixels, 0, width, 0, 0, width, height);
				for (int y = 0; y < height; y++) {
					for (int x = 0; x < width; x++) {
						int index = y * width + x;
						int color = pixels[index];
						int alpha = Color.red(color);
						int blue = Color.green(color);
						int red = Color.blue(color);

						double reference = 0.2126D * alpha + 0.7152D * blue
								+ 0.0722D * red;
						reference /= 255.0D;
						double outline = thresholdValue / 100.0D;
						if (reference > outline) {
							pixels[index] = Color.argb(
									Color.alpha(pixels[index]), 255, 255,
									255);
						} else {
							pixels[index] = Color.argb(
									Color.alpha(pixels[index]), 0, 0, 0);
						}

					}

				}

				source = Bitmap.createBitmap(pixels, width, height,
						Bitmap.Config.ARGB_8888);
			}

			if (this.colorChange) {
				source = changeColorBitmap(source, this.colorFrom, this.colorTo);
			}
			if (this.duotone) {
				source = duotoneBitmap(source, this.duotoneDark, this.duotoneLight);
			}
			if (source == null) {
				return source;
			}

			return source;
		} catch (Exception e) {
			return source;
		} catch (OutOfMemoryError e) {
			return source;
		}

	}

	/**
	 * Passes a null bitmap so drawShaded loads it through applyFilters.
	 */
	private void drawWithFilter(Canvas2 canvas, RectF bounds, int filter) {
		drawShaded(canvas, bounds, filter, null);
	}

	/**
	 * Fills bounds with the bitmap tiled by the pattern's tile modes and shifted by its offsets; a
	 * missing pattern or bitmap, or any error while building the Paint, draws nothing.
	 */
	protected final void drawShaded(Canvas2 canvas, RectF bounds, int filter,
			Bitmap bitmap) {

		if (this.fillPattern == null) {
			return;
		}

		Paint paint = null;

		try {

			if (bitmap == null) {
				bitmap = applyFilters(canvas, bounds, bitmap);
			}

			if (bitmap == null) {
				return;
			}

			paint = new Paint();
			paint.setAntiAlias(true);
			paint.setFilterBitmap(true);
			BitmapShader s = new BitmapShader(bitmap,
					this.fillPattern.tileModeX, this.fillPattern.tileModeY);
			paint.setShader(s);
			// Opacity 0.5 gives round(127.5) = 128; min keeps opacities above 1 at 255.
			paint.setAlpha(Math.min(255, Math.round(this.opacity * 255.0F)));

			Matrix m = new Matrix();
			m.postTranslate(this.fillPattern.offsetX,
					this.fillPattern.offsetY);
			s.setLocalMatrix(m);
			// The canvas's own colour filter is passed on, so createColorFilter can combine it
			// with grayscale or brightness/contrast.
			ColorFilter cf = createColorFilter(filter, canvas.colorFilter);
			if (cf != null) {
				paint.setColorFilter(cf);
			}
		} catch (Exception e) {
			paint = null;
		} catch (OutOfMemoryError e) {
			paint = null;
		}
		if (paint == null) {
			return;
		}

		canvas.drawRect(bounds, paint);

		return;
	}

	private void drawRegion(Canvas2 canvas, RectF bounds, int filter,
			RectF crop) {

		drawBitmapRegion(canvas, bounds, filter, crop, null);

		return;
	}

	/**
	 * Stretches the whole bitmap into the rect from computeCrop, loading it through applyThreshold
	 * when none is passed. The flip changes the canvas matrix without its own save, so the callers
	 * in this class restore the canvas afterwards.
	 */
	protected final void drawBitmapRegion(Canvas2 canvas, RectF bounds,
			int filter, RectF crop, Bitmap bitmap) {

		if (bitmap == null) {
			bitmap = applyThreshold(canvas, bounds, bitmap);
		}
		if (bitmap == null) {
			return;
		}

		RectF clip = computeCrop(bounds, crop);

		// Vertical flip applies only without an explicit crop. Translating by the clip's top plus
		// bottom then scaling y by -1 mirrors within the clip.
		if ((crop == null) && this.flipped) {
			// E.g. top 10 and bottom 110: translating by 120 and then flipping maps y 10 to 110
			// and y 110 to 10.
			canvas.translate(0.0F, clip.top + clip.bottom);
			canvas.scale(1.0F, -1.0F);
		}

		Paint pen = new Paint();

		pen.setAntiAlias(true);
		pen.setFilterBitmap(true);
		pen.setDither(true);

		pen.setAlpha(Math.min(255, Math.round(this.opacity * 255.0F)));

		ColorFilter cf = createColorFilter(filter, canvas.colorFilter);

		if (cf != null) {
			pen.setColorFilter(cf);
		}

		// With usePaint the icon paint is used instead, so the opacity and colour filter set on
		// pen do not apply.
		canvas.drawBitmap(bitmap, null, clip,
				this.usePaint ? this.mathSource.getIcon().getPaint() : pen);

		return;

	}

	/**
	 * An explicit override wins; with a fillPattern the whole area is used; otherwise cropping
	 * fractions trim the area, and with no cropping or all-zero fractions a copy of the area is
	 * returned.
	 */
	private RectF computeCrop(RectF area, RectF override) {

		if (override != null) {
			return override;
		}

		if (this.fillPattern != null) {
			return area;
		}

		float left = area.left;
		float right = area.right;
		float top = area.top;
		float bottom = area.bottom;

		if ((this.cropping != null)
				&& ((this.cropping.left != 0.0F)
						|| (this.cropping.right != 0.0F)
						|| (this.cropping.top != 0.0F) || (this.cropping.bottom != 0.0F))) {

			// Width 200 with cropLeft 0.1 and cropRight 0.25 gives left 20 and right 150 past
			// area.left.
			left = area.left + this.cropping.left * area.width();
			right = area.left + area.width() * (1.0F - this.cropping.right);
			top = area.top + this.cropping.top * area.height();
			bottom = area.top + area.height() * (1.0F - this.cropping.bottom);

		}

		return new RectF(left, top, right, bottom);
	}

	/**
	 * Sets contrast and brightness for this image.
	 * 
	 * @param contrast2
	 *            contrast on a scale where 100000 is full strength and 0 leaves
	 *            it unchanged
	 * @param brightness2
	 *            brightness on a scale where 100000 is full strength and 0
	 *            leaves it unchanged
	 */
	public final void setBrightnessContrast(float contrast2, float brightness2) {

		// Both arguments zero leaves the earlier contrast and brightness untouched.
		if (contrast2 != 0 || brightness2 != 0) {
			if (contrast2 >= 0) {
				// Positive contrast grows sharply toward 100000: 50000 gives 1.28 / (1.28 − 0.635)
				// ≈ 1.98, and 100000 gives 128.
				this.contrast = 1.28f / (1.28f - ((contrast2 / 100000f) * 1.27f));
			} else {
				// Negative contrast shrinks the multiplier: −50000 gives (1.28 − 0.635) / 1.28 ≈
				// 0.50.
				this.contrast = (1.28f + ((contrast2 / 100000f) * 1.27f)) / 1.28f;
			}
			// E.g. brightness 50000 gives an offset of 127.5.
			this.brightness = (brightness2 / 100000f) * 255;
		}

		return;

	}

	@Override
	public final int getAlpha() {
		return Math.round(this.opacity * 255.0F);
	}

	/**
	 * Grayscale takes precedence over brightness and contrast; with neither, the superclass filter
	 * is returned, and overrideAlpha reaches only that superclass call.
	 */
	@Override
	public final ColorFilter createColorFilter(int overrideAlpha,
			ColorMatrixColorFilter filter) {

		if (this.grayscale) {

			ColorMatrix grayscale = new ColorMatrix();
			grayscale.setSaturation(0.0F);
			// A non-null canvas filter appends a step that halves each colour channel and adds
			// 128, so 0 maps to 128 and 255 to 255.5, clamped on output.
			if (filter != null) {
				grayscale.postConcat(new ColorMatrix(new float[] { 0.5F, 0.0F,
						0.0F, 0.0F, 128.0F, 0.0F, 0.5F, 0.0F, 0.0F, 128.0F,
						0.0F, 0.0F, 0.5F, 0.0F, 128.0F, 0.0F, 0.0F, 0.0F, 1.0F,
						0.0F }));
			}

			ColorFilter result = new ColorMatrixColorFilter(grayscale);

			return result;
		}

		if ((this.contrast == 1.0F) && (this.brightness == 0.0F)) {
			return super.createColorFilter(overrideAlpha, filter);
		}

		float[] brightnessContrast = new float[20];
		brightnessContrast[0] = this.contrast;
		brightnessContrast[1] = 0.0F;
		brightnessContrast[2] = 0.0F;
		brightnessContrast[3] = 0.0F;
		// The offset pivots contrast about 128 and adds brightness scaled by (contrast + 1) / 2;
		// e.g. contrast 2 and brightness 0 give −128, so 128 stays 128 and 64 becomes 0.
		brightnessContrast[4] = (this.contrast + 1.0F) * this.brightness / 2.0F
				+ 128.0F * (1.0F - this.contrast);
		brightnessContrast[5] = 0.0F;
		brightnessContrast[6] = this.contrast;
		brightnessContrast[7] = 0.0F;
		brightnessContrast[8] = 0.0F;
		brightnessContrast[9] = (this.contrast + 1.0F) * this.brightness / 2.0F
				+ 128.0F * (1.0F - this.contrast);
		brightnessContrast[10] = 0.0F;
		brightnessContrast[11] = 0.0F;
		brightnessContrast[12] = this.contrast;
		brightnessContrast[13] = 0.0F;
		brightnessContrast[14] = (this.contrast + 1.0F) * this.brightness / 2.0F
				+ 128.0F * (1.0F - this.contrast);
		brightnessContrast[15] = 0.0F;
		brightnessContrast[16] = 0.0F;
		brightnessContrast[17] = 0.0F;
		// Alpha passes through unchanged.
		brightnessContrast[18] = 1.0F;
		brightnessContrast[19] = 0.0F;

		ColorMatrix brightnessContrastMatrix = new ColorMatrix(
				brightnessContrast);
		if (filter != null) {
			brightnessContrastMatrix.postConcat(new ColorMatrix(new float[] {
					0.5F, 0.0F, 0.0F, 0.0F, 128.0F, 0.0F, 0.5F, 0.0F, 0.0F,
					128.0F, 0.0F, 0.0F, 0.5F, 0.0F, 128.0F, 0.0F, 0.0F, 0.0F,
					1.0F, 0.0F }));
		}

		ColorFilter result = new ColorMatrixColorFilter(
				brightnessContrastMatrix);

		return result;
	}

	/**
	 * Duotone: each pixel's luminance picks a colour between dark (black) and light (white); alpha
	 * stays the source's.
	 */
	private static Bitmap duotoneBitmap(Bitmap source, int dark, int light) {
		int width = source.getWidth();
		int height = source.getHeight();
		int[] pixels = new int[width * height];
		source.getPixels(pixels, 0, width, 0, 0, width, height);
		for (int i = 0; i < pixels.length; i++) {
			int c = pixels[i];
			// Luminance t in 0..1 uses weights 0.299, 0.587 and 0.114; white gives t = 1 and thus
			// the light colour, and mid-grey 128 lands about halfway between the two.
			float t = (0.299F * Color.red(c) + 0.587F * Color.green(c) + 0.114F * Color.blue(c)) / 255.0F;
			pixels[i] = Color.argb(Color.alpha(c),
					clamp(Color.red(dark) + t * (Color.red(light) - Color.red(dark))),
					clamp(Color.green(dark) + t * (Color.green(light) - Color.green(dark))),
					clamp(Color.blue(dark) + t * (Color.blue(light) - Color.blue(dark))));
		}
		return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
	}

	/**
	 * Colour change: pixels whose RGB equals from's become to, alpha included (a to with alpha 0
	 * makes that colour transparent).
	 */
	private static Bitmap changeColorBitmap(Bitmap source, int from, int to) {
		int width = source.getWidth();
		int height = source.getHeight();
		int[] pixels = new int[width * height];
		source.getPixels(pixels, 0, width, 0, 0, width, height);
		for (int i = 0; i < pixels.length; i++) {
			// Masking with 0xFFFFFF compares RGB only, so a matching colour at any alpha is
			// replaced.
			if ((pixels[i] & 0xFFFFFF) == (from & 0xFFFFFF)) {
				pixels[i] = to;
			}
		}
		return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
	}

	/**
	 * Rounds, then bounds to 0..255, e.g. 255.6 gives 255 and −3.2 gives 0.
	 */
	private static int clamp(float value) {
		return Math.max(0, Math.min(255, Math.round(value)));
	}

}

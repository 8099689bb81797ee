/*
 * Draws one drop-shaped handle bitmap, chosen from the scale handles by its type, and tests
 * touches against where it was last drawn. draw stores the page index and the top-left corner
 * after alignment, and hitTest and origin read those stored values. A touch can therefore only hit
 * the handle on the page and at the spot of its most recent visible draw.
 */
package com.quaviza.synedor.selection;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.RectF;

import com.quaviza.synedor.DocumentController;

public final class WaterDropHandle {

    private DocumentController host;

    private float drawX = 0;
    private float drawY = 0;
    private int pageIndex;

	private WaterDropType type;
	private Bitmap image;
	private int align = ALIGN_CENTER;
	private boolean visible = true;
	private static int ALIGN_RIGHT = 1;
	public static int ALIGN_CENTER = 2;

	public WaterDropHandle(DocumentController doc, WaterDropType type) {
		this.host = doc;
		this.type = type;
		if (this.type == WaterDropType.WATER_DROP_START) {
			this.image = host.getScaleHandles().getLeftScaleBitmap();
			// align receives the handle's alignment. Only values equal to ALIGN_CENTER or
			// ALIGN_RIGHT shift drawing in draw.
			this.align = ALIGN_RIGHT;
		} else if (this.type == WaterDropType.WATER_DROP_END) {
			this.image = host.getScaleHandles().getRightScaleBitmap();
			// Zero matches neither alignment constant, so end handles draw with their left edge at
			// the given x.
			this.align = 0;
		} else if (this.type == WaterDropType.WATER_DROP_EDIT) {
			this.image = host.getScaleHandles().getCornerBitmap();
			this.align = ALIGN_CENTER;
		}
	}

	/**
	 * Returns zero for a missing or recycled bitmap, so size and hit bounds collapse to nothing
	 * instead of failing.
	 */
	private int imageWidth() {
		if (this.image == null || this.image.isRecycled()) {
			return 0;
		}
		return image.getWidth();
	}

	private int imageHeight() {
		if (this.image == null || this.image.isRecycled()) {
			return 0;
		}
		return image.getHeight();
	}

    public PointF origin() {
	    PointF point = new PointF(drawX, drawY);
        return point;
    }

    public PointF size() {
	    PointF size = new PointF(imageWidth(), imageHeight());
        return size;
    }

    /**
     * Hidden handles and unusable bitmaps return early and keep the previous position for hitTest.
     * For example, a 40-pixel-wide centred handle at x 100 is drawn from x 80.
     */
    public void draw(Canvas canvas, int pageIndex, float drawX, float drawY) {
		if (!this.visible) {
			return;
		}
		if (this.image == null || this.image.isRecycled()) {
			return;
		}
        this.pageIndex = pageIndex;
        this.drawX = drawX;
		this.drawY = drawY;
		if (this.align == ALIGN_CENTER) {
			this.drawX = drawX - (imageWidth() / 2);
		} else if (this.align == ALIGN_RIGHT) {
			this.drawX = drawX - imageWidth();
		}
		canvas.drawBitmap(this.image, this.drawX, this.drawY, null);
	}

	public boolean isVisible() {
		return this.visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public boolean hitTest(int pageIndex, float x, float y) {
		if (!this.visible) {
			return false;
		}
		if (this.pageIndex != pageIndex) {
			return false;
		}
		RectF boundary = new RectF();
		boundary.left = this.drawX;
		boundary.top = this.drawY;
		boundary.right = boundary.left + imageWidth();
		boundary.bottom = boundary.top + imageHeight();

		// Start and end handles get half a bitmap width of extra touch area on their outer side.
		if (this.type == WaterDropType.WATER_DROP_START) {
			boundary.left -= (imageWidth()) / 2;
		}
		if (this.type == WaterDropType.WATER_DROP_END) {
			boundary.right += (imageWidth()) / 2;
		}
		if (!boundary.contains(x, y)) {
			return false;
		}
		return true;
	}
}

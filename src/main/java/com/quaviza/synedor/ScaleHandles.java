package com.quaviza.synedor;

import android.graphics.Bitmap;

/**
 * Holds the resize handle bitmaps and the colours used to draw selection handles.
 */
public final class ScaleHandles {
    private Bitmap leftScaleBitmap = null;
    private Bitmap rightScaleBitmap = null;
    private Bitmap cornerBitmap = null;
    private Bitmap cornerBitmapB = null;
    private Bitmap cornerBitmapC = null;
    private Bitmap xScaleBitmap = null;
    private Bitmap xScaleBitmapAlt = null;
    private Bitmap yScaleBitmap = null;
    private Bitmap yScaleBitmapAlt = null;
    private Bitmap cornerScaleBitmap = null;
    private Bitmap cornerScaleBitmapAlt = null;
    private Bitmap cornerScaleBitmapC = null;
    private Bitmap cornerScaleBitmapD = null;
    private int primaryColor = com.quaviza.synedor.draw.style.DrawStyle.HANDLE_COLOR;
    private int secondaryColor = com.quaviza.synedor.draw.style.DrawStyle.HANDLE_COLOR;
    private int shadowColor = 1280088826;
    private int highlightColor = -11756806;
    private int strokeWidth = 2;
    private int accentColor = 1895812923;

    public final void setCornerBitmapB(Bitmap b) {
        this.cornerBitmapB = b;
    }
    public final void setCornerBitmapC(Bitmap b) {
        this.cornerBitmapC = b;
    }
    public final Bitmap getCornerBitmap() {
        return this.cornerBitmap;
    }
    public final void setCornerBitmap(Bitmap b) {
        this.cornerBitmap = b;
    }
    public final Bitmap getLeftScaleBitmap() {
        return this.leftScaleBitmap;
    }
    public final void setLeftScaleBitmap(Bitmap b) {
        this.leftScaleBitmap = b;
    }
    public final Bitmap getRightScaleBitmap() {
        return this.rightScaleBitmap;
    }
    public final void setRightScaleBitmap(Bitmap b) {
        this.rightScaleBitmap = b;
    }
    public final int getPrimaryColor() {
        return this.primaryColor;
    }
    public final void setPrimaryColor(int i) {
        this.primaryColor = i;
    }
    public final int getSecondaryColor() {
        return this.secondaryColor;
    }
    public final void setSecondaryColor(int i) {
        this.secondaryColor = i;
    }
    public final int getShadowColor() {
        return this.shadowColor;
    }
    public final void setShadowColor(int i) {
        this.shadowColor = i;
    }
    public final int getHighlightColor() {
        return this.highlightColor;
    }
    public final int getStrokeWidth() {
        return this.strokeWidth;
    }
    public final int getAccentColor() {
        return this.accentColor;
    }
    public final Bitmap getXScaleBitmap() {
        return this.xScaleBitmap;
    }
    public final void setXScaleBitmap(Bitmap b) {
        this.xScaleBitmap = b;
    }
    public final Bitmap getXScaleBitmapAlt() {
        return this.xScaleBitmapAlt;
    }
    public final void setXScaleBitmapAlt(Bitmap b) {
        this.xScaleBitmapAlt = b;
    }
    public final Bitmap getYScaleBitmap() {
        return this.yScaleBitmap;
    }
    public final void setYScaleBitmap(Bitmap b) {
        this.yScaleBitmap = b;
    }
    public final Bitmap getYScaleBitmapAlt() {
        return this.yScaleBitmapAlt;
    }
    public final void setYScaleBitmapAlt(Bitmap b) {
        this.yScaleBitmapAlt = b;
    }
    public final Bitmap getCornerScaleBitmap() {
        return this.cornerScaleBitmap;
    }
    public final void setCornerScaleBitmap(Bitmap b) {
        this.cornerScaleBitmap = b;
    }
    public final Bitmap getCornerScaleBitmapAlt() {
        return this.cornerScaleBitmapAlt;
    }
    public final void setCornerScaleBitmapAlt(Bitmap b) {
        this.cornerScaleBitmapAlt = b;
    }
    public final Bitmap getCornerScaleBitmapC() {
        return this.cornerScaleBitmapC;
    }
    public final void setCornerScaleBitmapC(Bitmap b) {
        this.cornerScaleBitmapC = b;
    }
    public final Bitmap getCornerScaleBitmapD() {
        return this.cornerScaleBitmapD;
    }
    public final void setCornerScaleBitmapD(Bitmap b) {
        this.cornerScaleBitmapD = b;
    }
    /**
     * Width left after the corner and vertical handles, clamped at zero and split into quarters;
     * 100 minus 20 and 10 gives 17.5.
     */
    public final float getAvailableWidth(float width) {
        if (this.cornerScaleBitmap != null) {
            width -= (float) this.cornerScaleBitmap.getWidth();
        }
        if (this.yScaleBitmap != null) {
            width -= (float) this.yScaleBitmap.getWidth();
        }
        width = Math.max(0.0f, width);
        return width / 4.0f;
    }
}

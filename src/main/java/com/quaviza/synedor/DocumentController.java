package com.quaviza.synedor;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Bundle;

import com.quaviza.common.Context;
import com.quaviza.synedor.callback.ReaderCallback;
import com.quaviza.synedor.editor.PageCoordinateMapper;

/**
 * Holds document view state, render timings and the relayout scheduler, and delegates most
 * accessors to ViewSettings.
 */
public final class DocumentController extends Context {

    private PageCoordinateMapper scrollController;
    private ScaleHandles scaleHandles = new ScaleHandles();
    private RelayoutScheduler scheduler = new RelayoutScheduler();
    private RenderStats renderStats = new RenderStats();
    private String imagesDir = null;
    private ViewSettings settings = new ViewSettings(this);
    private ReaderCallback eventSink = new ReaderCallback(this);

    /**
     * Loads the handle bitmaps lazily; any missing one triggers decoding all three source assets,
     * but only null slots are filled.
     */
    public final void ensureScaleHandles() {
        if (this.scaleHandles.getXScaleBitmap() == null
                || this.scaleHandles.getXScaleBitmapAlt() == null
                || this.scaleHandles.getYScaleBitmap() == null
                || this.scaleHandles.getYScaleBitmapAlt() == null
                || this.scaleHandles.getCornerScaleBitmap() == null
                || this.scaleHandles.getCornerScaleBitmapAlt() == null
                || this.scaleHandles.getCornerScaleBitmapC() == null
                || this.scaleHandles.getCornerScaleBitmapD() == null) {
            Bitmap srcX = loadBitmap("x_scale_button.png");
            Bitmap srcY = loadBitmap("y_scale_button.png");
            Bitmap srcCorner = loadBitmap("corner_scale_button.png");
            // Each handle is scaled to a third of its asset size before dp conversion; a 90 px
            // wide asset gives dpToPx(30).
            int xW = dpToPx(srcX.getWidth() / 3.0f);
            int xH = dpToPx(srcX.getHeight() / 3.0f);
            int yW = dpToPx(srcY.getWidth() / 3.0f);
            int yH = dpToPx(srcY.getHeight() / 3.0f);
            int cW = dpToPx(srcCorner.getWidth() / 3.0f);
            int cH = dpToPx(srcCorner.getHeight() / 3.0f);
            if (this.scaleHandles.getXScaleBitmap() == null) {
                // Each slot gets its own extracted bitmap rather than sharing one instance.
                this.scaleHandles.setXScaleBitmap(ThumbnailUtils.extractThumbnail(srcX, xW, xH));
            }
            if (this.scaleHandles.getXScaleBitmapAlt() == null) {
                this.scaleHandles.setXScaleBitmapAlt(ThumbnailUtils.extractThumbnail(srcX, xW, xH));
            }
            if (this.scaleHandles.getYScaleBitmap() == null) {
                this.scaleHandles.setYScaleBitmap(ThumbnailUtils.extractThumbnail(srcY, yW, yH));
            }
            if (this.scaleHandles.getYScaleBitmapAlt() == null) {
                this.scaleHandles.setYScaleBitmapAlt(ThumbnailUtils.extractThumbnail(srcY, yW, yH));
            }
            if (this.scaleHandles.getCornerScaleBitmap() == null) {
                this.scaleHandles.setCornerScaleBitmap(ThumbnailUtils.extractThumbnail(srcCorner, cW, cH));
            }
            if (this.scaleHandles.getCornerScaleBitmapAlt() == null) {
                this.scaleHandles.setCornerScaleBitmapAlt(ThumbnailUtils.extractThumbnail(srcCorner, cW, cH));
            }
            if (this.scaleHandles.getCornerScaleBitmapC() == null) {
                this.scaleHandles.setCornerScaleBitmapC(ThumbnailUtils.extractThumbnail(srcCorner, cW, cH));
            }
            if (this.scaleHandles.getCornerScaleBitmapD() == null) {
                this.scaleHandles.setCornerScaleBitmapD(ThumbnailUtils.extractThumbnail(srcCorner, cW, cH));
            }
        }
    }

    public final String getFilePath() {
        return this.settings.filePath;
    }

    public final void setFilePath(String path) {
        this.settings.filePath = path;
    }

    @Override
    public final void setWorkDir(String pagesPath) {
        super.setWorkDir(pagesPath);
        // Reads back the stored value so the images path follows whatever the superclass kept.
        String newpath = getWorkDir();
        // Avoids a double slash when the data dir already ends in one; a null dir yields the text
        // "null/images/".
        if (newpath != null && newpath.endsWith("/")) {
            this.imagesDir = newpath + "images/";
        } else {
            this.imagesDir = newpath + "/images/";
        }
        // The images directory is created or prepared each time the data dir is set.
        com.quaviza.common.io.PathUtils.prepareDirectory(this.imagesDir);
    }

    public final String getImagesDir() {
        return this.imagesDir;
    }

    public final String getCachePath() {
        return this.settings.cachePath;
    }

    public final void setCachePath(String path) {
        this.settings.cachePath = path;
    }

    public final void setLoaded(boolean value) {
        this.settings.isLoaded = value;
    }

    public final boolean isPaged() {
        return this.settings.isPaged;
    }

    public final void setPaged(boolean value) {
        this.settings.isPaged = value;
    }

    public final boolean isContinuous() {
        return this.settings.isContinuous;
    }

    public final void setContinuous(boolean value) {
        this.settings.isContinuous = value;
    }

    public final boolean isHorizontal() {
        return this.settings.isHorizontal;
    }

    public final void setHorizontal(boolean value) {
        this.settings.isHorizontal = value;
    }

    public final boolean isFrozen() {
        return this.settings.isFrozen;
    }

    public final void setFrozen(boolean value) {
        // Stores the given value.
        this.settings.isFrozen = value;
    }

    public final int getFileType() {
        return this.settings.fileType;
    }

    public final void setFileType(int mode) {
        this.settings.fileType = mode;
    }

    public final boolean isDualPage() {
        return this.settings.isDualPage;
    }

    public final void setDualPage(boolean value) {
        // Dual page can be switched on or off here.
        this.settings.isDualPage = value;
    }

    public final boolean isNightMode() {
        return this.settings.isNightMode;
    }

    public final void setNightMode(boolean value) {
        this.settings.isNightMode = value;
    }

    public final boolean isOpened() {
        return this.settings.isBookOpen;
    }

    public final void setBookOpen(boolean value) {
        this.settings.isBookOpen = value;
    }

    public final boolean isClosed() {
        return this.settings.isClosed;
    }

    public final void setClosed(boolean value) {
        // While closed, isBookActive reports false.
        this.settings.isClosed = value;
    }

    public final boolean isFitWidth() {
        return this.settings.isFitWidth;
    }

    public final void setFitWidth(boolean value) {
        this.settings.isFitWidth = value;
    }

    public final boolean isSearching() {
        return this.settings.isSearching;
    }

    public final void setSearching(boolean value) {
        this.settings.isSearching = value;
    }

    public final void removePageLimit() {
        // Effectively unlimited; there is no way back to the default of 120 from here.
        this.settings.pageLimit = 99999;
    }

    public final int getPageLimit() {
        return this.settings.pageLimit;
    }

    public final boolean isAnnotated() {
        return this.settings.isAnnotated;
    }

    public final void setAnnotated(boolean value) {
        this.settings.isAnnotated = value;
    }

    public final float getPageSpacing() {
        // Fit-width mode draws pages edge to edge with no gap.
        return this.settings.isFitWidth ? 0.0f : 10.0f;
    }

    public final int getViewWidth() {
        return this.settings.viewWidth;
    }

    public final boolean isLayoutDone() {
        return this.settings.isLayoutDone;
    }

    public final float getSpacingPixels() {
        return this.settings.dipToPixels();
    }

    public final void setLayoutDone(boolean value) {
        this.settings.isLayoutDone = value;
    }

    public final void setState(Bundle bundle) {
        if (bundle != null) {
            // Stores a copy so later changes to the caller's bundle do not leak in; a null bundle
            // keeps the previous state.
            this.settings.state = new Bundle(bundle);
        }
    }

    public final Bundle getState() {
        return this.settings.state;
    }

    /**
     * Integer.MAX_VALUE means "no saved page", returned for a missing state, a missing key or a
     * negative index.
     */
    public final int getSavedPageIndex() {
        if (this.settings.state != null) {
            int idx = this.settings.state.getInt("PageIndex", Integer.MAX_VALUE);
            return idx < 0 ? Integer.MAX_VALUE : idx;
        }
        return Integer.MAX_VALUE;
    }

    public final float getMinScale() {
        return this.settings.minScale;
    }

    public final float getInitialScale() {
        return this.settings.initialScale;
    }

    public final float getScrollSpeed() {
        // Returns a constant; the scrollSpeed setting is not consulted.
        return 25.0f;
    }

    public final int getJpegQuality() {
        return this.settings.jpegQuality;
    }

    public final ScaleHandles getScaleHandles() {
        return this.scaleHandles;
    }

    public final long getParseTime() {
        return this.renderStats.parseTime;
    }

    public final void addParseTime(long amount) {
        this.renderStats.parseTime += amount;
    }

    public final long getLayoutTime() {
        return this.renderStats.layoutTime;
    }

    public final void addLayoutTime(long amount) {
        this.renderStats.layoutTime += amount;
    }

    public final long getRenderTime() {
        return this.renderStats.renderTime;
    }

    public final void addRenderTime(long amount) {
        this.renderStats.renderTime += amount;
    }

    public final long getDecodeTime() {
        return this.renderStats.decodeTime;
    }

    public final void addDecodeTime(long amount) {
        this.renderStats.decodeTime += amount;
    }

    public final long getDrawTime() {
        return this.renderStats.drawTime;
    }

    public final void addDrawTime(long amount) {
        this.renderStats.drawTime += amount;
    }

    public final void attachView(PageScrollView sw) {
        this.scrollController = new PageCoordinateMapper(this, sw);
    }

    public final PageCoordinateMapper getScrollController() {
        return this.scrollController;
    }

    public final ReaderCallback getEventSink() {
        return this.eventSink;
    }

    public final void post(Runnable command) {
        this.scheduler.postToMain(command);
    }

    public final void postDelayed(Runnable command, int delayMs) {
        // The requested delay is passed through to the scheduler.
        this.scheduler.postToMainDelayed(command, delayMs);
    }

    public final void cancel(Runnable command) {
        this.scheduler.removeFromMain(command);
    }

    public final void scheduleUrgent(Runnable command) {
        this.scheduler.postRelayout(command, true);
    }

    public final void schedule(Runnable command, boolean urgent) {
        this.scheduler.postRelayout(command, urgent);
    }

    public final void runInBackground(Runnable command) {
        this.scheduler.execute(command);
    }

    public final void toFinish() {
        // Null check kept because callers may run this during teardown.
        RelayoutScheduler scheduler = this.scheduler;
        if (scheduler != null) {
            scheduler.toFinish();
        }
    }

    /**
     * True only for a loaded, paged, single-page view of a .doc or .docx file (file type 1 or 2).
     */
    public final boolean isSinglePageFit() {
        return this.settings.isLoaded && this.settings.isPaged
                && !(this.settings.fileType != 1 && this.settings.fileType != 2
                || this.settings.isDualPage);
    }

    public final boolean isBookActive() {
        return this.settings.isBookOpen && !this.settings.isClosed;
    }
}

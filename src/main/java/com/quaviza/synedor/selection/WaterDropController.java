/*
 * Manages the two selection handles of a DocumentController: the start and end drops. It tracks
 * their visibility and can hide them later through a Handler on the main looper. It also draws
 * them, reports their geometry, and hit-tests a screen point after converting it to page and
 * document coordinates. Every show and every hide request cancels all pending delayed hides, for
 * both drops.
 */
package com.quaviza.synedor.selection;

import android.graphics.Canvas;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Looper;

import com.quaviza.synedor.DocumentController;

public final class WaterDropController {

    private DocumentController view;

    /**
     * Because the Handler is bound to the main looper, delayed hides run on the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    private WaterDropHandle startDrop;
    private WaterDropHandle endDrop;

    public WaterDropController(DocumentController view) {
        this.view = view;
        startDrop = new WaterDropHandle(this.view, WaterDropType.WATER_DROP_START);
        endDrop = new WaterDropHandle(this.view, WaterDropType.WATER_DROP_END);
    }

    public final boolean isDropVisible(WaterDropType dropType) {
        if (dropType == WaterDropType.WATER_DROP_START) {
            return startDrop.isVisible();

        } else if (dropType == WaterDropType.WATER_DROP_END) {
            return endDrop.isVisible();
        }

        return false;
    }

    public final void showDrop(WaterDropType dropType) {
        // Removing every pending callback means showing a drop cancels a delayed hide that is
        // waiting for it. The same call also cancels a delayed hide for the other drop.
        mHandler.removeCallbacksAndMessages(null);

        if (dropType == WaterDropType.WATER_DROP_START) {
            startDrop.setVisible(true);
        }

        if (dropType == WaterDropType.WATER_DROP_END) {
            endDrop.setVisible(true);
        }
    }

    /**
     * A delay of zero hides the drop at once. Any other delay schedules the hide instead. For
     * example, hideDelayed(START, 500) followed by hideDelayed(END, 0) cancels the pending start
     * hide, so the start drop stays visible.
     */
    public final void hideDelayed(WaterDropType dropType, int delay) {
        mHandler.removeCallbacksAndMessages(null);
        if (delay != 0) {
            mHandler.postDelayed(() -> hideAfterDelay(dropType), delay);
        } else {
            hideDrop(dropType);
        }
    }

    private void hideAfterDelay(WaterDropType dropType) {
        hideDrop(dropType);
    }

    public final void setStartDropType(WaterDropType type) {
        // This replaces the start handle object. Later drawing, visibility changes and hit tests
        // all use the new handle.
        startDrop = new WaterDropHandle(view, type);
    }

    private void hideDrop(WaterDropType dropType) {
        if (dropType == WaterDropType.WATER_DROP_START) {
            startDrop.setVisible(false);
        }
        if (dropType == WaterDropType.WATER_DROP_END) {
            endDrop.setVisible(false);
        }
    }

    public final void drawStartDrop(Canvas canvas, int page, float xs, float ys) {
        startDrop.draw(canvas, page, xs, ys);
    }

    public final void drawEndDrop(Canvas canvas, int page, float xs, float ys) {
        endDrop.draw(canvas, page, xs, ys);
    }

    public final PointF getDropAnchor(WaterDropType dropType) {
        if (dropType == WaterDropType.WATER_DROP_START) {
            // This returns the handle's origin. It returns null for any type other than start or
            // end.
            return startDrop.origin();

        } else if (dropType == WaterDropType.WATER_DROP_END) {
            return endDrop.origin();
        }

        return null;
    }

    public final PointF getDropCenter(WaterDropType dropType) {
        if (dropType == WaterDropType.WATER_DROP_START) {
            // This returns the handle's size() value, not a computed midpoint. It returns null for
            // types other than start or end.
            return startDrop.size();

        } else if (dropType == WaterDropType.WATER_DROP_END) {
            return endDrop.size();
        }

        return null;
    }

    public final WaterDropType hitTestDrop(float screenX, float screenY) {
        // The page is chosen from the screen y alone, while the point is converted with both
        // coordinates.
        int page = view.getScrollController().pageAt(screenY);
        PointF docPt = view.getScrollController().toDocumentPoint(screenX, screenY);
        // The start drop is tested first, so where both drops overlap it wins.
        if (startDrop.hitTest(page, docPt.x, docPt.y)) {
            return WaterDropType.WATER_DROP_START;
        }
        if (endDrop.hitTest(page, docPt.x, docPt.y)) {
            return WaterDropType.WATER_DROP_END;
        }
        return WaterDropType.WATER_DROP_NONE;
    }

}

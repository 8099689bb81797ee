/*
 * Base for positioned drawing items in a page's layout tree. It keeps base bounds plus a
 * ChangeHistory of BoundsChange entries, and getBounds returns the current entry's bounds when one
 * exists, else the base bounds. moveBy and applyRect push new bounds rather than editing them, and
 * canUndo and isCropped read that history. computeRect turns bounds into an axis-aligned rect by
 * rotating about the centre, scaling by scale and passing through the optional page transform; the
 * hit, display and anchor values build on it. Parent components drive layout and visibility
 * through layoutWith, handleTouch, onVisibilityChange and onScrollEnd, and the last two also
 * invalidate paintInfo.
 */
package com.quaviza.drawing3;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.Pair;

import com.quaviza.edit.history.ChangeHistory;
import com.quaviza.edit.history.ChangeTracker;
import com.quaviza.model.Element;
import com.quaviza.render.Canvas2;
import com.quaviza.layout.EffectRenderer;
import com.quaviza.layout.TextBlock2;

public abstract class Cursor extends Element {
    private static String[] supportedKeys;

    static {
        // Every instance returns this same array from getExcludedNames.
        supportedKeys = new String[]{"*"};
    }

    private BoxSize baseBounds;
    protected Cursor parent;
    protected TextBlock2 source;
    protected Renderable paintInfo;
    protected boolean hidden;
    /**
     * Page index set by setPageId or handleTouch; -1 until then. getPageID reads it from the root
     * of the parent chain, not from this item.
     */
    protected int pageId;
    /**
     * Uniform scale applied after rotation in computeRect and applyRect; layoutWith resets it to
     * 1.
     */
    protected float scale;
    public float alpha;
    /** Start of the item in its line, set before the page lays it out. */
    public float baseOffset;
    protected ElementFactory factory;
    private EffectRenderer pageTransform;
    private boolean wasMeasured;
    /**
     * Extra translation from setOffset, added by getDisplayRect and getHitRect but not by
     * getBoundsRect.
     */
    private float offsetX;
    private float offsetY;
    /**
     * Optional point added last in getDisplayRect; null means no shift.
     */
    private PointF origin;
    private int flags;
    private ChangeHistory history;
    /**
     * Cleared by setOffset and set by markDirty.
     */
    private boolean layoutDirty;

    public Cursor() {
        baseBounds = new BoxSize();
        parent = null;
        source = null;
        paintInfo = null;
        scale = 1.0f;
        origin = null;
        alpha = 0.0f;
        wasMeasured = false;
        hidden = false;
        pageId = -1;
        factory = null;
        flags = 0;
        offsetX = 0.0f;
        offsetY = 0.0f;
        history = new ChangeHistory();
    }

    public final void setOrigin(PointF pt) {
        origin = pt;
    }

    public void setFill(DocElement fill) {
    }

    public abstract DocElement resolveFill(Component parent);

    public abstract void drawSelf(Canvas2 canvas);

    @Override
    public String[] getExcludedNames() {
        return supportedKeys;
    }

    public void setPageId(int id) {
        pageId = id;
    }

    /**
     * Walks parent links to the root, so every item under one root reports the root's pageId.
     */
    public final int getPageID() {
        Cursor current = this;
        while (current.parent != null) {
            current = current.parent;
        }
        return current.pageId;
    }

    public final void setFactory(ElementFactory factory) {
        this.factory = factory;
    }

    public final void setSource(TextBlock2 source) {
        this.source = source;
    }

    public final TextBlock2 getSource() {
        return source;
    }

    public final void setFlags(int flags) {
        this.flags = flags;
    }

    /** Names of the floating drawings whose runs sit in this container, in run order. */
    private final java.util.List<String> drawingNames = new java.util.ArrayList<>();

    public final int getCount() {
        return this.drawingNames.size();
    }

    public final void addName(String name) {
        this.drawingNames.add(name);
    }

    /**
     * Replaces all names with one, so getCount is 1 afterwards; addName appends and keeps
     * duplicates.
     */
    public final void setName(String name) {
        this.drawingNames.clear();
        this.drawingNames.add(name);
    }

    public final int getFlags() {
        return flags;
    }

    public final void setPageTransform(EffectRenderer pageTransform) {
        this.pageTransform = pageTransform;
    }

    public final void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public final boolean isHidden() {
        return hidden;
    }

    public final void dispatchDraw(Canvas2 canvas) {
        // The canvas target draws this child; with no canvas or no target nothing happens.
        if (canvas == null || canvas.target == null) {
            return;
        }
        canvas.target.drawChild(canvas, this);
    }

    public final void layoutWith(Component parent, int flags, int y) {
        // Scale is reset before the parent lays the child out, so a scale set earlier does not
        // carry into layout.
        scale = 1.0f;
        parent.onChildLayout(this, flags, y);
    }

    public boolean handleTouch(Component parent, int flags, int y) {
        // Records the parent's page index before asking whether the parent accepts this child.
        pageId = parent.getPageIndex();
        return parent.acceptsChild(this, flags);
    }

    public Cursor hitTest(float x, float y) {
        return null;
    }

    public void drawOverlay(Component parent, Object canvas, HitCollector tracker) {
        // Paints only when canDrawFor passes, which also guarantees that paintInfo is non-null
        // here.
        if (canDrawFor(parent)) {
            paintInfo.paint(canvas, tracker, getBoundsRect());
        }
    }

    public final void offset(float x, float y) {
        // Shifts baseBounds only, so the shift shows in getBounds only when the history has no
        // current entry.
        baseBounds.offsetX += x;
        baseBounds.offsetY += y;
    }

    public final void moveBy(PointF pt) {
        // With a point, a copy of the current bounds moved by pt.x and pt.y is pushed; x 10 plus
        // pt.x 5 gives 15. With null, the current bounds object itself is pushed again. Both
        // entries are marked cropped.
        if (pt != null) {
            BoxSize newBounds = new BoxSize();
            newBounds.copyFrom(getBounds());
            newBounds.x += pt.x;
            newBounds.y += pt.y;
            history.push(new BoundsChange(this, newBounds, true));
        } else {
            history.push(new BoundsChange(this, getBounds(), true));
        }
    }

    public void onVisibilityChange(Component parent, boolean shouldBeVisible) {
        if (paintInfo != null) {
            paintInfo.invalidate();
        }
        // Resets the offsets on whichever bounds getBounds returns, which may be a history entry
        // rather than baseBounds.
        getBounds().offsetY = 0.0f;
        getBounds().offsetX = 0.0f;
    }

    public void onScrollEnd(Component parent, boolean earlyExit, int containerHeight) {
        if (paintInfo != null) {
            paintInfo.invalidate();
        }
    }

    public final float getScale() {
        return scale;
    }

    public final void setScale(float scale) {
        this.scale = scale;
    }

    public final void setPaintInfo(Renderable info) {
        paintInfo = info;
    }

    public final Renderable getPaintInfo() {
        return paintInfo;
    }

    public final void copyBaseBounds(BoxSize src) {
        baseBounds.copyFrom(src);
    }

    public final BoxSize getBounds() {
        // Every entry this class pushes is a BoundsChange, and the cast relies on that.
        if (history.hasCurrent()) {
            return ((BoundsChange) history.current()).bounds;
        }
        return baseBounds;
    }

    /**
     * Replaces the base object itself, unlike copyBaseBounds, which copies into the existing one.
     */
    public final void setBaseBounds(BoxSize bounds) {
        baseBounds = bounds;
    }

    public final RectF getBoundsRect() {
        return computeRect(getBounds().offsetX, getBounds().offsetY);
    }

    public final RectF getDisplayRect() {
        RectF bRect = getBoundsRect();
        // Adds the setOffset translation to the rotated and scaled rect, then the origin if one is
        // set.
        bRect.left += offsetX;
        bRect.top += offsetY;
        bRect.right += offsetX;
        bRect.bottom += offsetY;
        if (origin != null) {
            bRect.offset(origin.x, origin.y);
        }
        return bRect;
    }

    /**
     * Rotation maps the rect about its centre to the box around the rotated corners, so 100 x 50
     * at (0, 0) turned 90 degrees becomes (25, -25, 75, 75). Scaling then works about (0, 0), so
     * at scale 2 that box becomes (50, -50, 150, 150). A page transform, when set, returns its own
     * expanded rect.
     */
    public final RectF computeRect(float x, float y) {
        float width = getBounds().width;
        float height = getBounds().height;
        RectF bRect = new RectF(x, y, x + width, y + height);
        if (getBounds().rotation != 0.0f) {
            Matrix mx = new Matrix();
            mx.setRotate(getBounds().rotation, x + (width / 2.0f), y + (height / 2.0f));
            mx.mapRect(bRect);
        }
        if (scale != 1.0f) {
            Matrix sm = new Matrix();
            sm.setScale(scale, scale);
            sm.mapRect(bRect);
        }
        if (pageTransform != null) {
            return pageTransform.expandBounds(bRect);
        }
        return bRect;
    }

    /**
     * newBounds is scaled in place, so the caller's rect changes. Its left and top become offsetX
     * and offsetY of a copied BoxSize, which is pushed as an uncropped entry: at scale 2, rect
     * (10, 10, 60, 40) stores offsets 20, 20 and size 100 x 60.
     */
    public final void applyRect(RectF newBounds) {
        BoxSize bounds = new BoxSize();
        bounds.copyFrom(getBounds());
        Matrix scaleM = new Matrix();
        scaleM.setScale(scale, scale);
        scaleM.mapRect(newBounds);
        bounds.offsetX = newBounds.left;
        bounds.offsetY = newBounds.top;
        bounds.width = newBounds.right - newBounds.left;
        bounds.height = newBounds.bottom - newBounds.top;
        history.push(new BoundsChange(this, bounds, false));
    }

    public final float getRectWidth() {
        return getBoundsRect().width();
    }

    public final float getRectHeight() {
        return getBoundsRect().height();
    }

    /**
     * Read from baseBounds, ignoring any history entry and the scale.
     */
    public final float getBaseWidth() {
        return baseBounds.width;
    }

    public final float getBaseHeight() {
        return baseBounds.height;
    }

    /**
     * Returns null when unrotated. At scale 1 both values are corrected by how far the rotated
     * rect spreads past the bounds: for x 0, y 0, 100 x 50 and zero offsets turned 90 degrees,
     * bRect is (25, -25, 75, 75), so the second value gains 25 and a non-null first value loses
     * 25. At any other scale, a non-null first value becomes bounds.x, or with paintInfo the
     * larger of bounds.x and its scale.
     */
    public final Pair computeAnchor(Float defaultValue, float defaultFloat) {
        BoxSize bounds = getBounds();
        if (bounds.rotation != 0.0f) {
            if (scale == 1.0f) {
                RectF bRect = getBoundsRect();
                float firstValue = defaultFloat - ((bounds.y + bounds.height) - bRect.bottom);
                if (defaultValue != null) {
                    defaultValue = defaultValue - (bRect.left - bounds.x);
                }
                return Pair.create(defaultValue, firstValue);
            }
            if (defaultValue != null) {
                if (paintInfo != null) {
                    defaultValue = Math.max(bounds.x, paintInfo.getScale());
                } else {
                    defaultValue = bounds.x;
                }
            }
            return Pair.create(defaultValue, defaultFloat);
        }
        return null;
    }

    public String getLabel(int index) {
        return "";
    }

    /** True for an anchored object, which text wraps around; an inline one sits in its line. */
    public final boolean isWrappable() {
        return this.paintInfo != null;
    }

    public final boolean hasNoPaintInfo() {
        return paintInfo == null;
    }

    public boolean canDrawFor(Component parent) {
        // Needs a parent that is not full and a paintInfo that is visible.
        return !parent.isFull() && paintInfo != null && paintInfo.isVisible();
    }

    public final boolean canUndo() {
        return history.hasCurrent();
    }

    public final RectF getHitRect() {
        // Maps through the parent's matrix when it has one, then adds the setOffset translation;
        // getMatrix returns null in this class.
        RectF hitRect = getBoundsRect();
        if (parent != null) {
            Matrix m = parent.getMatrix();
            if (m != null) {
                m.mapRect(hitRect);
            }
        }
        hitRect.offset(offsetX, offsetY);
        return hitRect;
    }

    public Bitmap renderBitmap(RectF bgRect) {
        return null;
    }

    public Matrix getMatrix() {
        return null;
    }

    public final void setOffset(float x, float y) {
        offsetX = x;
        offsetY = y;
        layoutDirty = false;
    }

    public final void markDirty() {
        layoutDirty = true;
    }

    public final boolean isDirty() {
        return layoutDirty;
    }

    public final boolean hasPendingChange() {
        return history.pending() != null;
    }

    public final boolean isCropped() {
        // No current entry means not cropped; moveBy pushes cropped entries and applyRect pushes
        // uncropped ones.
        ChangeTracker tracker = history.current();
        if (tracker != null) {
            return ((BoundsChange) tracker).cropped;
        }
        return false;
    }
}

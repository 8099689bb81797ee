/*
 * Wraps a TableLayout as a Block so that page layout can measure, lay out, paint, hit-test and
 * gather statistics for a table. Most calls go to the model and return a neutral value when it is
 * null. Layout and painting hold a per-page lock, and rendered records the last layout result. A
 * table that canDrawFor the page is placed once at an anchor point and then taken off the page's
 * frames; render clears the anchor and re-adds the frame when a row is missing.
 */
package com.quaviza.synedor.layout2;

import android.graphics.PointF;
import android.graphics.RectF;

import com.quaviza.render.Canvas2;
import com.quaviza.synedor.RenderStats;
import com.quaviza.synedor.layout.ElementBase;
import com.quaviza.synedor.layout.ProxyNode;
import com.quaviza.synedor.selection.HitResult;
import com.quaviza.drawing3.HitCollector;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import com.quaviza.model.Element;

public final class PageWrapper extends Block {
    private TableLayout model = null;
    private boolean rendered = true;
    private Object tag = null;
    private ProxyNode cursor = null;

    /**
     * Registers this wrapper as the model's listener, so tableLayout must not be null. The anchor
     * starts null, so the first layoutAt computes it.
     */
    public PageWrapper(TableLayout tableLayout) {
        this.model = tableLayout;
        this.anchor = null;
        this.model.setListener(this);
    }

    public final TableLayout getModel() {
        return this.model;
    }

    public final void setModel(TableLayout tableLayout) {
        this.model = tableLayout;
    }

    public final void setTag(Object obj) {
        this.tag = obj;
    }

    public final Object getTag() {
        return this.tag;
    }

    /**
     * Sums getNameIndex over every paragraph of every cell in every row. A cell with null
     * paragraphs adds 0, and a null model gives 0.
     */
    @Override
    public final int getNameIndex(String str) {
        int i = 0;
        if (this.model != null) {
            Iterator it = this.model.rows.iterator();
            while (true) {
                int i2 = i;
                if (!it.hasNext()) {
                    i = i2;
                    break;
                }
                i = i2;
                for (TableCell tableCell : (Iterable<TableCell>) (CellRow) it.next()) {
                    int i3 = 0;
                    if (tableCell.paragraphs != null) {
                        for (int i4 = 0; i4 < tableCell.paragraphs.size(); i4++) {
                            i3 += ((BlockElement) tableCell.paragraphs.get(i4)).getNameIndex(str);
                        }
                    }
                    i += i3;
                }
            }
        }
        return i;
    }

    /**
     * Forwards the hit list to the model with zero offsets; the click coordinates f and f2 are not
     * passed on.
     */
    @Override
    public final boolean handleClick(ArrayList arrayList, int i, float f, float f2, boolean z) {
        if (this.model != null) {
            return this.model.collectHits(arrayList, i, 0.0f, 0.0f, z);
        }
        return false;
    }

    /**
     * Adds each paragraph's getFrameBounds array into the result slot by slot. This needs a model
     * and a non-null paragraphs list in every cell.
     */
    @Override
    public final int[] getBounds() {
        List list = this.model.rows.rows;
        int[] iArr = new int[RenderStats.MODE_10];
        // the table itself counts once
        iArr[RenderStats.MODE_8] = 1;
        for (int i = 0; i < list.size(); i++) {
            List list2 = ((CellRow) list.get(i)).cells;
            for (int i2 = 0; i2 < list2.size(); i2++) {
                ArrayList arrayList = ((TableCell) list2.get(i2)).paragraphs;
                for (int i3 = 0; i3 < arrayList.size(); i3++) {
                    int[] statistics = ((BlockElement) arrayList.get(i3)).getFrameBounds();
                    for (int i4 = 0; i4 < RenderStats.MODE_10; i4++) {
                        iArr[i4] = iArr[i4] + statistics[i4];
                    }
                }
            }
        }
        return iArr;
    }

    /**
     * Returns 0 when there is no model or when canDrawFor(null) holds; otherwise returns the
     * height of row i.
     */
    @Override
    public final float measureHeight(PageLayout2 pageLayout2, int i) {
        if (this.model == null || this.model.canDrawFor(null)) {
            return 0.0f;
        }
        return this.model.getRowHeight(i, pageLayout2.isSelectable());
    }

    @Override
    public final float measureWidth(int i, float f) {
        return (this.model == null || this.model.canDrawFor(null)) ? f : this.model.getRowBottom(i, f);
    }

    /**
     * Reports whether row i has been laid out; returns false without a model.
     */
    @Override
    public final boolean isHidden(int i) {
        if (this.model != null) {
            return this.model.isRowLaidOut(i);
        }
        return false;
    }

    /**
     * Works on a copy of rectF so that the caller's rectangle is never changed.
     */
    @Override
    public final boolean layoutAt(PageLayout2 pageLayout2, RectF rectF, Block block, int i) {
        // Takes the page lock with a timeout argument of 2000. The release below still runs when
        // layout throws, because every Throwable is caught.
        acquireLock(pageLayout2.getPageIndex(), 2000L);
        RectF rectF2 = new RectF(rectF);
        try {
            // A row that already has height only refreshes rendered. Otherwise a table that
            // canDrawFor this page takes the anchor path, and any other table is laid out
            // directly.
            if (this.model == null || this.model.getRowHeight(i, pageLayout2.isSelectable()) != 0.0f) {
                if (this.model != null) {
                    this.rendered = this.model.isRowLaidOut(i);
                }
            } else if (this.model.canDrawFor(pageLayout2)) {
                // The limit is the larger of the rectangle's bottom and the first section's
                // height. For example, with a bottom of 500 and a section of 700, the row may be
                // up to 700 minus top tall.
                float max = Math.max(rectF.bottom, pageLayout2.getFirstSectionHeight());
                // First placement: the model may move the start point, which becomes the anchor
                // and the rectangle's top-left corner.
                if (this.anchor == null) {
                    PointF pointF = new PointF(rectF2.left, rectF2.top);
                    this.anchor = pointF;
                    this.model.adjustPosition(pageLayout2, pointF, i);
                    rectF2.left = pointF.x;
                    rectF2.top = pointF.y;
                    // Captured before layout, so the undo below applies only when the page already
                    // had content; an empty page keeps even an oversized table.
                    boolean isEmpty = pageLayout2.isEmpty();
                    this.rendered = this.model.layoutInRect(pageLayout2, rectF2, rectF.top, i);
                    this.model.setRowOffset(pageLayout2, i);
                    float rowHeight = this.model.getRowHeight(i, pageLayout2.isSelectable());
                    // the floating table does not fit here: undo and retry on a later page
                    if (!isEmpty && (((int) rowHeight) > max - rectF.top || rowHeight == 0.0f)) {
                        this.model.onScrollEnd(pageLayout2, true, i);
                        this.anchor = null;
                        this.rendered = false;
                    }
                    if (this.model.getRowHeight(i, pageLayout2.isSelectable()) > 0.0f) {
                        pageLayout2.removeFrame(this);
                    }
                } else {
                    // Later rows reuse the anchor's x, so they line up horizontally with the first
                    // placement.
                    rectF2.left = this.anchor.x;
                    this.rendered = this.model.layout(pageLayout2, rectF2, i);
                    pageLayout2.removeFrame(this);
                }
            } else {
                this.rendered = this.model.layout(pageLayout2, rectF2, i);
            }
        } catch (Throwable th) {
        }
        releaseLock(pageLayout2.getPageIndex());
        return this.rendered;
    }

    /**
     * Acts only with a model and when z is true or the table cannot canDrawFor this page. With z
     * set and row i missing, it clears the anchor and re-adds itself as a frame before calling
     * onScrollEnd.
     */
    @Override
    public final void render(PageLayout2 pageLayout2, int i, boolean z) {
        if (this.model != null && (!this.model.canDrawFor(pageLayout2) || z)) {
            if (z && this.model.isRowMissing(i)) {
                this.anchor = null;
                pageLayout2.addFrame(this);
            }
            this.model.onScrollEnd(pageLayout2, z, i);
            this.rendered = true;
        }
    }

    /**
     * Draws only when the page lock is obtained, with a timeout argument of 200; otherwise this
     * pass skips the table. The save and restore calls keep the model's canvas changes local.
     */
    @Override
    public final void paint(Canvas2 canvas2) {
        if (acquireLock(canvas2.target.getPageIndex(), 200L)) {
            canvas2.save();
            try {
                if (!(this.model == null || this.model.hasNoHeight((PageLayout2) canvas2.target))) {
                    this.model.drawSelf(canvas2);
                }
            } catch (Throwable th) {
            }
            canvas2.restore();
            releaseLock(canvas2.target.getPageIndex());
        }
    }

    @Override
    public final TextLine getStyleInfo() {
        if (this.model == null) {
            return null;
        }
        return null;
    }

    @Override
    public final boolean isVisible() {
        TableLayout tableLayout = this.model;
        if (tableLayout != null) {
            return tableLayout.canDrawFor(null);
        }
        return false;
    }

    /**
     * Returns the table style's changed flag, or false when the model or its style is null.
     */
    @Override
    public final boolean isCollapsed() {
        TableLayout tableLayout = this.model;
        if (tableLayout == null || tableLayout.tableStyle == null) {
            return false;
        }
        return this.model.tableStyle.changed;
    }

    @Override
    public final void collectRects(PageLayout2 pageLayout2, ArrayList arrayList, HitCollector hitCollector) {
        if (this.model != null) {
            this.model.drawOverlay(pageLayout2, arrayList, hitCollector);
        }
    }

    @Override
    public final RectF getRect(PageLayout2 pageLayout2) {
        if (this.model != null) {
            return this.model.getBoundsOnPage(pageLayout2);
        }
        return null;
    }

    @Override
    public final RectF getRectAt(int i) {
        if (this.model != null) {
            return this.model.getRowBounds(i);
        }
        return null;
    }

    /**
     * Creates the ProxyNode on the first call and reuses it after that; hitTest goes through it
     * too.
     */
    @Override
    public final ElementBase getPageInfo() {
        if (this.cursor == null) {
            this.cursor = new ProxyNode(this, this.model.getHelper());
        }
        return this.cursor;
    }

    @Override
    public final BlockElement getFrame() {
        return super.getFrame();
    }

    @Override
    public final Element getDisplay() {
        return this.model;
    }

    @Override
    public final HitResult hitTest(PointF pointF, PageLayout2 pageLayout2, int i) {
        return getPageInfo() != null ? getPageInfo().hitTest(pointF, pageLayout2, i) : null;
    }

    @Override
    public final void addChild(ParagraphNode paragraphNode) {
    }

    @Override
    public final void setChildren(boolean z, ArrayList arrayList) {
    }

    @Override
    public final int getLineCount() {
        return 0;
    }
}

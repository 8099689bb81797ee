package com.quaviza.synedor.layout2;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.util.SparseArray;

import com.quaviza.synedor.DocumentController;
import com.quaviza.synedor.SectionProperties;
import com.quaviza.synedor.document.PageLayout;
import com.quaviza.render.Canvas2;

/**
 * A PageSection holds the source ID of the section it lays out and remembers, per page, the
 * offset from which the section is laid out.
 */
public class PageSection extends PageLayout2 {
    /** Height used by the last layout of this section. */
    private float topOffset = 0f;
    /** Source ID of this section. */
    private String key = null;
    /** Remembered offsets, keyed by page. */
    private SparseArray heights = new SparseArray();
    /** last laid-out section properties. */
    private SectionProperties section = null;

    /**
     * Constructor.
     * @param ctx Parent document.
     * @param host Page layout this section belongs to.
     * @param startSection Original section properties.
     * @param id Identifier of this section.
     * @param inline True if this section is inline, false if it is a block section.
     */
    public PageSection(DocumentController ctx, PageLayout host, SectionProperties startSection, String id, boolean inline) {
        super(ctx, host);
        section         = startSection;
        key             = id;
        pageSize.x      = startSection.getMarginLeft();
        pageSize.width  = startSection.getPageWidth();
        pageSize.height = startSection.getPageHeight();
        startIndex      = 0;
        pageIndex       = 0;
        // sectionIndex doubles as the placement mode here: 1 places an inline section at the
        // footer distance, 2 places a block section below the content area, and layoutFrom()
        // branches on it.
        sectionIndex    = (inline ? 1 : 2);    // Inline / block
        pageFlags       = 0;
        if (sectionIndex == 2) {
            // Below the content area.
            pageSize.y  = (startSection.getContentHeight(ctx.isFitWidth()) + startSection.getMarginTop());
        } else {
            pageSize.y  = startSection.footerDistance;
        }
    }

    /**
     * Lay out the section with the given properties and remember the resulting offset.
     */
    @Override
    public final void layoutFrom(SectionProperties start) {
        // The lock covers the layout and the offset write, so a concurrent rememberOffset() never
        // sees a half-updated usedHeight.
        synchronized (this) {
            super.layoutFrom(start);
            // usedHeight is read straight after the base layout, so it reflects these section
            // properties.
            topOffset = usedHeight;
            float offset = 0f;
            if (sectionIndex == 2) {
                // Block sections are placed at the bottom of the content area.
                offset = (
                      start.getPageHeight() - start.getMarginTop() - start.headerDistance
                      -
                      topOffset
                    );
                pageSize.y = (offset + start.getMarginTop());
            } else if (sectionIndex == 1) {
                // Clamped at zero so a short inline section never gets a negative offset.
                offset = Math.max(0f, topOffset + start.footerDistance - start.getMarginTop());
            }
            // pageFlags holds the page index set by the caller; the last argument writes, and the
            // third keeps the offset just computed.
            rememberOffset(pageFlags, offset, false, true);
        }
    }

    /**
     * If the section properties differ, lay out this section again with the new properties;
     * otherwise remember the last known offset for the given page.
     */
    @Override
    public final synchronized void onSectionChanged(SectionProperties startFrom, SectionProperties newSect, int pageIndex) {
        if (startFrom.differsFrom(newSect)) {
            // pageFlags carries the page index into layoutFrom(), which stores the offset under
            // it.
            pageFlags = pageIndex;
            setColumnsVisible(true);
            resetLayout();
            layoutFrom(startFrom);
        } else {
            // Unchanged properties: copy the most recently stored offset to this page instead of
            // laying out again.
            rememberOffset(pageIndex, 0, true, true);
        }
    }

    /**
     * If the section of the canvas owner differs (or this section is dirty), lay out this
     * section again with it. Then draw the content dimmed to the given canvas.
     */
    public final synchronized void drawDimmed(Canvas2 target, int pageIndex) {
        // save starts at 0 so the finally block can still restore when save() itself throws.
        int save = 0;
        try {
            save = target.save();

            // The canvas owner must be a PageLayout2; any other owner throws here and the draw is
            // skipped by the catch.
            PageLayout2 prev = (PageLayout2) target.target;
            SectionProperties previous = prev.findSection(prev.startIndex);
            // The section must be non-null here; the constructor sets it from startSection.
            if (dirty || section.differsFrom(previous)) {
                pageFlags = pageIndex;
                setColumnsVisible(false);
                resetLayout();
                layoutFrom(previous);
                // Remember the owner's properties so the next draw skips the relayout unless they
                // change again.
                section = previous;
            }

            // Draw them dimmed.
            target.target = this;
            // Halves each color channel and adds 128; e.g. black 0 becomes 128 and white 255
            // becomes 255.5, so colors move toward gray.
            final ColorMatrix fillMatrix = new ColorMatrix(new float[] {
                0.5f,    0,    0, 0, 128,
                   0, 0.5f,    0, 0, 128,
                   0,    0, 0.5f, 0, 128,
                   0,    0,    0, 1,   0
            });
            target.colorFilter = new ColorMatrixColorFilter(fillMatrix);
            target.translate(pageSize.x, pageSize.y);
            drawContent(target);
        } catch (Exception any) {
            // Ignore.
        } finally {
            // The filter is cleared on every path, so later draws on this canvas are not dimmed.
            target.colorFilter = null;
            target.restoreToCount(save);
        }
        // pageFlags is reset only here; drawDimmedSafely() leaves it at the page index.
        pageFlags = 0;
    }

    /**
     * If the section of the canvas owner differs (or this section is dirty), lay out this
     * section again with it. Then draw the content dimmed to the given canvas.
     */
    public final synchronized void drawDimmedSafely(Canvas2 target, int pageIndex) {
        int save = 0;
        try {
            save = target.save();

            PageLayout2 prev = (PageLayout2) target.target;
            SectionProperties previous = prev.findSection(prev.startIndex);
            if (dirty || section.differsFrom(previous)) {
                pageFlags = pageIndex;
                setColumnsVisible(false);
                resetLayout();
                layoutFrom(previous);
                section = previous;
            }

            // Draw them dimmed.
            final ColorMatrix fillMatrix = new ColorMatrix(new float[] {
                0.5f,    0,    0, 0, 128,
                   0, 0.5f,    0, 0, 128,
                   0,    0, 0.5f, 0, 128,
                   0,    0,    0, 1,   0
            });
            target.colorFilter = new ColorMatrixColorFilter(fillMatrix);
            // Unlike drawDimmed(), the owner changes only after the relayout and the filter setup
            // have succeeded.
            target.target = this;
            target.translate(pageSize.x, pageSize.y);
            drawContent(target);
        } catch (Exception any) {
            // Ignore.
        } finally {
            target.colorFilter = null;
            target.restoreToCount(save);
        }
    }

    /**
     * Store or look up the offset remembered for a page.
     * @param last When writing, reuse the most recently stored offset if there is one.
     * @param write True to store the offset, false to look it up.
     * @return The offset stored for pageIndex, or 0 if none is known.
     */
    public final float rememberOffset(int pageIndex, float offset, boolean last, boolean write) {
        synchronized (this) {
            if (write) {
                // With last set and something stored, the offset argument is ignored in favor of
                // the entry with the highest page key.
                if (last && heights.size() > 0) {
                    offset = (Float) heights.valueAt(heights.size() - 1);
                }
                heights.put(pageIndex, offset);
                return offset;
            } else {
                // Pages with nothing stored read as 0.
                return (Float) heights.get(pageIndex, 0f);
            }
        }
    }

    /**
     * Return our source ID.
     */
    @Override
    public final String getSourceId() {
        return key;
    }
}

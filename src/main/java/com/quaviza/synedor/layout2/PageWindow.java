package com.quaviza.synedor.layout2;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;

import com.quaviza.synedor.DocumentController;
import com.quaviza.synedor.SectionProperties;
import com.quaviza.synedor.selection.HitResult;
import com.quaviza.synedor.document.PageLayout;
import com.quaviza.synedor.paging.HighlightSet;
import com.quaviza.render.Canvas2;

import java.util.ArrayList;

/**
 * A window lays out a range of blocks of a column into its bounds. It can draw a margin marker
 * at a given offset beside its bounds.
 */
public final class PageWindow {
    /** Index of the first block of this window. */
    private int firstIndex     = 0;
    /** Index of the block currently reached by the layout. */
    private int lastIndex      = -1;
    /** Index at which the next window has to start. */
    private int breakIndex     = Integer.MAX_VALUE;
    /** Index of the last block the layout attempted. */
    private int lastAttempted  = -1;
    /** Reset at the start of each layoutUntil() run. */
    private int pendingIndex   = -1;
    /** Column we belong to. */
    private TextColumn host    = null;
    /** Number of pixels which we have taken so far vertically. */
    private float contentHeight = 0f;
    /** The zoom level of this window. */
    private int zoom            = 0;
    /** The boundaries for drawing. */
    private RectF bounds        = null;
    /** Should layoutUntil() lay out at all? */
    private boolean active      = true;
    /** Set when a column break halted the layout. */
    private boolean halted      = false;
    /** Offset of the margin marker from the right edge. */
    private float marginOffset  = 0f;
    /** Shall we draw the margin marker. */
    private boolean showMarker  = false;
    /** The main document. */
    private DocumentController context  = null;
    /** Page layout holding the blocks. */
    private PageLayout pager   = null;

    /**
     * Constructor.
     * @param ctx Document we are part of.
     */
    public PageWindow(DocumentController ctx, TextColumn owner, PageLayout continuousWindow) {
        context = ctx;
        host    = owner;
        pager   = continuousWindow;
    }

    /**
     * Set the start index of our window.
     */
    public final void setFirstIndex(int index) {
        firstIndex = index;
    }

    /**
     * Get the start index of our window.
     */
    public final int getFirstIndex() {
        return firstIndex;
    }

    /**
     * Get the index reached by the last layout.
     */
    public final int getLastIndex() {
        return lastIndex;
    }

    /**
     * Get the context to relate this window to.
     */
    public final DocumentController getContext() {
        return context;
    }

    /**
     * Get the index at which the next window has to start.
     */
    public final int getBreakIndex() {
        return breakIndex;
    }

    /**
     * Access the zoom level.
     */
    public final int getZoom() {
        return zoom;
    }

    /**
     * Set the zoom level.
     */
    public final void setZoom(int level) {
        zoom = level;
    }

    /**
     * Give us a rectangle to fill.
     */
    public final void setBounds(RectF bd) {
        bounds = bd;
    }

    /**
     * Snap the bottom of the bounds to the end of its content, as measured by layoutUntil().
     */
    public final void snapBottom() {
        if (null != bounds) {
            bounds.bottom = bounds.top + contentHeight;
        }
    }

    /**
     * Set whether layoutUntil() lays out at all.
     */
    public final void setActive(boolean render) {
        active = render;
    }

    /**
     * Give us our drawing bounds.
     */
    public final RectF getBounds() {
        return bounds;
    }

    /**
     * Return the content height measured by the last layout.
     */
    public final float getContentHeight() {
        return contentHeight;
    }

    /**
     * Has this window been halted by a column break?
     */
    public final boolean isEmpty() {
        return lastIndex <= firstIndex;
    }

    public final boolean isHalted() {
        return halted;
    }

    /**
     * Set the offset to draw the margin marker with and whether to draw it. No relayout will be
     * performed.
     */
    public final void setMarginOffset(float marginChangeEdge, boolean displayMarker) {
        showMarker   = displayMarker;
        marginOffset = marginChangeEdge;
    }

    /**
     * Return the horizontal offset of the margin marker.
     */
    public final float getMarginOffset() {
        return marginOffset;
    }

    /**
     * Attach the block that did not fit to the given one, then suppress the blocks from there up
     * to startOffset and mark the following block and its continuations as deferred.
     * @param source Block to attach to.
     * @param idx Block that did not fit.
     * @return True if any block was suppressed.
     */
    private boolean relayoutFrom(final Block source, Block idx, int startOffset) {
        Block candidate = null;
        if (
               null != source
             &&
               null != idx
             &&
               firstIndex != startOffset
             &&
               0 == idx.measureHeight(host.getLayout(), zoom)
             &&
               null != idx.getParent()
           ) {
            // Attaching is tried only when the failing block is not the window's first, measured
            // to 0, and has a parent.
            candidate = idx.findRootBelow(source);
        }
        boolean suppressed = false;
        if (null == candidate) {
            return suppressed;
        }
        final PageLayout2 section = host.getLayout();
        int end = pager.indexOfItem(
            section.getSectionIndex(),
            section.getSourceId(),
            candidate
          );
        // Both indices point at the attached block, so later getters report where the layout
        // stopped.
        lastAttempted = end - 1;
        lastIndex     = end;

        // Hide the blocks up to startOffset.
        while (end < startOffset) {
            Block item = getPageAt(end);
            if (null == item) {
                break;
            }
            item.setLaidOut(true);
            item.render(section, zoom, true);
            ++end;
            suppressed = true;
        }

        // Mark the next block and its continuations as deferred.
        Block blk;
        // At least one block is deferred; continuations that follow it are deferred too, until one
        // that is not a continuation.
        do {
            blk = getPageAt(end);
            if (null == blk) {
                return suppressed;
            }
            blk.setClosed(true);
            ++end;
        } while (blk.hasMore);
        return suppressed;
    }

    /**
     * Lay out blocks from the first index into the bounds until space, blocks or highIndex run
     * out.
     * @return 0 if blocks are left, 7 if all are laid out, 1 if the column finished, 2 on a
     * column break, 3 if a new window has to start at the break index, 4 if a new page is
     * needed, 5 if nothing fits or the bounds are empty.
     */
    public final int layoutUntil(SectionProperties startWith, int highIndex) {
        if (!active) {
            return 0;
        }
        // lastIndex is reset before the bounds check, so an empty window reports its first index.
        lastIndex = firstIndex;
        lastAttempted = lastIndex;
        // Sanity check..
        if (null == bounds || bounds.isEmpty()) {
            return 5;
        }

        // The break index stays MAX_VALUE unless a continuous section break below sets it.
        breakIndex = Integer.MAX_VALUE;
        PageLayout2 continuity = getSection();
        continuity.setPageStamp      (zoom);
        final RectF bounding         = new RectF(bounds);
        host.getHighlights().clearHighlights();
        pendingIndex                 = -1;
        lastIndex                    = firstIndex;

        contentHeight = 0;
        marginOffset  = 0f;
        showMarker    = false;
        final int  highest           = getPageCount();
        // highIndex is capped at the block count so the loop never asks for blocks that do not
        // exist.
        highIndex                    = Math.min(highest, highIndex);

        final float        offset  = bounding.top;
        boolean              layable = true;
        Block refItem                = null;
        // The block laid out before the current one.
        Block check                  = null;
        while (
               lastIndex < highIndex
             &&
               layable
             &&
               !continuity.isLocked()
            ) {
            final Block item = getPageAt(lastIndex);
            if (null == item) {
                break;
            }
            // refItem becomes the block that relayoutFrom() attaches to when a later block does
            // not fit.
            if (lastIndex == (firstIndex + 1)) {
                // Remember the second block of this window.
                refItem = item;
            }
            // With no height left, only the block at the restart offset in section 0 may pass, and
            // only if it claims the restart; anything else stops the loop.
            if (bounding.height() <= 0f) {
                if (
                       item.getOffset() != startWith.restartCount
                     ||
                       continuity.sectionIndex != 0
                     ||
                       !item.shouldBreak(true)
                ) {
                    break;
                }
                ++lastIndex;
                continue;
            }
            layable = item.layoutAt(continuity, bounding, check, zoom);
            lastAttempted = lastIndex;
            if (host.isDirty()) {
                return 1;
            }

            // The block at the restart offset in section 0 is counted as fitting once it claims
            // the restart, and is laid out again unless it is the column's start block and already
            // fit.
            if (
                 item.getOffset() == startWith.restartCount
                &&
                 continuity.sectionIndex == 0
                &&
                 item.shouldBreak(!layable)
               ) {
                if (!(lastIndex == host.getStartIndex() && layable == true)) {
                    item.render(continuity, zoom, false);
                }
                layable = true;
            }
            bounding.top = item.measureWidth(zoom, bounding.top);
            // Truncated to whole pixels; e.g. top 100 and bottom 237.6 give 137.
            contentHeight = (int) (bounding.top - offset);
            host.flushFloats();
            if (!layable) {
                // A block that does not fit and ends on this page asks for a new page; otherwise
                // it is attached back and the window reports that nothing fits.
                if (item.isSelectedAt(continuity.getPageIndex())) {
                    return 4;
                }
                relayoutFrom(refItem, item, lastIndex);
                return 5;
            }

            // Next item!
            ++lastIndex;
            if (host != null) {
                host.setLayoutEndIndex(lastIndex);
            }
            // Break type 1 is a page break and 2 a column break; the block is marked stopped and
            // lastIndex already points past it.
            if (item.getBreakType() == 1) { // Page?
                item.pinned = true;
                return 4;
            }
            else if (item.getBreakType() == 2) { // Column?
                halted = true;
                item.pinned = true;
                return 2;
            }

            // Running out?
            if (
                  (lastIndex >= highIndex)
                ||
                  (lastIndex == highest)
            ) {
                break;
            }

            final Block next = getPageAt(lastIndex);

            // Does the next block start a new section?
            if (
                  null != next
                &&
                  item.getOffset() != Integer.MAX_VALUE
                &&
                  item.getOffset() <= startWith.restartCount
                &&
                  next.getOffset() > startWith.restartCount
               ) {
                SectionProperties nextSection = host.findSection(
                      next.getOffset()
                    );
                // A continuous break with the same properties goes on in a new window at
                // breakIndex; otherwise the next section is pushed to the following page.
                if (
                       nextSection.continuousBreak == 1
                    &&
                       !nextSection.differsFrom(startWith)
                    ) {
                    // Use this one as our next window's start.
                    breakIndex = lastIndex;
                    return 3;
                } else {
                    nextSection.sectionIndex = (continuity.getPageIndex() + 1);
                    return 4;
                }
            }
            check = item;
        }

        // Done..with everything?
        return (
              lastIndex < highest
            ? 0
            : 7
          );
    }

    /**
     * Draw a margin bar if we should.
     * @param target Canvas to draw on.
     */
    public final void drawMarker(Canvas2 target) {
        if (!showMarker || null == bounds) {
            return;
        }
        final Paint paint = new Paint();
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        target.drawLine(
            (bounds.right + marginOffset),
            bounds.top,
            (bounds.right + marginOffset),
            bounds.bottom,
            paint
          );
    }

    /**
     * This is how far layoutUntil() got.
     */
    public final int getLastAttempted() {
        return lastAttempted;
    }

    /**
     * Return the current section layout of our column.
     */
    public final PageLayout2 getSection() {
        return host.getLayout();
    }

    /**
     * Collect the hotspots of the block at the given index.
     * @param hsList Where the hotspots go.
     * @param canvasIndex Index of the block.
     * @return True if one or more points were collected.
     */
    public final boolean collectInto(ArrayList hsList, int canvasIndex) {
        if (null == host) {
            return false;
        }
        // Only blocks inside the window's index range are looked at.
        if (
            firstIndex <= canvasIndex
            &&
            lastIndex >= canvasIndex
        ) {
            Block b = getPageAt(canvasIndex);
            if (null != b) {
                return b.handleClick(hsList, zoom, 0, 0, pager.isFinished());
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Return the plain text of the blocks of this window.
     */
    public final String getText() {
        if (null == host) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        // The range is inclusive, so the block at lastIndex, which may only have been attempted,
        // is included.
        for (int i = firstIndex; i <= lastIndex; ++i) {
            Block item = getPageAt(i);
            if (null != item) {
                builder.append(item.getTextAt(zoom));
            }
        }
        return builder.toString();
    }

    /**
     * Lay out all blocks of this window again.
     * @param to Passed on to each block's layout.
     */
    public final void refresh(final boolean to) {
        active = true;
        host.resetLastStatus(-1);
        for (int i = firstIndex; i <= lastIndex; ++i) {
            Block ld = getPageAt(i);
            if (null != ld) {
                ld.pinned = false;
                ld.render(getSection(), zoom, to);
            }
        }
    }

    /**
     * Lay out again the blocks in the given range that need it.
     * @param force If true, only blocks without bounds or intersecting the highlights (and all
     * blocks after the first such one) are laid out again; if false, all blocks are.
     */
    public final void updatePages(int start, int end, boolean mustBreak, boolean force) {
        // The range is only ever widened to cover the whole window, never narrowed.
        start = Math.min(firstIndex, start);
        end   = Math.max(lastIndex,  end);
        boolean updated = false;
        final HighlightSet hl = host.getHighlights();
        final int zLevel    = zoom;
        // When force is false, any starts true so every block is laid out; once any block is laid
        // out again, all later ones are too.
        boolean any = (!force);
        for (int i = start; i <= end; ++i) {
            final Block item = getPageAt(i);
            if (null == item) {
                continue;
            }
            RectF rect = item.getRectAt(zLevel);
            // Damage the item?
            if (
                   (null == rect)
                ||
                   hl.intersectsRect(rect, true)
                ||
                   any
               ) {
                updated = true;
                item.pinned = false;
                // Integer division; for zoom levels below 10000 this passes 0.
                item.clearLock(zLevel / 10000);
                any = true;
                item.render(host.getLayout(), zLevel, mustBreak);
            }
        }
        if (updated) {
            active = true;
            host.resetLastStatus(-1);
        }
    }

    /** Return the block at the given index of the current section. */
    public final Block getPageAt(int idx) {
        return pager.getItem(
            getSection().getSectionIndex(),
            getSection().getSourceId(),
            idx
          );
    }
    /** Return the number of blocks of the current section. */
    public final int getPageCount() {
        return pager.getItemCount(
            getSection().getSectionIndex(),
            getSection().getSourceId()
          );
    }

    /**
     * Hit-test the blocks of this window.
     * @param src Point to test.
     * @return The first hit, or null.
     */
    public final HitResult hitTest(PointF src) {
        Block b = null;
        HitResult hitPos = null;
        int i = firstIndex;
        for (; i <= lastIndex; ++i) {
            // Blocks are fetched from the current section, as in getPageAt().
            b = getPageAt(i);
            if (null != b) {
                hitPos = b.hitTest(
                      src,
                      getSection(),
                      zoom
                    );
                if (null != hitPos) {
                    return hitPos;
                }
            }
        }
        return null;
    }
}

/*
 * Tracks the floating and inline objects, shapes and drawables placed on one page, and turns them
 * into free text segments and final object positions. Objects come in through addEntry, addShape
 * and addDrawable. Each list is created on first use. The lists are shared with LayoutVisitor2,
 * which dispatch walks over them. computeSegments cuts a text band around the obstacles that
 * visitor collects. layoutItem and resolveOffset use those segments to move a wrapped object into
 * free space and clamp it to its anchor's area. sortLists orders both item lists by z-order, and
 * the hit-test methods scan them backwards so the item visited last is found first.
 */
package com.quaviza.synedor.layout2;

import android.graphics.PointF;
import android.graphics.RectF;
import android.text.TextUtils;

import com.quaviza.synedor.DocumentController;
import com.quaviza.synedor.DocxStyleUtils;
import com.quaviza.synedor.SectionProperties;
import com.quaviza.synedor.paging.HighlightSet;
import com.quaviza.synedor.selection.SelectionOverlay;
import com.quaviza.synedor.selection.HitResult;
import com.quaviza.drawing3.Cursor;
import com.quaviza.drawing3.HitCollector;
import com.quaviza.drawing3.Item;
import com.quaviza.layout.FrameProperties;
import com.quaviza.layout.TextLine;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public final class FloatLayout {
    /**
     * Items whose PositionSpec serial is zero or negative. Stays null until addEntry stores one.
     */
    private List inlineItems;
    /**
     * Items whose PositionSpec serial is positive. This is the only list that hitTest searches.
     */
    private List floatingItems;
    /**
     * Markers added by addShape. Duplicates are rejected with contains, so equality is by equals.
     */
    private List shapes;
    /**
     * PageWrappers added by addDrawable. Each is tagged with the host before it is stored.
     */
    private List drawables;
    private RectF clipBounds;
    PageLayout2 host;
    /**
     * Set once any entry has a non-zero wrapType, or any shape or drawable is added. It is never
     * cleared here.
     */
    private boolean hasWrapping;
    private com.quaviza.synedor.document.PageLayout pageMetrics;

    public FloatLayout(PageLayout2 pageLayout2,
            com.quaviza.synedor.document.PageLayout pageLayout) {
        this.inlineItems = null;
        this.floatingItems = null;
        this.shapes = null;
        this.drawables = null;
        this.clipBounds = null;
        this.hasWrapping = false;
        this.host = pageLayout2;
        this.pageMetrics = pageLayout;
    }

    /**
     * Both lists use the same rule: dirty specs first, then ascending serial. After sorting,
     * dispatch and the backward hit-test scans see items in that order.
     */
    public final void sortLists() {
        if (this.floatingItems != null) {
            Collections.sort(this.floatingItems, new ZOrderComparator(this));
        }
        if (this.inlineItems != null) {
            Collections.sort(this.inlineItems, new ZOrderListComparator(this));
        }
    }

    /**
     * Adds the item only when the cursor accepts handleTouch or has not yet been anchored to a
     * page. The mode passed is 3 in fit-width reading and 0 otherwise. A cursor already in the
     * list is left alone, so each cursor appears at most once per list.
     */
    private void addItem(List list, BlockElement blockElement, Cursor cursor, int i) {
        DocumentController reader = this.host.getReader();
        PositionSpec positionSpec = (PositionSpec) cursor.getPaintInfo();
        if (cursor.handleTouch(this.host, reader.isFitWidth() ? 3 : 0, i) || positionSpec.anchorIndex == null) {
            Iterator it = list.iterator();
            while (true) {
                if (!it.hasNext()) {
                    Item item = new Item(blockElement, cursor);
                    item.index = i;
                    list.add(item);
                    // Pins the spec to this page, so addEntry on any other page now ignores it.
                    positionSpec.anchorIndex = Integer.valueOf(this.host.getPageIndex());
                    // A cursor that draws for this host marks the page as overflowing and moves
                    // the viewport to its hit rect. Otherwise the overflow flag is cleared.
                    if (cursor.canDrawFor(this.host)) {
                        this.host.markOverflow();
                        this.host.setViewport(cursor.getHitRect());
                        return;
                    }
                    this.host.clearOverflow();
                    return;
                } else if (((Item) it.next()).cursor == cursor) {
                    return;
                }
            }
        }
    }

    /**
     * The list is chosen by the sign of the serial. For example, serial 5 goes to floatingItems,
     * while serial 0 or -3 goes to inlineItems. The argument i is stored as the item's index.
     */
    public final void addEntry(BlockElement blockElement, Cursor cursor, int i) {
        PositionSpec positionSpec = (PositionSpec) cursor.getPaintInfo();
        // An entry already anchored to another page is skipped, so one object is laid out on one
        // page only.
        if (positionSpec.anchorIndex != null && positionSpec.anchorIndex.intValue() != this.host.getPageIndex()) {
            return;
        }
        if (!this.hasWrapping && positionSpec.wrapType != 0) {
            this.hasWrapping = true;
        }
        if (positionSpec.serial > 0L) {
            if (this.floatingItems == null) {
                this.floatingItems = new ArrayList();
            }
            addItem(this.floatingItems, blockElement, cursor, i);
            return;
        }
        if (this.inlineItems == null) {
            this.inlineItems = new ArrayList();
        }
        addItem(this.inlineItems, blockElement, cursor, i);
    }

    public final void addDrawable(PageWrapper pageWrapper) {
        boolean add;
        if (!this.hasWrapping) {
            this.hasWrapping = true;
        }
        if (this.drawables == null) {
            this.drawables = new ArrayList();
        }
        // The tag must be set before storing, because LayoutVisitor2 only collects rects from
        // wrappers whose tag matches the host model.
        pageWrapper.setTag(this.host);
        if (this.drawables.contains(pageWrapper)) {
            add = false;
        } else {
            this.drawables.add(pageWrapper);
            add = true;
        }
        // Overflow is marked only for a newly added drawable, so re-adding the same wrapper does
        // not retrigger it.
        if (add) {
            this.host.markOverflow();
        }
    }

    public final void addShape(Marker marker) {
        boolean add;
        if (!this.hasWrapping) {
            this.hasWrapping = true;
        }
        if (this.shapes == null) {
            this.shapes = new ArrayList();
        }
        if (this.shapes.contains(marker)) {
            add = false;
        } else {
            this.shapes.add(marker);
            add = true;
        }
        // Overflow is marked only when the marker was not already present.
        if (add) {
            this.host.markOverflow();
        }
    }

    /**
     * The wrapper's rect on this page is added to the highlight set even when the wrapper was not
     * in the list.
     */
    public final void removeDrawable(PageWrapper pageWrapper) {
        if (this.drawables != null && pageWrapper != null) {
            this.drawables.remove(pageWrapper);
            this.host.getMetrics().addHighlight(pageWrapper.getRect(this.host));
        }
    }

    /**
     * Removes every item whose data is the given element and hides its cursor. Floating items must
     * also match the index unless i is -1. Inline items match by element alone. The method returns
     * true only if at least one removed cursor drew for this host, in which case its hit rect is
     * added to the highlight set.
     */
    public final boolean detachItems(BlockElement blockElement, int i) {
        boolean z = false;
        HighlightSet metrics = this.host.getMetrics();
        if (this.floatingItems != null) {
            Iterator it = this.floatingItems.iterator();
            while (it.hasNext()) {
                Item item = (Item) it.next();
                if (item.data == blockElement && (i == -1 || item.index == i)) {
                    if (item.cursor.canDrawFor(this.host)) {
                        metrics.addHighlight(item.cursor.getHitRect());
                        z = true;
                    }
                    item.cursor.onVisibilityChange(this.host, false);
                    it.remove();
                }
            }
        }
        if (this.inlineItems != null) {
            Iterator it2 = this.inlineItems.iterator();
            while (it2.hasNext()) {
                Item item2 = (Item) it2.next();
                if (item2.data == blockElement) {
                    if (item2.cursor.canDrawFor(this.host)) {
                        metrics.addHighlight(item2.cursor.getHitRect());
                        z = true;
                    }
                    item2.cursor.onVisibilityChange(this.host, false);
                    it2.remove();
                }
            }
        }
        // Runs even when nothing matched, so the element's frame for this page is always dropped.
        blockElement.removeFrame(this.host.getPageIndex());
        return z;
    }

    /**
     * Collects drawable items whose spec target is the same object as obj. The comparison is by
     * reference, not equals. Floating items come first in the result, then inline items.
     */
    public final List findByOwner(Object obj) {
        ArrayList arrayList = new ArrayList();
        if (this.floatingItems != null) {
            for (Item item : (List<Item>) this.floatingItems) {
                if (((PositionSpec) item.cursor.getPaintInfo()).target == obj && item.cursor.canDrawFor(this.host)) {
                    arrayList.add(item);
                }
            }
        }
        if (this.inlineItems != null) {
            for (Item item2 : (List<Item>) this.inlineItems) {
                if (((PositionSpec) item2.cursor.getPaintInfo()).target == obj && item2.cursor.canDrawFor(this.host)) {
                    arrayList.add(item2);
                }
            }
        }
        return arrayList;
    }

    /**
     * Each bit of the visitor state selects a group: 2 selects floating items, 1 inline items, 8
     * shapes and 4 drawables. Groups are visited in that order, and a state of -1 visits all four.
     */
    public final void dispatch(LayoutVisitor layoutVisitor) {
        int state = layoutVisitor.getState();
        if ((state & 2) == 2 && this.floatingItems != null) {
            for (Item item : (List<Item>) this.floatingItems) {
                layoutVisitor.drawItem(item);
            }
        }
        if ((state & 1) == 1 && this.inlineItems != null) {
            for (Item item2 : (List<Item>) this.inlineItems) {
                layoutVisitor.drawItem(item2);
            }
        }
        if ((state & 8) == 8 && this.shapes != null && !this.shapes.isEmpty()) {
            for (Marker marker : (List<Marker>) this.shapes) {
                layoutVisitor.drawBlock(marker);
            }
        }
        if ((state & 4) == 4 && this.drawables != null && !this.drawables.isEmpty()) {
            for (PageWrapper pageWrapper : (List<PageWrapper>) this.drawables) {
                layoutVisitor.drawBlock(pageWrapper);
            }
        }
    }

    /**
     * Returns the smallest bottom plus one. For example, bottoms 50 and 80 give 51. With an empty
     * list, Float.MAX_VALUE + 1.0f rounds back to Float.MAX_VALUE, and the caller tests for that
     * value.
     */
    private static float lowestBottom(ArrayList arrayList) {
        float f = Float.MAX_VALUE;
        Iterator it = arrayList.iterator();
        while (true) {
            float f2 = f;
            if (!it.hasNext()) {
                return f2 + 1.0f;
            }
            f = Math.min(((Segment) it.next()).bottom, f2);
        }
    }

    /**
     * Returns the free segments across the collector's band. The collector's top and bottom are
     * changed when the band has to move down. The obj argument is passed to the visitor as the one
     * drawable to skip.
     */
    public final TextLine[] computeSegments(HitCollector hitCollector, Object obj) {
        ArrayList arrayList2;
        int i;
        // Cut the band into free segments around the obstacles; when none is left,
        // move the band below the first obstacle that ends and try again.
        while (true) {
            ArrayList arrayList = new ArrayList();
            Object tag = this.host.getModel();
            dispatch(new LayoutVisitor2(this, hitCollector, tag, arrayList, obj));
            arrayList2 = new ArrayList();
            Segment segment = new Segment(hitCollector.left, hitCollector.right, hitCollector.top);
            segment.bottom = hitCollector.bottom;
            arrayList2.add(segment);
            if (arrayList.size() > 0) {
                // The first segment's spacing starts at the first obstacle's bottom. A split below
                // may overwrite it.
                segment.spacing = ((Segment) arrayList.get(0)).bottom;
            }
            Iterator it = arrayList.iterator();
            while (true) {
                if (!it.hasNext()) {
                    break;
                }
                Segment segment2 = (Segment) it.next();
                int i2 = 0;
                while (true) {
                    if (i2 >= arrayList2.size()) {
                        break;
                    }
                    Segment segment3 = (Segment) arrayList2.get(i2);
                    // Obstacles that do not overlap this segment horizontally leave it unchanged.
                    if (!(segment2.right <= segment3.left || segment2.left >= segment3.right)) {
                        // A fully covered segment is removed. Stepping i2 back keeps the next
                        // segment from being skipped.
                        if (segment2.left <= segment3.left && segment2.right >= segment3.right) {
                            arrayList2.remove(i2);
                            i2--;
                        } else if (segment2.left > segment3.left && segment2.right < segment3.right) {
                            segment3.spacing = segment2.bottom;
                            Segment segment4 = new Segment(segment2.right, segment3.right, hitCollector.top);
                            segment3.right = segment2.left;
                            segment4.bottom = hitCollector.bottom;
                            segment4.spacing = segment2.bottom;
                            arrayList2.add(i2 + 1, segment4);
                            break;
                        } else if (segment2.left > segment3.left) {
                            segment3.right = segment2.left;
                        } else if (segment2.right < segment3.right) {
                            segment3.left = segment2.right;
                            break;
                        }
                    }
                    i2++;
                }
            }
            if (arrayList2.size() > 0) {
                i = arrayList2.size();
                break;
            }
            // The Float.MAX_VALUE check below only holds when there were no obstacles. In that
            // case the method returns a single zero-width segment instead of looping forever.
            float lowestBottom = lowestBottom(arrayList);
            if (lowestBottom == Float.MAX_VALUE) {
                arrayList2.add(new Segment(0.0f, 0.0f, 0.0f));
                i = arrayList2.size();
                break;
            }
            // Keeps the band height while moving it down. For example, a band at 100..120 with
            // first obstacle bottom 150 and spacing 4 becomes 155..175.
            float f = hitCollector.bottom - hitCollector.top;
            hitCollector.top = lowestBottom + hitCollector.spacing;
            hitCollector.bottom = hitCollector.top + f;
        }
        for (int i3 = 0; i3 < i; i3++) {
            ((Segment) arrayList2.get(i3)).releaseSegments(null);
        }
        return (TextLine[]) arrayList2.toArray(new Segment[arrayList2.size()]);
    }

    public final List getDrawables() {
        return this.drawables;
    }

    /**
     * Only floating Markers get a point: their frame properties are converted to a PositionSpec
     * and resolved against their page. The left and right margins both take hSpace. Any other
     * object, or a null rect, gives null.
     */
    public final PointF anchorPoint(Object obj, RectF rectF) {
        if (rectF == null) {
            return null;
        }
        if (obj instanceof Marker) {
            Marker marker = (Marker) obj;
            if (marker.isFloating()) {
                float width = rectF.width();
                float height = rectF.height();
                PageLayout frame = new PageLayout();
                DocumentController reader = this.host.getReader();
                PositionSpec positionSpec = new PositionSpec();
                FrameProperties frameProperties = marker.getStyleRecordFor();
                if (frameProperties != null) {
                    positionSpec.leftMargin = frameProperties.hSpace;
                    positionSpec.topPadding = frameProperties.vSpace;
                    positionSpec.rightMargin = frameProperties.hSpace;
                    positionSpec.verticalRelativeTo = frameProperties.vAnchor;
                    positionSpec.spacing = frameProperties.offsetX;
                    positionSpec.extraSpacing = frameProperties.offsetY;
                    positionSpec.wrapType = frameProperties.wrap;
                }
                SectionProperties findPageByPosition = this.pageMetrics.findPageByPosition(marker.getOffset());
                float pageWidth = findPageByPosition.getPageWidth();
                float marginLeft = findPageByPosition.getMarginLeft();
                float marginRight = findPageByPosition.getMarginRight();
                // The clip rect spans the text width between margins, and the content rect spans
                // the whole page. Both are shifted up by the host page's y offset, so positions
                // are relative to this page.
                frame.clipRect = new RectF(0.0f, (DocxStyleUtils.resolveLeftOffset(reader.isFitWidth(), this.host) + findPageByPosition.getMarginTop()) - this.host.pageSize.y, (pageWidth - marginLeft) - marginRight, (DocxStyleUtils.resolveAvailableWidth(reader.isFitWidth(), findPageByPosition, this.host) + findPageByPosition.getMarginTop()) - this.host.pageSize.y);
                frame.contentRect = new RectF(-marginLeft, -this.host.pageSize.y, pageWidth - marginLeft, findPageByPosition.getPageHeight() - this.host.pageSize.y);
                return new PointF(DocxStyleUtils.resolveHorizontalPosition(positionSpec, rectF.left, width, frame), DocxStyleUtils.resolveVerticalPosition(positionSpec, rectF.top, height, frame, findPageByPosition.footerDistance, findPageByPosition.headerDistance));
            }
        }
        return null;
    }

    /**
     * Sets the cursor's offset from the spec and the page it belongs to. The result is always
     * true.
     */
    public final boolean layoutItem(Cursor cursor, int i) {
        PositionSpec positionSpec = (PositionSpec) cursor.getPaintInfo();
        DocumentController reader = this.host.getReader();
        boolean isFitWidth = reader.isFitWidth();
        // With no spec, or in fit-width reading, no positioning is done. Index 0 keeps the raw x
        // and y, and any other index gets a zero offset.
        if (positionSpec == null || isFitWidth) {
            if (i == 0) {
                cursor.getBounds().offsetX = cursor.getBounds().x;
                cursor.getBounds().offsetY = cursor.getBounds().y;
            } else {
                cursor.getBounds().offsetX = 0.0f;
                cursor.getBounds().offsetY = 0.0f;
            }
        } else {
            float width = cursor.getBounds().width;
            float height = cursor.getBounds().height;
            PageLayout frame = new PageLayout();
            SectionProperties findPageByPosition = this.pageMetrics.findPageByPosition(cursor.getPageID());
            float pageWidth = findPageByPosition.getPageWidth();
            float marginLeft = findPageByPosition.getMarginLeft();
            float marginRight = findPageByPosition.getMarginRight();
            frame.clipRect = new RectF(0.0f, (DocxStyleUtils.resolveLeftOffset(reader.isFitWidth(), this.host) + findPageByPosition.getMarginTop()) - this.host.pageSize.y, (pageWidth - marginLeft) - marginRight, (DocxStyleUtils.resolveAvailableWidth(reader.isFitWidth(), findPageByPosition, this.host) + findPageByPosition.getMarginTop()) - this.host.pageSize.y);
            frame.contentRect = new RectF(-marginLeft, -this.host.pageSize.y, pageWidth - marginLeft, findPageByPosition.getPageHeight() - this.host.pageSize.y);
            // A drawing takes the start state when the cursor draws for this host, and the end
            // state otherwise.
            if (cursor.canDrawFor(this.host)) {
                if (positionSpec.drawing != null) {
                    positionSpec.drawing.copyStartState(frame, this.host.getPageIndex());
                }
            } else if (positionSpec.drawing != null) {
                positionSpec.drawing.copyEndState(frame, this.host.getPageIndex());
            }
            // In legacy compatibility, the clip rect is replaced by leftBounds or rightBounds, but
            // only when leftBounds is set.
            if (this.pageMetrics.getSettings().isCompatibilityLegacy() && frame.leftBounds != null) {
                if (!cursor.canDrawFor(this.host)) {
                    frame.clipRect = frame.leftBounds;
                } else if (frame.rightBounds != null) {
                    frame.clipRect = frame.rightBounds;
                }
            }
            float resolveHorizontalPosition = DocxStyleUtils.resolveHorizontalPosition(positionSpec, cursor.getBounds().x, width, frame);
            float resolveVerticalPosition = DocxStyleUtils.resolveVerticalPosition(positionSpec, cursor.getBounds().y, height, frame, findPageByPosition.footerDistance, findPageByPosition.headerDistance);
            if (cursor.canDrawFor(this.host)) {
                // Only cursors drawing for this host are moved out of obstacles and clamped.
                PointF resolveOffset = resolveOffset(cursor, resolveHorizontalPosition, resolveVerticalPosition, frame.contentRect);
                RectF rectF;
                if (positionSpec.target instanceof TableCell) {
                    TableCell tableCell = (TableCell) positionSpec.target;
                    // A cell whose row has height on this page may extend to the page height.
                    // Otherwise it extends to the bottom of the page's highlight rect.
                    boolean onPage = tableCell.parentRow != null ? !tableCell.parentRow.hasNoHeight(this.host) : false;
                    float bottom = onPage ? findPageByPosition.getPageHeight() : this.pageMetrics.getHighlightRect(findPageByPosition, this.host, -1).bottom;
                    rectF = new RectF(tableCell.getAbsoluteX(), tableCell.getAbsoluteY(), tableCell.getAbsoluteX() + tableCell.getWidth(), bottom);
                } else if (positionSpec.target instanceof PageLayout2) {
                    if (this.pageMetrics.getSettings().isCompatibilityLegacy()) {
                        rectF = new RectF(frame.contentRect.left, frame.contentRect.top, frame.contentRect.right, frame.contentRect.bottom);
                    } else if (!TextUtils.isEmpty(positionSpec.verticalRelativeTo) && positionSpec.verticalRelativeTo.equals("paragraph")) {
                        rectF = new RectF(frame.contentRect.left, frame.clipRect.top, frame.contentRect.right, frame.clipRect.bottom);
                    } else {
                        rectF = null;
                    }
                } else {
                    rectF = null;
                }
                // Keep the object inside its anchor's area
                if (rectF != null) {
                    // The right and bottom edges are clamped before the left and top edges, so an
                    // object larger than the rect ends up aligned to its left or top. For example,
                    // right 500, width 100 and x 450 give x 400.
                    if (resolveOffset.x + width > rectF.right) {
                        resolveOffset.x = rectF.right - width;
                    }
                    if (resolveOffset.x < rectF.left) {
                        resolveOffset.x = rectF.left;
                    }
                    if (resolveOffset.y + height > rectF.bottom) {
                        resolveOffset.y = rectF.bottom - height;
                    }
                    if (resolveOffset.y < rectF.top) {
                        resolveOffset.y = rectF.top;
                    }
                }
                resolveHorizontalPosition = resolveOffset.x;
                resolveVerticalPosition = resolveOffset.y;
            }
            cursor.getBounds().offsetX = resolveHorizontalPosition;
            cursor.getBounds().offsetY = resolveVerticalPosition;
        }
        return true;
    }

    /**
     * Finds free space for the object's rect along its row and returns the adjusted position.
     */
    private PointF resolveOffset(Cursor cursor, float f, float f2, RectF rectF) {
        // The HitCollector is given 2 when the spec wraps text and 3 otherwise.
        int mode = ((PositionSpec) cursor.getPaintInfo()).wrapText ? 2 : 3;
        RectF boundsAt = cursor.computeRect(f, f2);
        float width2 = boundsAt.width();
        float height2 = boundsAt.height();
        // The search band spans the anchor rect's width but only the object's own vertical extent.
        RectF rectF2 = new RectF(rectF.left, boundsAt.top, rectF.right, boundsAt.bottom);
        HitCollector hitCollector = new HitCollector(rectF2, 0.0f, mode, true);
        Segment found = null;
        TextLine[] computeSegments = computeSegments(hitCollector, null);
        // Keeps the first segment that fully contains the rect. Failing that, it takes the first
        // segment wide enough that starts at or right of the rect, and moves left to that
        // segment's start.
        float left = f;
        if (computeSegments != null) {
            for (TextLine line : computeSegments) {
                if (line.left <= boundsAt.left && boundsAt.right <= line.right) {
                    found = (Segment) line;
                    break;
                }
            }
            // No free segment holds the object: take the first wide enough one to its right
            if (found == null) {
                for (TextLine line : computeSegments) {
                    if (line.getWidth() >= boundsAt.width() && line.left >= boundsAt.left) {
                        found = (Segment) line;
                        left = found.left;
                        break;
                    }
                }
            }
        }
        float top;
        // If the chosen segment starts lower, its top is used. With no segment, the last segment's
        // spacing is used. With no segments at all, the y is kept.
        if (found == null || found.top > boundsAt.top) {
            if (found != null) {
                top = found.top;
            } else if (computeSegments != null && computeSegments.length > 0) {
                top = ((Segment) computeSegments[computeSegments.length - 1]).spacing;
            } else {
                top = f2;
            }
        } else {
            top = f2;
        }
        // Moves by the same amount the rect moved, which keeps any gap between the computed rect
        // and the position. For example, f=10, rect left 12 and segment left 40 give x 38.
        float x = left != f ? left - boundsAt.left + f : left;
        float y = top != f2 ? top - boundsAt.top + f2 : top;
        return new PointF(x, y);
    }

    /**
     * Only floating items are searched.
     */
    public final Cursor hitTest(float x, float y) {
        return hitTestList(this.floatingItems, x, y);
    }

    /**
     * Scans from the end, so the item that dispatch visits last is tested first. Items whose
     * bounds contain the point but whose own hitTest returns null are passed over.
     */
    private static Cursor hitTestList(List list, float f, float f2) {
        if (list != null && list.size() > 0) {
            for (int size = list.size() - 1; size >= 0; size--) {
                Item item = (Item) list.get(size);
                if (item != null && item.getBounds().contains(f, f2)) {
                    Cursor hitTest = item.hitTest(f, f2);
                    if (hitTest != null) {
                        return hitTest;
                    }
                }
            }
        }
        return null;
    }

    public final HitResult hitTestFloating(PointF pointF) {
        return hitTestAt(this.floatingItems, pointF);
    }

    public final HitResult hitTestInline(PointF pointF) {
        return hitTestAt(this.inlineItems, pointF);
    }

    /**
     * Wraps a hit cursor in a SelectionOverlay for the host's reader. A miss gives null.
     */
    private HitResult hitTestAt(List list, PointF pointF) {
        Cursor hitTestList = hitTestList(list, pointF.x, pointF.y);
        if (hitTestList == null) {
            return null;
        }
        SelectionOverlay cursorHit = new SelectionOverlay(this.host.getReader());
        cursorHit.setPage(hitTestList);
        return cursorHit;
    }
}

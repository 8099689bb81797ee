/*
 * Routes edits, hit tests, backward searches and range collection on one laid-out page to the
 * page's blocks and text columns. setCurrentSelection must run first, because it caches the page's
 * render lock, reader and column list. The edit methods synchronize on that lock and fetch blocks
 * by element index from pageSource, using the page's section index and source id. They then
 * delegate to the block's getPageInfo() element and call setDone(false). Column and line work goes
 * to a new PageNavigator pointed at one column, chosen by getPartB of a position's paragraphIndex.
 */
package com.quaviza.synedor.layout;

import android.graphics.PointF;
import android.graphics.RectF;

import com.quaviza.synedor.DocxStyleUtils;
import com.quaviza.synedor.DocumentController;
import com.quaviza.synedor.document.PageLayout;
import com.quaviza.synedor.layout2.Block;
import com.quaviza.synedor.layout2.ParagraphLayout;
import com.quaviza.synedor.layout2.Marker;
import com.quaviza.synedor.layout2.PageLayout2;
import com.quaviza.synedor.layout2.PageWrapper;
import com.quaviza.synedor.layout2.TextColumn;
import com.quaviza.drawing3.Cursor;
import com.quaviza.run.TextRun;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

public final class LayoutNavigator {
    /**
     * Source of element counts and blocks; it is only assigned in the constructor.
     */
    private PageLayout pageSource;

    /**
     * Page being navigated; every method reads it, so none may run before setCurrentSelection.
     */
    private PageLayout2 currentSelection = null;
    private TaskQueue listener;

    /**
     * The page's renderLock; the edit methods hold it, which excludes any other code that
     * synchronizes on the same object.
     */
    private Object lock;
    /**
     * The page's text columns, indexed by getPartB of a paragraphIndex; the column-based methods
     * return null or false while it is null.
     */
    private List pages = null;
    private DocumentController docModel = null;

    public LayoutNavigator(PageLayout pages) {
        pageSource = pages;
    }

    /**
     * The cached lock and columns are not refreshed later, so this must be called again when the
     * page changes.
     */
    public final void setCurrentSelection(PageLayout2 current) {
        currentSelection = current;
        lock = currentSelection.renderLock;
        docModel = currentSelection.getReader();
        pages = currentSelection.getColumns();
    }

    public final void setListener(TaskQueue queue) {
        listener = queue;
    }

    /**
     * Returns false when no block exists at pos.startOffset, otherwise whatever the block's
     * element reports.
     */
    public final boolean applyEditAt(LayoutPosition pos, boolean undoing) {
        synchronized (lock) {
            Block item = this.getElement(pos.startOffset);

            if (item == null) {
                return false;
            }

            ElementBase suburb = item.getPageInfo();

            return suburb.applyEdit(pos, true);
        }
    }

    /**
     * True when the block at pos is a page wrapper, or when it and the block just before it map to
     * the same page by offset; false past the end or when there is no previous block.
     */
    public final boolean isBoundary(LayoutPosition pos, boolean undoing) {
        synchronized (lock) {
            if (this.getElementCount() <= pos.startOffset) {
                return false;
            }

            Block c1 = this.getElement(pos.startOffset);

            if (c1 instanceof PageWrapper) {
                return true;
            }

            Block c0 = this.getElement(pos.startOffset - 1);

            if (c0 == null) {
                return false;
            }

            if (pageSource.findPageByPosition(c1.getOffset()) == pageSource.findPageByPosition(c0.getOffset())) {
                return true;
            }

            return false;
        }
    }

    /**
     * Offsets at or past the element count are ignored without touching the done flag; the same
     * check guards attachAt, detachAt and bindAt, and each of them also clears the done flag after
     * delegating.
     */
    public final void insertText(String text, TextStyle attributes, LayoutPosition pos, boolean undoing) {
        synchronized (lock) {
            int elementCount = this.getElementCount();

            if (elementCount <= pos.startOffset) {
                return;
            }

            this.getElement(pos.startOffset).getPageInfo().insertString(listener, text, attributes, pos, undoing);
            currentSelection.setDone(false);
        }
    }

    public final void attachAt(LayoutPosition pos, Cursor attachment) {
        synchronized (lock) {
            int elementCount = this.getElementCount();

            if (elementCount <= pos.startOffset) {
                return;
            }

            Block item = this.getElement(pos.startOffset);

            item.getPageInfo().attachElement(listener, pos, attachment);
            currentSelection.setDone(false);
        }
    }

    public final void detachAt(Cursor attachment, LayoutPosition pos) {
        synchronized (lock) {
            int elementCount = this.getElementCount();

            if (elementCount <= pos.startOffset) {
                return;
            }

            Block item = this.getElement(pos.startOffset);

            item.getPageInfo().detachElement(listener, attachment, pos);
            currentSelection.setDone(false);
        }
    }

    /**
     * Unlike attachAt and detachAt, the listener is not passed to the element here.
     */
    public final void bindAt(Cursor plugin, LayoutPosition pos) {
        synchronized (lock) {
            int elementCount = this.getElementCount();

            if (elementCount <= pos.startOffset) {
                return;
            }

            Block item = this.getElement(pos.startOffset);

            item.getPageInfo().bindElement(plugin, pos);
            currentSelection.setDone(false);
        }
    }

    /**
     * A selectable marker after the page's first element is redirected to the previous marker
     * found by PageNavigator; if that is a different block, the marker is merged into it and true
     * is returned. Otherwise the remaining block's canDelete answer is returned, after
     * sectionIndex takes paragraphIndex.
     */
    public final boolean handleTextEdit(LayoutPosition pos) {
        synchronized (lock) {
            Block item = this.getElement(pos.startOffset);

            if (item == null) {
                return false;
            }

            // A selectable marker is handled through the block before it.
            if (item instanceof Marker && item.getPageInfo().isSelectable(pos) && pos.startOffset - 1 >= currentSelection.startIndex) {
                int col, parentIdx, offset = pos.startOffset;
                Block seal = null;
                TextColumn parent;

                // columnOffset holds the original index while the search may move startOffset;
                // getPartB picks the column, and getPartC gives the line passed as lineIdx.
                pos.columnOffset = offset;
                parentIdx = DocxStyleUtils.getPartB(pos.paragraphIndex);
                offset = DocxStyleUtils.getPartC(pos.paragraphIndex);

                if (pages != null) {
                    if (pages.size() > parentIdx) {
                        parent = (TextColumn) pages.get(parentIdx);

                        if (parent != null) {
                            col = pos.columnOffset = pos.startOffset;

                            // With line part 0 and pos at the column's start index, nothing is
                            // searched, seal stays null and the method returns false.
                            if (offset != 0 || pos.startOffset != parent.getStartIndex()) {
                                PageNavigator actions = new PageNavigator(currentSelection.getReader(), pageSource);

                                actions.setCurrentPage(parent);

                                if ((seal = actions.findPreviousBlock(pos, offset, col, false)) == null) {
                                    return false;
                                }
                            }
                        }
                    }
                }

                if (seal != null) {
                    ElementBase s2;

                    if ((s2 = seal.getPageInfo()) != null) {
                        pos.endsParagraph = true;
                        s2.canWrap(pos);

                        // Merge path: the previous element absorbs the marker's element via
                        // isReplaceable and is selected, the marker is reset and an empty text run
                        // is queued; canDelete is skipped.
                        if (item != seal) {
                            s2.isReplaceable(listener, item.getPageInfo(), pos);
                            s2.setSelected(true);
                            item.getPageInfo().reset();
                            listener.addTextRun(pos, (TextRun) null, (ParagraphLayout) null);

                            pos.columnOffset = -1;
                            pos.sectionIndex = pos.paragraphIndex;

                            currentSelection.setDone(false);
                            return true;
                        }
                    }

                    // Same block: only the temporary columnOffset is cleared, and canDelete runs
                    // on that block below.
                    pos.columnOffset = -1;
                }

                item = seal;
            }

            if (item == null) {
                return false;
            }

            boolean canDelete = item.getPageInfo().canDelete(listener, pos);
            pos.sectionIndex = pos.paragraphIndex;
            currentSelection.setDone(false);
            return canDelete;
        }
    }

    /**
     * A page wrapper only invalidates its proxy's layout. Otherwise, if the element at
     * pos.columnOffset is a marker, pos is rewritten to point at that marker with its sub-offsets
     * zeroed and the saved fields set back to -1. The target block is then linked to the marker
     * via canFollow and selected.
     */
    public final void reselect(LayoutPosition pos) {
        synchronized (lock) {
            Block target = this.getElement(pos.startOffset);

            if (target == null) {
                return;
            }

            if (target instanceof PageWrapper) {
                // Wrapper elements must be ProxyNode instances; the cast throws otherwise.
                ProxyNode proxy = (ProxyNode) ((PageWrapper) target).getPageInfo();

                proxy.invalidateLayout(pos);
            } else {
                Block appender = this.getElement(pos.columnOffset);

                if (appender instanceof Marker) {
                    pos.paragraphIndex = pos.sectionIndex;
                    pos.startOffset = pos.columnOffset;
                    pos.columnOffset = -1;
                    pos.sectionIndex = -1;
                    pos.endsParagraph = true;
                    pos.setStartIndex(0);
                    pos.setEndIndex(0);
                    pos.setCharOffset(0);
                    pos.hasBreak = true;

                    target.getPageInfo().canFollow(pos.pageIndex, appender.getPageInfo());
                    target.getPageInfo().setSelected(true);

                    ElementBase suburb = appender.getPageInfo();

                    // A null state gets no change mark.
                    if (suburb.state != null) {
                        suburb.state.markChanged();
                    }
                }
            }
        }
    }

    /**
     * Maps a point on this page to a position. Page wrappers are tried first, then the column
     * whose vertical span holds the point, via PageNavigator. With forgive, negative coordinates
     * clamp to 0, and a miss falls to the first column when the point is above it, else to the
     * last. Returns null when nothing matches.
     */
    public final LayoutPosition hitTest(LayoutPosition src, PointF point, boolean forgive, boolean mutex) {
        int elementCount = this.getElementCount();

        if (elementCount <= currentSelection.startIndex) {
            return null;
        }

        if (pages == null) {
            return null;
        }

        float xx = point.x;
        float yy = point.y;

        if (forgive) {
            xx = Math.max(xx, 0.0f);
            yy = Math.max(yy, 0.0f);
        }

        Block cc0 = null;

        if (src != null) {
            cc0 = pageSource.getItem(currentSelection.getSectionIndex(), currentSelection.getSourceId(), src.startOffset);
        }

        LayoutPosition pos = new LayoutPosition(src);

        if (!mutex) {
            pos.label = "";
        }

        List collectedPageItems = currentSelection.getItems();
        // Wrappers are tried only when src has no block or sits on a wrapper, and then only that
        // wrapper; every item in getItems() is taken as a PageWrapper.
        boolean gimped = (cc0 == null || cc0 instanceof PageWrapper) && collectedPageItems != null && collectedPageItems.size() > 0;

        if (gimped) {
            Iterator i = collectedPageItems.iterator();

            while (i.hasNext()) {
                PageWrapper e = (PageWrapper) i.next();

                if (cc0 != null) {
                    if (e != cc0) {
                        continue;
                    }
                }

                RectF rect = e.getRect(currentSelection);

                if (rect == null) {
                    continue;
                }

                if (rect.contains(xx, yy)) {
                    // An accepted hit fixes startOffset to the wrapper's element index; a rejected
                    // one resets pos before the next wrapper is tried.
                    if (e.getPageInfo().handleTouch(pos, xx, yy, currentSelection, forgive, -1)) {
                        pos.startOffset = pageSource.indexOfItem(currentSelection.getSectionIndex(), currentSelection.getSourceId(), e);
                        pos.pageIndex = currentSelection.getPageIndex();
                        pos.propagateFlags();
                        pos.setOwner(pos);
                        return pos;
                    }

                    pos.reset();
                }
            }
        }

        // Now delegate to PageNavigator to do the rest.
        PageNavigator subnav = new PageNavigator(currentSelection.getReader(), pageSource);
        PointF pt = new PointF(xx, yy);
        int pid;
        RectF area;
        TextColumn column;

        for (pid = 0; pid < pages.size(); pid++) {
            column = (TextColumn) pages.get(pid);
            area = column.getBounds();

            if (area != null) {
                // Only y is tested, since x is the rect's own left edge: a column spanning y 100
                // to 400 takes y 250 whatever point.x is.
                if (area.contains(area.left, yy)) {
                    // Found the page that has |pt|.
                    subnav.setCurrentPage(column);
                    return subnav.findPositionAt(src, pt, forgive, mutex);
                }
            }
        }

        // A point below the last column or in a gap between columns also lands in the last column.
        if (forgive && pages.size() > 0) {
            column = (TextColumn) pages.get(0);
            area = column.getBounds();

            if (area != null) {
                if (yy < area.top) {
                    // Pick the first column when the point lies above it.
                    subnav.setCurrentPage(column);
                    return subnav.findPositionAt(src, pt, forgive, mutex);
                }
            }

            // Pick the last column.
            column = (TextColumn) pages.get(pages.size() - 1);

            subnav.setCurrentPage(column);
            return subnav.findPositionAt(src, pt, forgive, mutex);
        }

        return null;
    }

    /**
     * A block must exist at pos.startOffset, because the lookup result is dereferenced directly.
     */
    public final Boolean queryFlagAt(LayoutPosition pos) {
        Block se = this.getElement(pos.startOffset);

        return se.getPageInfo().queryFlag(pos, currentSelection);
    }

    /**
     * True only at the page's first element with getPartC of paragraphIndex equal to 0, and then
     * only if that block's element is selectable.
     */
    public final boolean isSelectableStart(LayoutPosition pos) {
        if (pos.startOffset == currentSelection.startIndex && DocxStyleUtils.getPartC(pos.paragraphIndex) == 0) {
            Block item = this.getElement(currentSelection.startIndex);

            if (item != null) {
                return item.getPageInfo().isSelectable(pos);
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Walks columns backward from getPartB of paragraphIndex down to column 0. Without stopAtFirst
     * only that column is searched; with it, the walk stops at the first true. Returns the last
     * result, or false when there are no columns or the index is out of range.
     */
    public final boolean searchBackward(LayoutPosition pos, boolean stopAtFirst) {
        int ds = DocxStyleUtils.getPartB(pos.paragraphIndex);

        if (pages != null) {
            if (pages.size() > ds) {
                PageNavigator subnav;
                boolean ret = false;
                ListIterator<TextColumn> page_iter;
                TextColumn subd;

                subnav = new PageNavigator(currentSelection.getReader(), pageSource);
                // listIterator(ds + 1) makes the first previous() return column ds, so ds 2 visits
                // columns 2, 1 and 0.
                page_iter = pages.listIterator(ds + 1);

                while (page_iter.hasPrevious()) {
                    subd = page_iter.previous();

                    subnav.setCurrentPage(subd);
                    ret = subnav.searchBackward(pos, stopAtFirst);

                    if (!stopAtFirst) {
                        break;
                    }

                    if (ret) {
                        break;
                    }
                }

                return ret;
            }
        }

        return false;
    }

    /**
     * On a merge, pos ends on the found element, the top block's element is reset, an empty text
     * run is queued and true is returned; false when no block is at pos or none qualifies.
     */
    public final boolean seekBackward(LayoutPosition pos) {
        Block top = this.getElement(pos.startOffset);

        if (top == null) {
            return false;
        }

        // For example, startOffset 12 with endIndex 9 starts the scan at 9, while startOffset 5
        // starts it at 5.
        int limit = Math.min(pos.startOffset, currentSelection.endIndex);

        // Elements are scanned from pos (or endIndex, when pos lies past it) down to startIndex, so
        // none after pos is taken. Active ones are skipped, except a page wrapper exactly at pos.
        // The first page wrapper reached decides the result. A non-wrapper element with positive
        // width takes top in, and its offset becomes pos.startOffset.
        for (int j = limit; j >= currentSelection.startIndex; j--) {
            Block item = this.getElement(j);

            if (item == null) {
                break;
            }

            boolean pw = item instanceof PageWrapper;

            if (!pw || pos.startOffset != j) {
                if (item.getPageInfo().isDeleted()) {
                    continue;
                }
            }

            if (pw) {
                return item.getPageInfo().isReplaceable(listener, (ElementBase) null, pos);
            }

            if (item.measureHeight(currentSelection, pos.paragraphIndex) > 0.0f) {
                // columnOffset keeps the original index while canWrap and isReplaceable read pos,
                // and returns to -1 afterwards.
                pos.columnOffset = pos.startOffset;
                pos.startOffset = j;

                item.getPageInfo().canWrap(pos);
                item.getPageInfo().isReplaceable(listener, top.getPageInfo(), pos);

                item.getPageInfo().setSelected(true);
                top.getPageInfo().reset();

                listener.addTextRun(pos, (TextRun) null, (ParagraphLayout) null);

                pos.columnOffset = -1;
                pos.sectionIndex = pos.paragraphIndex;
                currentSelection.setDone(false);
                return true;
            }
        }

        return false;
    }

    /**
     * Returns 0 both outside startIndex..endIndex inclusive and when no block exists, so 0 alone
     * does not show a match.
     */
    public final int indexAtPosition(LayoutPosition pos) {
        int pos_idx = pos.startOffset;

        if (currentSelection.startIndex <= pos_idx && currentSelection.endIndex >= pos_idx) {
            Block se = this.getElement(pos.startOffset);

            if (se != null) {
                return se.getPageInfo().indexAt(currentSelection.getPageIndex(), pos);
            }
        }

        return 0;
    }

    public final int computeOffsetAt(LayoutPosition pos) {
        Block se = this.getElement(pos.startOffset);

        if (se != null) {
            return se.getPageInfo().computeOffset(pos);
        } else {
            return 0;
        }
    }

    /**
     * Collects ops for the part of a range that lies on this page. If start is on this page,
     * collection begins at its column with start passed there, else at column 0; end likewise sets
     * the last column, else the page's last column is used. Columns in between get null bounds and
     * are collected whole, each with a limit of Integer.MAX_VALUE.
     */
    public final ArrayList collectOps(LayoutPosition start, LayoutPosition end, StringBuilder chars, int charsMax) {
        if (pages == null || pages.size() == 0) {
            return null;
        }

        int start_pos = currentSelection.startIndex;
        int start_line = -1;
        int end_pos = currentSelection.endIndex;
        int end_line = -1;

        LayoutPosition corrected_start = null, corrected_end = null;

        int total_lines = pages.size() - 1;
        int line = 0;

        if (currentSelection.getPageIndex() == start.pageIndex) {
            start_pos = start.startOffset;
            start_line = DocxStyleUtils.getPartB(start.paragraphIndex);
            line = start_line;
            corrected_start = start;
        }

        if (currentSelection.getPageIndex() == end.pageIndex) {
            end_pos = end.startOffset;
            end_line = DocxStyleUtils.getPartB(end.paragraphIndex);
            total_lines = end_line;
            corrected_end = end;
        }

        // Returns null when an on-page position has startOffset -1.
        if (start_pos == -1 || end_pos == -1) {
            return null;
        }

        // Collect each column between the start and end columns.
        int ln = line;
        ArrayList ops = new ArrayList();
        TextColumn column;
        PageNavigator search = new PageNavigator(currentSelection.getReader(), pageSource);
        LayoutPosition start_safe;
        LayoutPosition end_safe;
        ArrayList work;

        // Start in column 1 and end in column 3 visits columns 1, 2 and 3; if start's column comes
        // after end's, nothing runs and the list is empty.
        while (ln <= total_lines) {
            column = (TextColumn) pages.get(ln);

            start_safe = null;
            end_safe = null;

            if (start_line == ln) {
                start_safe = corrected_start;
            }

            if (end_line == ln) {
                end_safe = corrected_end;
            }

            search.setCurrentPage(column);
            work = search.collectRange(start_safe, end_safe, chars, Integer.MAX_VALUE);

            if (work != null) {
                if (work.size() > 0) {
                    ops.addAll(work);
                }
            }

            ln++;
        }

        return ops;
    }

    // Convenience wrappers.
    private int getElementCount() {
        return this.pageSource.getItemCount(currentSelection.getSectionIndex(), currentSelection.getSourceId());
    }

    /**
     * May return null; callers that check treat that as no block at that index.
     */
    private Block getElement(int position) {
        return this.pageSource.getItem(currentSelection.getSectionIndex(), currentSelection.getSourceId(), position);
    }
}

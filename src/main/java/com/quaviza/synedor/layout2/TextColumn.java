/*
 * Lays out one column slot of a PageLayout2 as a list of PageWindow entries, one per section
 * column, and answers queries about them. layout() reuses or creates an entry for each column
 * index, seeds it with the previous entry's end index, and collects the furthest end index, the
 * overflow index and the tallest content height. The status code it returns decides whether the
 * pass repeats, whether the columns are balanced, or whether the overflow path runs. startIndex,
 * endIndex, overflowIndex and overflowed persist across calls until reset(). The query, drawing,
 * hit-test and highlight methods all walk the same lines list in order.
 */
package com.quaviza.synedor.layout2;

import android.graphics.PointF;
import android.graphics.RectF;

import com.quaviza.synedor.DocumentController;
import com.quaviza.synedor.SectionProperties;
import com.quaviza.synedor.document.PageLayout;
import com.quaviza.synedor.paging.HighlightSet;
import com.quaviza.synedor.selection.HitResult;

import java.util.ArrayList;
import java.util.List;

public final class TextColumn {
    private RectF bounds;
    private int columnCount;
    private int columnIndex;
    private PageLayout2 context;
    private int endIndex;
    private float maxLineHeight;
    private boolean overflowed;
    /**
     * Furthest index any entry tried to reach, kept across layout passes and compared against the
     * last entry's attempted index to detect overflow.
     */
    private int overflowIndex;
    private List pendingLines;
    private int startIndex;
    private List lines = null;
    /**
     * Status of the previous layout pass. Two status-3 passes in a row turn the second one into 0.
     */
    private int lastStatus = -1;
    private DocumentController styles = null;
    private PageLayout sectionModel = null;

    public TextColumn(PageLayout2 window, int listIndex, PageLayout thisWindow) {
        this.context = null;
        this.startIndex = 0;
        // -1 means "not laid out yet"; getEndIndex then falls back to startIndex.
        this.endIndex = -1;
        this.overflowIndex = -1;
        this.bounds = null;
        this.columnIndex = 0;
        this.pendingLines = null;
        this.columnCount = 1;
        this.maxLineHeight = 0.0f;
        this.context = window;
        this.styles = this.context.getReader();
        this.columnIndex = listIndex;
        this.sectionModel = thisWindow;
    }

    public PageLayout2 getLayout() {
        return this.context;
    }

    public int getColumnIndex() {
        return this.columnIndex;
    }

    public SectionProperties getSection(int layoutIndex) {
        return this.context.getSection(layoutIndex);
    }

    public SectionProperties findSection(int layoutIndex) {
        return this.context.findSection(layoutIndex);
    }

    public boolean isDirty() {
        return this.context.isFull();
    }

    public void markDirty() {
        this.context.markOverflow();
    }

    public void setLayoutEndIndex(int layoutIndex) {
        PageLayout2 layout = this.context;
        if (layout != null) {
            layout.endIndex = layoutIndex;
        }
    }

    public void resetLastStatus(int layoutIndex) {
        this.lastStatus = -1;
    }

    public RectF getBounds() {
        return this.bounds;
    }

    public float getMaxLineHeight() {
        return this.maxLineHeight;
    }

    /**
     * Returns a copy of the entry's bounds widened on the right by its margin offset, so callers
     * can edit it without touching the entry. Null for an out-of-range index or for bounds that
     * are null.
     */
    public RectF getLineBounds(int index, boolean include) {
        if (this.lines != null && this.lines.size() > index) {
            PageWindow line = (PageWindow) this.lines.get(index);
            RectF lineRect = line.getBounds();
            if (lineRect != null) {
                lineRect = new RectF(lineRect);
                lineRect.right += line.getMarginOffset();
            }
            return lineRect;
        }
        return null;
    }

    public void setBounds(RectF rect) {
        this.bounds = new RectF(rect);
    }

    /**
     * The last entry is stretched to the same bottom so that it keeps filling the column.
     */
    public void setBottom(float bottom) {
        if (this.bounds != null) {
            this.bounds.bottom = bottom;
            if (this.lines != null && this.lines.size() > 0) {
                PageWindow last = (PageWindow) this.lines.get(this.lines.size() - 1);
                RectF lastBounds = last.getBounds();
                if (lastBounds != null) {
                    lastBounds.bottom = bottom;
                    last.setBounds(lastBounds);
                }
            }
        }
    }

    /** Moves the lines held back while floats were placed into the column. */
    public void flushFloats() {
        if (this.pendingLines != null && !this.pendingLines.isEmpty()) {
            // lines may still be null here, so it is created before appending. The pending entries
            // keep their order after the existing ones.
            ensureLines();
            this.lines.addAll(this.pendingLines);
            this.pendingLines.clear();
        }
    }

    public void ensureLines() {
        if (this.lines == null) {
            this.lines = new ArrayList();
        }
    }

    public int getLineCount() {
        if (this.lines != null) {
            return this.lines.size();
        }
        return 0;
    }

    public List getLines() {
        return this.lines;
    }

    public PageWindow getLine(int index) {
        if (index < 0 || index >= getLineCount()) {
            return null;
        }
        return (PageWindow) this.lines.get(index);
    }

    public void setStartIndex(int startIndex) {
        this.startIndex = startIndex;
    }

    public int getStartIndex() {
        return this.startIndex;
    }

    public int getEndIndex() {
        return this.endIndex < 0 ? this.startIndex : this.endIndex;
    }

    public void reset() {
        if (this.lines != null) {
            this.lines.clear();
        }
        this.bounds = null;
        this.overflowIndex = -1;
        this.overflowed = false;
    }

    private void clearDirty() {
        // Only the first column clears the layout's overflow flag.
        if (this.columnIndex == 0) {
            this.context.clearOverflow();
        }
    }

    // Repaints once from the start when the content ran past the last line; otherwise marks the layout finished.
    private int handleOverflow(int i) {
        // Runs the repaint at most once until reset() clears overflowed. Returning 1 makes
        // layout() run another pass. In the other case a nonzero status becomes 4 and 0 stays 0.
        int n = getLastEndIndex();
        if (this.overflowIndex > n && !this.overflowed) {
            this.overflowed = true;
            this.context.setDirty(true);
            clearDirty();
            this.context.setDone(false);
            repaintRange(this.startIndex, this.overflowIndex, true, false);
            return 1;
        }
        this.context.setDirty(false);
        this.context.setDone(true);
        return i != 0 ? 4 : i;
    }

    public int layout(SectionProperties section) {
        int status;
        // A selectable layout always lays out as a single column, whatever the section says.
        this.columnCount = !this.context.isSelectable() ? section.columnCount : 1;
        ensureLines();
        // Bounds how far each entry may lay out; after the first pass it is narrowed from the
        // overflow index or the last entry's break index.
        int maxEndIndex = Integer.MAX_VALUE;
        do {
            this.endIndex = this.startIndex;
            int lastEndIndex = this.endIndex;
            this.maxLineHeight = 0.0f;
            int createPeriod = 0;
            status = 0;
            // One line per column; stops at the first column that does not finish.
            while (!this.context.isReadOnly()) {
                PageWindow e2;
                if (createPeriod < this.lines.size()) {
                    e2 = (PageWindow) this.lines.get(createPeriod);
                } else {
                    e2 = new PageWindow(this.styles, this, this.sectionModel);
                    RectF range = this.context.getBoundsForSection(section, createPeriod);
                    float rangeBottom = range.bottom;
                    // When the section's column rect misses the column bounds entirely, the entry
                    // gets zero height at the bounds' top.
                    if (!range.intersect(this.bounds)) {
                        range.top = this.bounds.top;
                        range.bottom = range.top;
                        rangeBottom = range.bottom;
                    }
                    // The last column keeps its full height even when it runs below the column
                    // bounds.
                    if (createPeriod == this.columnCount - 1 && this.bounds.bottom < rangeBottom) {
                        range.bottom = rangeBottom;
                    }
                    e2.setBounds(range);
                    this.lines.add(e2);
                }
                e2.setZoom(this.context.makeKey(this.columnIndex, createPeriod));
                e2.setFirstIndex(this.endIndex);
                status = e2.layoutUntil(section, maxEndIndex);
                this.endIndex = Math.max(e2.getLastIndex(), this.endIndex);
                lastEndIndex = Math.max(e2.getLastAttempted(), lastEndIndex);
                this.maxLineHeight = Math.max(e2.getContentHeight(), this.maxLineHeight);
                if (createPeriod > 0) {
                    PageLayout2 page = this.context;
                    int pg = createPeriod - 1;
                    // Once the next entry exists, the previous one gets half the row measure as
                    // margin offset together with the separator setting.
                    float pageLeft = page.measureRow(section, pg) / 2.0f;
                    ((PageWindow) this.lines.get(pg)).setMarginOffset(pageLeft, section.columnSeparator);
                }
                // Statuses 0, 2 and 5 move on to the next column index. Any other status, or
                // running out of columns, ends the pass.
                boolean period = status == 2 || status == 0 || status == 5;
                if (period) {
                    createPeriod++;
                    e2.setActive(false);
                    if (createPeriod < this.columnCount) {
                        continue;
                    }
                }
                if (status == 3 && this.lastStatus == status) {
                    e2.setActive(false);
                    status = 0;
                }
                this.overflowIndex = Math.max(lastEndIndex, this.overflowIndex);
                break;
            }
            RectF bl = this.context.getColumnBounds();
            // Content taller than the layout's column bounds takes the overflow path whatever the
            // status.
            if (bl != null && this.maxLineHeight > bl.height()) {
                status = handleOverflow(status);
            } else if (status == 0) {
                int n = getLastEndIndex();
                if (this.overflowIndex > n && !this.overflowed) {
                    status = handleOverflow(status);
                } else if (this.overflowed) {
                    this.context.setDirty(false);
                    this.context.setDone(true);
                }
            } else if (status != 1) {
                if (status == 2) {
                    status = 4;
                } else if (status == 3) {
                    // Balance the columns: shrink the bounds to the average line height.
                    if (this.bounds != null && !this.bounds.isEmpty()) {
                        SectionProperties props = getSection(this.startIndex);
                        int i = props.columnCount;
                        if (this.lines != null && this.lines.size() > 0) {
                            float totalHeight = 0.0f;
                            for (PageWindow line : (List<PageWindow>) this.lines) {
                                totalHeight += line.getContentHeight();
                            }
                            this.bounds.bottom = this.bounds.top + (totalHeight / i) + 0.5f;
                            int lineIndex = 0;
                            for (PageWindow line2 : (List<PageWindow>) this.lines) {
                                if (line2 != null && !line2.isEmpty()) {
                                    RectF lineMetrics = line2.getBounds();
                                    float lineBottom = lineMetrics.bottom;
                                    lineMetrics.intersect(this.bounds);
                                    if (lineIndex == i - 1 && this.bounds.bottom < lineBottom) {
                                        lineMetrics.bottom = lineBottom;
                                    }
                                    line2.setBounds(lineMetrics);
                                }
                                lineIndex++;
                            }
                        }
                    }
                    setVisible(false);
                    clearDirty();
                } else if (status == 5) {
                    status = handleOverflow(status);
                }
            } else {
                // Status 1 marks the layout not done and hides the entries; the do-while then runs
                // another pass.
                clearDirty();
                this.context.setDone(false);
                setVisible(false);
            }
            // After an overflow the next pass is capped at the overflow index. Otherwise it is
            // capped at the last entry's break index.
            if (this.overflowed) {
                maxEndIndex = Math.min(maxEndIndex, this.overflowIndex);
            } else {
                maxEndIndex = Integer.MAX_VALUE;
                if (this.lines != null && this.lines.size() > 0) {
                    PageWindow ln = (PageWindow) this.lines.get(this.lines.size() - 1);
                    if (ln != null) {
                        maxEndIndex = ln.getBreakIndex();
                    }
                }
            }
            this.lastStatus = status;
            if (this.context.isReadOnly()) {
                break;
            }
        } while (status == 1 || status == 3);
        if (status == 0 || status == 7) {
            // On a final 0 or 7 each entry snaps its bottom and the column height becomes the
            // tallest content height.
            for (PageWindow line4 : (List<PageWindow>) this.lines) {
                line4.snapBottom();
            }
            this.bounds.bottom = this.bounds.top + this.maxLineHeight;
        }
        return status;
    }

    public int getLastEndIndex() {
        PageWindow last = null;
        if (this.lines != null && this.lines.size() > 0) {
            last = (PageWindow) this.lines.get(this.lines.size() - 1);
        }
        // Falls back to getEndIndex when there are no entries.
        return last != null ? last.getLastAttempted() : getEndIndex();
    }

    public boolean collectAt(ArrayList list, int i) {
        // Uses the raw endIndex. Before the first layout it is -1, so no non-negative index
        // matches.
        if (this.startIndex > i || this.endIndex < i) {
            return false;
        }
        if (this.lines != null && this.lines.size() > 0) {
            for (PageWindow line : (List<PageWindow>) this.lines) {
                if (line != null) {
                    line.collectInto(list, i);
                }
            }
            return true;
        }
        return false;
    }

    public String getText() {
        if (this.lines != null && this.lines.size() > 0) {
            StringBuilder value = new StringBuilder();
            for (PageWindow line : (List<PageWindow>) this.lines) {
                if (line != null) {
                    value.append(line.getText());
                }
            }
            return value.toString();
        }
        return "";
    }

    public boolean overlaps(int start, int end) {
        // Both ranges are inclusive. For example, a column covering 10 to 20 overlaps 20 to 30.
        return end >= this.startIndex && start <= this.endIndex;
    }

    public HighlightSet getHighlights() {
        return this.context.getMetrics();
    }

    public void setVisible(boolean allVisible) {
        if (this.lines != null) {
            for (int i = 0; i < this.lines.size(); i++) {
                PageWindow line = (PageWindow) this.lines.get(i);
                if (line != null) {
                    line.refresh(allVisible);
                }
            }
        }
    }

    /**
     * The first two arguments narrow the range unless they are MIN_VALUE or MAX_VALUE, and a
     * non-negative overflowIndex then widens the end. From handleOverflow this yields startIndex
     * through overflowIndex. Each entry's bounds are added to the highlight set before it updates.
     */
    private void repaintRange(int endIndex, int drawDropCaps, boolean updateOnlySelf, boolean queryCursor) {
        int startIndex = this.startIndex;
        int endIndex2 = this.endIndex;
        if (endIndex != Integer.MIN_VALUE) {
            startIndex = Math.max(startIndex, endIndex);
        }
        if (drawDropCaps != Integer.MAX_VALUE) {
            endIndex2 = Math.min(this.endIndex, drawDropCaps);
        }
        int max = this.context != null ? this.overflowIndex : -1;
        if (max >= 0) {
            endIndex2 = Math.max(max, endIndex2);
        }
        HighlightSet painter = this.context.getMetrics();
        if (this.lines != null && this.lines.size() > 0) {
            for (int i = 0; i < this.lines.size(); i++) {
                PageWindow line = (PageWindow) this.lines.get(i);
                painter.addHighlight(line.getBounds());
                line.updatePages(startIndex, endIndex2, true, false);
            }
        }
    }

    public void accept(LayoutVisitor visitor) {
        if (this.lines != null && !this.lines.isEmpty()) {
            for (PageWindow line : (List<PageWindow>) this.lines) {
                visitor.drawRange(line);
            }
        }
    }

    /**
     * Returns the first non-null hit in line order, or null.
     */
    public HitResult hitTest(PointF point) {
        HitResult hit = null;
        if (this.lines != null && !this.lines.isEmpty()) {
            for (PageWindow line : (List<PageWindow>) this.lines) {
                hit = line.hitTest(point);
                if (hit != null) {
                    break;
                }
            }
        }
        return hit;
    }
}

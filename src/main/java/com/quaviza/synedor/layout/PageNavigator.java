/*
 * Handles one text column at a time for LayoutNavigator: finding the marker before a position,
 * backward search, hit testing and collecting ops over a span of lines. setCurrentPage must run
 * first; with no column set, every method returns null or false. Work on a single line goes to a
 * PositionFinder built on pageSource and bound to that line with setSection. A position's line
 * within the column is getPartC of its paragraphIndex.
 */
package com.quaviza.synedor.layout;

import android.graphics.PointF;
import android.graphics.RectF;

import com.quaviza.synedor.DocumentController;
import com.quaviza.synedor.DocxStyleUtils;
import com.quaviza.synedor.SectionProperties;
import com.quaviza.synedor.document.PageLayout;
import com.quaviza.synedor.layout2.Block;
import com.quaviza.synedor.layout2.Marker;
import com.quaviza.synedor.layout2.PageWindow;
import com.quaviza.synedor.layout2.TextColumn;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

public final class PageNavigator {
    private PageLayout pageSource;
    private DocumentController document = null;
    /**
     * Replaced by setCurrentPage, so one instance can serve several columns in turn.
     */
    private TextColumn currentPage = null;

    public PageNavigator(DocumentController reader, PageLayout pages) {
        document = reader;
        pageSource = pages;
    }

    public final void setCurrentPage(TextColumn column) {
        currentPage = column;
    }

    /**
     * Walks back from line lineIdx and element col to the nearest marker before it. On success,
     * sectionIndex keeps the old paragraphIndex and paragraphIndex becomes that line's getZoom
     * value; the step-back path also sets startOffset to the marker's index. Returns null with no
     * column, an out-of-range lineIdx, a missing block, or a non-marker before col.
     */
    public final Block findPreviousBlock(LayoutPosition pos, int lineIdx, int col, boolean stopAtFirst) {
        List<PageWindow> lines;
        int ln, first;
        Block item, crect;
        PageWindow line;

        // Walk back through the lines to the marker preceding col.
        if (currentPage != null) {
            if (currentPage.getLineCount() > lineIdx) {
                lines = currentPage.getLines();

                for (ln = lineIdx; ln >= 0; ln--) {
                    line = lines.get(ln);
                    first = line.getFirstIndex();
                    item = line.getPageAt(col);

                    if (item == null) {
                        return null;
                    }

                    // Only an unpinned marker at a line's first element lets the walk move into
                    // the line above; any other block there ends it with null, and so does
                    // reaching the first line.
                    if (col == first && item instanceof Marker && !item.pinned) {
                        if (ln == 0) {
                            return null;
                        }

                        line = lines.get(--ln);
                        first = line.getFirstIndex();

                        // If the line above ends exactly at pos.startOffset, its block at col is
                        // returned when its height is positive; pos is updated even when that test
                        // fails, and the walk then falls through.
                        if (line.getLastIndex() == pos.startOffset) {
                            pos.sectionIndex = pos.paragraphIndex;
                            pos.paragraphIndex = line.getZoom();

                            crect = line.getPageAt(col);

                            if (crect == null) {
                                return null;
                            }

                            if (crect.measureHeight(currentPage.getLayout(), pos.paragraphIndex) > 0) {
                                return crect;
                            }
                        }
                    } else if (col == first) {
                        return null;
                    }

                    // Steps one element back in the current line; only a marker there counts.
                    if (col - 1 >= first) {
                        col--;

                        crect = line.getPageAt(col);

                        if (crect == null) {
                            return null;
                        }

                        if (crect instanceof Marker) {
                            pos.startOffset = col;

                            // A deleted marker sends the scan further left, past any other blocks,
                            // to the nearest non-deleted marker; reaching the column's start index
                            // first returns the deleted marker with startOffset unchanged.
                            if (crect.getPageInfo().isDeleted()) {
                                Block prev;

                                // Skip back over active markers to the nearest inactive one.
                                while (true) {
                                    if (col - 1 >= currentPage.getStartIndex()) {
                                        col--;
                                        prev = line.getPageAt(col);

                                        if (prev instanceof Marker && !prev.getPageInfo().isDeleted()) {
                                            pos.startOffset = col;
                                            crect = prev;
                                            break;
                                        }
                                    } else {
                                        pos.sectionIndex = pos.paragraphIndex;
                                        pos.paragraphIndex = line.getZoom();
                                        return crect;
                                    }
                                }
                            }

                            pos.sectionIndex = pos.paragraphIndex;
                            pos.paragraphIndex = line.getZoom();
                            return crect;
                        } else {
                            return null;
                        }
                    }
                }
            }
        }

        return null;
    }

    /**
     * One PositionFinder is rebound to each line from last to first, all using the section found
     * at the column's start index. Without stopAtFirst only the last line is tried; with it, the
     * walk stops at the first true.
     */
    public final boolean searchBackward(LayoutPosition pos, boolean stopAtFirst) {
        PositionFinder search;
        ListIterator<PageWindow> line_iter;
        SectionProperties running_style;
        boolean ret = false;

        if (currentPage != null) {
            if (currentPage.getLineCount() != 0) {
                running_style = currentPage.findSection(currentPage.getStartIndex());
                line_iter = currentPage.getLines().listIterator(currentPage.getLineCount());
                search = new PositionFinder(pageSource);

                while (line_iter.hasPrevious()) {
                    PageWindow line = line_iter.previous();

                    search.setSection(line);
                    ret = search.moveToPreviousLine(pos, running_style, stopAtFirst);

                    if (!stopAtFirst) {
                        break;
                    }

                    if (ret) {
                        break;
                    }
                }
            }
        }

        return ret;
    }

    /**
     * Picks the first line whose right edge is at or right of point.x, or else the last line, and
     * lets a PositionFinder resolve the point there. Lines with null bounds are skipped, so a null
     * bound on the last line gives null. Right edges 200, 400 and 600 with x 350 pick the second
     * line.
     */
    public final LayoutPosition findPositionAt(LayoutPosition target, PointF point, boolean forgive, boolean stopAtFirst) {
        if (currentPage == null) {
            return null;
        }

        int total_lines = currentPage.getLineCount();
        int ln = 0;

        while (ln < total_lines) {
            RectF bb = currentPage.getLineBounds(ln, true);

            if (bb != null) {
                if (point.x <= bb.right || ln == total_lines - 1) {
                    // Found the matching line.
                    PositionFinder search = new PositionFinder(pageSource);

                    search.setSection(currentPage.getLine(ln));
                    return search.findPositionAt(target, point, forgive, stopAtFirst);
                }
            }

            ln++;
        }

        return null;
    }

    /**
     * A null start or end stands for the column's first or last line; otherwise the line is
     * getPartC of its paragraphIndex. Only the start line gets start and only the end line gets
     * end; lines in between get null bounds.
     */
    public final ArrayList collectRange(LayoutPosition start, LayoutPosition end, StringBuilder incr, int charsMax) {
        if (currentPage == null || currentPage.getLineCount() == 0) {
            return null;
        }

        int start_line = 0;
        int end_line = currentPage.getLineCount() - 1;
        int start_y = -1;
        int end_y = -1;

        if (start != null) {
            start_line = DocxStyleUtils.getPartC(start.paragraphIndex);
            start_y = start_line;
        }

        if (end != null) {
            end_line = DocxStyleUtils.getPartC(end.paragraphIndex);
            end_y = end_line;
        }

        ArrayList ops = new ArrayList();
        int ln = start_line;
        ArrayList work;
        PositionFinder search;
        LayoutPosition local_start;
        LayoutPosition local_end;

        while (ln <= end_line) {
            PageWindow line = currentPage.getLine(ln);

            search = new PositionFinder(pageSource);
            search.setSection(line);

            local_start = null;
            local_end = null;

            if (ln == start_y) {
                local_start = start;
            }

            if (ln == end_y) {
                local_end = end;
            }

            work = search.collectOps(local_start, local_end, incr, charsMax);

            if (work != null) {
                if (work.size() > 0) {
                    ops.addAll(work);
                }
            }

            ln++;
        }

        return ops;
    }
}

/*
 * Edits and queries one ParagraphLayout: it maps points and character offsets to cursor positions,
 * gathers selection rectangles and text, splits runs to insert text, breaks and objects, applies
 * paragraph and run styles, and builds keyed run maps for an ExportWriter. Each page's line info
 * gives a slice startCount..currentCount of getLines(). Most public methods hold the section's
 * lock. Edits find a run's owning section by walking parent layouts through their editors, splice
 * the new runs into that section's run list, report them to a TaskQueue through addRuns, and flag
 * relayout through setModified.
 */
package com.quaviza.synedor.layout;

import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;

import com.quaviza.synedor.DocxStyleUtils;
import com.quaviza.synedor.RenderStats;
import com.quaviza.synedor.document.OoxmlConstants;
import com.quaviza.synedor.export.ExportSection;
import com.quaviza.synedor.export.ExportWriter;
import com.quaviza.synedor.selection.HitResult;
import com.quaviza.synedor.layout2.LayoutState2;
import com.quaviza.synedor.layout2.PageLayout2;
import com.quaviza.synedor.layout2.ParagraphLayout;
import com.quaviza.synedor.layout2.TextLine;
import com.quaviza.model.Element;
import com.quaviza.xml.drawing.Drawing;
import com.quaviza.drawing3.Cursor;
import com.quaviza.edit.history.ChangeTracker;
import com.quaviza.layout.LayoutState;
import com.quaviza.layout.Linker;
import com.quaviza.layout.ParaStyle;
import com.quaviza.layout.RunProperties;
import com.quaviza.layout.TextBlock2;
import com.quaviza.run.TextRun;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Line-info keys: positions with keepFlag set use the key -10000 in insertParagraphBreak,
 * insertText, applyCharStyleAt and findPageForCursor, and setCursorFromPoint reads a key divided
 * by 10000 as a page number.
 */
public final class DocEditor {
    /**
     * Stored and returned by the accessor pair below; the editing methods do not consult it.
     */
    private LayoutBlock callback;
    /**
     * Null until the first edit that needs it (insertText, applyCharStyleAt,
     * notifyCursorChangedLinked) creates it; each of those edits marks it changed.
     */
    private ChangeTracker changeTracker;
    /**
     * The section's own lock object, fetched once in the constructor; the synchronized blocks hold
     * it while line infos, lines and runs are read or rewritten. Nested calls such as
     * findPageForCursor from setCursorFromPoint re-enter it, which Java monitors allow.
     */
    private final Object lock;
    /**
     * Assigned only in the constructor; parent sections are reached through
     * getParentLayout().getPageHelper() rather than stored here.
     */
    private ParagraphLayout section;
    
    public DocEditor(ParagraphLayout section) {
        this.changeTracker = null;
        this.section = null;
        this.section = section;
        // Reading the lock dereferences section, so a null section fails here with a
        // NullPointerException.
        this.lock = section.getLock();
    }
    
    public final void setCallback(LayoutBlock callback) {
        this.callback = callback;
    }
    
    public final LayoutBlock getCallback() {
        return this.callback;
    }
    
    /**
     * Places position on the line of page key that lies at the vertical coordinate y, then
     * hit-tests x within it. Returns true once a line was chosen, even if the hit test left
     * position unchanged; false when the page or line list is missing, when y is below every line
     * and toFirstLine is false, or when a fallback throws.
     */
    public final boolean placeCursorVertical(LayoutPosition position, float x, float y, PageLayout2 page, boolean toFirstLine, int key) {
        synchronized (this.lock) {
            // key selects one page's line info; without it nothing is placed and false is
            // returned.
            final LayoutState2 lineInfo = this.section.getLineInfos().get(key);
            if (lineInfo != null) {
                final ArrayList<TextLine> lines = this.section.getLines();
                if (lines == null) {
                    return false;
                }
                final int size = lines.size();
                // charOffset starts at countRunsBefore(key) and grows by each passed line's
                // characters, so it holds the offset of the current line's first character.
                // Example: 10 before the page and a first line of 5 characters ending in a newline
                // put the second line's start at 16.
                int charOffset = this.section.countRunsBefore(key);
                // Only lines of this page are visited, from startCount up to but not including
                // currentCount, and never past the end of the list.
                for (int i = lineInfo.startCount; i < size && i < lineInfo.currentCount; ++i) {
                    final TextLine textLine = lines.get(i);
                    // Passing -1 as the fallback makes a line with no first row report top -1,
                    // which the next check catches.
                    final float top = textLine.getFirstRowTop(-1.0f);
                    final float bottom = textLine.getContentBottom(true) + top;
                    if (top == -1.0f) {
                        // line not laid out yet: place the cursor after the previous line
                        try {
                            // Math.max keeps the index inside the page, so when the page's first
                            // line has no top the cursor is built from that same line instead of
                            // the line before the page.
                            final TextLine prevLine = lines.get(Math.max(lineInfo.startCount, i - 1));
                            position.bounds.left = prevLine.getFirstRowOffset() + lineInfo.offsetX;
                            position.bounds.right = position.bounds.left + 1.0f;
                            // The top is the first row's top plus half of the gap between content
                            // bottom and ascent, while the bottom is the full content bottom; the
                            // cursor is one unit wide.
                            position.bounds.top = prevLine.getFirstRowTop(0.0f) + (prevLine.getContentBottom(true) - prevLine.getAscent()) / 2.0f;
                            position.bounds.bottom = prevLine.getFirstRowTop(0.0f) + prevLine.getContentBottom(true);
                            // Start index is the page's first line with end index and char offset
                            // 0, whichever earlier line supplied the bounds.
                            position.setStartIndex(lineInfo.startCount);
                            position.setEndIndex(0);
                            position.setCharOffset(0);
                            final TextBlock2 block = prevLine.getFirstRun();
                            if (block != null) {
                                // The cast expects the line's first run to be a TextRun.
                                position.headContent = (TextRun) block;
                            }
                            // Every successful exit shifts the bounds by the position's own
                            // offsetX and offsetY last, after the line-relative values are filled
                            // in.
                            position.bounds.offset(position.offsetX, position.offsetY);
                            return true;
                        }
                        catch (Throwable t) {
                            t.printStackTrace();
                            return false;
                        }
                    }
                    // The first line whose bottom reaches y wins, so a y above the page also lands
                    // on the first line; true is returned here even when the hit test leaves
                    // position untouched.
                    if (bottom >= y) {
                        if (textLine.getCanvasHelper().hitTestSpan(position, this.section.context, page, x)) {
                            position.setStartIndex(i);
                            // The document offset is the line's starting offset plus the in-line
                            // end index that hitTestSpan wrote into position.
                            position.setCharOffset(charOffset + position.getEndIndex());
                            position.bounds.offset(position.offsetX, position.offsetY);
                        }
                        return true;
                    }
                    charOffset += textLine.countChars();
                    // A line ending in a newline counts one extra character for the newline
                    // itself.
                    if (textLine.hasNewline()) {
                        ++charOffset;
                    }
                }
                // An empty line list puts the cursor at the page origin, baseY tall, holding a
                // fresh run in the context's base style.
                if (size == 0) {
                    position.bounds.left = lineInfo.offsetX;
                    position.bounds.right = position.bounds.left + 1.0f;
                    position.bounds.top = lineInfo.offsetY;
                    position.bounds.bottom = lineInfo.offsetY + lineInfo.baseY;
                    position.setStartIndex(0);
                    position.setEndIndex(0);
                    position.setCharOffset(0);
                    position.headContent = TextRun.create(this.section.context.baseStyle);
                    position.bounds.offset(position.offsetX, position.offsetY);
                    return true;
                }
                // Otherwise y lay below every visited line: with toFirstLine the cursor jumps to
                // the start of the page's first line, and without it the method returns false.
                if (toFirstLine) {
                    // lines.get throws when startCount is past the list's end; the catch turns
                    // that into false.
                    try {
                        final TextLine firstLine = lines.get(lineInfo.startCount);
                        position.bounds.left = firstLine.getFirstRowOffset();
                        position.bounds.right = position.bounds.left + 1.0f;
                        position.bounds.top = firstLine.getFirstRowTop(0.0f);
                        position.bounds.bottom = firstLine.getFirstRowTop(0.0f) + firstLine.getContentBottom(true);
                        position.setStartIndex(lineInfo.startCount);
                        position.setEndIndex(0);
                        position.setCharOffset(0);
                        final TextBlock2 block = firstLine.getFirstRun();
                        if (block != null) {
                            position.headContent = (TextRun) block;
                        }
                        position.bounds.offset(position.offsetX, position.offsetY);
                        return true;
                    }
                    catch (Throwable t) {
                        t.printStackTrace();
                        return false;
                    }
                }
            }
            return false;
        }
    }
    
    /**
     * Returns the span under point on page key, taken from the first line whose band from top to
     * bottom contains point.y. Null when the page or lines are missing, no line matches, or a line
     * with top -1 is met first. Unlike the other lookups it takes no lock.
     */
    public final HitResult getCharAtPoint(final PointF point, final PageLayout2 page, final int key) {
        final LayoutState2 lineInfo = this.section.getLineInfos().get(key);
        if (lineInfo == null) {
            return null;
        }
        final ArrayList<TextLine> lines = this.section.getLines();
        if (lines == null) {
            return null;
        }
        for (int size = lines.size(), i = lineInfo.startCount; i < size && i < lineInfo.currentCount; ++i) {
            final TextLine textLine = lines.get(i);
            final float top = textLine.getFirstRowTop(-1.0f);
            final float bottom = textLine.getContentBottom(true) + top;
            if (top == -1.0f) {
                return null;
            }
            // Both band ends are inclusive, so a y exactly on a shared boundary matches the upper
            // line.
            if (top <= point.y && point.y <= bottom) {
                return textLine.getCanvasHelper().spanAt(this.section.context, page, point.x);
            }
        }
        return null;
    }
    
    /**
     * Adds highlight rectangles for the lines between two cursor positions on page key to list,
     * shifted by origin, and appends the covered text to sb when given. A null start means the
     * page's first line at offset 0; a null end means the page's last line (currentCount - 1) with
     * end offset 0, the same end value passed for every non-final line.
     */
    public final void collectSelection(LayoutPosition start, LayoutPosition end, final ArrayList list, int key, final PointF origin, final StringBuilder sb) {
        LayoutPosition startPos = start;
        synchronized (this.lock) {
            final LayoutState2 lineInfo = this.section.getLineInfos().get(key);
            if (lineInfo != null) {
                float x = 0.0f;
                float y;
                if (origin != null) {
                    x = origin.x;
                    y = origin.y;
                }
                else {
                    y = 0.0f;
                }
                final ArrayList<TextLine> lines = this.section.getLines();
                if (lines == null) {
                    return;
                }
                // Line indices come from each position's getStartIndex and in-line character
                // offsets from its getEndIndex.
                int startIndex;
                if (start != null) {
                    startIndex = start.getStartIndex();
                }
                else {
                    startIndex = lineInfo.startCount;
                }
                int endIndex;
                if (end != null) {
                    endIndex = end.getStartIndex();
                }
                else {
                    endIndex = lineInfo.currentCount - 1;
                }
                // A negative line index on either end returns without touching list or sb.
                if (startIndex < 0 || endIndex < 0) {
                    return;
                }
                int charOffset;
                if (start != null) {
                    charOffset = start.getEndIndex();
                }
                else {
                    charOffset = 0;
                }
                int charOffset2;
                if (end != null) {
                    charOffset2 = end.getEndIndex();
                }
                else {
                    charOffset2 = 0;
                }
                // order the two ends so that startPos comes first
                LayoutPosition endPos;
                // Reversed ends are swapped so that startPos is the earlier one; endPos becomes a
                // new LayoutPosition built from start.
                if (startIndex > endIndex) {
                    endPos = new LayoutPosition(start);
                    startPos = end;
                    final int n = startIndex;
                    startIndex = endIndex;
                    endIndex = n;
                    final int o = charOffset;
                    charOffset = charOffset2;
                    charOffset2 = o;
                }
                else if (startIndex == endIndex && charOffset2 < charOffset && charOffset2 > 0) {
                    endPos = new LayoutPosition(start);
                    startPos = end;
                    final int o = charOffset;
                    charOffset = charOffset2;
                    charOffset2 = o;
                }
                else {
                    endPos = end;
                }
                int i = startIndex;
                // Stops at endIndex or at the end of the line list, whichever comes first.
                while (i <= endIndex && i < lines.size()) {
                    final TextLine textLine = lines.get(i);
                    final ArrayList<RectF> rects = new ArrayList<RectF>();
                    // collectRects gives the line's rectangles offset by origin; only the first
                    // and last lines are clipped below.
                    textLine.collectRects(this.section.context, x, y, rects);
                    // On the first line no rectangle starts left of the start cursor's left edge.
                    if (startPos != null && i == startIndex) {
                        final RectF startBounds = new RectF(startPos.bounds);
                        for (final RectF rect : rects) {
                            if (rect.left < startBounds.left) {
                                rect.left = startBounds.left;
                            }
                        }
                    }
                    // On the last line every rectangle ends no further right than the end cursor's
                    // left edge.
                    if (endPos != null && i == endIndex) {
                        final RectF endBounds = new RectF(endPos.bounds);
                        for (final RectF rect : rects) {
                            if (rect.right > endBounds.left) {
                                rect.right = endBounds.left;
                            }
                        }
                    }
                    list.addAll(rects);
                    if (sb != null) {
                        // Only the last line passes its end offset, and only when it is non-zero;
                        // other lines pass 0 as the end.
                        sb.append(textLine.getSubstring(charOffset, charOffset2 != 0 && i == endIndex ? charOffset2 : 0));
                    }
                    ++i;
                    // After the first line every following line's text starts at offset 0.
                    charOffset = 0;
                }
            }
        }
    }
    
    /**
     * Walks from this editor up the parent chain and returns the first section whose getRuns()
     * contains run; null when run is null, the chain ends, or an editor repeats. visited collects
     * editors' hash codes, and a caller may pass a list to share it across calls.
     */
    public final ParagraphLayout findOwnerSection(TextRun run, ArrayList<Integer> visited) {
        DocEditor pageHelper = this;
        while (run != null) {
            if (visited == null) {
                visited = new ArrayList<Integer>();
            }
            // A repeated hash code means the chain loops back, so the search stops instead of
            // cycling.
            if (visited.contains(pageHelper.hashCode())) {
                return null;
            }
            visited.add(Integer.valueOf(pageHelper.hashCode()));
            // List.contains compares with equals.
            if (pageHelper.section.getRuns().contains(run)) {
                return pageHelper.section;
            }
            final ParagraphLayout parentLayout = pageHelper.section.getParentLayout();
            if (parentLayout == null) {
                return null;
            }
            pageHelper = parentLayout.getPageHelper();
        }
        return null;
    }
    
    /**
     * Climbs parent layouts to the highest one reachable and returns its section, stopping early
     * when the next editor's hash code is already in visited so a cyclic chain still ends.
     */
    private ParagraphLayout findTopSection(ArrayList<Integer> visited) {
        DocEditor pageHelper = this;
        while (true) {
            if (visited == null) {
                visited = new ArrayList<Integer>();
            }
            // Unlike findOwnerSection, a hash code already present is not a stop condition here;
            // only the parent check below ends the walk.
            if (!visited.contains(pageHelper.hashCode())) {
                visited.add(Integer.valueOf(pageHelper.hashCode()));
            }
            final ParagraphLayout parentLayout = pageHelper.section.getParentLayout();
            // Checks the hash code of the parent's editor, as the visited list holds editors' hash
            // codes.
            if (parentLayout == null || visited.contains(parentLayout.getPageHelper().hashCode())) {
                return pageHelper.section;
            }
            pageHelper = parentLayout.getPageHelper();
        }
    }
    
    /**
     * keepFlag positions keep their stored pageIndex; others take DocxStyleUtils.getPartA of the
     * section's first line-info key, or -1 when there are no line infos.
     */
    private int getPageIndex(final LayoutPosition position) {
        synchronized (this.lock) {
            if (position.keepFlag) {
                return position.pageIndex;
            }
            final SparseArray<LayoutState2> lineInfos = this.section.getLineInfos();
            if (lineInfos != null && lineInfos.size() > 0) {
                return DocxStyleUtils.getPartA(lineInfos.keyAt(0));
            }
            return -1;
        }
    }
    
    /**
     * Splits the section at the cursor into a new ParagraphLayout: runs up to the cursor are
     * copied into it through transferParagraphs, the listener receives the moved runs, and
     * position is reset to the start with hasBreak set. Returns the new layout, or null when the
     * cursor's page or the line list is missing.
     */
    public final ParagraphLayout insertParagraphBreak(final TaskQueue listener, final LayoutPosition position) {
        synchronized (this.lock) {
            // A new LayoutPosition built from the owner (or position itself) is made its own
            // owner; its getLast() is the position handed to the listener and given the page index
            // below.
            final LayoutPosition owner = new LayoutPosition(position.getOwnerOrThis());
            owner.setOwner(owner);
            final LayoutPosition last = owner.getLast();
            // keepFlag positions use the key -10000; others use their paragraphIndex.
            final int paragraphIndex = position.keepFlag ? -10000 : position.paragraphIndex;
            if (this.section.getLineInfos().get(paragraphIndex) != null) {
                final ArrayList<TextLine> lines = this.section.getLines();
                if (lines == null) {
                    return null;
                }
                // The new layout shares document, layout context and start index with this
                // section.
                final ParagraphLayout paragraphLayout = new ParagraphLayout(this.section.getDocument(), this.section.context, this.section.getStartIndex(), true);
                final Linker linker = this.section.context.linker;
                // The new layout's linker, when it has one, takes its state from this section's
                // linker.
                if (paragraphLayout.context.linker != null) {
                    paragraphLayout.context.linker.copyFrom(linker);
                }
                final int startIndex = position.getStartIndex();
                // lineIndex here receives a page index from getPageIndex, and the last position
                // mirrors it.
                position.lineIndex = this.getPageIndex(position);
                last.lineIndex = position.lineIndex;
                ArrayList<TextRun> transferred;
                // With the cursor past the last line every run moves: Integer.MAX_VALUE is clamped
                // to the last run index inside transferParagraphs.
                if (lines.size() <= startIndex) {
                    transferred = this.transferParagraphs(Integer.MAX_VALUE, null, paragraphLayout);
                }
                else {
                    final TextLine textLine = lines.get(startIndex);
                    final ArrayList<TextRun> parts = new ArrayList<TextRun>();
                    // findResult returns the run at the cursor's in-line offset and fills parts;
                    // two parts mean the cursor falls inside a run.
                    final TextRun runAt = textLine.getCanvasHelper().findResult(position.getEndIndex(), parts);
                    // With no run at the offset, runs through the line's end index move, but
                    // transferred stays null, so no relayout is requested and the listener
                    // receives null.
                    if (runAt == null) {
                        this.transferParagraphs(textLine.getEndIndex(), null, paragraphLayout);
                        transferred = null;
                    }
                    else {
                        int n = runAt.endIndex;
                        // When the head part is the run itself nothing is split off and runs
                        // through runAt.endIndex move whole; otherwise the limit drops by one and
                        // the head part follows the copies. Example: runAt.endIndex 5 split in two
                        // moves runs ending at 0 to 4, adds the head part, and also reports
                        // currentRuns entry 5.
                        if (parts.size() == 2) {
                            TextRun splitRun = parts.get(0);
                            if (splitRun != null && splitRun == runAt) {
                                splitRun = null;
                            }
                            else {
                                --n;
                            }
                            transferred = this.transferParagraphs(n, splitRun, paragraphLayout);
                        }
                        else {
                            transferred = null;
                        }
                    }
                }
                // Relayout is requested only when runs actually moved.
                if (transferred != null) {
                    this.section.setNeedsRelayout(true);
                }
                // The four-argument addRuns receives both the old section and the new layout.
                listener.addRuns(last, transferred, this.section, paragraphLayout);
                // The cursor ends at line index 0, offset 0, with no head or tail content.
                position.setStartIndex(0);
                position.setEndIndex(0);
                position.setCharOffset(0);
                position.headContent = null;
                position.tailContent = null;
                position.hasBreak = true;
                return paragraphLayout;
            }
            return null;
        }
    }
    
    /**
     * Copies runs from the start of getCurrentRuns() into paragraphLayout, stopping at the first
     * run whose endIndex exceeds limit, and returns the originals, whose run styles are deleted;
     * null when nothing was collected. Example: limit 3 over ten runs with endIndex 0 to 9 copies
     * runs 0 to 3.
     */
    private ArrayList<TextRun> transferParagraphs(int limit, final TextRun splitRun, final ParagraphLayout paragraphLayout) {
        final List<TextRun> currentRuns = this.section.getCurrentRuns();
        final ArrayList<TextRun> list = new ArrayList<TextRun>();
        if (limit >= 0 && currentRuns != null && currentRuns.size() > 0) {
            // limit is clamped to the last index, so Integer.MAX_VALUE selects every run; a
            // negative limit skips the copying.
            limit = Math.min(limit, currentRuns.size() - 1);
            for (final TextRun run : currentRuns) {
                if (run.endIndex > limit) {
                    break;
                }
                // The current style is read before the copy is made and recorded on the copy as a
                // style edit, followed by a cursor edit at 0 tied to the original's container.
                final TextStyle textStyle = run.getRunStyle().getCurrentStyle();
                final TextRun copy = new TextRun(run, false);
                copy.style = run.style;
                // copyFrom runs only for runs with a source index other than -1 and a container.
                if (run.sourceIndex != -1 && run.getContainer() != null) {
                    copy.copyFrom(run);
                }
                copy.getRunStyle().addStyleEdit(textStyle);
                copy.getRunStyle().addCursorEdit(0, run.getContainer());
                paragraphLayout.addRun(copy);
                // The original's run style is deleted only after its style was recorded on the
                // copy.
                run.getRunStyle().delete();
                list.add(run);
            }
        }
        // The split head is added after the copies, and the run at limit + 1 (at least 0) is
        // reported too when it exists.
        if (splitRun != null) {
            paragraphLayout.addRun(splitRun);
            ++limit;
            final int max = Math.max(limit, 0);
            if (currentRuns != null && max < currentRuns.size()) {
                list.add(currentRuns.get(max));
            }
        }
        if (list.size() == 0) {
            return null;
        }
        return list;
    }
    
    /**
     * Inserts s at the cursor: an empty section gets a newly built first run, otherwise the
     * cursor's line lays the text out through layoutText, which may fill list with split pieces.
     * The cursor then advances by s.length(), the edit is recorded, and reconcileParagraphs places
     * the resulting runs before the listener is told.
     */
    public final void insertText(final TaskQueue listener, final String s, final TextStyle textStyle, final LayoutPosition position, final boolean b) {
        synchronized (this.lock) {
            final LayoutPosition owner = new LayoutPosition(position.getOwnerOrThis());
            owner.setOwner(owner);
            final LayoutPosition last = owner.getLast();
            final int paragraphIndex = position.keepFlag ? -10000 : position.paragraphIndex;
            if (this.section.getLineInfos().get(paragraphIndex) == null) {
                return;
            }
            final ArrayList<TextLine> lines = this.section.getLines();
            if (lines == null) {
                return;
            }
            int n;
            // n is 1 only for a single newline with b set; it then marks a newly built first run
            // as not selectable.
            if (b && s.length() == 1 && s.charAt(0) == '\n') {
                n = 1;
            }
            else {
                n = 0;
            }
            final int startIndex = position.getStartIndex();
            final ArrayList<TextRun> list = new ArrayList<TextRun>();
            final TextRun textRun;
            // A cursor past the last line is accepted only for an empty section with the cursor at
            // line index 0, offset 0; anything else returns without change.
            if (lines.size() <= startIndex) {
                if (lines.size() != 0 || startIndex != 0 || position.getEndIndex() != 0) {
                    return;
                }
                // The first run is locked, not breakable and at index 0; the text goes into its
                // run style at offset 0.
                textRun = new TextRun();
                textRun.isBreakable = false;
                textRun.isLocked = true;
                textRun.endIndex = 0;
                textRun.getRunStyle().insertText(s, textStyle, 0);
                if (n != 0) {
                    textRun.isSelectable = false;
                }
            }
            else {
                textRun = lines.get(startIndex).getCanvasHelper().layoutText(s, textStyle, position.getEndIndex(), list, b);
            }
            // A null run or negative endIndex means the text was not placed, so nothing is
            // recorded.
            if (textRun == null || textRun.endIndex < 0) {
                return;
            }
            // insertText sets indentLevel 1, while applyCharStyleAt sets 2.
            position.hasBreak = true;
            position.indentLevel = 1;
            position.shiftCharOffset(s.length());
            if (this.changeTracker == null) {
                this.changeTracker = new ChangeTracker();
            }
            this.changeTracker.markChanged();
            this.setModified(true);
            TextRun current;
            // A non-breakable run with no split pieces takes the runProps of the current run at
            // its endIndex; when the two are different objects both go into list, otherwise the
            // single run is passed on.
            if (!textRun.isBreakable && list.size() == 0 && textRun.endIndex < this.section.getCurrentRuns().size()) {
                current = this.section.getCurrentRuns().get(textRun.endIndex);
                textRun.style.runProps = current.style.runProps;
                if (textRun != current) {
                    list.add(textRun);
                    list.add(current);
                }
                else {
                    current = textRun;
                }
            }
            else {
                current = textRun;
            }
            // reconcileParagraphs splices the runs into their owner section and returns the list
            // the listener receives.
            listener.addRuns(last, this.reconcileParagraphs(current, list), this.section);
        }
    }
    
    /**
     * Splits the run under the cursor with the cursor's content and replaces it in its owner
     * section with the pieces; with no run at the cursor the pieces are appended to the top
     * section. Returns true whenever cursor indices exist, which is every case except a missing
     * line list.
     */
    public final boolean applyTextChange(final TaskQueue listener, final LayoutPosition position, final Cursor cursor) {
        synchronized (this.lock) {
            final int[] cursorIndices = this.getCursorIndices(position);
            if (cursorIndices != null) {
                // cursorIndices[0] is read as an index into getCurrentRuns() and cursorIndices[1]
                // as an offset inside that run.
                final int n = cursorIndices[0];
                final int n2 = cursorIndices[1];
                final List<TextRun> currentRuns = this.section.getCurrentRuns();
                final ArrayList<TextRun> list = new ArrayList<TextRun>();
                TextRun textRun;
                if (n < currentRuns.size()) {
                    textRun = currentRuns.get(n);
                }
                else {
                    textRun = null;
                }
                // Whether the offset falls strictly inside the run decides later whether the
                // original run stays in the reported list.
                final boolean insideRun = isInsideRun(n2, textRun);
                this.splitRun(n2, textRun, cursor, list);
                // replaceInParent fails for a null run, so the top-section fallback covers a
                // cursor past the last run; a non-null run that is not found is left as is.
                if (!this.replaceInParent(textRun, list) && textRun == null) {
                    final ParagraphLayout topSection = this.findTopSection(null);
                    for (final TextRun textRun2 : list) {
                        if (textRun2 != null) {
                            topSection.getRuns().add(textRun2);
                        }
                    }
                }
                // At a run edge the original run is removed from the reported list; strictly
                // inside a run it stays.
                removeUnlessFlag(insideRun, textRun, list);
                listener.addRuns(position, list, this.section);
                return true;
            }
        }
        return false;
    }
    
    /**
     * True only for offsets strictly between 0 and the run length; a null run counts as length 0.
     * Example: length 5 gives true for 1 to 4 and false for 0 and 5.
     */
    private static boolean isInsideRun(final int n, final TextRun textRun) {
        int length;
        if (textRun != null) {
            length = textRun.getLength();
        }
        else {
            length = 0;
        }
        return n > 0 && n < length;
    }
    
    /**
     * Inserts the cursor's source run as an object at the cursor, following the same split and
     * replace steps as applyTextChange and appending the object run to the reported list. The
     * source's run style is deleted first and the cursor origin is cleared at the end; nothing
     * happens when cursor indices are missing.
     */
    public final void insertObject(final TaskQueue listener, final Cursor cursor, final LayoutPosition position) {
        synchronized (this.lock) {
            final int[] cursorIndices = this.getCursorIndices(position);
            if (cursorIndices != null) {
                final int n = cursorIndices[0];
                final int n2 = cursorIndices[1];
                // The cursor's source must be a TextRun; the cast fails otherwise.
                final TextRun textRun = (TextRun) cursor.getSource();
                textRun.getRunStyle().delete();
                final List<TextRun> currentRuns = this.section.getCurrentRuns();
                TextRun textRun2;
                if (n < currentRuns.size()) {
                    textRun2 = currentRuns.get(n);
                }
                else {
                    textRun2 = null;
                }
                final boolean insideRun = isInsideRun(n2, textRun2);
                final ArrayList<TextRun> list = new ArrayList<TextRun>();
                this.splitRun(n2, textRun2, cursor, list);
                if (!this.replaceInParent(textRun2, list) && textRun2 == null) {
                    final ParagraphLayout topSection = this.findTopSection(null);
                    for (final TextRun textRun3 : list) {
                        if (textRun3 != null) {
                            topSection.getRuns().add(textRun3);
                        }
                    }
                }
                removeUnlessFlag(insideRun, textRun2, list);
                // The object run goes last in the list given to the listener.
                list.add(textRun);
                listener.addRuns(position, list, this.section);
                cursor.setOrigin((PointF) null);
            }
        }
    }
    
    /**
     * Removes textRun from a non-empty list unless b is true; with a null textRun, List.remove
     * drops the first null element instead.
     */
    private static void removeUnlessFlag(final boolean b, final TextRun textRun, final ArrayList<TextRun> list) {
        if (list.size() > 0 && !b) {
            list.remove(textRun);
        }
    }
    
    /**
     * Builds a run from the cursor's source (or an empty run), clears its text, gives it a
     * paragraph style from textRun's runProps when there is one, and lets addCursorSplit fill
     * list. When textRun exists but is not selectable nothing happens and list stays empty.
     */
    private void splitRun(final int n, final TextRun textRun, final Cursor cursor, final ArrayList<TextRun> list) {
        if (textRun == null || textRun.isSelectable) {
            TextRun textRun2;
            if (cursor.getSource() != null) {
                final TextRun textRun3 = (TextRun) cursor.getSource();
                textRun2 = new TextRun(textRun3, false);
                // copyFrom runs only when the source has a source index other than -1.
                if (textRun3.sourceIndex != -1) {
                    textRun2.copyFrom(textRun3);
                }
            }
            else {
                textRun2 = new TextRun();
            }
            textRun2.setText(null);
            if (textRun != null) {
                textRun2.style = new ParaStyle(textRun.style.runProps);
            }
            textRun2.isBreakable = false;
            // The new run is made non-breakable before addCursorSplit receives the offset, cursor
            // and original run.
            textRun2.getRunStyle().addCursorSplit(n, cursor, textRun, list);
            this.setModified(true);
        }
    }
    
    /**
     * Returns a two-element array filled by advanceOffsets from the cursor's line and in-line
     * offset; {0, 0} when there are no line infos or the line index is out of range, and null only
     * when the line list is missing.
     */
    private int[] getCursorIndices(final LayoutPosition layoutPosition) {
        final int[] array = new int[2];
        if (this.section.getLineInfos().size() != 0) {
            final ArrayList<TextLine> lines = this.section.getLines();
            if (lines == null) {
                return null;
            }
            final int startIndex = layoutPosition.getStartIndex();
            final int charOffset = layoutPosition.getEndIndex();
            if (startIndex < lines.size()) {
                lines.get(startIndex).getCanvasHelper().advanceOffsets(charOffset, true, array);
            }
        }
        return array;
    }
    
    /**
     * Decides where textRun and its split pieces in list go, splices them into the owning
     * section's run list, and returns what the caller should report. With one entry or none,
     * textRun is its own neighbour textRun2; with more, textRun2 is the first entry, or the second
     * when the first is textRun itself (beforeLevel 1).
     */
    private ArrayList<TextRun> reconcileParagraphs(final TextRun textRun, final ArrayList<TextRun> list) {
        final ArrayList<TextRun> list2 = new ArrayList<TextRun>();
        final int size = list.size();
        int afterLevel;
        int beforeLevel;
        TextRun textRun2;
        if (size <= 1) {
            list2.add(textRun);
            textRun2 = textRun;
            beforeLevel = 0;
            afterLevel = 0;
        }
        else {
            // A three-entry list ending in null drops the null and sets afterLevel, which at the
            // end shrinks the result to textRun alone. Example: [a, t, null] with t as textRun
            // gives neighbour a, beforeLevel 0, afterLevel 1.
            if (list.size() == 3 && list.get(2) == null) {
                list.remove(2);
                afterLevel = 1;
            }
            else {
                afterLevel = 0;
            }
            list2.addAll(list);
            textRun2 = list.get(0);
            if (textRun2 == textRun) {
                textRun2 = list.get(1);
                beforeLevel = 1;
            }
            else {
                beforeLevel = 0;
            }
        }
        // The run's style is cleared before either branch inspects it.
        textRun.clearStyle();
        // Taken when the neighbour has no container and the run is non-breakable, came with
        // several pieces, or is empty.
        if (textRun2.getContainer() == null && (!textRun.isBreakable || list != null && list.size() > 1 || textRun.isEmpty())) {
            // Locked runs, such as the first run insertText builds in an empty section, take the
            // base style's runProps.
            if (textRun.isLocked) {
                textRun.style.runProps = this.section.context.baseStyle.runProps;
            }
            // The neighbour's owner is preferred; the top section is the fallback.
            ParagraphLayout ownerSection = this.findOwnerSection(textRun2, null);
            if (ownerSection == null) {
                ownerSection = this.findTopSection(null);
            }
            final List<TextRun> runs = ownerSection.getRuns();
            // If the current run at textRun.endIndex is in the owner's list it is replaced in
            // place by the result; otherwise the result is appended. Either way each added run
            // gets the owner as parent.
            if (textRun.endIndex < this.section.getCurrentRuns().size()) {
                final int index = runs.indexOf(this.section.getCurrentRuns().get(textRun.endIndex));
                if (index >= 0) {
                    runs.remove(index);
                    runs.addAll(index, list2);
                    for (int i = 0; i < list2.size(); ++i) {
                        list2.get(i).setParent(ownerSection);
                    }
                }
                else {
                    runs.addAll(list2);
                    for (int i = 0; i < list2.size(); ++i) {
                        list2.get(i).setParent(ownerSection);
                    }
                }
            }
            else {
                runs.addAll(list2);
                for (int i = 0; i < list2.size(); ++i) {
                    list2.get(i).setParent(ownerSection);
                }
            }
        }
        else if (textRun2.getContainer() != null || !textRun.isSelectable) {
            TextRun textRun4;
            // When the run is its own neighbour, a copy made with new TextRun(textRun, true), with
            // the current style recorded as an edit, is inserted instead of the run itself.
            if (textRun2 == textRun) {
                final TextStyle textStyle = textRun.getRunStyle().getCurrentStyle();
                textRun4 = new TextRun(textRun, true);
                textRun4.style = textRun.style;
                textRun4.getRunStyle().addStyleEdit(textStyle);
                textRun4.isBreakable = false;
            }
            else {
                textRun4 = textRun;
            }
            final ParagraphLayout ownerSection2 = this.findOwnerSection(textRun2, null);
            if (ownerSection2 != null) {
                final List<TextRun> runs = ownerSection2.getRuns();
                final int index = runs.indexOf(textRun2);
                // beforeLevel 0 inserts after the neighbour and 1 at its index, so before it;
                // clamping to 0..size puts an unfound neighbour (index -1) at the front either
                // way.
                runs.add(Math.min(Math.max(0, beforeLevel == 0 ? index + 1 : index), runs.size()), textRun4);
                textRun4.setParent(ownerSection2);
            }
        }
        // A neighbour with a container or a dropped trailing null limits what is reported to
        // textRun alone.
        if (textRun2.getContainer() != null || afterLevel != 0) {
            list2.clear();
            list2.add(textRun);
        }
        return list2;
    }
    
    /**
     * Finds the line info whose character range holds the position's charOffset, starting at the
     * position's own key (-10000 for keepFlag). If that key is absent it scans entries in key
     * order summing lastIndex until the total reaches the offset. Example: entries with lastIndex
     * 40 and 30 and offset 55 give the second entry, since 40 < 55 <= 70.
     */
    private LayoutState2 findPageForCursor(final LayoutPosition layoutPosition) {
        LayoutState2 layoutState2;
        synchronized (this.lock) {
            final SparseArray<LayoutState2> lineInfos = this.section.getLineInfos();
            int n;
            if (layoutPosition.keepFlag) {
                n = -10000;
            }
            else {
                n = layoutPosition.paragraphIndex;
            }
            layoutState2 = lineInfos.get(n);
            if (layoutState2 == null) {
                int n2 = 0;
                for (int i = 0; i < lineInfos.size(); ++i) {
                    // The line info map is read by index through valueAt(i).
                    final LayoutState2 layoutState3 = lineInfos.valueAt(i);
                    if (layoutState3 != null) {
                        n2 += layoutState3.lastIndex;
                    }
                    if (n2 >= layoutPosition.getCharOffset()) {
                        return layoutState3;
                    }
                }
                return null;
            }
            // The own entry's range runs from countRunsBefore(key) to that plus
            // adjustCount(currentCount, lastIndex), both ends inclusive; an offset outside it
            // starts a search backward or forward.
            int countRunsBefore = this.section.countRunsBefore(n);
            final int lastIndex = layoutState2.lastIndex;
            final int countChars = this.section.adjustCount(layoutState2.currentCount, lastIndex);
            if (countRunsBefore > layoutPosition.getCharOffset() || countChars + countRunsBefore < layoutPosition.getCharOffset()) {
                if (countRunsBefore > layoutPosition.getCharOffset()) {
                    // Backward: each earlier entry subtracts its lastIndex from the start and is
                    // returned when the offset falls in its range; adjustCount keeps using the own
                    // entry's currentCount.
                    for (int j = lineInfos.indexOfKey(n) - 1; j >= 0; --j) {
                        final LayoutState2 layoutState4 = lineInfos.valueAt(j);
                        if (layoutState4 != null) {
                            countRunsBefore -= layoutState4.lastIndex;
                            final int countChars2 = this.section.adjustCount(layoutState2.currentCount, layoutState4.lastIndex);
                            if (countRunsBefore <= layoutPosition.getCharOffset() && countChars2 + countRunsBefore >= layoutPosition.getCharOffset()) {
                                return layoutState4;
                            }
                        }
                    }
                    return null;
                }
                // Forward: n4 starts just after the own entry's range start plus its lastIndex and
                // grows by each later entry's lastIndex.
                for (int k = lineInfos.indexOfKey(n) + 1, n4 = countRunsBefore + layoutState2.lastIndex; k < lineInfos.size(); ++k) {
                    final LayoutState2 layoutState5 = lineInfos.valueAt(k);
                    if (layoutState5 != null) {
                        final int countChars3 = this.section.adjustCount(layoutState2.currentCount, layoutState5.lastIndex);
                        if (n4 <= layoutPosition.getCharOffset() && countChars3 + n4 >= layoutPosition.getCharOffset()) {
                            return layoutState5;
                        }
                        n4 += layoutState5.lastIndex;
                    }
                }
                return null;
            }
        }
        // The own entry is returned when its range contains the offset.
        return layoutState2;
    }
    
    /**
     * Places the cursor from its stored character offset: findPageForCursor picks the page, and
     * the line whose inclusive character range holds the offset gets placeAtOffset. Returns null
     * when no page or line list is found, Boolean.TRUE when placeAtOffset succeeds, and
     * Boolean.FALSE otherwise, including the empty-line fallback and an offset beyond the page.
     */
    public final Boolean setCursorFromPoint(final LayoutPosition position, final PageLayout2 page) {
        synchronized (this.lock) {
            final LayoutState2 lineInfo = this.findPageForCursor(position);
            if (lineInfo == null) {
                return null;
            }
            final SparseArray<LayoutState2> lineInfos = this.section.getLineInfos();
            // The key is recovered by looking the value up with indexOfValue, which compares by
            // identity.
            final int keyAt = lineInfos.keyAt(lineInfos.indexOfValue(lineInfo));
            // Integer division yields the page number from the key, e.g. 30005 / 10000 = 3; the
            // keepFlag key -10000 gives -1.
            final int pageIndex = keyAt / 10000;
            final ArrayList<TextLine> lines = this.section.getLines();
            if (lines != null) {
                final int size = lines.size();
                int before = this.section.countRunsBefore(keyAt);
                final int charOffset = position.getCharOffset();
                // top tracks the running top edge, starting at baseY, for lines that report no
                // first row.
                float top = lineInfo.baseY;
                for (int i = lineInfo.startCount; i < size && i < lineInfo.currentCount; ++i) {
                    final TextLine textLine = lines.get(i);
                    int end = textLine.countChars() + before;
                    // The range test is inclusive at both ends, so an offset on a line boundary
                    // goes to the earlier line. Example: before 16 and a 5-character line cover
                    // offsets 16 to 21.
                    if (before <= charOffset && end >= charOffset) {
                        final boolean cursorInLine = textLine.getCanvasHelper().placeAtOffset(position, charOffset - before, page, this.section.context);
                        if (cursorInLine) {
                            position.bounds.right = position.bounds.left + 1.0f;
                            position.setStartIndex(i);
                            // keepFlag positions keep their page and paragraph indices; others
                            // adopt the found page's.
                            if (!position.keepFlag) {
                                position.pageIndex = pageIndex;
                                position.paragraphIndex = keyAt;
                            }
                            position.propagateFlags();
                            position.bounds.offset(position.offsetX, position.offsetY);
                        }
                        else if (textLine.isEmpty()) {
                            position.setStartIndex(i);
                            if (!position.keepFlag) {
                                position.pageIndex = pageIndex;
                                position.paragraphIndex = keyAt;
                            }
                            position.bounds.left = lineInfo.offsetX + textLine.getIndent();
                            position.bounds.top = top;
                            position.bounds.bottom = top + textLine.getContentBottom(true);
                            position.bounds.right = position.bounds.left + 1.0f;
                            position.propagateFlags();
                            position.bounds.offset(position.offsetX, position.offsetY);
                        }
                        return cursorInLine;
                    }
                    // The newline adds one after the range test, so the following line starts one
                    // past this line's last offset.
                    if (textLine.hasNewline()) {
                        ++end;
                    }
                    before = end;
                    // getFirstRowTop gets the running top as its fallback, and adding the content
                    // bottom gives the next line's top.
                    top = textLine.getFirstRowTop(top) + textLine.getContentBottom(true);
                }
                return Boolean.FALSE;
            }
        }
        return null;
    }
    
    /**
     * Finds the run at the cursor, subtracts that run's character-type counts from three counters
     * of the document view's context, and when the run has a valid index records an edit and hands
     * the run to addRunWithLayout. Returns true only in that last case.
     */
    public final boolean applyCharStyleAt(final TaskQueue listener, final LayoutPosition position) {
        synchronized (this.lock) {
            final LayoutPosition owner = new LayoutPosition(position.getOwnerOrThis());
            owner.setOwner(owner);
            final LayoutPosition last = owner.getLast();
            final LayoutState2 layoutState2 = this.section.getLineInfos().get(position.keepFlag ? -10000 : position.paragraphIndex);
            if (layoutState2 != null) {
                int startIndex = position.getStartIndex();
                int charOffset = position.getEndIndex();
                final ArrayList<TextLine> lines = this.section.getLines();
                if (lines == null) {
                    return false;
                }
                // A cursor at offset 0 of a line other than the page's first refers to the end of
                // the previous line. Example: line index 5, offset 0, on a page starting at line
                // index 3 becomes line index 4 at its character count, plus one if it ends in a
                // newline.
                if (charOffset == 0 && startIndex != layoutState2.startCount) {
                    --startIndex;
                    if (lines.size() <= startIndex || startIndex < 0) {
                        return false;
                    }
                    final TextLine prevLine = lines.get(startIndex);
                    charOffset = lines.get(startIndex).countChars();
                    if (prevLine.hasNewline()) {
                        ++charOffset;
                    }
                }
                if (lines.size() <= startIndex || startIndex < 0) {
                    return false;
                }
                final TextLine textLine = lines.get(startIndex);
                final TextRun runAt = textLine.getCanvasHelper().findResultAt(charOffset, position);
                if (runAt != null) {
                    // The counts are indexed by RenderStats mode constants and passed negated to
                    // addParseTime, addLayoutTime and addRenderTime.
                    final int[] countCharTypes = DocxStyleUtils.countCharTypes(runAt.getRunStyle().getLastText());
                    listener.getDocumentView().getContext().addParseTime(-countCharTypes[RenderStats.MODE_0]);
                    listener.getDocumentView().getContext().addLayoutTime(-countCharTypes[RenderStats.MODE_1]);
                    listener.getDocumentView().getContext().addRenderTime(-countCharTypes[RenderStats.MODE_7]);
                }
                if (runAt != null && runAt.endIndex >= 0) {
                    // isSpaced is set on the last position when it is at the page's first line and
                    // the run is floating and ends at the line's end index.
                    if (last.getStartIndex() == layoutState2.startCount && runAt.endIndex == textLine.getEndIndex() && runAt.isFloating()) {
                        last.isSpaced = true;
                    }
                    position.hasBreak = true;
                    position.indentLevel = 2;
                    if (this.changeTracker == null) {
                        this.changeTracker = new ChangeTracker();
                    }
                    this.changeTracker.markChanged();
                    this.setModified(true);
                    listener.addRunWithLayout(last, runAt, this.section);
                    return true;
                }
            }
            return false;
        }
    }
    
    /**
     * True only when the position is at offset 0 of the first line of its page, looked up by
     * paragraphIndex without the keepFlag key.
     */
    public final boolean hasPrecedingPage(final LayoutPosition layoutPosition) {
        synchronized (this.lock) {
            final LayoutState2 layoutState2 = this.section.getLineInfos().get(layoutPosition.paragraphIndex);
            return layoutState2 != null && layoutState2.startCount == layoutPosition.getStartIndex() && layoutPosition.getEndIndex() == 0;
        }
    }
    
    /**
     * Moves the position to the end of the last non-empty line on its page and sets its char
     * offset to the page's start plus lastIndex. Returns false when the page is unknown or the
     * chosen line index falls outside the list; hasBreak is set as soon as the page is found, even
     * on a false return.
     */
    public final boolean isAtPageStartFlag(final LayoutPosition layoutPosition) {
        synchronized (this.lock) {
            final LayoutState2 layoutState2 = this.section.getLineInfos().get(layoutPosition.paragraphIndex);
            if (layoutState2 == null) {
                return false;
            }
            layoutPosition.hasBreak = true;
            final ArrayList<TextLine> lines = this.section.getLines();
            // last non-empty line of the page, or 0
            int lineIndex = 0;
            // If every line on the page is empty, the index stays 0 even when the page starts
            // later.
            if (layoutState2 != null && lines != null && lines.size() > 0) {
                for (int i = Math.min(layoutState2.currentCount, lines.size()) - 1; i >= layoutState2.startCount && i >= 0; --i) {
                    if (!lines.get(i).isEmpty()) {
                        lineIndex = i;
                        break;
                    }
                }
            }
            layoutPosition.setStartIndex(lineIndex);
            if (lines == null || layoutPosition.getStartIndex() < 0 || layoutPosition.getStartIndex() >= lines.size()) {
                return false;
            }
            layoutPosition.setEndIndex(lines.get(layoutPosition.getStartIndex()).countChars());
            lines.size();
            // The document offset is countRunsBefore(paragraphIndex) plus the page's lastIndex,
            // independent of the line chosen above.
            layoutPosition.setCharOffset(this.section.countRunsBefore(layoutPosition.paragraphIndex) + layoutState2.lastIndex);
        }
        return true;
    }
    
    /**
     * Requires both an argument and an existing parent; it then clears spans on every non-null
     * current run, drops the parent link and flags relayout. The argument is checked only for
     * null.
     */
    public final void detachSection(final ParagraphLayout paragraphLayout) {
        final ParagraphLayout parentLayout = this.section.getParentLayout();
        if (paragraphLayout == null || parentLayout == null) {
            return;
        }
        synchronized (this.lock) {
            final List<TextRun> currentRuns = this.section.getCurrentRuns();
            if (currentRuns != null && currentRuns.size() > 0) {
                for (final TextRun textRun : currentRuns) {
                    if (textRun != null) {
                        textRun.clearSpans();
                    }
                }
            }
            this.section.setParentLayout(null);
            this.setModified(true);
        }
    }
    
    /**
     * Attaches paragraphLayout at the top of this section's parent chain: a section without a
     * parent takes it directly, otherwise the request recurses through the parent's editor. A null
     * argument detaches this section from its parent; attaching a section to itself returns
     * without change, and every other path flags relayout.
     */
    public final void attachSection(final ParagraphLayout paragraphLayout) {
        synchronized (this.lock) {
            final ParagraphLayout parentLayout = this.section.getParentLayout();
            if (paragraphLayout != null) {
                if (paragraphLayout == this.section) {
                    return;
                }
                if (parentLayout == null) {
                    this.section.setParentLayout(paragraphLayout);
                }
                else {
                    // Each recursive step takes the parent editor's lock while this one's is still
                    // held.
                    parentLayout.getPageHelper().attachSection(paragraphLayout);
                }
            }
            else if (parentLayout != null) {
                this.section.setParentLayout(null);
            }
            this.setModified(true);
        }
    }
    
    /**
     * Wraps entries into one ExportSection under key s, with children keyed "0", "1" and so on in
     * order, and a new ChangeTracker marked deleted only when every entry reports isDelete.
     * Returns false, adding nothing, when the writer is null, s is null or empty, or the list is
     * empty.
     */
    private static boolean addRunGroup(final ExportWriter exportWriter, final LinkedHashMap<String, Object> linkedHashMap, final String s, final ArrayList<ExportSection> list) {
        if (exportWriter == null || TextUtils.isEmpty(s) || list.size() <= 0) {
            return false;
        }
        ExportSection group;
        if (list != null && list.size() > 0) {
            group = new ExportSection(exportWriter);
            final LinkedHashMap<String, ExportSection> entries = new LinkedHashMap<String, ExportSection>();
            boolean allDeleted = true;
            for (int i = 0; i < list.size(); ++i) {
                entries.put(String.valueOf(i), list.get(i));
                allDeleted &= list.get(i).isDelete();
            }
            group.state = new ChangeTracker();
            if (allDeleted) {
                group.state.markDeleted();
            }
            group.children = entries;
        }
        else {
            group = null;
        }
        linkedHashMap.put(s, group);
        return true;
    }
    
    /**
     * Builds an ordered map from keys derived from str to ExportSection groups of consecutive
     * visible runs. A breakable run closes the pending group and, when its run style has edits,
     * opens one keyed str_N; non-breakable, non-floating runs join a group keyed str_N plus tmp,
     * closing the pending group first only when the previous handled run was breakable. Returns
     * null for an empty map.
     */
    public final LinkedHashMap buildRunMap(final ExportWriter exportWriter, final String str, final Integer n, final boolean b) {
        final LinkedHashMap<String, Object> linkedHashMap = new LinkedHashMap<String, Object>();
        int intValue;
        if (n == null) {
            intValue = 0;
        }
        else {
            intValue = n;
        }
        ArrayList<ExportSection> entries = new ArrayList<ExportSection>();
        String s = null;
        boolean afterBreakable = false;
        int skipped = 0;
        // The loop reads getRuns(), not getCurrentRuns(); hidden runs are skipped but still
        // advance i.
        for (int i = 0; i < this.section.getRuns().size(); ++i) {
            final TextRun textRun = this.section.getRuns().get(i);
            if (!textRun.isHidden) {
                if (textRun.isBreakable) {
                    if (addRunGroup(exportWriter, linkedHashMap, s, entries)) {
                        entries = new ArrayList<ExportSection>();
                        s = null;
                    }
                    if (textRun.getRunStyle().hasEdits()) {
                        // N is i plus the starting number minus the non-breakable runs seen so
                        // far. Example: str p, n 2, runs [breakable, non-breakable, breakable]
                        // give p_2, p_3tmp and p_3.
                        s = str + "_" + String.valueOf(i + intValue - skipped);
                        // A floating breakable run exports as a bare element; others export their
                        // text with the current style.
                        if (textRun.isFloating()) {
                            entries.add(exportWriter.createElement());
                        }
                        else {
                            entries.add(exportWriter.createRun(textRun.getText(), textRun.getRunStyle().getCurrentStyle()));
                        }
                    }
                    afterBreakable = true;
                }
                else {
                    if (!textRun.isFloating()) {
                        // Consecutive non-breakable runs share one group, whose key is overwritten
                        // with each run's key so the last one names it.
                        if (afterBreakable && addRunGroup(exportWriter, linkedHashMap, s, entries)) {
                            entries = new ArrayList<ExportSection>();
                        }
                        s = str + "_" + String.valueOf(i + intValue - skipped) + "tmp";
                        // Selectable runs export as text runs with both paragraph and current
                        // style; others become line breaks.
                        if (textRun.isSelectable) {
                            entries.add(exportWriter.createRun(textRun.getText(), textRun.style, textRun.getRunStyle().getCurrentStyle()));
                        }
                        else {
                            entries.add(exportWriter.createLineBreak(textRun.style));
                        }
                        afterBreakable = false;
                    }
                    // Every visible non-breakable run, floating ones included, raises skipped.
                    ++skipped;
                }
            }
        }
        // The trailing group is flushed after the loop.
        addRunGroup(exportWriter, linkedHashMap, s, entries);
        // Unless b is set, the number after the last underscore of str, or the whole of str, is
        // parsed; a parse failure prints a trace and yields -1.
        if (!b) {
            final int lastIndex = str.lastIndexOf("_");
            String substring = "";
            int int1;
            if (lastIndex < 0) {
                try {
                    int1 = Integer.valueOf(str);
                }
                catch (Throwable t) {
                    t.printStackTrace();
                    int1 = -1;
                }
            }
            else {
                final int start = lastIndex + 1;
                substring = str.substring(0, start);
                try {
                    int1 = Integer.valueOf(str.substring(start));
                }
                catch (Throwable t2) {
                    t2.printStackTrace();
                    int1 = -1;
                }
            }
            // Sections with a parent get a str_mergeP paragraph listing one key per ancestor.
            // Example: str sec_12 gives keys sec_13mpValue, sec_14mpValue and so on.
            if (this.section.getParentLayout() != null && int1 >= 0) {
                final LinkedHashMap<String, Object> linkedHashMap2 = new LinkedHashMap<String, Object>();
                this.addMergedPageEntries(linkedHashMap2, substring, int1, 1, null);
                if (linkedHashMap2.size() > 0) {
                    linkedHashMap.put(str + "_mergeP", exportWriter.createParagraph(linkedHashMap2));
                }
            }
        }
        if (linkedHashMap.size() > 0) {
            return linkedHashMap;
        }
        return null;
    }
    
    /**
     * Adds a key s + (n + n2) + mpValue with a null value for each ancestor layout above this
     * editor's section, raising n2 by one per level. The walk ends at the top of the chain or when
     * an ancestor's hash code was already recorded; the list starts with this editor's hash code
     * and then holds the layouts' hash codes.
     */
    private void addMergedPageEntries(final LinkedHashMap<String, Object> linkedHashMap, final String s, final int n, int n2, ArrayList<Integer> list) {
        DocEditor pageHelper = this;
        while (true) {
            final ParagraphLayout holder = pageHelper.section.getParentLayout();
            if (holder == null || linkedHashMap == null) {
                return;
            }
            if (list == null) {
                list = new ArrayList<Integer>();
                list.add(Integer.valueOf(pageHelper.hashCode()));
            }
            if (list.contains(holder.hashCode())) {
                return;
            }
            linkedHashMap.put(s + (n + n2) + "mpValue", null);
            list.add(Integer.valueOf(holder.hashCode()));
            ++n2;
            pageHelper = holder.getPageHelper();
        }
    }
    
    /**
     * Records the edit, flags relayout and reports list to the listener under the last position of
     * a self-owned copy of the position's owner.
     */
    private void notifyCursorChangedLinked(final TaskQueue listener, final LayoutPosition layoutPosition, final ArrayList<TextRun> list) {
        if (this.changeTracker == null) {
            this.changeTracker = new ChangeTracker();
        }
        this.changeTracker.markChanged();
        this.setModified(true);
        final LayoutPosition owner = new LayoutPosition(layoutPosition.getOwnerOrThis());
        owner.setOwner(owner);
        listener.addRuns(owner.getLast(), list, this.section);
    }
    
    /**
     * Replaces o in its owning section's run list by all of c at o's index and gives each new run
     * that section as parent; an empty c simply removes o. Returns false when o is null, has no
     * owner, or is not in the owner's list.
     */
    private boolean replaceInParent(final TextRun o, final ArrayList<TextRun> c) {
        final ParagraphLayout ownerSection = this.findOwnerSection(o, null);
        if (ownerSection != null) {
            final int index = ownerSection.getRuns().indexOf(o);
            if (index >= 0) {
                ownerSection.getRuns().remove(o);
                ownerSection.getRuns().addAll(index, c);
                for (int i = 0; i < c.size(); ++i) {
                    c.get(i).setParent(ownerSection);
                }
                return true;
            }
        }
        return false;
    }
    
    /**
     * Returns the font size, or with a left indent set, the font size times (whole font sizes in
     * the indent + 1). Example: size 12 and indent 30 give (2 + 1) × 12 = 36; indent 0 gives 12.
     */
    public final float getLineSnapHeight() {
        float n = this.section.context.paraStyle.size;
        if (this.section.context.paragraphFormat.leftIndent != null) {
            n *= (float) ((int) (this.section.context.paragraphFormat.leftIndent.floatValue() / n) + 1);
        }
        return n;
    }
    
    /**
     * Applies a paragraph edit named by the edit_action_type value in textStyle's data, then
     * splits the runs between the second and third positions with textStyle. The context is first
     * snapshotted into a LayoutState, pushed to the front of styleHistory only when paragraph
     * settings change. Returns true, after notifying the listener, when runs were replaced or
     * history grew.
     */
    public final boolean applyEditAction(final TaskQueue listener, final LayoutPosition layoutPosition, final LayoutPosition layoutPosition2, final LayoutPosition layoutPosition3, final TextStyle textStyle) {
        if (this.section == null) {
            return false;
        }
        String string;
        if (textStyle != null && textStyle.getData() != null) {
            string = textStyle.getData().getString("edit_action_type");
        }
        else {
            string = "";
        }
        synchronized (this.lock) {
            final int size = this.section.styleHistory.size();
            final LayoutState layoutState = new LayoutState();
            layoutState.copyFrom(this.section.context);
            // edit_set_para_pr counts as unchanged only when alignment, line spacing (within 1e-6)
            // and indent step (0) all match; properties not present count as matching.
            if ("edit_set_para_pr".equals(string)) {
                boolean unchanged;
                if (textStyle != null && textStyle.getData() != null) {
                    final Bundle data = textStyle.getData();
                    boolean alignment;
                    if (textStyle.hasProperty(OoxmlConstants.ALIGN)) {
                        alignment = (this.section.context.alignment == data.getInt(OoxmlConstants.ALIGN));
                    }
                    else {
                        alignment = true;
                    }
                    boolean lineSpacing;
                    if (textStyle.hasProperty("linespace")) {
                        lineSpacing = (Math.abs(this.section.context.lineSpacing - data.getFloat("linespace")) <= 1.0E-6f);
                    }
                    else {
                        lineSpacing = true;
                    }
                    boolean indent;
                    if (textStyle.hasProperty("indent")) {
                        indent = (textStyle.getIndent() == 0);
                    }
                    else {
                        indent = true;
                    }
                    unchanged = alignment && indent && lineSpacing;
                }
                else {
                    unchanged = true;
                }
                // Reaching here implies textStyle and its data are non-null, since unchanged is
                // false only in that case.
                if (!unchanged) {
                    if (textStyle.hasProperty(OoxmlConstants.ALIGN)) {
                        this.section.context.alignment = textStyle.getAlign();
                    }
                    if (textStyle.hasProperty("linespace")) {
                        this.section.context.lineSpacing = textStyle.getLineSpace(this.section.context.lineSpacing);
                    }
                    if (textStyle.hasProperty("indent")) {
                        final int indentStep = textStyle.getIndent();
                        Float leftIndent = this.section.context.paragraphFormat.leftIndent;
                        Float rightIndent = this.section.context.paragraphFormat.rightIndent;
                        final float fontSize = this.section.context.paraStyle.size;
                        // twipScale is the font size over 14 times 2.1, used to convert the left
                        // indent into leftChars.
                        final float twipScale = fontSize / 14.0f * 2.1f;
                        // 1 decreases and 2 increases the indent by one font size
                        if (indentStep == 1) {
                            if (leftIndent != null) {
                                // The indent is first rounded down to whole font sizes, then moved
                                // by one. Example: size 14 and indent 30 step down to (2 - 1) × 14
                                // = 14; without a left indent, step 1 sets the right indent to one
                                // font size instead.
                                leftIndent = ((int) (leftIndent / fontSize) - 1) * fontSize;
                            }
                            else {
                                rightIndent = fontSize * 1.0f;
                            }
                        }
                        else if (indentStep == 2) {
                            if (leftIndent != null) {
                                leftIndent = ((int) (leftIndent / fontSize) + 1) * fontSize;
                            }
                            else {
                                leftIndent = fontSize * 1.0f;
                            }
                        }
                        // A negative result is not stored, so the left indent stays put. leftChars
                        // example: size 14 and indent 28 give twipScale 2.1 and (int)(420 / 2.1) =
                        // 200.
                        if (leftIndent != null && leftIndent >= 0.0f) {
                            this.section.context.paragraphFormat.leftIndent = leftIndent;
                            this.section.context.paragraphFormat.leftChars = (int) ((int) (leftIndent * 15.0f) / twipScale);
                        }
                        // The right indent is written back every time, changed or not.
                        this.section.context.paragraphFormat.rightIndent = rightIndent;
                    }
                    // numberingFlag is reset to 0 after a para_pr change.
                    this.section.styleHistory.add(0, layoutState);
                    this.section.context.numberingFlag = 0;
                }
            }
            else if ("edit_set_para_style".equals(string)) {
                // edit_set_para_style is unchanged only when alignment and the para_style value,
                // compared with numberingFlag, both match.
                boolean unchanged;
                if (textStyle != null && textStyle.getData() != null) {
                    final Bundle data2 = textStyle.getData();
                    boolean alignment2;
                    if (textStyle.hasProperty(OoxmlConstants.ALIGN)) {
                        alignment2 = (this.section.context.alignment == data2.getInt(OoxmlConstants.ALIGN));
                    }
                    else {
                        alignment2 = true;
                    }
                    boolean paraStyle;
                    if (textStyle.hasProperty("para_style")) {
                        paraStyle = (this.section.context.numberingFlag == textStyle.getParaStyle());
                    }
                    else {
                        paraStyle = true;
                    }
                    unchanged = alignment2 && paraStyle;
                }
                else {
                    unchanged = true;
                }
                if (!unchanged) {
                    // The snapshot's paragraph format is copied again from the live one before
                    // numberingFlag changes.
                    layoutState.paragraphFormat.copyFrom(this.section.context.paragraphFormat);
                    this.section.context.numberingFlag = textStyle.getParaStyle();
                    if (textStyle.hasProperty(OoxmlConstants.ALIGN)) {
                        // Setting an alignment through a para style also clears the left,
                        // first-line and right indents and their char counterparts.
                        this.section.context.alignment = textStyle.getAlign();
                        if (this.section != null && this.section.context != null) {
                            final LayoutState context = this.section.context;
                            if (context.paragraphFormat != null) {
                                if (context.paragraphFormat.leftIndent != null) {
                                    context.paragraphFormat.leftIndent = null;
                                    context.paragraphFormat.leftChars = null;
                                }
                                if (context.paragraphFormat.firstLine != null) {
                                    context.paragraphFormat.firstLine = null;
                                    context.paragraphFormat.firstLineChars = null;
                                }
                                if (context.paragraphFormat.rightIndent != null) {
                                    context.paragraphFormat.rightIndent = null;
                                }
                            }
                        }
                    }
                    this.section.styleHistory.add(0, layoutState);
                }
            }
            // The run pass needs line infos; with none the method returns false even after a
            // paragraph change was recorded.
            if (this.section.getLineInfos().size() != 0) {
                final ArrayList<TextLine> lines = this.section.getLines();
                if (lines == null) {
                    return false;
                }
                final TextRange textRange = new TextRange(layoutPosition2, layoutPosition3, lines);
                // computeRange resolves the edit action into run indices (X) and in-run offsets
                // (Y) for both ends; false aborts.
                if (!textRange.computeRange(textStyle.getEditAction())) {
                    return false;
                }
                final int startX = textRange.getStartX();
                int startY = textRange.getStartY();
                final int endX = textRange.getEndX();
                int endY = textRange.getEndY();
                final ArrayList<TextRun> c = new ArrayList<TextRun>();
                final List<TextRun> currentRuns = this.section.getCurrentRuns();
                final HashMap<TextRun, ArrayList<TextRun>> hashMap = new HashMap<TextRun, ArrayList<TextRun>>();
                int n = startX;
                // For character edits the first run is split from startY to its end, middle runs
                // whole and the last run from its start to endY, where -1 stands for an open end;
                // a single run gets both offsets. Example: runs 2 to 4 give splits (startY, -1),
                // (-1, -1), (-1, endY).
                while (n <= endX && n < currentRuns.size()) {
                    final TextRun key = currentRuns.get(n);
                    final boolean wholeRuns = textStyle.hasProperty("para_style");
                    int nextEnd = -1;
                    int nextStart;
                    if (!wholeRuns) {
                        if (n == startX) {
                            nextStart = -1;
                        }
                        else {
                            nextStart = startY;
                            startY = -1;
                        }
                        if (n != endX) {
                            nextEnd = endY;
                            endY = -1;
                        }
                    }
                    else {
                        // With para_style every run is split with (-1, -1), and the original
                        // offsets are restored after each run.
                        nextStart = startY;
                        nextEnd = endY;
                        startY = -1;
                        endY = -1;
                    }
                    final ArrayList<TextRun> list = new ArrayList<TextRun>();
                    // Runs whose split produced pieces are recorded as original-to-pieces entries.
                    key.getRunStyle().splitWithStyle(startY, endY, textStyle, list);
                    if (list.size() > 0) {
                        c.addAll(list);
                        hashMap.put(key, list);
                    }
                    ++n;
                    startY = nextStart;
                    endY = nextEnd;
                }
                // The listener is notified when pieces replaced their runs or a paragraph change
                // was pushed to history.
                if (this.applyRunMap(hashMap) || this.section.styleHistory.size() > size) {
                    this.notifyCursorChangedLinked(listener, layoutPosition, c);
                    return true;
                }
            }
            return false;
        }
    }
    
    /**
     * Swaps each original run in its owner section for its pieces, in the HashMap's unspecified
     * order. Returns false for an empty map and on the first run whose owner or index is missing,
     * leaving earlier swaps in place.
     */
    private boolean applyRunMap(final HashMap<TextRun, ArrayList<TextRun>> hashMap) {
        if (hashMap.size() <= 0) {
            return false;
        }
        for (final Map.Entry<TextRun, ArrayList<TextRun>> entry : hashMap.entrySet()) {
            final TextRun key = entry.getKey();
            final ParagraphLayout ownerSection = this.findOwnerSection(key, null);
            if (ownerSection == null) {
                return false;
            }
            final int index = ownerSection.getRuns().indexOf(key);
            if (index < 0) {
                return false;
            }
            ownerSection.getRuns().remove(key);
            ownerSection.getRuns().addAll(index, entry.getValue());
        }
        return true;
    }
    
    /**
     * Summarises the runs between two positions into textStyle: bold, italic, underline, strike
     * and highlight flags, a sorted signature of those flags, the smallest height, and colour and
     * highlight when uniform. Returns false when heights or colours differ or a size already
     * requested in textStyle disagrees; true when there are no line infos, no lines, or a negative
     * line index.
     */
    public final boolean updateSelectedStyles(final LayoutPosition layoutPosition, final LayoutPosition layoutPosition2, final TextStyle textStyle) {
        synchronized (this.lock) {
            boolean b;
            if (this.section.getLineInfos().size() != 0) {
                final ArrayList<TextLine> lines = this.section.getLines();
                if (lines == null) {
                    return true;
                }
                final int[] array = new int[2];
                final int[] array2 = new int[2];
                int startIndex;
                if (layoutPosition != null) {
                    startIndex = layoutPosition.getStartIndex();
                }
                else {
                    startIndex = 0;
                }
                int endIndex;
                if (layoutPosition2 != null) {
                    endIndex = layoutPosition2.getStartIndex();
                }
                else {
                    // A null end means the last line with offset Integer.MAX_VALUE.
                    endIndex = lines.size() - 1;
                }
                final int charOffset = layoutPosition != null ? layoutPosition.getEndIndex() : 0;
                final int charOffset2 = layoutPosition2 != null ? layoutPosition2.getEndIndex() : Integer.MAX_VALUE;
                if (startIndex < 0 || endIndex < 0) {
                    return true;
                }
                // advanceOffsets turns both ends into run indices in array[0] and array2[0]; the
                // end call passes false.
                if (startIndex < lines.size()) {
                    lines.get(startIndex).getCanvasHelper().advanceOffsets(charOffset, true, array);
                }
                if (endIndex < lines.size()) {
                    lines.get(endIndex).getCanvasHelper().advanceOffsets(charOffset2, false, array2);
                }
                final int n = array[0];
                final int n2 = array2[0];
                final List<TextRun> currentRuns = this.section.getCurrentRuns();
                String e = "N";
                float first = 0.0f;
                boolean mixedColor = false;
                // firstColor and each run's colour fall back to -16777216 when no colour is set,
                // and a missing highlight is -1.
                int firstColor = -16777216;
                boolean mixedHighlight = false;
                int firstHighlight = -1;
                b = true;
                // The setBold, setItalic, setUnderline, setStrike and setHighlight calls run for
                // every run, so the last run's values remain in textStyle.
                for (int i = n; i <= n2 && i < currentRuns.size(); ++i) {
                    final TextRun textRun = currentRuns.get(i);
                    final float height = textRun.getHeight();
                    final Integer color = textRun.getColor();
                    final RunProperties b5 = textRun.style.runProps;
                    // letters of the active styles, sorted, form a signature to compare runs
                    String e2 = "N";
                    final Boolean bold = b5.bold;
                    textStyle.setBold(bold);
                    if (bold) {
                        // Bold adds A; the letters are sorted and passed through Arrays.toString,
                        // so bold italic gives "[A, I, N]".
                        e2 = "N" + "A";
                    }
                    final Boolean italic = b5.italic;
                    textStyle.setItalic(italic);
                    if (italic) {
                        e2 += "I";
                    }
                    final String underline = b5.underline;
                    boolean b6;
                    // Only the single and double underline values count.
                    if (underline != null && (underline.equals("single") || underline.equals("double"))) {
                        e2 += "U";
                        b6 = true;
                    }
                    else {
                        b6 = false;
                    }
                    textStyle.setUnderline(b6);
                    boolean b7;
                    if (b5.strike > 0) {
                        e2 += "S";
                        b7 = true;
                    }
                    else {
                        b7 = false;
                    }
                    textStyle.setStrike(b7);
                    final Integer h = b5.highlight;
                    if (h != null) {
                        e2 += "H";
                    }
                    textStyle.setHighlight(h);
                    final char[] charArray = e2.toCharArray();
                    Arrays.sort(charArray);
                    final String string = Arrays.toString(charArray);
                    int n3;
                    if (color == null) {
                        n3 = -16777216;
                    }
                    else {
                        n3 = color;
                    }
                    int n4;
                    if (textRun.getHighlight() == null) {
                        n4 = -1;
                    }
                    else {
                        n4 = textRun.getHighlight();
                    }
                    // The first run's signature is written through setFontFamily and becomes the
                    // reference; a later run with another signature calls markDirty(true).
                    if (i == n) {
                        textStyle.setFontFamily(string);
                        e = string;
                        firstColor = n3;
                        first = height;
                    }
                    // The first run with a highlight sets the reference; a later run without one
                    // (-1) then counts as mixed.
                    if (n4 != -1 && firstHighlight == -1) {
                        firstHighlight = n4;
                    }
                    // first tracks the smallest height seen, and any difference clears b.
                    if (height != first) {
                        first = Math.min(height, first);
                        b = false;
                    }
                    if (!mixedColor && n3 != firstColor) {
                        mixedColor = true;
                        b = false;
                    }
                    if (!mixedHighlight && firstHighlight != -1 && n4 != firstHighlight) {
                        mixedHighlight = true;
                    }
                    if (!string.equals(e)) {
                        textStyle.markDirty(true);
                    }
                }
                // Without a requested size the summary is written out, with null colour or
                // highlight when mixed; an unhighlighted selection yields -1.
                final boolean hasProperty = textStyle.hasProperty("size");
                final Integer none = null;
                if (!hasProperty) {
                    textStyle.setSize(first);
                    textStyle.setColor(mixedColor ? null : Integer.valueOf(firstColor));
                    textStyle.setHighlight(!mixedHighlight ? Integer.valueOf(firstHighlight) : none);
                }
                else {
                    // With a requested size, mismatches lower the size to the smaller value and
                    // clear the requested colour or highlight.
                    if (Math.abs(textStyle.getSize().floatValue() - first) > 1.0E-6f) {
                        textStyle.setSize(Math.min(first, textStyle.getSize().floatValue()));
                        b = false;
                    }
                    if (mixedColor || textStyle.getColor(false) == null || !textStyle.getColor(false).equals(firstColor)) {
                        textStyle.setColor((Integer) null);
                        b = false;
                    }
                    if (mixedHighlight || textStyle.getHighlight(false) == null || !textStyle.getHighlight(false).equals(firstHighlight)) {
                        textStyle.setHighlight(null);
                    }
                }
            }
            else {
                b = true;
            }
            return b;
        }
    }
    
    /**
     * Copies the section's alignment and line spacing into textStyle; always returns true.
     */
    public final boolean applyDefaults(final TextStyle textStyle) {
        synchronized (this.lock) {
            textStyle.setAlign(this.section.context.alignment);
            textStyle.setLineSpace(this.section.context.lineSpacing);
            return true;
        }
    }
    
    public final void setModified(final boolean b) {
        this.section.setNeedsRelayout(b);
    }
    
    /**
     * Checks whether the line-info entry before (b true) or after the position's entry belongs to
     * the adjacent page number, comparing DocxStyleUtils.getPartA of the keys. No lock is taken.
     */
    public final boolean hasNeighborPage(final LayoutPosition layoutPosition, final boolean b) {
        final ParagraphLayout layout = this.section;
        if (layout != null) {
            final SparseArray<LayoutState2> lineInfos = layout.getLineInfos();
            if (lineInfos.size() > 0) {
                final int index = lineInfos.indexOfKey(layoutPosition.paragraphIndex);
                int neighbor;
                int page;
                if (b) {
                    neighbor = index - 1;
                    page = DocxStyleUtils.getPartA(layoutPosition.paragraphIndex) - 1;
                }
                else {
                    neighbor = index + 1;
                    page = DocxStyleUtils.getPartA(layoutPosition.paragraphIndex) + 1;
                }
                if (neighbor >= 0 && neighbor < lineInfos.size() && DocxStyleUtils.getPartA(lineInfos.keyAt(neighbor)) == page) {
                    return true;
                }
            }
        }
        return false;
    }
    
    /**
     * Linear search of the current runs for the first with the given sourceIndex; null if none
     * matches.
     */
    public final TextRun findParagraphById(final int n) {
        final ParagraphLayout layout = this.section;
        if (layout != null) {
            for (final TextRun textRun : layout.getCurrentRuns()) {
                if (textRun.sourceIndex == n) {
                    return textRun;
                }
            }
        }
        return null;
    }
    
    /**
     * Inserts the section's parentless runs into element, passing the previous run, or element's
     * child at the previous run's source index, as the insertChild reference, and notes runs whose
     * parent lies outside element. When any such run exists, a second pass detaches runs not
     * parented directly by element and records their source indices on the nearest preceding
     * direct child.
     */
    public final void linkToTree(final Element element) {
        final ParagraphLayout layout = this.section;
        if (layout == null) {
            return;
        }
        final List<TextRun> currentRuns = layout.getCurrentRuns();
        boolean b = false;
        if (currentRuns != null && currentRuns.size() > 0) {
            TextRun textRun = null;
            for (final TextRun textRun2 : currentRuns) {
                if (textRun2 == null) {
                    continue;
                }
                // TextRun is used as an Element here; a null parent marks a run not yet in the
                // tree.
                if (((Element) textRun2).parent == null) {
                    if (textRun != null && textRun.sourceIndex != -1) {
                        // the node at the previous run's source index becomes the insertion anchor
                        int n = textRun.sourceIndex;
                        Element contentSource = null;
                        if (element.hasChildren()) {
                            for (Element next = element.getFirstChild(); next != null; next = next.getNext()) {
                                if (n == 0) {
                                    contentSource = next;
                                    break;
                                }
                                --n;
                            }
                        }
                        // When element has fewer children than the index, the reference becomes
                        // null.
                        textRun = (TextRun) contentSource;
                    }
                    element.insertChild(textRun2, textRun);
                }
                else if (!this.isAncestor(((Element) textRun2).parent, element)) {
                    b = true;
                }
                textRun = textRun2;
            }
        }
        if (!b) {
            return;
        }
        // An empty element gets a placeholder child named none in its namespace, so the second
        // pass always has a reference node.
        if (element.getFirstChild() == null) {
            element.setFirstChild(new Element("none", element.namespace));
        }
        Element contentSource2 = element.getFirstChild();
        for (final TextRun o : currentRuns) {
            if (o == null) {
                continue;
            }
            // Runs not directly under element lose their parent link and pass their sourceIndex to
            // the current reference node through setIndex; direct children become the new
            // reference.
            if (((Element) o).parent != element) {
                ((Element) o).parent = null;
                contentSource2.setIndex(o.sourceIndex);
            }
            else {
                contentSource2 = o;
            }
        }
    }
    
    /**
     * True when contentSource2 is reached walking up from contentSource; a Drawing (the run sits in
     * a text box of its own) stops the walk with false.
     */
    private boolean isAncestor(Element contentSource, final Element contentSource2) {
        for (; contentSource != null && contentSource2 != null; contentSource = contentSource.parent) {
            // The Drawing test comes before the identity test, so a Drawing that is contentSource2
            // itself still yields false.
            if (contentSource instanceof Drawing) {
                return false;
            }
            if (contentSource == contentSource2) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * When the cursor has a pending change, looks up its point on the position's line first and
     * then on each line in order, and moves the cursor to the first point found; otherwise the
     * cursor is left as is.
     */
    public final void updateCursorFromPoint(final Cursor cursor, final LayoutPosition layoutPosition) {
        if (cursor.hasPendingChange() && this.section.getLineInfos().size() != 0) {
            final ArrayList<TextLine> lines = this.section.getLines();
            if (lines != null) {
                final PointF locatePoint = layoutPosition.getStartIndex() < lines.size() ? lines.get(layoutPosition.getStartIndex()).getCanvasHelper().getPointOf(cursor) : null;
                if (locatePoint != null) {
                    cursor.setOffset(locatePoint.x, locatePoint.y);
                    return;
                }
                for (final TextLine textLine : lines) {
                    final PointF locatePoint2 = textLine.getCanvasHelper().getPointOf(cursor);
                    if (locatePoint2 != null) {
                        locatePoint2.x += 0.0f;
                        cursor.setOffset(locatePoint2.x, locatePoint2.y);
                        return;
                    }
                }
            }
        }
    }
}

/*
 * Maps between horizontal positions, character offsets and text runs within one laid-out line by
 * walking the line's fragments in order and handing each query to that fragment's helper.
 * Coordinates are passed to helpers relative to the fragment's left edge. Offsets are converted by
 * subtracting or accumulating the character counts of the fragments already passed, so each helper
 * sees values local to its own fragment. Hit testing, span lookup and offset placement first build
 * a LayoutContext from the line's metrics, and a placed caret is finished by having the chosen
 * fragment measure the position's bounds. Most queries return null, false or nothing when the line
 * has no fragment array, while layoutText builds a standalone run instead.
 */
package com.quaviza.synedor.layout;

import android.graphics.PointF;
import android.graphics.RectF;

import com.quaviza.synedor.layout2.PageLayout2;
import com.quaviza.synedor.layout2.Segment;
import com.quaviza.synedor.layout2.TextLine;
import com.quaviza.synedor.selection.HitResult;
import com.quaviza.drawing3.Cursor;
import com.quaviza.layout.LayoutContext;
import com.quaviza.layout.TextBlock2;
import com.quaviza.layout.LayoutState;
import com.quaviza.run.TextRun;

import java.util.ArrayList;

/**
 * Holds one line and answers caret, run and point queries against its fragments, so it stays valid
 * only as long as that line's fragment array does.
 */
public final class SegmentLocator {
    /**
     * The line whose fragments are searched; every method reads it and none replaces it after
     * construction.
     */
    private TextLine container = null;

    public SegmentLocator(TextLine container) {
        this.container = container;
    }

    // =========================================================================
    // Hit test
    // =========================================================================

    public final boolean hitTestSpan(
            LayoutPosition position,
            LayoutState layoutState, PageLayout2 page, float x)
    {
        // A fresh context is built per call from the line's current metrics, so it never carries
        // state from an earlier query.
        LayoutContext context = new LayoutContext();
        context.state  = layoutState;
        // Justification is requested only when line spacing is exactly zero and the line is not
        // full width; any non-zero spacing turns it off.
        context.justify     = (layoutState.lineSpacing == 0f
                                     ? !container.isFullWidth() : false);
        context.lastRow  = container.isEndOfParagraph();
        context.offset     = container.getTotalAscent();
        context.lineHeight   = container.getAscent();
        context.paint    = container.getPaint();
        context.bottom          = container.getContentBottom(true);
        // Set from whether the line has a last span, not from the fragment's position within the
        // line.
        context.firstRow  = container.getLastSpan() != null;
        context.right        = container.getLeadOffset();

        // Fragments are read left to right and cast to Segment, so every entry is expected to be a
        // Segment.
        com.quaviza.layout.TextLine[] segs = container.getFragments();
        if (segs == null) { return false; }
        // Running count of characters in the fragments already passed, used to turn a
        // fragment-local caret index into a line-local one.
        int offset      = 0;
        for (int i = 0; i < segs.length; i++) {
            Segment segment = (Segment)segs[i];
            // A point left of a fragment, whether in a gap or before the first one, is assigned to
            // that fragment, so the relative x handed to the helper can be negative.
            boolean allow = (segment.left >= x);
            if (!allow) {
                allow = (segment.left <= x &&
                         segment.right  >= x);
            }
            if (allow) {
                // Hit test inside the segment, relative to its left edge
                x -= segment.left;
                int styleIndex =
                    segment.getHelper().placeCaret(
                            position, context, page, x);
                applyLayout(position, segment, context);
                // Example: with fragments of 3 and 5 characters, a hit at local index 2 of the
                // second fragment ends up at line index 5.
                position.shiftEndIndex(offset);
                // The style index returned by the helper's caret placement is stored on the owning
                // position.
                position.getOwnerOrThis().styleId = styleIndex;
                return true;
            }
            else {
                // The point lies past this fragment's right edge, so the loop moves on unless this
                // is the last fragment.
                if (segment.right < x) {
                    // Only a point past the last segment is placed at the line end
                    if (i == segs.length - 1) {
                        // Places the end index at the line's total character count, after the last
                        // fragment's characters.
                        position.setEndIndex(offset + segment.getSegmentCharCount());
                    }
                    else {
                        offset += segment.getSegmentCharCount();
                        continue;
                    }
                    RectF bounds     = position.bounds;
                    boolean lastSeg  = (i == segs.length - 1);
                    // Decides whether the caret may sit at the fragment's right edge; only the
                    // last fragment gets the remaining-space test.
                    boolean endAligned = lastSeg;
                    if (lastSeg) {
                        // For the last fragment the caret is end-aligned only when the line is
                        // neither end of paragraph nor has a last span, and the fragment still has
                        // free width.
                        endAligned = !context.lastRow &&
                                     !context.firstRow &&
                                      segment.getRemaining() > 0f;
                    }
                    // An editable page not at paragraph end also allows end alignment, whatever
                    // the fragment position.
                    endAligned = (endAligned ||
                                 (!context.lastRow && !page.isReadOnly()));

                    // Alignment value 5 always uses the right edge; value 4 uses it only when end
                    // alignment was allowed above.
                    if ((layoutState.alignment == 4
                         && endAligned) ||
                         layoutState.alignment == 5) {
                        bounds.left  = segment.right;
                    }
                    else if (layoutState.alignment == 2) {
                        // Alignment value 2 adds the fragment's own alignment offset to the
                        // content end.
                        bounds.left  = segment.left + segment.getContentWidth() +
                                segment.computeAlignOffset(layoutState);
                    }
                    else {
                        // Every other alignment places the caret just after the content width.
                        bounds.left  = segment.left + segment.getContentWidth();
                    }
                    // The trailing count from the helper serves both as the index for trailing
                    // spacing and as the stored style id.
                    int styleIndex = segment.getHelper().trailingCount();
                    // The right edge is the left edge minus the trailing spacing, so it lies left
                    // of bounds.left whenever the spacing is positive.
                    position.bounds.right = position.bounds.left -
                         segment.getTrailingSpacing(
                                 layoutState, styleIndex,
                                     page.isReadOnly(), container.isEndOfParagraph());
                    // This is the current style id
                    position.getOwnerOrThis().styleId = styleIndex;
                    // Bounds are measured last so the fragment can fill in the remaining geometry
                    // after left and right were set.
                    applyLayout(position, segment, context);
                    return true;
                }
                offset += segment.getSegmentCharCount();
            }
        }
        return false;
    }

    // =========================================================================
    // Offset to style
    // =========================================================================

    public final HitResult spanAt(
            LayoutState layoutState, PageLayout2 page, float x)
    {
        // Same context setup as hitTestSpan, so link lookup sees the line with identical metrics.
        LayoutContext context = new LayoutContext();
        context.state  = layoutState;
        context.justify     = (layoutState.lineSpacing == 0f
                                     ? !container.isFullWidth() : false);
        context.lastRow  = container.isEndOfParagraph();
        context.offset     = container.getTotalAscent();
        context.lineHeight   = container.getAscent();
        context.paint    = container.getPaint();
        context.bottom          = container.getContentBottom(true);
        context.firstRow  = container.getLastSpan() != null;
        context.right        = container.getLeadOffset();

        com.quaviza.layout.TextLine[] segs = container.getFragments();
        if (segs == null) { return null; }
        // Returns from the first fragment that starts at or right of x or that contains x; a point
        // right of every fragment yields null.
        for (int i = 0; i < segs.length; i++) {
            Segment segment = (Segment)segs[i];
            if (segment.left >= x) {
                return segment.getHelper().findLinkAt(context, page, x - segment.left);
            }
            else
                if (segment.left <= x && segment.right >= x) {
                return segment.getHelper().findLinkAt(context, page, x - segment.left);
            }
        }
        return null;
    }

    // =========================================================================
    // Layout/measurement
    // =========================================================================

    private static void applyLayout(
            LayoutPosition pos, Segment segment, LayoutContext lc) {
        // All geometry for the caret comes from the fragment; the position's bounds object is
        // filled in place.
        segment.measureBounds(lc, pos.bounds);
    }

    // =========================================================================
    // Queries
    // =========================================================================

    public final TextRun findResult(
            int targetOffset, ArrayList container2) {
        // Each fragment helper is asked in turn with the offset made relative to that fragment;
        // the first non-null run wins.
        com.quaviza.layout.TextLine[] segs = container.getFragments();
        if (segs == null) { return null; }
        for (int i = 0; i < segs.length; i++) {
            Segment segment = (Segment)segs[i];
            TextRun tr = segment.getHelper().resolveAt(targetOffset, container2);
            if (tr != null) { return tr; }
            // Subtracts getCharCount, which is a separate call from the getSegmentCharCount used
            // by the caret methods.
            targetOffset -= segment.getCharCount();
        }
        return null;
    }

    /**
     * Returns the run that receives the text, or a new locked run when no fragment's helper
     * accepts it.
     */
    public final TextRun layoutText(
            String text, TextStyle style,
            int styleIndex, ArrayList spans, boolean tailDetect)
    {
        com.quaviza.layout.TextLine[] segs = container.getFragments();
        // A single newline inserted with tail detection is flagged so the fallback run is made
        // unselectable.
        boolean endingReturn =
                (tailDetect && text.length() == 1 &&
                 text.charAt(0) == '\n');
        // Line start index used as the end index of runs that do not carry their own.
        int startIndex = container.getStartIndex();
        // With no fragments a standalone run is made: not breakable, locked, ending at the line
        // start, with the text inserted at offset 0.
        if (segs == null) {
            TextRun tr = new TextRun();
            tr.isBreakable   = false;
            tr.isLocked = true;
            tr.endIndex  = startIndex;
            tr.getRunStyle().insertText(text,  // TEXT
                                     style, // STYLE
                                     0  //OFFSET
            );
            if (endingReturn) { tr.isSelectable = false; }
            return tr;
        }
        for (int i = 0; i < segs.length; i++) {
            Segment segment = (Segment)segs[i];
            // The first helper that returns a run takes the text; later fragments are not asked.
            TextRun tr = segment.getHelper().insertText(
                    text, style, styleIndex, spans, tailDetect);
            if (tr != null) {
                // An end index of -1 from the helper means unset and is replaced with the line
                // start.
                if (tr.endIndex == -1) { tr.endIndex = startIndex; }
                return tr;
            }
            // Makes styleIndex relative to the next fragment, e.g. index 7 with a 4-character
            // first fragment becomes 3.
            styleIndex -= segment.getCharCount();
        }
        // No fragment accepted the text, so the same kind of standalone run as for a line without
        // fragments is returned.
        TextRun tr = new TextRun();
        tr.isBreakable   = false;
        tr.endIndex  = startIndex;
        tr.isLocked = true;
        tr.getRunStyle().insertText(text,  // TEXT
                                 style, // STYLE
                                 0  //OFFSET
        );
        if (endingReturn) { tr.isSelectable = false; }
        return tr;
    }

    public final boolean placeAtOffset(
            LayoutPosition position,
            int byteOffset, PageLayout2 page, LayoutState layoutState)
    {
        // Returns true in every case once fragments exist, either from a fragment or from the
        // fallback placement below.
        com.quaviza.layout.TextLine[] segs = container.getFragments();
        if (segs == null) { return false; }
        // The context here leaves the lead offset unset, unlike the two hit-testing methods.
        LayoutContext context = new LayoutContext();
        context.state = layoutState;
        context.justify =
                (layoutState.lineSpacing == 0f ? !container.isFullWidth() : false);
        context.lastRow = container.isEndOfParagraph();
        context.offset    = container.getTotalAscent();
        context.lineHeight  = container.getAscent();
        context.paint   = container.getPaint();
        context.bottom         = container.getContentBottom(true);
        context.firstRow = container.getLastSpan() != null;

        // Character count of the fragments skipped so far.
        int offset = 0;
        for (int i = 0; i < segs.length; i++) {
            Segment segment = (Segment)segs[i];
            // End offset of this fragment within the line.
            int target  = offset + segment.getSegmentCharCount();
            // A fragment is skipped when the offset is outside its inclusive range or it has no
            // content; with counts 4 and 6, offset 4 matches the first fragment at local index 4.
            boolean nonEmpty = (offset > byteOffset ||
                         target  < byteOffset ||
                         segment.isEmpty());
            if (nonEmpty) { offset = target; continue; }
            // The helper receives the offset relative to the fragment start.
            boolean found =
                    segment.getHelper().placeCaretAt(
                               position, context, byteOffset - offset, page);
            if (found) {
                // Converts the helper's local end index back to a line index.
                position.shiftEndIndex(offset);
                applyLayout(position, segment, context);
                return true;
            }
            // A matching fragment that refuses the offset ends the search; later fragments are not
            // tried.
            offset = target;
            break;
        }
        // No segment took the offset
        position.setEndIndex(offset);
        // Fallback caret starts at the first-row measurement plus the line indent.
        position.bounds.left = container.measureFirstRow(layoutState) +
                                    container.getIndent();
        // The last fragment supplies the head run and the bounds, and the tail run is cleared.
        if (segs.length > 0) {
            Segment segment = (Segment)segs[segs.length - 1];
            if (segment != null) {
                position.headContent = (TextRun)
                        segment.getLastSpan();
                position.tailContent = null;
                applyLayout(position, segment, context);
            }
        }
        return true;
    }

    public final TextRun findResultAt(
            int position, LayoutPosition prevPosition) {
        // Removes the character at a line offset through the fragment that covers it and returns
        // the affected run, or null when none does.
        com.quaviza.layout.TextLine[] segs = container.getFragments();
        if (segs == null) {
            return null;
        }

        // Running start offset of the current fragment within the line.
        int charCount = 0;
        // Tracks the index just after the last span of each skipped fragment, for the newline case
        // below.
        int boxStart  = container.getStartIndex();
        for (int i = 0; i < segs.length; i++) {
            Segment segment = (Segment)segs[i];
            int next   = charCount + segment.getSegmentCharCount();
            // Fragment ranges are inclusive at both ends, so an offset on a boundary goes to the
            // earlier fragment.
            boolean allow = (charCount > position ||
                         next  < position);
            if (!allow) {
                // The helper gets both the line offset and the fragment's start offset.
                TextRun tr = segment.getHelper().deleteCharAt(
                        position, charCount, prevPosition);
                if (tr == null) { return null; }
                // A source index other than -1 means the following fragments must be shifted back.
                int styleIndex    = tr.sourceIndex;
                int charOffset = tr.startIndex;
                // Column of the deleted offset measured from the run's start index.
                int colIndexFrom = position - charOffset;
                if (styleIndex != -1) {
                    // The fragment array is read again instead of reusing the one from before the
                    // deletion.
                    segs = container.getFragments();
                    if (segs != null) {
                        int offset = 0;
                        // Walks from the last fragment backwards; once the counted characters
                        // reach the column, every earlier fragment is shifted too. Example: counts
                        // 3 then 5 from the end with column 4 shift all but the last fragment.
                        for (int j = segs.length - 1; j >= 0; j--) {
                            segment = (Segment) segs[j];
                            offset += segment.getSegmentCharCount();
                            if (offset >= colIndexFrom) {
                                segment.getHelper().shiftBackward(colIndexFrom, position, prevPosition, styleIndex);
                            }
                        }
                    }
                }
                return tr;
            }
            else {
                // Skipped fragments move boxStart past their last span's end index.
                TextBlock2 lastSpan = segment.getLastSpan();
                if (lastSpan != null) {
                    boxStart = lastSpan.endIndex + 1;
                }
            }
            charCount = next;
        }
        // An offset just past the line may belong to its last span
        if (container.hasNewline()) {
            // Only an offset exactly one past the line's characters qualifies, and the line's last
            // span must end at the tracked boxStart.
            TextBlock2 lastSpan = container.getLastSpan();
            if (position == charCount + 1 && lastSpan != null &&
                    lastSpan.endIndex == boxStart) {
                TextRun tr = (TextRun) lastSpan;
                // The first character of the span's text is replaced with nothing; only when that
                // succeeds is the previous position moved back one character and one end index.
                if (tr.getRunStyle().replaceText(0, 1, null)) {
                    prevPosition.shiftCharOffset(-1);
                    prevPosition.shiftEndIndex(-1);
                }
                // The run is returned whether or not the replacement succeeded.
                return tr;
            }
        }
        return null;
    }

    public final void advanceOffsets(
            int offset, boolean swapped, int[] indices)
    {
        // Feeds the offset through each fragment, subtracting what each helper consumed, then lets
        // the last fragment complete the index array.
        com.quaviza.layout.TextLine[] segs = container.getFragments();
        if (segs == null) { return; }
        for (int i = 0; i < segs.length; i++) {
            Segment segment = (Segment) segs[i];
            int temp = segment.getHelper().mapPosition(
                    offset, swapped, indices);
            // A helper result of -1 stops processing, and fillEnd is then not called.
            if (temp == -1) { return; }
            offset -= temp;
        }
        // With an empty fragment array there is no last fragment to complete the indices.
        if (segs.length > 0) {
            Segment segment = (Segment) segs[segs.length - 1];
            segment.getHelper().fillEnd(indices);
        }
    }

    // =========================================================================
    // Cursor
    // =========================================================================

    public final PointF getPointOf(Cursor cursor) {
        // Returns the first point any fragment's helper reports for the cursor, or null when none
        // does.
        com.quaviza.layout.TextLine[] segs = container.getFragments();
        if (segs == null) { return null; }
        PointF p = null;
        for (int i = 0; i < segs.length; i++) {
            Segment segment = (Segment) segs[i];
            p = segment.getHelper().pointForElement(cursor);
            if (p != null) { break; }
        }
        return p;
    }
}

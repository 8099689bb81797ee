/*
 * Maps between one laid-out line and the text runs it shows. It places a caret from an x
 * coordinate or a character position, finds a Cursor-backed range under x, edits text at
 * line-relative positions, and converts positions to run indices. Positions come from walking
 * lines.getSegments() in order and summing each range's getLengthWithTrail. X offsets come from
 * summing each range's width up to its visible end. Edits go to the matched range's run style, and
 * caret results are written into the given LayoutPosition.
 */
package com.quaviza.synedor.layout;

import android.graphics.PointF;
import android.graphics.RectF;
import android.text.TextUtils;

import com.quaviza.drawing3.Cursor;
import com.quaviza.synedor.EmojiUtils;
import com.quaviza.synedor.selection.HitResult;
import com.quaviza.synedor.selection.SelectionOverlay;
import com.quaviza.synedor.layout2.PageLayout2;
import com.quaviza.synedor.layout2.Segment;
import com.quaviza.layout.LayoutContext;
import com.quaviza.layout.LayoutState;
import com.quaviza.layout.TextBlock2;
import com.quaviza.layout.TextRange;
import com.quaviza.run.TextRun;
import com.quaviza.text.unicode.SurrogateText;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class LineMapper {

    /**
     * getSegments is called at the start of each method rather than cached here.
     */
    private Segment lines;

    public LineMapper(Segment segment) {
        this.lines = null;
        this.lines = segment;
    }

    /**
     * Finds the range holding the line-relative position and inserts there, returning the
     * receiving run, or null past the line. Ends are inclusive. With range lengths 5 and 4,
     * position 5 lands at the end of the first range. Position 7 lands at offset 2 of the second,
     * that is, at its range.start plus 2 in the run text.
     */
    public final TextRun insertText(String text, TextStyle textStyle, int position, ArrayList list, boolean breakAware) {
        List<TextRange> ranges = this.lines.getSegments();
        int rangeStart = 0;
        for (TextRange next : ranges) {
            int rangeEnd = next.getLengthWithTrail() + rangeStart;
            if (position <= rangeEnd) {
                int offset;
                // Positions of 0 or less map to offset 0; for later ranges, the failed test on the
                // range before guarantees position is above rangeStart.
                if (position != 0 && position >= rangeStart && position <= rangeEnd) {
                    offset = position - rangeStart;
                } else {
                    offset = 0;
                }
                TextRun textRun = (TextRun) next.block;
                // With breakAware set, a lone newline, or any insertion into a break run, goes
                // through insertSplit instead of the plain insert.
                if (breakAware && ((text.length() == 1 && text.charAt(0) == '\n') || textRun.isBreak())) {
                    return textRun.getRunStyle().insertSplit(text, textStyle, offset + next.start, list, true);
                }
                // A run with a container is not edited in place; the text goes into a new locked,
                // non-breakable run sharing its endIndex.
                if (textRun.getContainer() != null) {
                    // Only the first range, with position 0 or less, can meet this, so the new run
                    // is listed first only at the line start.
                    boolean insertBefore = rangeStart >= position;
                    TextRun newRun = new TextRun();
                    newRun.isBreakable = false;
                    newRun.isLocked = true;
                    newRun.endIndex = textRun.endIndex;
                    newRun.getRunStyle().insertText(text, textStyle, 0);
                    if (list != null) {
                        if (insertBefore) {
                            list.add(newRun);
                            list.add(textRun);
                        } else {
                            list.add(textRun);
                            list.add(newRun);
                        }
                    }
                    return newRun;
                }
                return textRun.getRunStyle().insertOrSplit(text, textStyle, next.start + offset, list);
            }
            rangeStart = rangeEnd;
        }
        return null;
    }

    /**
     * Same inclusive lookup as insertText, but it only asks the run style to split at the
     * run-relative index, returning that run or null past the line.
     */
    public final TextRun resolveAt(int position, ArrayList list) {
        List<TextRange> ranges = this.lines.getSegments();
        int rangeStart = 0;
        for (TextRange next : ranges) {
            int rangeEnd = next.getLengthWithTrail() + rangeStart;
            if (position <= rangeEnd) {
                int offset = position != 0 && position >= rangeStart && position <= rangeEnd ? position - rangeStart : 0;
                TextRun textRun = (TextRun) next.block;
                textRun.getRunStyle().splitAt(next.start + offset, list);
                return textRun;
            }
            rangeStart = rangeEnd;
        }
        return null;
    }

    public final int placeCaret(LayoutPosition layoutPosition, LayoutContext layoutContext, PageLayout2 pageLayout2, float x) {
        LayoutState layoutState = layoutContext.state;
        boolean paragraphEnd = layoutContext.lastRow;
        float gapWidth = 0.0f;
        // A gap applies only off the last row, when either a non-first row has space left or the
        // page is not selectable; alignment 5 skips this test.
        boolean justify = (!paragraphEnd && !layoutContext.firstRow && this.lines.getRemaining() > 0.0f) || (!paragraphEnd && !pageLayout2.isSelectable());
        if ((layoutState.alignment == 4 && justify) || layoutState.alignment == 5) {
            int gapCount = this.lines.getCharCount();
            gapWidth = this.lines.computeJustifySpacing(layoutState, gapCount, paragraphEnd);
        }
        float offset = this.lines.getExtent(true);
        LayoutPosition ownerOrThis = layoutPosition.getOwnerOrThis();
        List<TextRange> ranges = this.lines.getSegments();
        TextRange previous = null;
        int index = 0;
        int charCount = 0;
        while (true) {
            int result = 3;
            if (index >= ranges.size()) {
                break;
            }
            TextRange range = ranges.get(index);
            // hitTest yields an index into the run text, or a negative number on a miss;
            // subtracting offset removes the widths of earlier ranges.
            int hit = range.hitTest(x - offset, gapWidth);
            if (hit >= 0) {
                layoutPosition.setEndIndex(hit - range.start + charCount);
                RectF bounds = layoutPosition.bounds;
                float left = this.lines.left + offset;
                int beforeHit = hit - 1;
                bounds.left = left + range.widthBefore(beforeHit, gapWidth);
                // Chooses a three-character window for bounds and label. With range.start 10 and
                // length 8, hit 12 has 5 characters after it, so the window runs forward over
                // 12..14 and 3 is returned. Hit 16 has 1 after it, so the window is 13..15, behind
                // the hit, and right ends up left of bounds.left. A range too short on both sides
                // measures only the hit character and returns 1.
                if (range.getLengthWithTrail() - hit + range.start - 1 >= 3) {
                    int last = hit + 3 - 1;
                    layoutPosition.bounds.right = layoutPosition.bounds.left + range.widthInRange(hit, last, gapWidth);
                    // Only the first placement fills the owner's label; an existing label is kept.
                    if (ownerOrThis.label == null) {
                        ownerOrThis.label = range.getSubstring(hit - range.start, range.getVisibleEnd() - last);
                    }
                } else if (hit - range.start >= 3) {
                    int first = hit - 3;
                    layoutPosition.bounds.right = layoutPosition.bounds.left - range.widthInRange(first, beforeHit, gapWidth);
                    if (ownerOrThis.label == null) {
                        ownerOrThis.label = range.getSubstring(first - range.start, range.getVisibleEnd() - beforeHit);
                    }
                } else {
                    layoutPosition.bounds.right = layoutPosition.bounds.left + range.getWidthAt(hit);
                    if (ownerOrThis.label == null) {
                        ownerOrThis.label = range.getSubstring(hit - range.start, range.getVisibleEnd() - hit);
                    }
                    result = 1;
                }
                // A hit at the range start takes the previous range's run as head, or none on the
                // first range.
                if (hit - range.start == 0) {
                    if (previous != null) {
                        layoutPosition.headContent = (TextRun) previous.block;
                    } else {
                        layoutPosition.headContent = null;
                    }
                } else {
                    layoutPosition.headContent = (TextRun) range.block;
                }
                // In the trailing characters past the visible end, the tail is the next range's
                // run only when hit is exactly end + 1 and such a range exists.
                if (hit > range.end) {
                    if (hit == range.end + 1 && index + 1 < ranges.size()) {
                        layoutPosition.tailContent = (TextRun) ranges.get(index + 1).block;
                    } else {
                        layoutPosition.tailContent = null;
                    }
                } else {
                    layoutPosition.tailContent = (TextRun) range.block;
                }
                return result;
            }
            offset += range.widthBefore(range.getVisibleEnd(), gapWidth);
            charCount += range.getLengthWithTrail();
            index++;
            previous = range;
        }
        // No range claimed x, so the caret goes to the line end, with an end index equal to the
        // line's total length; an empty line is also shifted by the context's right value.
        layoutPosition.setEndIndex(charCount);
        layoutPosition.bounds.left = this.lines.left + offset;
        if (ranges.size() == 0) {
            layoutPosition.bounds.left += layoutContext.right;
        }
        int count;
        if (ranges.size() > 0) {
            TextRange lastRange = ranges.get(ranges.size() - 1);
            layoutPosition.headContent = (TextRun) lastRange.block;
            // Up to the last three characters, ending at end + trailing, form the window; this
            // count is also returned, matching trailingCount.
            count = Math.min(3, lastRange.getLengthWithTrail());
            int first = lastRange.end + lastRange.trailing - count + 1;
            RectF bounds = layoutPosition.bounds;
            float left = layoutPosition.bounds.left;
            int last = first + count - 1;
            bounds.right = left - lastRange.widthInRange(first, last, gapWidth);
            if (ownerOrThis.label == null) {
                ownerOrThis.label = lastRange.getSubstring(first - lastRange.start, lastRange.getVisibleEnd() - last);
            }
        } else {
            layoutPosition.bounds.right = layoutPosition.bounds.left;
            // Empty line: zero-width bounds, a fresh run built from the state's base style as
            // head, no tail, and 0 returned.
            layoutPosition.headContent = TextRun.create(layoutState.baseStyle);
            layoutPosition.tailContent = null;
            count = 0;
        }
        return count;
    }

    /**
     * Returns a SelectionOverlay for the page's reader, pointed at the Cursor container of the
     * first range that hitTest claims and whose block has a Cursor container. Scanning stops once
     * x falls left of the current range; null when nothing matches.
     */
    public final HitResult findLinkAt(LayoutContext layoutContext, PageLayout2 pageLayout2, float x) {
        LayoutState layoutState = layoutContext.state;
        boolean paragraphEnd = layoutContext.lastRow;
        boolean justify = (!paragraphEnd && !layoutContext.firstRow && this.lines.getRemaining() > 0.0f) || (!paragraphEnd && !pageLayout2.isSelectable());
        float gapWidth;
        if ((layoutState.alignment == 4 && justify) || layoutState.alignment == 5) {
            int gapCount = this.lines.getCharCount();
            gapWidth = this.lines.computeJustifySpacing(layoutState, gapCount, paragraphEnd);
        } else {
            gapWidth = 0.0f;
        }
        float offset = this.lines.getExtent(true);
        List<TextRange> ranges = this.lines.getSegments();
        Iterator<TextRange> it = ranges.iterator();
        while (it.hasNext()) {
            TextRange next = it.next();
            float relativeX = x - offset;
            if (relativeX < 0.0f) {
                break;
            }
            if (next.hitTest(relativeX, gapWidth) >= 0 && next.block != null && next.block.getContainer() != null && next.block.getContainer() instanceof Cursor) {
                Cursor container = next.block.getContainer();
                SelectionOverlay hitResult = new SelectionOverlay(pageLayout2.getReader());
                hitResult.setPage(container);
                return hitResult;
            }
            offset += next.widthBefore(next.getVisibleEnd(), gapWidth);
        }
        return null;
    }

    /**
     * Places the caret by line-relative character position rather than x, returning false when the
     * position lies past the line.
     */
    public final boolean placeCaretAt(LayoutPosition layoutPosition, LayoutContext layoutContext, int position, PageLayout2 pageLayout2) {
        LayoutState layoutState = layoutContext.state;
        boolean paragraphEnd = layoutContext.lastRow;
        float gapWidth = 0.0f;
        boolean justify = (!paragraphEnd && !layoutContext.firstRow && this.lines.getRemaining() > 0.0f) || (!paragraphEnd && !pageLayout2.isSelectable());
        int gapCount;
        if ((layoutState.alignment == 4 && justify) || layoutState.alignment == 5) {
            gapCount = this.lines.getCharCount();
            gapWidth = this.lines.computeJustifySpacing(layoutState, gapCount, paragraphEnd);
        } else {
            gapCount = 0;
        }
        // Unlike placeCaret and findLinkAt, the start offset here is the alignment offset plus the
        // indent, not getExtent; with alignment 5 and a single character, one gap is added in
        // front.
        float offset = this.lines.computeAlignOffset(layoutState) + this.lines.getIndent();
        if (layoutState.alignment == 5 && gapCount == 1) {
            offset += gapWidth;
        }
        List<TextRange> ranges = this.lines.getSegments();
        int rangeStart = 0;
        for (TextRange next : ranges) {
            int rangeEnd = next.getLengthWithTrail() + rangeStart;
            // Inclusive on both ends, so a boundary position takes the earlier range; the width is
            // measured up to the character before position.
            if (rangeStart <= position && rangeEnd >= position) {
                layoutPosition.setEndIndex(position);
                layoutPosition.bounds.left = this.lines.left + offset + next.widthBefore(next.start + position - rangeStart - 1, gapWidth);
                layoutPosition.headContent = (TextRun) next.block;
                // At the line's last position, one gap width is subtracted from left.
                if (position == this.lines.getCharCount()) {
                    layoutPosition.bounds.left -= gapWidth;
                }
                return true;
            }
            offset += next.widthBefore(next.getVisibleEnd(), gapWidth);
            rangeStart = rangeEnd;
        }
        return false;
    }

    /**
     * Walks ranges from last to first, reducing remaining by each range's length. While remaining
     * stays within 0..limit, it trims characters off the end of each range whose run has the given
     * sourceIndex. Each successful trim moves the position's char offset and end index back by the
     * count removed.
     */
    public void shiftBackward(int limit, int remaining, LayoutPosition layoutPosition, int sourceIndex) {
        List<TextRange> ranges = this.lines.getSegments();
        for (int index = ranges.size() - 1; index >= 0; index--) {
            TextRange textRange = ranges.get(index);
            if (remaining >= 0 && remaining <= limit) {
                int lastIndex = Math.max(textRange.getLengthWithTrail() - 1, 0);
                TextRun textRun = (TextRun) textRange.block;
                // Non-matching runs still reduce remaining; continue skips the decrement at the
                // bottom, so it is applied once.
                if (textRun.sourceIndex != sourceIndex) {
                    remaining -= textRange.getLengthWithTrail();
                    continue;
                }
                int count;
                // A non-wrappable run loses up to its whole range, at least one character; a
                // wrappable run loses one.
                if (!textRun.isWrappable) {
                    count = Math.min(Math.max(1, textRun.getLength()), lastIndex + 1);
                } else {
                    count = 1;
                }
                // A double character at the last index forces a count of 2, overriding the counts
                // above, so both halves go together.
                if (SurrogateText.isDoubleCharAt(textRun.getText(), textRange.start + lastIndex)) {
                    count = 2;
                }
                // Removal ends at the range's last index: with start 4, lastIndex 5 and count 2,
                // indices 8 and 9 are replaced by nothing.
                if (textRun.getRunStyle().replaceText(textRange.start + lastIndex - count + 1, count, null)) {
                    int delta = count * -1;
                    layoutPosition.shiftCharOffset(delta);
                    layoutPosition.shiftEndIndex(delta);
                }
            }
            remaining -= textRange.getLengthWithTrail();
        }
    }

    /**
     * Deletes the character cluster ending just before target = position - shift and returns its
     * run. Returns null when no range holds the target or the target is the line start.
     */
    public final TextRun deleteCharAt(int position, int shift, LayoutPosition layoutPosition) {
        int target = position - shift;
        List<TextRange> ranges = this.lines.getSegments();
        Iterator<TextRange> it = ranges.iterator();
        boolean deleted = false;
        int rangeStart = 0;
        while (it.hasNext()) {
            TextRange next = it.next();
            int rangeEnd = next.getLengthWithTrail() + rangeStart;
            // Inclusive ends make a boundary target match the earlier range, with charIndex its
            // last character; only target 0 yields -1 and a null result.
            if (rangeStart <= target && rangeEnd >= target) {
                int charIndex = target - rangeStart - 1;
                if (next.getLengthWithTrail() > charIndex && charIndex >= 0) {
                    TextRun textRun = (TextRun) next.block;
                    if (!textRun.isWrappable) {
                        Math.max(1, textRun.getLength());
                    }
                    int previousIndex;
                    // Index of the character before the deleted one, for the variation-selector
                    // check below; it is -1 when charIndex is 0, which leaves previous null.
                    if (next.getText().length() > 1) {
                        previousIndex = charIndex - 1;
                    } else {
                        previousIndex = 0;
                    }
                    String text = textRun.getText();
                    int start = next.start;
                    int[] span = {0, 0};
                    int absolute = start + charIndex;
                    int count;
                    // 8205 is the zero width joiner of emoji sequences
                    if (!TextUtils.isEmpty(text) && absolute > 1 && absolute + 1 <= text.length()
                            && Character.codePointAt(text.substring(absolute - 2, absolute - 1), 0) == 8205) {
                        // A joiner two characters back widens the span backward, and each outcome
                        // keeps it ending at the original charIndex. The outcomes are: 8
                        // characters starting 7 back; 4 when only the second check matches; 11
                        // when both match; 1 otherwise; and 5 when fewer than 8 characters follow
                        // the range start.
                        String tail = text.substring(start);
                        int length = tail.length();
                        count = 8;
                        if (length >= 8) {
                            int joinerIndex = charIndex - 5;
                            int secondJoinerIndex = charIndex - 8;
                            if (Character.codePointAt(tail.substring(joinerIndex, joinerIndex + 1), 0) == 8205) {
                                charIndex -= 7;
                            } else {
                                count = 1;
                            }
                            if (tail.length() >= 11 && Character.codePointAt(tail.substring(secondJoinerIndex, secondJoinerIndex + 1), 0) == 8205) {
                                count += 3;
                                charIndex -= 3;
                            }
                        } else {
                            tail.substring(charIndex, charIndex + 1).codePointAt(0);
                            charIndex -= 4;
                            count = 5;
                        }
                    } else {
                        int end;
                        int codePoint;
                        boolean regionalIndicator;
                        // 127462..127487 are the regional indicator symbols used by flags
                        if (!TextUtils.isEmpty(text) && absolute > 0 && (end = absolute + 1) <= text.length()
                                && (codePoint = Character.codePointAt(text.substring(absolute - 1, end), 0)) >= 127462
                                && codePoint <= 127487) {
                            // A regional-indicator code point starting one character before
                            // charIndex widens the span to 4 characters, again ending at
                            // charIndex.
                            regionalIndicator = true;
                        } else {
                            regionalIndicator = false;
                        }
                        if (regionalIndicator) {
                            count = 4;
                            charIndex -= 3;
                        } else if (!SurrogateText.isDoubleCharAt(text, absolute) && !SurrogateText.isJoinedCharAt(text, absolute)) {
                            count = 1;
                        } else {
                            // Double or joined characters delete 2: the character at charIndex and
                            // the one before it.
                            charIndex--;
                            count = 2;
                        }
                    }
                    span[0] = count;
                    span[1] = charIndex;
                    int deleteCount = span[0];
                    int deleteStart = span[1];
                    // A run whose container is a Cursor is deleted through its style instead of
                    // having characters replaced.
                    if (textRun.getContainer() instanceof Cursor) {
                        textRun.getRunStyle().delete();
                        deleted = true;
                    } else if (textRun.getText() != null) {
                        String previous = previousIndex >= 0 ? textRun.getText().substring(previousIndex, previousIndex + 1) : null;
                        String removed = textRun.getText().substring(next.start + deleteStart, next.start + deleteStart + deleteCount);
                        boolean hasHighSurrogate = EmojiUtils.hasHighSurrogate(removed);
                        // 65039 and 65038 are the emoji and text variation selectors
                        if (previous != null && previous.codePointAt(0) != 65039 && previous.codePointAt(0) != 65038 && hasHighSurrogate
                                && next.getText().length() > 1 && EmojiUtils.containsEmoji(removed) && deleteCount == 1) {
                            // Suppression is switched on only in one case. Exactly one character
                            // is removed, it has a high surrogate and contains emoji, the range
                            // text is longer than one character, and a preceding character exists
                            // that is neither variation selector. Otherwise it is cleared, so an
                            // earlier setting never carries over.
                            textRun.getRunStyle().setSuppressText(true);
                        } else {
                            textRun.getRunStyle().setSuppressText(false);
                        }
                        // replaceText with null removes deleteCount characters at range start plus
                        // deleteStart; its result decides whether the position shifts.
                        deleted = textRun.getRunStyle().replaceText(next.start + deleteStart, deleteCount, null);
                    }
                    // The position moves back by the whole cluster length; removing a 2-character
                    // pair drops both char offset and end index by 2.
                    if (deleted) {
                        int delta = deleteCount * -1;
                        layoutPosition.shiftCharOffset(delta);
                        layoutPosition.shiftEndIndex(delta);
                    }
                    return textRun;
                }
                return null;
            }
            rangeStart = rangeEnd;
        }
        return null;
    }

    /**
     * Writes the last range's endIndex and end + 1, one past its visible end, into out; on an
     * empty line out keeps whatever the caller put there.
     */
    public final void fillEnd(int[] out) {
        List<TextRange> ranges = this.lines.getSegments();
        if (ranges.size() > 0) {
            TextRange textRange = ranges.get(ranges.size() - 1);
            out[0] = textRange.block.endIndex;
            out[1] = textRange.end + 1;
        }
    }

    /**
     * The same window size placeCaret uses past the line end: up to three trailing characters, or
     * 0 for an empty line.
     */
    public final int trailingCount() {
        List<TextRange> ranges = this.lines.getSegments();
        if (ranges.size() > 0) {
            return Math.min(3, ranges.get(ranges.size() - 1).getLengthWithTrail());
        }
        return 0;
    }

    /**
     * Converts a line-relative position to out[0] = the block's endIndex and out[1] = the index in
     * the run text, returning -1 once mapped. With range lengths 5 and 4, position 5 maps to the
     * second range's start when exclusiveEnd is set, and to the first range's start plus 5
     * otherwise.
     */
    public final int mapPosition(int position, boolean exclusiveEnd, int[] out) {
        List<TextRange> ranges = this.lines.getSegments();
        Iterator<TextRange> it = ranges.iterator();
        int rangeStart = 0;
        int lastBlockIndex = -1;
        int lastEnd = 0;
        while (it.hasNext()) {
            TextRange next = it.next();
            int rangeEnd = next.getLengthWithTrail() + rangeStart;
            if (exclusiveEnd) {
                if (rangeStart <= position && position < rangeEnd) {
                    out[0] = next.block.endIndex;
                    out[1] = next.start + (position - rangeStart);
                    return -1;
                }
            } else if (rangeStart <= position && position <= rangeEnd) {
                out[0] = next.block.endIndex;
                out[1] = next.start + (position - rangeStart);
                return -1;
            }
            lastEnd = next.start + next.getLengthWithTrail();
            lastBlockIndex = next.block.endIndex;
            rangeStart = rangeEnd;
        }
        // Integer.MAX_VALUE stands for the end of the last range; on an empty line out becomes -1
        // and 0.
        if (position == Integer.MAX_VALUE) {
            out[0] = lastBlockIndex;
            out[1] = lastEnd;
            return -1;
        }
        // Otherwise the line's total length is returned and out is untouched; with lengths 5 and
        // 4, position 12 returns 9.
        return rangeStart;
    }

    /**
     * Gives the top-left point of the range whose block is the very object the cursor's source
     * returns. Its x is the line's left plus the widths of earlier ranges. Returns null on an
     * empty line or when no range matches.
     */
    public final PointF pointForElement(Cursor cursor) {
        List<TextRange> ranges = this.lines.getSegments();
        int size = ranges.size();
        PointF pointF = null;
        if (size == 0) {
            return null;
        }
        int width = 0;
        TextBlock2 block = cursor.getSource();
        for (TextRange next : ranges) {
            if (block == next.block) {
                pointF = new PointF();
                break;
            }
            // The sum is truncated to int at each step, so fractional widths are dropped range by
            // range.
            width = (int) (width + next.totalWidth());
        }
        if (pointF != null) {
            pointF.x = this.lines.left + width;
            pointF.y = this.lines.top;
        }
        return pointF;
    }
}

/*
 * Lays out one block of text into rows that a Component measures for a vertical band, placing
 * characters (placeCharacter) and inline objects (appendRun) one at a time into the first row that
 * fits. The first placement computes a band height, asks the node for rows and starts a
 * forward-moving row cursor (searchIndex). Every placed run goes through addRun, which records the
 * largest font, paint, object size and widest left and right floats; layoutRow then turns those
 * into line height, baseline and float offsets. When a recomputed height outgrows the band, rows
 * are remeasured; if they differ, truncated is set and the caller must restart. breakAfterChar and
 * backtrackToBreak move a run's startIndex back to a break point and mark the block for a full
 * reset in clear.
 */
package com.quaviza.layout;

import android.graphics.Paint.FontMetrics;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.Pair;

import com.quaviza.common.Context;
import com.quaviza.w.punctuation.CharClass;
import com.quaviza.drawing3.Component;
import com.quaviza.drawing3.HitCollector;

import java.util.ArrayList;

/**
 * 多行文本区块。
 *
 * <p>一个 TextBlock 包含多个 {@link TextLine}，每行包含多个
 * {@link TextBlock2} 段（run）。TextBlock 负责：
 * <ul>
 *   <li>自动换行 (word-wrap)</li>
 *   <li>浮动元素管理 (floating objects)</li>
 *   <li>行高计算 (line height with font scale support)</li>
 *   <li>文本搜索 (text search)</li>
 *   <li>截断与回退 (breakAfterChar / backtrackToBreak)</li>
 * </ul>
 */
public class TextBlock {

    /**
     * Width limit: findRowForChar never uses row 0 when it is this narrow or narrower, and
     * getLeadOffset skips rows this narrow that hold no content.
     */
    private static float minLineWidth = 14.0f;
    protected Context host;
    /**
     * Set again by resetLineStart and cleared after a newline or a failed fit; searchText and
     * collectRects pass it on as layout.lastRow.
     */
    protected boolean atLineStart = true;
    /**
     * Paint of the run that last raised the recorded font size, used for block-wide font metrics;
     * clear sets it back to null.
     */
    protected TextPaint paint = null;
    /**
     * Fallbacks that getMinWidth and getMinHeight return while no row holds content and nothing
     * has been recorded.
     */
    protected float emptyTop = 0, emptyHeight = 0;
    /**
     * Boxed so that null means no text run recorded yet; addRun stores the font size and scaled
     * size of the largest text run.
     */
    protected Float minWidth = null, minHeight = null;
    /**
     * Run with a negative left indent and the largest indent width, kept by trackFloat; leftFloat
     * and rightFloat feed computeFloatOffsets and computeBottomSpacing.
     */
    private TextBlock2 leftFloat = null;
    private TextBlock2 rightFloat = null;
    /**
     * Grid-snapped height from the last layoutRow, used by computeRowOffset as the lowest value
     * the row height may take.
     */
    private float lineOffset = 0;
    /**
     * Copies of computeFloatOffsets results: floatTop is the extra bottom offset, floatBottom the
     * offset caused by the left float.
     */
    protected float floatTop = 0, floatBottom = 0;
    /**
     * Largest getAvailableWidth of any object run seen by addRun; text runs leave it unchanged.
     */
    protected float inlineHeight = 0;
    /**
     * Metric offset from computeLineOffset; added to lineHeightBase only when the spacing factor
     * is nonzero.
     */
    private float extraSpacing = 0;
    /**
     * Passed to every HitCollector and added to the new top when a placement is retried lower
     * down.
     */
    protected float spacing = 0;
    /**
     * Null until the first placement, then the rows the node measured for the band
     * rowTop..rowBottom.
     */
    protected TextLine[] rows = null;
    protected int startIndex = 0, endIndex = 0;
    /**
     * Set when a break point was moved or rows were remeasured to a different layout, telling the
     * caller to lay the block out again.
     */
    protected boolean truncated = false;
    /**
     * Makes the next clear do a full reset, just as clearCache does.
     */
    private boolean needsRelayout = false;
    /**
     * Line height before float offsets; getContentBottom adds floatTop to it.
     */
    private float lineHeightBase = 0;
    /**
     * Band that was last handed to measureRuns; a new line height taller than rowBottom - rowTop
     * forces a remeasure.
     */
    public float rowTop = 0, rowBottom = 0;
    /**
     * Index of the first row findRowForChar may use. It only moves forward during placement, and
     * clear or a lower retry resets it to 0; the break searches scan the rows before it.
     */
    private int searchIndex = 0;
    /**
     * Set by placeObject for a non-wrappable object on a selectable node; it then forces a spacing
     * factor of 1 and turns justify off.
     */
    private boolean fullWidth = false;
    /**
     * Added as an x offset only on the placement that creates rows, so only the first row is
     * indented.
     */
    protected float indent = 0;
    /**
     * Added to each tab stop position before it is compared with the current x.
     */
    private float leftMargin = 0;
    /**
     * Row height from computeRowHeight; getTotalAscent adds floatBottom to it.
     */
    private float baselineOffset = 0;
    /**
     * Value returned by getBottomGap, set at the end of layoutRow.
     */
    private float bottomOffset = 0;

    /** 非 null 表示 hasNewline()=true */
    protected TextBlock2 newlineRun = null;

    /**
     * Only the flag is reset; searchText and collectRects later read it as layout.lastRow.
     */
    public final void resetLineStart(boolean forNewBlock) {
        atLineStart = true;
    }

    /**
     * Sum of the content widths of all rows; placeCharacter adds it to the first row's left to
     * find the current x for tab stops.
     */
    public final float getTotalWidth() {
        float w = 0;
        if (rows != null) {
            for (TextLine row : rows) w += row.getContentWidth();
        }
        return w;
    }

    /**
     * Gives the recorded largest font size, else the empty fallback when no row holds content,
     * else 0.
     */
    public final float getMinWidth() {
        if (minWidth != null) return minWidth;
        if (isEmpty()) return emptyTop;
        return 0;
    }

    /**
     * Gives the recorded scaled size if any, else the empty fallback; otherwise it takes the first
     * row with content and returns its last span's scaled size, or 20 when that span has a
     * container.
     */
    private float getMinHeight() {
        if (minHeight != null) return minHeight;
        if (isEmpty()) return emptyHeight;
        if (rows != null && rows.length > 0) {
            for (int i = 0; i < rows.length; i++) {
                TextLine row = rows[i];
                if (row.isUnset()) {
                    TextBlock2 lastSeg = row.getLastSpan();
                    if (lastSeg != null && lastSeg.getContainer() == null)
                        return lastSeg.style.scaledSize;
                    return 20;
                }
            }
        }
        return 0;
    }

    public final int getStartIndex() { return startIndex; }
    public final int getEndIndex() { return endIndex; }
    public final boolean isTruncated() { return truncated; }

    /**
     * Each row first releases its segments against the node. rows, floats and recorded sizes are
     * dropped only when a break search asked for relayout or the caller passes clearCache;
     * newlineRun, paint and the row cursor are reset every time.
     */
    public final void clear(Component node, boolean clearCache) {
        if (rows != null && rows.length > 0) {
            for (TextLine row : rows) {
                row.releaseSegments(node);
            }
        }
        if (needsRelayout || clearCache) {
            fullWidth = false;
            rows = null;
            extraSpacing = 0; inlineHeight = 0;
            minWidth = 0f; minHeight = 0f;
            leftFloat = rightFloat = null;
            floatTop = floatBottom = 0;
            lineHeightBase = 0;
        }
        newlineRun = null;
        needsRelayout = false; paint = null;
        searchIndex = 0;
    }

    public final void clearTruncated() { truncated = false; }

    /**
     * Top of the first measured row, or the caller's default while no rows exist.
     */
    public final float getFirstRowTop(float defaultVal) {
        return (rows != null && rows.length > 0) ? rows[0].top : defaultVal;
    }

    public final float getFirstRowOffset() {
        return (rows != null && rows.length > 0) ? rows[0].left : 0;
    }

    /**
     * Returns the first span of the first row with content; anything thrown while walking the rows
     * is printed and gives null.
     */
    public final TextBlock2 getFirstRun() {
        try {
            if (rows != null && rows.length > 0) {
                for (int i = 0; i < rows.length; i++) {
                    TextLine row = rows[i];
                    if (row.isUnset()) return row.getFirstSpan();
                }
            }
        } catch (Throwable t) { t.printStackTrace(); }
        return null;
    }

    /**
     * Left edge of the first row that is at least minLineWidth wide or already holds content, so a
     * narrow leading sliver is skipped.
     */
    public final float getLeadOffset() {
        if (rows != null && rows.length > 0) {
            for (int i = 0; i < rows.length; i++) {
                TextLine row = rows[i];
                if (row.getWidth() >= minLineWidth || row.isUnset()) return row.left;
            }
        }
        return 0;
    }

    /**
     * Scans rows from searchIndex and keeps the hit as the new cursor; on failure the cursor jumps
     * to rows.length, so later calls return null at once until it is reset. rows must be non-null.
     * Row 0 is skipped when it is minLineWidth wide or narrower. Example: widths 10 and 200,
     * cursor 0, width 12 gives row 1 if it fits 12.
     */
    private TextLine findRowForChar(float width, Integer ch) {
        if  (ch != null) {
            char ch_ = (char)ch.intValue();
            for (int i = searchIndex; i < rows.length; i++) {
                TextLine row = rows[i];
                // A space is taken by a row that already holds content even when the row has no
                // room left; every other case needs fitsWidth.
                if ((i != 0 || !(row.getWidth() <= minLineWidth)) &&
                    (ch_ == ' ' && row.isUnset() ?
                    true : row.fitsWidth(width))) {
                    searchIndex = i;
                    return row;
                }
            }
        } else {
            for (int i = searchIndex; i < rows.length; i++) {
                TextLine row = rows[i];
                if ((i != 0 || !(row.getWidth() <= minLineWidth)) &&
                    row.fitsWidth(width)) {
                    searchIndex = i;
                    return row;
                }
            }
        }
        searchIndex = rows.length;
        return null;
    }

    /**
     * True when rows are missing or no row reports isUnset; a row that reports isUnset counts as
     * holding content.
     */
    public final boolean isEmpty() {
        if (rows != null) {
            for (int i = 0; i < rows.length; i++) {
                TextLine row = rows[i];
                if (row.isUnset()) return false;
            }
        }
        return true;
    }

    public final void setLeftMargin(float margin) { leftMargin = margin; }
    public final float getLeftMargin() { return leftMargin; }

    /**
     * Left edge of row 0 plus its alignment offset, or 0 while the block is empty.
     */
    public final float measureFirstRow(LayoutState ctx) {
        float width = 0;
        if (!isEmpty()) {
            TextLine row = rows[0];
            width = row.left + row.computeAlignOffset(ctx);
        }
        return width;
    }

    /**
     * Unlike measureFirstRow, this measures row 0 even without content, and always adds the
     * first-row indent, giving just indent when there are no rows.
     */
    public final float measureFirstRowWithIndent(LayoutState ctx) {
        float width = 0;
        if (rows != null && rows.length > 0) {
            TextLine row = rows[0];
            width = row.left + row.computeAlignOffset(ctx);
        }
        return width + indent;
    }

    /**
     * Trims from the last row backwards and stops at the first row whose trim returns false.
     */
    public final void trimTrailingSpaces() {
        if (rows != null) {
            for (int i = rows.length-1; i >= 0; i--) {
                if (!rows[i].trimTrailingSpaces()) break;
            }
        }
    }

    /**
     * Runs only after an ASCII letter or digit, with more than one segment character. It walks
     * characters backwards from the rows before the cursor; ranges are inclusive of end. Reaching
     * a non-alphanumeric character after at least one alphanumeric moves the run start to just
     * after it. Example: range 0..4 of "ab cd" stops at the space with k=2, so startIndex becomes
     * 3 and "cd" starts anew. It returns false when the first character checked is already a
     * separator, or when the word reaches back to the very start of the block.
     */
    public final boolean backtrackToBreak(char prevChar) {
        if (rows == null || countSegments() == 1 || !isAsciiLetterOrDigit(prevChar)) return false;
        boolean found = false;
        TextRange last = null;
        for (int i = Math.min(searchIndex, rows.length)-1; i >= 0; i--) {
            TextLine row = rows[i];
            ArrayList<TextRange> segments = row.getSegments();
            for (int j = segments.size()-1; j >= 0; j--) {
                TextRange seg = segments.get(j);
                String str = seg.block.getText();
                for (int k = seg.end; k >= seg.start; k--) {
                    char ch = str.charAt(k);
                    if (!isAsciiLetterOrDigit(ch)) {
                        if (found) {
                            if (i == 0 && j == 0 && k == seg.start) return false;
                            // A separator at the end of a range means the word began in the range
                            // scanned just before, so that range's start becomes the run start.
                            if (k == seg.end) { if (last != null) last.block.startIndex = last.start; else seg.block.startIndex = k; }
                            else seg.block.startIndex = k + 1;
                            truncated = true;
                            needsRelayout = true;
                        }
                        return found;
                    }
                    found = true;
                }
                last = seg;
                found = true;
            }
        }
        return false;
    }

    /**
     * Walks characters backwards from the cursor, classifying each with CharClass. While the
     * previous class is 2, the first character of another class that is not at the block start is
     * noted as a pending break, and scanning continues under that class. Otherwise a character
     * whose class is not 1, or the first character of a row's first range, ends the search: the
     * break goes after it, or at the start of the range that followed. If nothing qualifies,
     * truncated is restored, needsRelayout is cleared and false is returned.
     */
    public final boolean breakAfterChar(char prevChar) {
        if (rows == null || countSegments() == 1) return false;
        int prevClass = CharClass.classify(prevChar);
        boolean wasTruncated = truncated;
        TextRange last = null;
        TextBlock2 lastLastText = null;
        int newlineIndex = -1;
        for (int i = Math.min(searchIndex, rows.length)-1; i >= 0; i--) {
            TextLine row = rows[i];
            ArrayList<TextRange> segments = row.getSegments();
            for (int j = segments.size()-1; j >= 0; j--) {
                TextRange seg = segments.get(j);
                for (int k = seg.end; k >= seg.start; k--) {
                    // A block without text classifies as character 0.
                    int ch = CharClass.classify(seg.block.getText() == null ? 0 :
                        seg.block.getText().charAt(k));
                    if (prevClass == 2) {
                        if (ch != 2 && (k > seg.start || j > 0 || i > 0)) {
                            lastLastText = seg.block;
                            newlineIndex = k;
                            truncated = true;
                            needsRelayout = true;
                            prevClass = ch;
                        }
                    } else if (ch != 1 || (k <= seg.start && j <= 0)) {
                        if (k == seg.end) {
                            if (last != null) {
                                truncated = true;
                                needsRelayout = true;
                                last.block.startIndex = last.start;
                            } else {
                                // No later range exists here, so the pending index noted under
                                // class 2 is applied, if any, and the current truncated state is
                                // the result.
                                if (truncated && lastLastText != null) lastLastText.startIndex = newlineIndex;
                                return truncated;
                            }
                        } else {
                            truncated = true;
                            needsRelayout = true;
                            seg.block.startIndex = k + 1;
                        }
                        return true;
                    }
                }
                last = seg;
            }
        }
        truncated = wasTruncated;
        needsRelayout = false;
        return false;
    }

    /**
     * Band height for the first placement of a run. A run with zero position that is smaller than
     * what is recorded reuses the existing content bottom when it is positive. Otherwise the run's
     * size, or 20 for an object, is snapped by LineGrid, raised to lineOffset, given a metric
     * offset, then the left and right float offset, and rounded to the grid when snapping is on.
     */
    private float computeRowOffset(LayoutState ctx, float fontScale, TextBlock2 seg) {
        ParaStyle info = seg != null ? seg.style : ctx.baseStyle;
        float lineHeight = info.scaledSize;
        float offset = info.runProps.position;
        if (seg != null && offset == 0 && (
            (seg.getContainer() != null && seg.getAvailableWidth() < inlineHeight) ||
            (seg.getContainer() == null && lineHeight < getMinHeight())))
        {
            float prevOffset = getContentBottom(true);
            if (prevOffset > 0) return prevOffset;
        }
        // With no run there is nothing to compare against, so the full layoutRow result is used.
        if (seg == null) return layoutRow(ctx, fontScale);
        ParaStyle info2 = seg.getContainer() != null ? ctx.baseStyle : seg.style;
        float availableWidth = seg.getContainer() != null ? seg.getAvailableWidth() : 0;
        float factor = fullWidth ? 1 : ctx.lineSpacing;
        float height = getContentBottom(false);
        float y = lineOffset;
        if (height == 0 || info2.scaledSize > getMinHeight() || seg.getLeftIndent() != 0 ||
            availableWidth > inlineHeight) {
            float adjustedSize = info2.scaledSize;
            if (seg.getContainer() != null) adjustedSize = 20;
            float fontSize = ctx.exactLineHeight * fontScale;
            float h = LineGrid.snapLine(adjustedSize, ctx.snapToGrid, factor, fontSize, ctx.minLineHeight);
            y = Math.max(lineOffset, h);
            float offsetY = computeMetricOffset(ctx, y, Math.max(availableWidth, inlineHeight));
            if (factor != 0) height = Math.max(offsetY + y, height);
            else height = Math.max(y, height);
        }
        float h = computeRowHeight(ctx, seg, height);
        float[] values = factor != 0 ? computeFloatOffsets(ctx, seg, h, height) : new float[] { 0, 0 };
        height += values[0];
        if (factor != 0 && ctx.snapToGrid && y != height) {
            float offsetY = LineGrid.roundLine(height, ctx.minLineHeight);
            if (offsetY !=  height) height = offsetY;
        }
        return height;
    }

    /**
     * Recomputes the line from the recorded minimum height and stores lineOffset, extraSpacing,
     * lineHeightBase, baselineOffset, floatTop, floatBottom and bottomOffset; a spacing factor of
     * 0 skips the extra spacing and float offsets. It returns lineHeightBase + floatTop, which
     * placement compares with the current band.
     */
    public final float layoutRow(LayoutState ctx, float fontScale) {
        float fontSize = ctx.exactLineHeight;
        fontSize *= fontScale;
        float factor = fullWidth ? 1 : ctx.lineSpacing;
        float h = getMinHeight();
        lineOffset = LineGrid.snapLine(h, ctx.snapToGrid, factor, fontSize, ctx.minLineHeight);
        computeLineOffset(ctx, lineOffset);
        lineHeightBase = lineOffset;
        if (factor != 0) lineHeightBase += extraSpacing;
        float h2 = getContentBottom(false);
        float h3 = computeRowHeight(ctx, null, h2);
        baselineOffset = h3;
        if (factor != 0) {
            float[] values = computeFloatOffsets(ctx, null, h3, h2);
            floatTop = values[0];
            floatBottom = values[1];
        }
        float y = getContentBottom(true);
        // When grid rounding moves the height, everything is recomputed from the rounded value and
        // lineHeightBase becomes h - floatTop, so the result equals h. Example: rounded h 30 with
        // floatTop 4 gives lineHeightBase 26 and returns 30.
        if (factor != 0 && ctx.snapToGrid && lineOffset != y) {
            h = LineGrid.roundLine(y, ctx.minLineHeight);
            if (h !=  y) {
                computeLineOffset(ctx, h);
                h3 = computeRowHeight(ctx, null, h);
                baselineOffset = h3;
                float[] values = computeFloatOffsets(ctx, null, h3, h);
                floatTop = values[0];
                floatBottom = values[1];
                lineHeightBase = h - floatTop;
            }
        }
        y = getContentBottom(true);
        // With content and a positive factor the bottom gap is capped by the content bottom;
        // otherwise the gap is the content bottom itself.
        if (!isEmpty() && factor > 0) {
            float gap = computeBottomSpacing(ctx);
            bottomOffset = Math.min(gap, y);
        }
        else bottomOffset = y;
        return y;
    }

    /** 返回 {行底部需要的额外偏移, 左侧浮动元素造成的偏移} */
    private float[] computeFloatOffsets(LayoutState ctx, TextBlock2 seg, float h3, float h2) {
        // The passed run competes with the tracked floats without being recorded. Example: h2=30,
        // left float 40 high with glyph y 25 and indent -5 gives 25-40-5 = -20, so both offsets
        // start at 20; a right float with indent 10 and glyph y 28 reaches 38, adding 8, so the
        // result is {28, 20}.
        float offset1 = 0, offset2 = 0;
        TextBlock2 seg1 = leftFloat, seg2 = rightFloat;
        if (seg != null) {
            float indentWidth = seg.getIndentWidth();
            if (seg.getLeftIndent() < 0) {
                if (seg1 == null || indentWidth > seg1.getIndentWidth()) {
                    seg1 = seg;
                }
            } else {
                if (seg2 == null || indentWidth > seg2.getIndentWidth()) {
                    seg2 = seg;
                }
            }
        }
        if (seg1 != null) {
            float height1 = seg1.getContainer() != null ? seg1.getContainer().getRectHeight() : seg1.getHeight();
            float y = Math.min(computeGlyphOffset(ctx, h3, seg1), h2);
            offset1 = (y - height1) + seg1.getLeftIndent();
            if (offset1 < 0) {
                offset1 = -offset1;
                offset2 = offset1;
            } else offset1 = 0;
        }
        if (seg2 != null) {
            float x = seg2.getLeftIndent() + Math.min(computeGlyphOffset(ctx, h3, seg2), h2);
            if (x > h2) offset2 += (x - h2);
        }
        return new float[]{ offset2, offset1 };
    }

    /**
     * Advances the row by the fragment width, uses that width up from the tab gap (never below 0),
     * mirrors it into the tab run's selection and drops the pending space width.
     */
    private static void placeFragment(TextLine row, TextBlock2 seg, int i, float charWidth, LayoutState ctx) {
        row.advanceBy(seg, i, charWidth);
        ctx.cachedWidth -= charWidth;
        if (ctx.cachedWidth < 0) ctx.cachedWidth = 0;
        if (ctx.currentBlock != null && ctx.currentBlock.selection != null)
            ctx.currentBlock.selection.updateWidth(0, ctx.cachedWidth);
        ctx.cachedOffset = 0;
    }

    /**
     * Returns true when the caller should start a new line: after a newline, when the run restarts
     * at this character, or when a non-space does not fit a block with content. It returns false
     * after a normal placement, for a read-only node, and when remeasuring changed the rows;
     * truncated is then set and layout must restart.
     */
    public final boolean placeCharacter(TextBlock2 seg, int i, float charWidth, Component node, LayoutState ctx, float left, float right, float top) {
        if (node.isReadOnly()) return false;
        boolean noRow = false;
        float fontScale = FormatValues.fontScaleRatio(seg.style.size, seg.getFontSize());
        float offsetX = 0;
        // Only the first placement builds rows, and only it applies the first-row indent; the page
        // type depends on whether a frame position is set.
        if (rows == null) {
            offsetX = indent;
            rowTop = top;
            float h = computeRowOffset(ctx, fontScale, seg);
            rowBottom = rowTop+h;
            int pageType;
            if (ctx.hasFramePosition()) pageType = 2;
            else pageType = 3;
            HitCollector hit = new HitCollector(new RectF(left, rowTop, right, rowBottom), spacing, pageType, false);
            rows = node.measureRuns(hit, null);
        }
        // Letter spacing is left off the first half of a surrogate pair, so the pair gets it once.
        float rawCharWidth = charWidth;
        charWidth += (TextChars.isSurrogatePair(seg.getText(), i)) ? 0 : seg.style.runProps.spacing;
        boolean breakLine = true;
        // A newline ends the block. It is recorded only when the block is still empty, so an empty
        // line still gets a height.
        if (seg.isNewline()) {
            ctx.reset();
            ctx.tabIndex = 0;
            if (isEmpty()) {
                if (rows != null && rows.length > 0)
                    rows[rows.length-1].updateTallestSpan(seg);
                addRun(seg);
            }
            newlineRun = seg;
            atLineStart = false;
            return true;
        }
        // startIndex equal to this character means a break search moved the run start here, so the
        // character goes to the next line with fresh tab state.
        if (seg.startIndex == i && !isEmpty()) {
            ctx.reset();
            ctx.tabIndex = 0;
        }
        else {
        String text = seg.getText();
        // A run consisting of only a tab is sized to reach the next tab stop.
        if (text != null && text.length() == 1 && text.charAt(0) == '\t') {
            ctx.reset();
            if (isEmpty()) addRun(seg);
            // Example: x at 50 with stops at 40 and 100 skips 40 and takes 100, so the tab is 50
            // wide (clipped at right). The stop's name and width are kept in the context for the
            // following characters, and tabIndex moves past the stop.
            int k = ctx.tabIndex;
            int len = ctx.tabs.size();
            float width = getFirstRowOffset()+getTotalWidth();
            width += offsetX;
            if (k < len) {
                for (; k < len; k++) {
                    FontSpec bs2 = (FontSpec)ctx.tabs.get(k);
                    float tabPos = bs2.scale+leftMargin;
                    if (width < tabPos && tabPos - width > .001f) {
                        if (bs2 != null) {
                            ctx.cachedName    = bs2.fontName;
                            seg.decoration     = bs2;
                            ctx.currentBlock = seg;
                            if (tabPos > right) charWidth = right-width;
                            else charWidth = tabPos-width;
                            ctx.cachedWidth = charWidth;
                            ctx.tabIndex = k+1;
                        }
                        break;
                    }
                }
            }
            // 没有可用的制表位时，跳到下一个默认制表宽度的倍数
            if (k >= len)
                charWidth = (((int)(width/ctx.tabWidth))+1)*ctx.tabWidth-width;
            // With no stop left, x 50 and a default width of 36 give (1+1)*36-50 = 22; r adds the
            // first-row indent so the row must hold both.
            float r = charWidth + offsetX;
            TextLine row = findRowForChar(r, Integer.valueOf(seg.getText().charAt(i)));
            if (row != null) {
                top = row.top;
                row.applyIndent(offsetX);
                placeChar(row, seg, i, charWidth);
                float h = layoutRow(ctx, fontScale);
                // A line more than .001 taller than the band forces a remeasure; if the rows
                // change, the current rows are swapped for the new ones and the caller must
                // restart.
                if (h > rowBottom - rowTop && h - (rowBottom - rowTop) > .001f) {
                    rowTop = top;
                    rowBottom = rowTop + h;
                    HitCollector hit = new HitCollector(new RectF(left, rowTop, right, rowBottom), spacing, false);
                    TextLine[] rows2 = node.measureRuns(hit, null);
                    if (!TextLine.sameLayout(rows, rows2)) {
                        rows = rows2;
                        truncated = true;
                        return false;
                    }
                }
            } else {
                noRow = true;
            }
        } else {
            float fitWidth = charWidth;
            // While a right or center tab gap is open, characters before lineIndex (or all of them
            // when it is out of range) are fitted as width 0, because the gap pays for them
            // instead of the row's free space.
            if (ctx.cachedWidth > 0 && ctx.cachedName != null) {
                String text2 = seg.getText();
                boolean  isRemaining = seg.lineIndex >= 0 && seg.lineIndex < text2.length();
                if ((!isRemaining || i < seg.lineIndex)
                    && (ctx.cachedName.equalsIgnoreCase("right") || ctx.cachedName.equalsIgnoreCase("center")))
                    fitWidth = 0;
            }
            TextLine row = findRowForChar(fitWidth + offsetX, Integer.valueOf(seg.getText().charAt(i)));
            if (row != null) {
                row.applyIndent(offsetX);
                placeChar(row, seg, i, charWidth);
                float y = row.top;
                float h = layoutRow(ctx, fontScale);
                if (h > rowBottom - rowTop && h - (rowBottom - rowTop) > .001f) {
                    rowTop = y;
                    rowBottom = rowTop + h;
                    HitCollector hit = new HitCollector(new RectF(left, rowTop, right, rowBottom), spacing, false);
                    TextLine[] rows2 = node.measureRuns(hit, null);
                    if (!TextLine.sameLayout(rows, rows2)) {
                        rows = rows2;
                        truncated = true;
                        return false;
                    }
                }
                // Spaces only collect width. The next non-space uses that width plus its own from
                // the gap under "right", or half of it under "center".
                if (ctx.cachedWidth > 0 && ctx.cachedName != null) {
                    if (seg.getText().charAt(i) == ' ') ctx.cachedOffset += charWidth;
                    else if (ctx.cachedName.equalsIgnoreCase("right"))
                        placeFragment(row, seg, i, ctx.cachedOffset + charWidth, ctx);
                    else if (ctx.cachedName.equalsIgnoreCase("center"))
                        placeFragment(row, seg, i, (ctx.cachedOffset + charWidth)/2, ctx);
                }
            } else {
                noRow = true;
            }
        }
        breakLine = false;
        }
        // No row took the character. In an empty block whose row 0 is narrower than the band, or
        // indented with spacing, the placement is retried 1 unit below, past row 0's spacing, with
        // fresh rows, using the width without letter spacing because it will be added again; a
        // full-width row 0 takes the character anyway.
        if (noRow) {
            if (isEmpty()) {
                float minLeft = right - left;
                if ((rows[0].spacing != 0 && offsetX != 0) || rows[0].getWidth() != minLeft) {
                    float top2 = Math.max(rows[0].spacing, rowTop) + 1;
                    float depth = top2 + spacing;
                    rows = null; searchIndex = 0;
                    placeCharacter(seg, i, rawCharWidth, node, ctx, left, right, depth);
                } else {
                    rows[0].applyIndent(offsetX);
                    placeChar(rows[0], seg, i, charWidth);
                }
            }
            else {
                String ch = seg.getText().substring(i, i+1);
                // An ASCII space or an ideographic space may hang past the edge, so only other
                // characters break the line.
                if (!(ch.equals(" ") || ch.equals("　"))) breakLine = true;
            }
            atLineStart = false;
        }
        return breakLine;
    }

    private void placeChar(TextLine row, TextBlock2 seg, int i, float charWidth) {
        row.addCharacter(seg, i, charWidth, true);
        addRun(seg);
    }

    /**
     * Marks the block full width when the node is selectable and the object does not wrap, then
     * records the run.
     */
    private void placeObject(TextLine row, TextBlock2 seg, float imgWidth, boolean addContentWidth, boolean split) {
        if (split && !seg.getContainer().isWrappable()) fullWidth = true;
        row.addFittedSegment(seg, imgWidth, addContentWidth);
        addRun(seg);
    }

    /**
     * Advances the row and uses the width up from the open tab gap like placeFragment, but keeps
     * the pending space width.
     */
    private static void placeFloatingRun(TextLine row, TextBlock2 seg, float objWidth, LayoutState ctx) {
        row.advanceWidth(objWidth);
        ctx.cachedWidth -= objWidth;
        if (ctx.cachedWidth < 0) ctx.cachedWidth = 0;
        if (ctx.currentBlock != null && ctx.currentBlock.selection != null)
            ctx.currentBlock.selection.updateWidth(0, ctx.cachedWidth);
    }

    /**
     * Object counterpart of placeCharacter, using the container's rect width. Inside a right or
     * center tab gap the object is fitted as width 0 and then advances the row by its width, or
     * half of it. The line is recomputed only for an object taller than the inline height or with
     * a left indent. It returns true when a block with content cannot take the object, and false
     * with truncated set after a changed remeasure.
     */
    public final boolean appendRun(TextBlock2 seg, Component node, LayoutState ctx, RectF rect) {
        float left = rect.left;
        float right = rect.right;
        float top = rect.top;
        float w2  = seg.getContainer().getRectWidth();
        float fontScale = FormatValues.fontScaleRatio(seg.style.size, seg.getFontSize());
        boolean breakLine = false;
        float offsetX = 0;
        if (rows == null) {
            offsetX = indent;
            rowTop = top;
            float h = computeRowOffset(ctx, fontScale, seg);
            rowBottom = rowTop+h;
            HitCollector hit = new HitCollector(new RectF(left, rowTop, right, rowBottom), spacing, false);
            rows = node.measureRuns(hit, null);
        }
        // Here the run counts as restarted only when startIndex is 0.
        if (seg.startIndex == 0 && !isEmpty()) {
            breakLine = true;
        } else {
            TextLine row = findRowForChar((ctx.cachedWidth > 0 && ctx.cachedName != null && (ctx.cachedName.equalsIgnoreCase("right") || ctx.cachedName.equalsIgnoreCase("center")) ? 0 : w2) + offsetX, null);
            if (row != null) {
                row.applyIndent(offsetX);
                if (ctx.cachedWidth > 0 && ctx.cachedName != null)
                    if (ctx.cachedName.equalsIgnoreCase("right"))
                        placeFloatingRun(row, seg, w2, ctx);
                    else if (ctx.cachedName.equalsIgnoreCase("center"))
                        placeFloatingRun(row, seg, w2/2, ctx);
                boolean split = node.isSelectable();
                placeObject(row, seg, w2, false, split);
                top = row.top;
                if (seg.getContainer().getRectHeight() > inlineHeight || seg.getLeftIndent() != 0) {
                    float h = layoutRow(ctx, fontScale);
                    if (h > rowBottom-rowTop && h - (rowBottom-rowTop) > .001f) {
                        rowTop = top;
                        rowBottom = rowTop+h;
                        HitCollector hit2 = new HitCollector(new RectF(left, rowTop, right, rowBottom), spacing, false);
                        TextLine[] rows2 = node.measureRuns(hit2, null);
                        if (!TextLine.sameLayout(rows, rows2)) {
                            rows = rows2;
                            truncated = true;
                            return false;
                        }
                    }
                }
            } else {
                breakLine = true;
                if (isEmpty()) {
                    float minLeft = right - left;
                    if ((rows[0].spacing != 0 && offsetX != 0) || rows[0].getWidth() != minLeft) {
                        float top2 = Math.max(rows[0].spacing, rowTop) + 1;
                        top = spacing + top2;
                        rows = null; searchIndex = 0;
                        // The retry rectangle is 1 unit tall; only its top and sides matter
                        // because rows are rebuilt from a freshly computed band.
                        appendRun(seg, node, ctx, new RectF(left, top, right, top+1));
                    } else {
                        rows[0].applyIndent(offsetX);
                        placeObject(rows[0], seg, w2, true, node.isSelectable());
                    }
                    breakLine = false;
                }
                atLineStart = false;
            }
        }
        return breakLine;
    }

    /**
     * Stores each row's free width relative to the given width, which can be negative for rows
     * that overflow.
     */
    public final void setRowsAlignment(float width) {
        if (rows == null) return;
        for (TextLine tl : rows) {
            float gap = width - tl.getContentWidth();
            tl.setRemainingWidth(gap);
        }
    }

    /**
     * Measures rows until row 0 spans the full width or some row can hold the font size as a width
     * probe. Otherwise offset.y moves to the larger of row 0's spacing and one unit lower, and the
     * loop tries again, so the caller's offset holds the final top. Without a run the base style
     * sizes are used.
     */
    public final void layoutFirstRow(TextBlock2 seg, Component node, LayoutState ctx, PointF offset, float right) {
        while (rows == null) {
            float fontSize;
            float fontSize2;
            if (seg != null) {
                fontSize = seg.style.size;
                fontSize2 = seg.getFontSize();
            } else {
                fontSize = ctx.baseStyle.size;
                fontSize2 = ctx.baseStyle.runProps.size;
            }
            float left = offset.x;
            rowTop = offset.y;
            float fontScale = FormatValues.fontScaleRatio(fontSize, fontSize2);
            float h = computeRowOffset(ctx, fontScale, seg);
            rowBottom = rowTop+h;
            HitCollector hit = new HitCollector(new RectF(left, rowTop, right, rowBottom), spacing, false);
            rows = node.measureRuns(hit, null);
            TextLine row = findRowForChar(fontSize, null);
            if (row == null && rows[0].getWidth() != right - left) {
                float newTop = rows[0].spacing;
                offset.y = Math.max(newTop, rowTop + 1);
                rows = null; searchIndex = 0;
            } else break;
        }
    }

    /**
     * Objects only raise the inline size. A text run whose font size is more than .01 larger, or
     * whose scaled size is larger, replaces both recorded values and supplies the paint; otherwise
     * its paint is used only when none is held.
     */
    public final void addRun(TextBlock2 seg) {
        float fontSize = seg.style.size;
        float h2 = seg.style.scaledSize;
        if (seg.getContainer() != null) {
            inlineHeight = Math.max(inlineHeight, seg.getAvailableWidth());
        } else {
            if (minWidth == null || fontSize - minWidth > .01f || minHeight == null || h2 > minHeight) {
                minWidth = fontSize;
                minHeight = h2;
                if (seg.paint != null) paint = seg.paint;
            }
            else if (paint == null && seg.paint != null) paint = seg.paint;
        }
        trackFloat(seg);
    }

    /**
     * A zero indent is not a float. Negative goes left and positive goes right, and the wider
     * indent width wins, so on a tie the earlier run stays.
     */
    private void trackFloat(TextBlock2 seg) {
        float indent = seg.getLeftIndent();
        if (indent != 0) {
            float width = seg.getIndentWidth();
            if (indent < 0) {
                if (leftFloat == null || width > leftFloat.getIndentWidth())
                    leftFloat = seg;
            } else {
                if (rightFloat == null || width > rightFloat.getIndentWidth())
                    rightFloat = seg;
            }
        }
    }

    public final float getContentBottom(boolean floating) {
        return lineHeightBase + (floating ? floatTop : 0);
    }

    public final float getBottomGap() { return bottomOffset; }

    /**
     * Stores the result in extraSpacing, which layoutRow adds to the line height base.
     */
    private float computeLineOffset(LayoutState ctx, float height) {
        extraSpacing = computeMetricOffset(ctx, height, inlineHeight);
        return extraSpacing;
    }

    /**
     * Extra room an inline height needs above a line height; 0 when it fits or when spacing is off
     * and the block is not full width. Without a block paint, a 20-unit paint takes bold and
     * italic from the paragraph style. Alignment 0 adds the font's top-to-ascent gap and leading,
     * 1 and 3 use the plain difference, and other values subtract the ascent share of the offset.
     */
    private float computeMetricOffset(LayoutState ctx, float offset, float lineHeight) {
        if (lineHeight <= offset || (ctx.lineSpacing == 0f && !fullWidth)) return 0;
        TextPaint p = paint;
        if (p == null) {
            ParaStyle bs = ctx.paraStyle;
            p = new TextPaint();
            p.setTypeface(Typeface.defaultFromStyle(bs.runProps.bold ? Typeface.BOLD : Typeface.NORMAL));
            if (bs.runProps.italic) p.setTextSkewX(-.3f);
            p.setTextSize(20);
        }
        FontMetrics m = p.getFontMetrics();
        switch (ctx.verticalAlignment) {
            case 0: return lineHeight-offset+Math.abs(m.top-m.ascent)+m.leading;
            case 1: case 3: break;
            default: return lineHeight-(
                    Math.abs(offset*m.ascent/(m.descent-m.ascent))+Math.abs(m.top-m.ascent));
        }
        return lineHeight-offset;
    }

    /**
     * All rows share one layout context and only the left edge changes per row; every row is
     * searched, so every match is added to hits, not just the first.
     */
    public final boolean searchText(ArrayList<PointF> hits, String needle, LayoutState ctx, PointF offset, boolean caseSensitive) {
        boolean found = false;
        if (rows != null) {
            LayoutContext layout = new LayoutContext();
            layout.state = ctx;
            layout.justify = ctx.lineSpacing == 0 && !fullWidth;
            layout.lastRow = atLineStart;
            layout.offset = getTotalAscent();
            layout.lineHeight = inlineHeight;
            layout.paint = paint;
            layout.bottom = getContentBottom(true);
            for (int i = 0; i < rows.length; i++) {
                TextLine row = rows[i];
                layout.left = row.left;
                found |= row.findMatches(hits, needle, layout, offset, caseSensitive);
            }
        }
        return found;
    }

    public final boolean isFullWidth() { return fullWidth; }

    public final String getText() {
        String text = "";
        if (rows != null)
            for (int i = 0; i < rows.length; i++)
                text += rows[i].getText();
        return text;
    }

    public final int countChars() {
        if (rows == null) return 0;
        int count = 0;
        for (int i = 0; i < rows.length; i++)
            count += rows[i].getCharCount();
        return count;
    }

    /**
     * Sum of per-row segment character counts; the break searches give up when this is exactly 1.
     */
    public final int countSegments() {
        if (rows == null) return 0;
        int cnt = 0;
        for (int i = 0; i < rows.length; i++) {
            TextLine row = rows[i];
            cnt += row.getSegmentCharCount();
        }
        return cnt;
    }

    /**
     * One rectangle per row, from the aligned left edge across the content width, then shifted by
     * left and top. Alignment 5 always adds the trailing width; alignment 4 adds it only when the
     * context flags allow it.
     */
    public final void collectRects(LayoutState state, float left, float top, ArrayList<RectF> rects) {
        if (rows == null) return;
        LayoutContext layout = new LayoutContext();
        layout.state = state;
        layout.justify = state.lineSpacing == 0 && !fullWidth;
        layout.lastRow = atLineStart;
        layout.offset = getTotalAscent();
        layout.lineHeight = inlineHeight;
        layout.paint = paint;
        layout.bottom = getContentBottom(true);
        for (int i = 0; i < rows.length; i++) {
            TextLine row = rows[i];
            RectF rect = new RectF();
            rect.left = row.left+row.computeAlignOffset(state);
            rect.right = rect.left+row.getContentWidth();
            boolean addTrail = !layout.lastRow && !layout.firstRow && row.trailingWidth > 0;
            if ((state.alignment == 4 && addTrail) ||
                (state.alignment == 5)) rect.right += row.trailingWidth;
            row.measureBounds(layout, rect);
            rect.offset(left, top);
            rects.add(rect);
        }
    }

    /**
     * Indices run over the whole block; after each row both are reduced by its character count,
     * never below 0, and the loop stops once they meet. Example: 3..8 over rows of 5 and 7 becomes
     * 0..3 for the second row, then 0..0, which stops.
     */
    public final String getSubstring(int startIdx, int endIdx) {
        if (rows == null) return "";
        String s = "";
        for (int i = 0; i < rows.length; i++) {
            TextLine row = rows[i];
            s += row.getString(startIdx, endIdx);
            int count = row.getSegmentCharCount();
            startIdx = Math.max(0, startIdx-count);
            endIdx = Math.max(0, endIdx-count);
            if (startIdx != endIdx) continue;
            break;
        }
        return s;
    }

    public final void setIndent(float indent) { this.indent = indent; }
    public final float getIndent() { return indent; }

    /**
     * Metrics come from the block paint, or from the run's paint when the block has none or the
     * run's font is larger, or else from a run built from the base style. The object height can
     * only raise the padding.
     */
    private float computeRowHeight(LayoutState ctx, TextBlock2 seg, float height) {
        FontMetrics metrics = paint != null ? paint.getFontMetrics() : null;
        if (seg != null && seg.paint != null) {
            if (metrics == null) metrics = seg.paint.getFontMetrics();
            else if (seg.style.size > paint.getTextSize()) {
                metrics = seg.paint.getFontMetrics();
            }
        }
        if (metrics == null) {
            TextBlock2 fallback = TextBlock2.create(ctx.baseStyle);
            if (fallback != null) metrics = fallback.paint.getFontMetrics();
        }
        float padding = inlineHeight;
        if (seg != null && seg.getContainer() != null && seg.getContainer().getRectHeight() > padding)
            padding = seg.getContainer().getRectHeight();
        return computeLineSpacing(ctx, height, padding, metrics, ctx.lineSpacing == 0 && !fullWidth);
    }

    public final float getTotalAscent() { return baselineOffset + floatBottom; }

    private float computeLineSpacing(LayoutState ctx, float ascent, float lineHeight, FontMetrics metrics, boolean snapped) {
        float lineHeight2 = lineHeight;
        if (metrics != null) lineHeight2 = Math.max(lineHeight, metrics.descent-metrics.ascent);
        if (!snapped && !(lineHeight2 > ascent)) {
            switch (ctx.verticalAlignment) {
                case 0: return (ascent-lineHeight2)/2;
                case 1: return ascent/2;
                case 3: return (ascent+lineHeight2)/2;
                default: {
                    float offset = (metrics != null && lineHeight > 0 ? ascent+lineHeight2+metrics.descent : ascent+lineHeight2)/2;
                    if (metrics != null) offset -= metrics.descent;
                    return offset;
                }
            }
        }
        return computeBaselineShift(ctx, ascent, metrics);
    }

    /**
     * Uses a paint sized to the paragraph style. Alignment 0 adds a quarter of the height to the
     * top-to-ascent gap, 1 halves it, 3 keeps it, and other values subtract scaled descent and,
     * for lines taller than the font box, a further share of the height.
     */
    private static float computeBaselineShift(LayoutState ctx, float height, FontMetrics metrics) {
        TextPaint textPaint = new TextPaint();
        textPaint.setTextSize(ctx.paraStyle.size);
        FontMetrics m = textPaint.getFontMetrics();

        float height2 = height;
        switch (ctx.verticalAlignment) {
            case 0: height2 = m.ascent-m.top+(height*.25f); break;
            case 3: break;
            default:
                if (metrics == null) metrics = m;
                float y = height-(metrics.descent*.59f);
                if (height > metrics.bottom-metrics.top)
                    height2 = y-(height*.19825f);
                else height2 = y;
                break;
            case 1: height2 = height/2; break;
        }
        return height2;
    }

    /**
     * Bottom of a float's glyph, starting from pos. Objects use their rect height and a paint for
     * the top gap, while text uses its own height; alignment then adds the full height, half of
     * it, nothing, or the descent. An object's container may replace the result with its anchor.
     */
    private float computeGlyphOffset(LayoutState ctx, float pos, TextBlock2 seg) {
        if (seg == null) return pos;
        float height;
        TextPaint paint = null;
        if (seg.getContainer() != null) {
            height = seg.getContainer().getRectHeight();
            if (ctx.lineSpacing != 0 || fullWidth) paint = this.paint;
            if (paint == null) {
                paint = new TextPaint();
                RunProperties props = ctx.paraStyle.runProps;
                paint.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                paint.setTextSize(props.size);
            }
        }
        else height = seg.getHeight();
        switch (ctx.verticalAlignment) {
            case 0: {
                pos += height;
                if (paint != null && seg.getContainer() != null) {
                    FontMetrics m = paint.getFontMetrics();
                    pos += Math.abs(m.top - m.ascent);
                }
                break;
            }
            case 1: pos += height/2; break;
            default: pos += seg.getDescent(); break;
            case 3: break;
        }
        if (seg.getContainer() != null) {
            Pair pair = seg.getContainer().computeAnchor(null, pos);
            if (pair != null) pos = (Float) pair.second;
        }
        return pos;
    }

    /**
     * When the float offset exceeds the left float offset and a right float exists, the gap is
     * measured from below it using that float's height or paint; otherwise the block paint and
     * inline size are used.
     */
    private float computeBottomSpacing(LayoutState ctx) {
        float height = getTotalAscent();
        float offset = floatTop-floatBottom;
        if (offset > 0 && rightFloat != null) {
            float height2 = rightFloat.getHeight();
            TextPaint paint = null;
            float height3 = 0;
            if (rightFloat.getContainer() != null)
                height3 = rightFloat.getContainer().getRectHeight();
            else paint = rightFloat.paint;
            return applyPaddingMetrics(ctx, height+offset, paint, height3);
        }
        return applyPaddingMetrics(ctx, height, paint, inlineHeight);
    }

    /**
     * With no paint and zero padding nothing is added. Otherwise alignment 1 adds half the content
     * height, 0 all of it, 3 nothing, and other values the paint's descent.
     */
    private static float applyPaddingMetrics(LayoutState ctx, float offset, TextPaint paint, float padding) {
        if (paint == null && padding == 0f) return offset;
        float height1 = padding;
        if (paint != null) {
            FontMetrics m = paint.getFontMetrics();
            height1 = Math.max(padding, m.descent-m.ascent);
        }
        switch (ctx.verticalAlignment) {
            case 1: offset += height1/2; break;
            case 3: break;
            default: if (paint != null) offset += paint.descent(); break;
            case 0: offset += height1;
        }
        return offset;
    }

    /**
     * Builds rows for the band if needed and records the run as the last row's tallest span and as
     * a placed run, without placing any characters; read-only nodes are left alone.
     */
    public final void layoutRowAt(TextBlock2 seg, Component comp, LayoutState ctx, float left, float right, float top) {
        if (comp.isReadOnly()) return;
        float fontScale = FormatValues.fontScaleRatio(seg.style.size, seg.getFontSize());
        if (rows == null) {
            rowTop = top;
            float height = computeRowOffset(ctx, fontScale, seg);
            rowBottom = rowTop + height;
            HitCollector hit = new HitCollector(new RectF(left, rowTop, right, rowBottom), spacing, false);
            rows = comp.measureRuns(hit, null);
        }
        if (rows != null && rows.length > 0) {
            rows[rows.length - 1].updateTallestSpan(seg);
            addRun(seg);
        }
    }

    public final boolean hasNewline() { return newlineRun != null; }

    /**
     * Only ASCII letters and digits count as word characters, so any other character is a possible
     * break point for backtrackToBreak.
     */
    private static boolean isAsciiLetterOrDigit(char c) {
        return (c >= '0' && c <= '9') || ((c >= 'a' && c <= 'z') ||
            (c >= 'A' && c <= 'Z'));
    }
}

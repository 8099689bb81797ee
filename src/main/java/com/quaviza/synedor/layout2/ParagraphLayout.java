/*
 * Lays out one paragraph's text runs into TextLine rows, one page slice at a time. For each page
 * key it records a LayoutState2 holding the slice's offsets, its size and the range [startCount,
 * currentCount) of rows it owns. layoutRow first merges paragraph and list indents. It then builds
 * the flat run list (this paragraph's runs, then each parent layout's) through fillLines, hands it
 * to a line breaker with a LayoutCallback, and lets layoutLine keep the last row or push it to the
 * next slice. drawSelf and the rect and count queries read lineInfos afterwards, so each key must
 * be laid out first, and updateLineAt rolls a key back.
 */
package com.quaviza.synedor.layout2;

import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.SparseArray;

import com.quaviza.synedor.DocxStyleUtils;
import com.quaviza.synedor.layout.DocEditor;
import com.quaviza.common.Context;
import com.quaviza.render.Canvas2;
import com.quaviza.layout.SectionKind;
import com.quaviza.layout.Position;
import com.quaviza.layout.LayoutState;
import com.quaviza.layout.Linker;
import com.quaviza.layout.ParagraphFormat;
import com.quaviza.layout.ParaStyle;
import com.quaviza.layout.RunProperties;
import com.quaviza.drawing3.ElementStyle;
import com.quaviza.drawing3.DocElement;
import com.quaviza.drawing3.Cursor;
import com.quaviza.drawing3.Component;
import com.quaviza.run.TextRun;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ParagraphLayout extends Cursor {
    /**
     * Document context handed to every TextLine this layout creates.
     */
    Context document;

    /**
     * Created on the first getPageHelper call; the fromMain path of removeRun does nothing while
     * it is still null.
     */
    private DocEditor pageHelper = null;
    /**
     * Paragraph state: either the caller's LayoutState object itself or this layout's own instance
     * filled by copyFrom, as the constructor chooses; it stays a fresh instance when the caller
     * passes null.
     */
    public LayoutState context = new LayoutState();
    /**
     * Source runs in insertion order; addRun keeps runs marked vanish out of it.
     */
    private List<TextRun> runs = new ArrayList<>();
    public final List extras = new ArrayList<>();
    private int defaultColor = -16777216;
    private float defaultFontSize = 24.0f;
    /**
     * Flat run list built by fillLines: this paragraph's runs from the slice's start, then those
     * of each parent layout. Each run's endIndex is its position in this list.
     */
    private List<TextRun> currentRuns = null;
    /**
     * All rows laid out so far across every slice; a slice owns the rows from startCount up to,
     * but not including, currentCount of its LayoutState2.
     */
    ArrayList<TextLine> lines;
    /**
     * Row the line breaker is filling. layoutLine either keeps it or, on overflow, swaps in a
     * fresh TextLine over the same index range and drops it from lines.
     */
    TextLine currentLine;
    private boolean dirty = false;
    /**
     * When set, layoutLine fits the first row to the area width and reports that row's width as
     * the slice width.
     */
    public boolean keepWrap = false;
    private float extraWidth = 0;
    /**
     * Block passed to page.hasSegment when a slice is rolled back or its only row is pushed down;
     * its frame is removed when a viewport page is rolled back.
     */
    BlockElement anchor = null;
    private float firstLineStart = 0f;
    /**
     * Per page key slice metrics. isBlankRange divides a key by 10000 to compare it with a page
     * index, and countRunsBefore and getRangeRect rely on SparseArray keeping keys sorted.
     */
    private SparseArray<LayoutState2> lineInfos = new SparseArray<>();
    /**
     * First-line indent set by applyIndent; with indentEnd it bounds the list label width and
     * widens getLineWidth.
     */
    float indentStart = 0;
    private float indentEnd = 0;
    boolean laidOut = false;
    private SparseArray savedInfos = null;
    /**
     * When scaleX is non-null, drawSelf scales the canvas by scaleX and scaleY instead of
     * clipping; autoFit true lets layoutLine recompute both.
     */
    public Float scaleX = null;
    public Float scaleY = null;
    public Boolean autoFit = null;
    /**
     * Lifts the row width limit in layoutLine to a fixed 99999.
     */
    public boolean unlimitedWidth = false;
    /**
     * Effective indents for the current layoutRow: the paragraph's own format, completed from the
     * list level's format.
     */
    private ParagraphFormat lineStyle = new ParagraphFormat();
    /**
     * Width measured for the list label by measureRunWidth; zero means no label was attached.
     */
    float bulletWidth = 0;
    /**
     * Space before the paragraph on its first slice, after collapsing with the previous
     * paragraph's space after; drawSelf and the rect queries extend rectangles upward by it.
     */
    float spacingAbove = 0;
    /**
     * Reader-mode enlargement from the latest buildLines call; 1 when no scaling was applied.
     */
    float scaleFactor = 1.0f;
    /**
     * Next layout in a chain whose runs are appended after this one's; appendParentLines walks it.
     */
    private ParagraphLayout parentLayout = null;
    /**
     * Forces fillLines to rebuild the run list on a slice other than the first; fillLines clears
     * it once it does.
     */
    private boolean needsRelayout = false;
    /**
     * Monitor for lineInfos, lines and the slice state; getLock exposes it.
     */
    private final Object lock = new Object();
    /**
     * Copied from the document's auto-space setting on each layoutRow; it sets the wide space
     * multiplier in splitSpacing to 0.5 when true and 0.25 otherwise.
     */
    private boolean fullWidth = true;
    /**
     * Reset to 0 by layoutRow; layoutLine divides the area width by it when computing scaleX.
     */
    float measureWidth = 0f;
    /**
     * Cache key and result for countMatches; highlightMatches searches for the cached text.
     */
    private String searchText = "";
    private int matchCount = 0;
    private int startIndex = 0;
    /** Paragraph properties replaced by format edits, newest first; the edit queue restores them in order. */
    public final ArrayList<LayoutState> styleHistory = new ArrayList<>();

    /**
     * With copy false the caller's state object is kept and shared; with copy true its fields go
     * through copyFrom into this layout's own LayoutState instead.
     */
    public ParagraphLayout(Context doc, LayoutState input, boolean copy) {
        this.document = doc;
        if (input != null) {
            if (copy) {
                context.copyFrom(input);
            } else {
                context = input;
            }
        }
    }

    public ParagraphLayout(Context doc, LayoutState input, int startIndex)  {
        this(doc, input, startIndex, false);
    }

    /**
     * Lets callers synchronize with layout and drawing on the same monitor these methods use.
     */
    public final Object getLock() {
        return this.lock;
    }

    /** Document position of the paragraph's first character; the page measures its indents there. */
    public final void setStartIndex(int startIndex) {
        this.startIndex = startIndex;
    }

    public final int getStartIndex() {
        return startIndex;
    }

    public final void setAnchor(BlockElement anchor) {
        this.anchor = anchor;
    }

    public final BlockElement getAnchor() {
        return anchor;
    }

    /**
     * Same as the copy-choosing constructor, then records the paragraph's start index.
     */
    public ParagraphLayout(Context doc, LayoutState input, int startIndex, boolean copy)  {
        this(doc, input, copy);
        setStartIndex(startIndex);
    }

    public ParagraphLayout(Context doc, LayoutState input) {
        this(doc, input, false);
    }

    /**
     * Creates the helper on first use, passing this layout, and returns the same instance
     * afterwards.
     */
    public final DocEditor getPageHelper() {
        if (pageHelper == null) {
            pageHelper = new DocEditor(this);
        }
        return pageHelper;
    }

    public final Context getDocument() {
        return document;
    }

    /**
     * True as soon as one run has no container or a container that is not hidden; an empty run
     * list gives false.
     */
    public final boolean hasContent() {
        for (TextRun t : runs) {
            if (t.getContainer() == null || !t.getContainer().isHidden()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Runs whose run properties set vanish are dropped and never get this layout as parent.
     */
    public final void addRun(TextRun textRun) {
        if (!textRun.style.runProps.vanish) {
            textRun.setParent(this);
            runs.add(textRun);
        }
    }

    /**
     * With fromMain false, only this layout's own list is touched and a foreign run is ignored.
     * With fromMain true, the helper finds the layout that owns the run and removes it there.
     * Nothing happens before getPageHelper has created the helper, or when no owner is found.
     */
    public final void removeRun(TextRun t, boolean fromMain) {
        if (!fromMain) {
            if (runs.contains(t)) {
                t.setParent(null);
                runs.remove(t);
            }
        } else if(pageHelper != null) {
            ParagraphLayout layout = pageHelper.findOwnerSection(t, null);
            if (layout != null) {
                t.setParent(null);
                layout.runs.remove(t);
            }
        }
    }

    /**
     * Returns the recorded height (baseY) of the slice for the key, or 0 when the key has not been
     * laid out.
     */
    public final float getLineHeight(Integer pageKey) {
        synchronized (lock) {
            LayoutState2 info = lineInfos.get(pageKey);
            return info != null ? info.baseY : 0;
        }
    }

    /**
     * The slice bottom is offsetY plus baseY; on the paragraph's first slice spacingAbove is taken
     * back off. With no slice for the key, the given y comes back unchanged.
     */
    public final float getLineBottom(Integer pageKey, float y) {
        synchronized (lock) {
            LayoutState2 info = lineInfos.get(pageKey);
            if (info != null) {
                float bottom = info.baseY + info.offsetY;
                return info.startCount == 0 ? bottom - spacingAbove : bottom;
            }
            return y;
        }
    }

    /**
     * A page whose padding value is -10000 never counts as blank. Otherwise the first and last
     * keys divided by 10000 give the span of pages with slices. When this page falls in that span,
     * any slice with positive height, on any page, makes the answer false.
     */
    public final boolean isBlankRange(PageLayout2 page) {
        synchronized (lock) {
            if (lineInfos.size() > 0) {
                if (-10000 == page.getPadding()) {
                    return false;
                }
                int pageIndex = page.getPageIndex();
                int start = lineInfos.keyAt(0)/10000;
                int end = lineInfos.keyAt(lineInfos.size() - 1)/10000;
                if (start <= pageIndex && end >= pageIndex) {
                    for (int i = 0; i < lineInfos.size(); i++) {
                        LayoutState2 info = lineInfos.valueAt(i);
                        if (info != null && info.baseY > 0) return false;
                    }
                }
            }
            return true;
        }
    }

    public final void setNeedsRelayout(boolean needs) {
        needsRelayout = needs;
    }

    /**
     * With persisted true the built run list is judged: blank means no runs, or a single run
     * without a container whose text is empty. With persisted false the laid-out rows are judged:
     * no rows, or one row with no segments.
     */
    public final boolean isBlank(boolean persisted) {
        if (persisted) {
            if (currentRuns == null || currentRuns.size() == 0) return true;
            if (currentRuns.size() == 1 && currentRuns.get(0).getContainer() == null) {
                return TextUtils.isEmpty(currentRuns.get(0).getText());
            }
            return false;
        }

        if (lines == null || lines.size() == 0) return true;
        return lines.size() == 1 && lines.get(0).countSegments() == 0;
    }

    /**
     * Rolls back layout for a page key so it can be laid out again. lines is truncated, and the
     * row left last becomes a fresh currentLine over the same index range.
     */
    public final void updateLineAt(PageLayout2 page, boolean replace, int pageKey) {
        synchronized (lock) {
            if (replace) {
                page.hasSegment(anchor, pageKey);
            }
            if (lineInfos != null) {
                LayoutState2 info = lineInfos.get(pageKey);
                // With no slice for this key, the nearest smaller key is used; if there is none,
                // prevKey stays pageKey, its lookup is null and nothing is truncated.
                if (info == null) {
                    int prevKey = pageKey;
                    for(int i = lineInfos.size() - 1; i >= 0; i--) {
                        int key = lineInfos.keyAt(i);
                        if (key < pageKey) {
                            prevKey = key;
                            break;
                        }
                    }
                    info = lineInfos.get(prevKey);
                    // Keeps rows 0 to currentCount, then rebuilds the last one as currentLine.
                    // Example: 7 rows with currentCount 4 lose rows 6 and 5, and row 4 becomes
                    // currentLine, leaving 4 rows.
                    if (info != null && lines != null && lines.size() > info.currentCount) {
                        for(int i = lines.size() - 1; i > info.currentCount; i--) {
                            if (i < lines.size()) {
                                lines.remove(i);
                            }
                        }
                        TextLine textLine = lines.get(lines.size() - 1);
                        currentLine = new TextLine(document, context.baseStyle, textLine.getStartIndex(), textLine.getEndIndex(), 0);
                        lines.remove(textLine);
                    }
                    return;
                }
                if(page.getViewport() != null) {
                    anchor.removeFrame(page.getPageIndex());
                }
                // Forgetting the key makes the next layoutRow for it start fresh instead of
                // reusing the old metrics.
                lineInfos.delete(pageKey);

                // Same truncation, down to this slice's start: with startCount 3 and 6 rows, rows
                // 5 and 4 go and row 3 turns into currentLine, leaving 3 rows.
                if (lines.size() > info.startCount) {
                    for(int i = lines.size() - 1; i > info.startCount; i--) {
                        if (i < lines.size()) {
                            lines.remove(i);
                        }
                    }
                    TextLine textLine = lines.get(lines.size() - 1);
                    currentLine = new TextLine(document, context.baseStyle, textLine.getStartIndex(), textLine.getEndIndex(), 0);
                    lines.remove(textLine);
                }
            }
        }
    }

    /**
     * Slice width, plus any positive left and right indent, plus the largest of first-line indent,
     * hanging indent and label width. Example: baseX 400, left 20, indentStart 30 and bulletWidth
     * 45 give 465. An unknown key gives 0.
     */
    public final float getLineWidth(int pageKey) {
        synchronized (lock) {
            LayoutState2 info = lineInfos.get(pageKey);
            if (info == null) return 0;
            float width = info.baseX;

            if(lineStyle.leftIndent != null && lineStyle.leftIndent > 0) {
                width += lineStyle.leftIndent;
            }
            if(lineStyle.rightIndent != null && lineStyle.rightIndent > 0) {
                width += lineStyle.rightIndent;
            }
            return width + Math.max(Math.max(indentStart, indentEnd), bulletWidth);
        }
    }

    /**
     * The character-based first-line indent wins when both it and the font size are nonzero, e.g.
     * 2 chars at size 24 give 48; otherwise the absolute value is used. Absolute hanging beats
     * hangingChars, which is rounded: 1.5 chars at size 21 give 32. When neither form is set, the
     * earlier value stays.
     */
    private void applyIndent(float runFontSize) {
        if(runFontSize != 0 && lineStyle.firstLineChars != null && lineStyle.firstLineChars != 0) {
            indentStart = lineStyle.firstLineChars * runFontSize;
        }
        else if (lineStyle.firstLine != null) {
            indentStart = lineStyle.firstLine;
        }

        if (lineStyle.hanging != null) {
            indentEnd = lineStyle.hanging;
        } else if(lineStyle.hangingChars != null) {
            indentEnd = Math.round(runFontSize * lineStyle.hangingChars);
        }
    }

    /**
     * Forwards to the list linker when there is one; otherwise the annotation is ignored.
     */
    public final void addAnnotation(Linker annot) {
        if (context.linker != null) {
            context.linker.notifyChanged(annot);
        }
    }

    /**
     * Measures the list label text with a paint built from the linker's run properties, and stores
     * that paint on the linker for later drawing.
     */
    private float measureRunWidth(float indentStart, float currentWidth, boolean isReader) {
        if (context.linker != null) {
            context.linker.resolveText();
        }

        float runCanvasWidth;
        if (context.linker != null && context.linker.text != null) {
            TextPaint paint = new TextPaint();
            RunProperties rpInner = context.linker.paragraphProps.runProps;

            paint.setTypeface(Typeface.defaultFromStyle(rpInner.bold ? Typeface.BOLD : Typeface.NORMAL));
            float defaultFontSize = rpInner.size;
            // Reader mode raises a label size below 35 to 35, in line with buildLines.
            paint.setTextSize(isReader && defaultFontSize < 35 ? 35 : defaultFontSize);
            if (rpInner.italic) paint.setTextSkewX(-0.3f);

            paint.setColor(rpInner.color != null ? rpInner.color : -16777216);
            context.linker.paint = paint;

            runCanvasWidth = paint.measureText(context.linker.text);
            // A label wider than both the first-line indent and the width passed in is rounded up,
            // e.g. 61.2 becomes 75. When the passed width is 0 the exact width is used; otherwise
            // the passed width comes back unchanged.
            if (indentStart < runCanvasWidth && currentWidth < runCanvasWidth) {
                // round up to a multiple of 25
                currentWidth = (float) (Math.ceil(runCanvasWidth / 25) * 25);
            } else if(currentWidth == 0) {
                currentWidth = runCanvasWidth;
            }
        } else {
            // Without a linker or label text the result is 0, which callers read as no label.
            runCanvasWidth = 0;
            currentWidth = 0;
        }
        return currentWidth;
    }

    /**
     * Splits one run into spans whose multipliers set how wide its spaces render: stretches of
     * text get 1, and stretches of spaces get either the narrow base multiplier or the wide one.
     */
    private void splitSpacing(int runIndex, String text, List allRuns) {
        TextRun run = (TextRun) allRuns.get(runIndex);
        // spaceMultiplier is the narrow choice for an isolated space; spaceWidthMultiplier is the
        // wide one, used for repeated spaces or spaces next to CJK text.
        float spaceWidthMultiplier = fullWidth ? 0.5f : 0.25f;

        float spaceMultiplier = 0.25f;
        ParaStyle style = run.style;
        String fontName = style.runProps.fonts != null ? style.runProps.fonts.getResolvedFont() : null;
        // CJK fonts (other than the Microsoft ones) get wide spaces
        if (fontName != null && !fontName.contains("微软") && fontName.matches(".*[\u4E00-\u9FAF].*")) {
            spaceWidthMultiplier = 0.5f;
            spaceMultiplier = 0.5f;
        }

        // A whitespace-only run of one character between two other runs takes its width from its
        // neighbours. A blank run at either end of the list, or one longer than a character, gets
        // the wide multiplier.
        if (TextUtils.isEmpty(text.trim())) {
            if (text.length() <= 1 && runIndex != 0 && runIndex != allRuns.size() - 1) {
                TextRun prevRun = (TextRun) allRuns.get(runIndex - 1);
                String prevText = prevRun.getText();
                boolean prevField = prevRun.getContainer() != null;
                TextRun nextRun = (TextRun) allRuns.get(runIndex + 1);
                String nextText = nextRun.getText();

                // If either neighbour has a container, the space is wide. Otherwise the previous
                // run's last character decides, then, only while the choice is still narrow, the
                // next run's first character; a space or a CJK ideograph makes it wide.
                if (!(prevField |= nextRun.getContainer() != null)) {
                    int prevLen = !TextUtils.isEmpty(prevText) ? prevText.length() : 0;

                    if (prevText != null && prevLen > 0) {
                        prevText = prevText.substring(prevLen - 1, prevLen);
                        if (prevText.equals(" ") || prevText.matches(".*[\u4E00-\u9FAF].*")) {
                            spaceMultiplier = spaceWidthMultiplier;
                        }
                    }
                    if (!TextUtils.isEmpty(nextText) && spaceMultiplier == 0.25f) {
                        nextText = nextText.substring(0, 1);
                        if (nextText.equals(" ") || nextText.matches(".*[\u4E00-\u9FAF].*")) {
                            spaceMultiplier = spaceWidthMultiplier;
                        }
                    }
                } else {
                    spaceMultiplier = spaceWidthMultiplier;
                }
            } else {
                spaceMultiplier = spaceWidthMultiplier;
            }
            run.addSpan(0, text.length(), spaceMultiplier);
        } else {
            // Mixed text: consecutive spaces are counted, and at the next non-space character the
            // pending text and the space stretch are emitted as spans before content restarts with
            // that character.
            int spaceCount = 0;
            int currentStart = 0;
            int currentEnd = 0;
            float currentMultiplier = spaceMultiplier;

            String content = "";

            for (int index = 0; index < text.length(); index++) {
                String currentChar = text.substring(index, index + 1);
                if (currentChar.equals(" ")) {
                    spaceCount++;
                    continue;
                }

                if (spaceCount > 0) {
                    // Two or more spaces, or spaces opening the first run, are wide. A single
                    // space at the start of a later run looks at the previous run's last character
                    // and the character after the space; a single space inside the text looks at
                    // the characters on both sides.
                    if (spaceCount > 1 || index - spaceCount == 0 && runIndex == 0) {
                        currentMultiplier = spaceWidthMultiplier;
                    } else {
                        if (index == 1) {
                            TextRun prevRun = (TextRun) allRuns.get(runIndex - 1);
                            String prevText = prevRun.getText();
                            if (!TextUtils.isEmpty(prevText)) {
                                prevText = prevText.substring(prevText.length() - 1);
                                String nchar = text.substring(index, index + 1);
                                if (prevText.equals(" ") || prevText.matches(".*[\u4E00-\u9FAF].*") || nchar.matches(".*[\u4E00-\u9FAF].*")) {
                                    currentMultiplier = spaceWidthMultiplier;
                                }
                            }
                        } else {
                            String pchar = text.substring(index - 2, index - 1);
                            String nchar = text.substring(index, index + 1);
                            if (pchar.matches(".*[\u4E00-\u9FAF].*") || nchar.matches(".*[\u4E00-\u9FAF].*")) {
                                currentMultiplier = spaceWidthMultiplier;
                            }
                        }
                    }
                    // Example: the text ab, two spaces, then c emits [0,2) at 1 and [2,4) wide,
                    // and the end of the method adds [4,5) at 1.
                    if (!TextUtils.isEmpty(content)) {
                        currentEnd += content.length();
                        run.addSpan(currentStart, currentEnd, 1);
                        currentStart = currentEnd;
                    }
                    currentEnd += spaceCount;
                    run.addSpan(currentStart, currentEnd, currentMultiplier);
                    currentMultiplier = spaceMultiplier;
                    currentStart = currentEnd;
                    spaceCount = 0;

                    content = currentChar;
                    continue;
                }
                content += currentChar;
            }

            // Trailing spaces: two or more are wide; a single one is wide when this is the last
            // run or the next run opens with a space or a CJK ideograph.
            if (spaceCount <= 1) {
                if (spaceCount == 1) {
                    if (runIndex != allRuns.size() - 1) {
                        String nextText = ((TextRun) allRuns.get(runIndex + 1)).getText();
                        if (!TextUtils.isEmpty(nextText)) {
                            if (nextText.substring(0, 1).equals(" ") || nextText.substring(0, 1).matches(".*[\u4E00-\u9FAF].*")) {
                                currentMultiplier = spaceWidthMultiplier;
                            }
                        }
                    } else {
                        currentMultiplier = spaceWidthMultiplier;
                    }
                }
            } else {
                currentMultiplier = spaceWidthMultiplier;
            }

            if (!TextUtils.isEmpty(content)) {
                currentEnd += content.length();
                run.addSpan(currentStart, currentEnd, 1);
                currentStart = currentEnd;
            }
            // The trailing space span starts where the last content span ended and covers
            // spaceCount characters.
            if (spaceCount > 0) run.addSpan(currentStart, currentEnd + spaceCount, currentMultiplier);
        }
    }

    /**
     * Prepares the runs from startIndex on for line breaking and returns them in order; it yields
     * runs, not rows. offset continues endIndex numbering after the runs already in the caller's
     * list.
     */
    private List buildLines(boolean isReader, List runs, int startIndex, int offset) {
        scaleFactor = 1.0f;
        List result = new ArrayList();
        float maxFontSize = 0f;

        for (int runIndex = startIndex; runIndex < runs.size(); ++runIndex) {
            TextRun runAt = (TextRun) runs.get(runIndex);
            // Hidden runs are skipped entirely and get no endIndex.
            if (runAt.isHidden) continue;

            // Spans and style from an earlier pass are cleared, so a re-layout starts again from
            // the run's own size.
            runAt.clearSpans();
            runAt.clearStyle();
            float runFontSize = runAt.getFontSize();
            runAt.style.applySize(runFontSize);
            maxFontSize = Math.max(runFontSize, maxFontSize);

            String runText = runAt.getText();
            // Empty runs are kept so they take part in layout, except floating ones when the
            // linker has no value.
            if (runText == null || runText.length() <= 0) {
                if (!runAt.isFloating() || (context.linker != null && context.linker.hasValue())) {
                    runAt.endIndex = result.size() + offset;
                    runAt.setParent(this);
                    result.add(runAt);
                }
                continue;
            }

            try {
                // Runs with spaces get spacing spans; splitSpacing reads neighbours from the
                // unfiltered source list, hidden runs included.
                if (runText.contains(" ")) {
                    splitSpacing(runIndex, runText, runs);
                    runAt.endIndex = result.size() + offset;
                    runAt.setParent(this);
                    result.add(runAt);
                } else if (runAt.alignment != SectionKind.VALUE_ONE) {
                    TextRun newRun = new TextRun(runAt.getText());
                    newRun.style = runAt.style;
                    newRun.alignment = runAt.alignment;
                    newRun.endIndex = result.size() + offset;
                    runAt.setParent(this);
                    result.add(newRun);
                } else {
                    runAt.endIndex = result.size() + offset;
                    runAt.setParent(this);
                    result.add(runAt);
                }
            } catch (Exception e) {
                 // A run whose handling throws is reported; it is left out of the result when the
                 // failure comes before it is added.
                 e.printStackTrace();
            }
        }

        // reader mode enlarges small text to at least 35
        if (isReader && maxFontSize > 0 && maxFontSize < 35) {
            // If every run is smaller than 35, all sizes are scaled so the largest reaches 35. For
            // example, a largest size of 14 gives a scale of 2.5. A maxFontSize of 0 leaves the
            // sizes unscaled.
            float scale = 35f / maxFontSize;
            scaleFactor = scale;
            for (TextRun runAt : (List<TextRun>) result) {
                float currentSize = runAt.getFontSize();
                runAt.style.applySize((currentSize *= scale));
            }
        }
        return result;
    }

    /**
     * Finishes the row the line breaker left in currentLine and either commits it to this slice or
     * pushes it to the next. Returns false only when the row is pushed down.
     */
    private boolean layoutLine(PageLayout2 page, LayoutState2 info, Position params, RectF canvasRef, int pageKey) {
        // An empty row still gets the first run and a first-row layout at the slice's start point,
        // so even an empty paragraph has a row with height.
        if (currentLine.isEmpty()) {
            float widthLimit = unlimitedWidth ? 99999 : canvasRef.right;
            TextRun firstRun = null;
            if (currentRuns.size() > 0 && (firstRun = currentRuns.get(0)).getText() != null) {
                currentLine.addRun(firstRun);
            } else {
                firstRun = null;
            }
            PointF startPoint = new PointF(params.startX, params.cursorY);
            currentLine.layoutFirstRow(firstRun, page, context, startPoint, widthLimit);
        }

        // Auto-width layout (keepWrap, or a frame whose width is NaN) fits the first row to the
        // area and reports its total width as the slice width.
        if (keepWrap || context.frame != null && Float.isNaN(context.frame.width)) {
            if (lines.size() > 0) {
                lines.get(0).fitToWidth(canvasRef.width(), page.getModel(), autoFit);
                info.baseX = lines.get(0).getTotalWidth();
            } else {
                currentLine.fitToWidth(canvasRef.width(), page.getModel(), autoFit);
                info.baseX = currentLine.getTotalWidth();
            }
        }

        // lineHeight is the row's absolute bottom; subtracting params.top turns it into a height
        // measured from the area's top. lineRowBottom is the bottom including the row's bottom
        // gap.
        float lineBottom = currentLine.getContentBottom(true);
        float lineTopOffset = currentLine.getFirstRowTop(params.cursorY);
        float lineHeight = lineBottom + lineTopOffset;
        float lineBottomAdj = lineHeight - params.top + 0;
        float lineRowBottom = currentLine.getBottomGap() + lineTopOffset;

        float dh = canvasRef.height();
        float dw = canvasRef.width();
        // Auto-fit scales the content to the area: scaleY is the area height over the content
        // height, scaleX the area width over measureWidth, and the slice reports the full area
        // size.
        if (scaleX != null && autoFit != null && autoFit) {
            if (lineBottomAdj > 0) {
                scaleY = dh / lineBottomAdj;
                scaleX = dw / measureWidth;
                info.baseX = dw;
                info.baseY = dh;

                for (int index = 0; index < lines.size(); index++) {
                    TextLine line = lines.get(index);
                    line.setRowsAlignment(measureWidth);
                }
            }
        }

        // The row overflows when its bottom passes the area bottom by more than 0.1.
        if (lineRowBottom - canvasRef.bottom > 0.1f) {
            boolean allowOverflow = false;

            // Overflow is tolerated only for the slice's first row. This holds on an empty page
            // that is its own model or has none, or in an empty table cell that belongs to a row
            // and has an enabled state.
            if (lines.size() - info.startCount <= 1) {
                if (page.getModel() != null && page.getModel() != page) {
                    if (page.getModel() instanceof TableCell && page.isEmpty()){
                        TableCell cell = (TableCell) page.getModel();
                        allowOverflow = cell.parentRow != null && cell.currentState != null && cell.currentState.enabled;
                    }
                } else {
                    allowOverflow = page.isEmpty();
                }
            }

            if (!allowOverflow) {
                TextLine activeBlock = currentLine;
                // A row that is both the paragraph's first row and the page's active block stays.
                // Otherwise a row whose top is above the area bottom stays only in a table cell
                // without padding enabled, or in a frame box.
                if (lines == null || lines.size() <= 0 || lines.get(0) != activeBlock || page.getActiveBlock() != activeBlock) {
                    boolean checkSmall = lineTopOffset < canvasRef.bottom;
                    if (checkSmall) {
                        Object frame = page.getModel();
                        if (frame instanceof TableCell || frame instanceof FrameBox) {
                            if (frame instanceof TableCell) {
                                checkSmall = !((TableCell) frame).isPaddingEnabled();
                            }
                        } else {
                            checkSmall = false;
                        }
                    }

                    // Pushing down with auto-fit off: the slice ends before this row, and a slice
                    // with a single row also reports its segment. The row is then cleared from the
                    // page and replaced by a fresh currentLine over the same index range, so the
                    // next slice restarts there.
                    if (!checkSmall && (autoFit == null || !autoFit)) {
                        info.currentCount = lines.size() - 1;
                        if (lines.size() == 1) {
                            page.hasSegment(anchor, pageKey);
                        }
                        currentLine.clear(page, true);

                        TextLine textLine = currentLine;
                        currentLine = new TextLine(document, context.baseStyle, textLine.getStartIndex(), textLine.getEndIndex(), 0);
                        lines.remove(textLine);

                        return false;
                    }
                }
            }
        }

        currentLine.resetLineStart(true);
        // When the row's bottom passes the area, its content bottom less its bottom gap is taken
        // off the height. Space after is then added and the total clamped: with params.top 100,
        // area bottom 700 and a computed 650, baseY becomes 600.
        info.baseY = lineHeight > canvasRef.bottom ? lineBottomAdj - (lineBottom - currentLine.getBottomGap()) : lineBottomAdj;
        info.baseY += context.spaceAfter;
        if (info.baseY + params.top > canvasRef.bottom) {
            info.baseY = canvasRef.bottom - params.top;
        }
        // The committed row is now inside the slice's range.
        info.currentCount = lines.size();

        return true;
    }

    /**
     * True when the page is its own model and selectable; callers pass this as the reader-mode
     * flag to buildLines and measureRunWidth.
     */
    private static boolean isSelfParent(PageLayout2 page) {
        return page.getModel() == page && page.isSelectable();
    }

    /**
     * Appends each parent layout's runs after currentRuns, numbering them on from its size. A list
     * of hash codes, seeded with this layout's, stops the walk at any repeated layout, so a cyclic
     * chain ends.
     */
    private void appendParentLines(PageLayout2 page, ParagraphLayout parent, ArrayList parents, int startIndex) {
        do {
            if (parents == null) {
                parents = new ArrayList();
                parents.add(hashCode());
            }
            if (parent == null || parents.contains(parent.hashCode())) {
                return;
            }
            parents.add(parent.hashCode());
            boolean isReaderMode = isSelfParent(page);

            // buildLines resets scaleFactor on each call, so afterwards it holds the value from
            // the last list built.
            List parentRuns = buildLines(isReaderMode, parent.runs, startIndex, currentRuns.size());
            if (parentRuns.size() > 0) {
                currentRuns.addAll(parentRuns);
            }

            // startIndex carries past each parent: it loses that parent's run count when it covers
            // all of them and drops to 0 otherwise, e.g. 5 over a parent with 3 runs leaves 2.
            startIndex = startIndex > 0 && startIndex >= parent.runs.size() ? startIndex - parent.runs.size() : 0;

            parent = parent.parentLayout;

        } while (parent != null);
    }

    /**
     * Padding above (top true) or below the text from the border: visible width plus the opacity
     * value, which serves as spacing. By the names as they stand, the top pad comes from leftStyle
     * and the bottom from rightStyle, the same styles drawSelf draws as the horizontal lines above
     * and below.
     */
    private float getPadding(boolean top) {
        if (context.borderStyle != null) {
            float border = 0;
            float spacing = 0;
            if (top && context.borderStyle.leftStyle != null) {
                border = context.borderStyle.leftStyle.getVisibleWidth();
                spacing = context.borderStyle.leftStyle.opacity;
            } else if (!top && context.borderStyle.rightStyle != null) {
                border = context.borderStyle.rightStyle.getVisibleWidth();
                spacing = context.borderStyle.rightStyle.opacity;
            }
            return border + spacing;
        }
        return 0;
    }

    /**
     * Builds currentRuns for the slice and, on the first slice, also the row list, the first row
     * and the list label. It does work only on the first slice or when needsRelayout is set; other
     * slices reuse the runs already built.
     */
    private boolean fillLines(RectF canvasRef, PageLayout2 page, LayoutState2 info) {
        boolean added = false;
        if (info.startCount == 0 || needsRelayout) {
            int startCount = 0;
            boolean firstPart;
            // The first slice starts a new row list, with a first row carrying spacingAbove and
            // the left edge of the area passed in; layoutRow passes the unindented target.
            if (info.startCount == 0) {
                lines = new ArrayList();
                currentLine = new TextLine(document, context.baseStyle, spacingAbove);
                currentLine.setLeftMargin(canvasRef.left);
                if (currentRuns != null) {
                    currentRuns.clear();
                    currentRuns = null;
                }
                startCount = 0;
                firstPart = true;
            } else {
                // A relayout keeps the runs before the current row's start index and rebuilds the
                // rest from there.
                startCount = currentLine.getStartIndex();
                firstPart = false;
            }
            needsRelayout = false;

            if (currentRuns != null && currentRuns.size() > startCount) {
                for(int i = currentRuns.size() - 1; i >= startCount; i--) {
                    currentRuns.remove(i);
                }
            }
            int totalLen = currentRuns == null ? 0 : currentRuns.size();

            boolean isReaderMode = isSelfParent(page);
            List runList = buildLines(isReaderMode, runs, startCount, totalLen);
            if (currentRuns != null) currentRuns.addAll(runList);
            else currentRuns = runList;

            // The part of startCount beyond this paragraph's own runs becomes the start inside the
            // parent chain.
            int offset = startCount > 0 && startCount >= runs.size() ? startCount - runs.size() : 0;
            appendParentLines(page, parentLayout, null, offset);

            if (firstPart) {
                // an empty paragraph or one holding only a page break reports true
                if (currentRuns.size() > 0) {
                    TextRun firstRun = currentRuns.get(0);
                    if (currentRuns.size() > 1 || !TextUtils.equals(firstRun.getRawText(), "\f")) {
                        applyIndent(firstRun.style.runProps.size);
                    } else {
                        added = true;
                    }
                } else {
                    added = true;
                }

                // indentEnd goes in as the current width, so a label not wider than both indents
                // reports the hanging indent when that is nonzero. A positive result scales the
                // label's size by scaleFactor and attaches the label to the first row.
                bulletWidth = measureRunWidth(indentStart, indentEnd, isReaderMode);
                if (bulletWidth > 0) {
                    context.linker.paragraphProps.applySize(context.linker.paragraphProps.runProps.size * scaleFactor);
                    currentLine.setBullet(context.linker, bulletWidth);
                }
            }
        }
        return added;
    }

    /**
     * Draws the slice's rows top to bottom from offsetY, each placed below the previous one by the
     * height draw returns.
     */
    private void drawLine(Canvas2 canvas, LayoutState2 info) {
        float startY = info.offsetY;
        if (lines == null) return;

        for (int index = info.startCount, totalRows = lines.size(); index < totalRows; index++) {
            if (index >= info.currentCount) break;
            TextLine textLine = lines.get(index);
            startY += textLine.draw(canvas, startY, context);
        }
    }

    /**
     * Lays out the part of the paragraph that fits on one page slice and records its metrics under
     * pageKey. Returns true only when both the line breaker and layoutLine report success; a full
     * or locked page, or a key already recorded with zero height, gives false.
     */
    public final boolean layoutRow(PageLayout2 page, RectF target, LayoutState parentState, int pageKey) {
        synchronized (lock) {
            LayoutState2 info = lineInfos.get(pageKey);
            // A slice already recorded with zero height is not laid out again.
            if (info != null && info.baseY == 0) {
                return false;
            }

            measureWidth = 0;
            fullWidth = page.getDocument().getSettings().isAutoSpace();
            Position params = new Position();
            params.firstLine = true;

            boolean withIndent = false;
            // withIndent means list-level paragraph properties exist to complete the paragraph's
            // own indents.
            if (context.linker != null && context.linker.getParagraphProps() != null) {
                withIndent = true;
            }
            lineStyle.copyFrom(context.paragraphFormat);

            ParagraphFormat indent = null;

            if (withIndent) {
                indent = context.linker.getParagraphProps().paragraphFormat;
            }

            // With no hanging indent on the paragraph, the list's left indent is used when the
            // list has a first-line indent or the paragraph sets no left or right indent.
            if (context.paragraphFormat.hanging == null && context.paragraphFormat.hangingChars == null && withIndent) {
                if (indent.firstLine != null || indent.firstLineChars != null) {
                    lineStyle.leftIndent = indent.leftIndent;
                } else if (context.paragraphFormat.leftIndent == null && context.paragraphFormat.rightIndent == null
                        && context.paragraphFormat.hanging == null && context.paragraphFormat.hangingChars == null) {
                    lineStyle.leftIndent = indent.leftIndent;
                }
            }

            if (context.paragraphFormat.rightIndent == null && withIndent) {
                lineStyle.rightIndent = indent.rightIndent;
            }

            // First-line and hanging values: with no first-line value at all, the paragraph takes
            // all four from the list. An explicit firstLineChars of 0 takes the list's absolute
            // first line and hanging. An absolute first line gives way to the list's
            // character-based values when the list has any.
            if (withIndent && context.paragraphFormat.hanging == null && context.paragraphFormat.hangingChars == null) {
                if (context.paragraphFormat.firstLine == null) {
                    if (context.paragraphFormat.firstLineChars == null) {
                        lineStyle.firstLine = indent.firstLine;
                        lineStyle.firstLineChars = indent.firstLineChars;
                        lineStyle.hanging = indent.hanging;
                        lineStyle.hangingChars = indent.hangingChars;
                    } else if (context.paragraphFormat.firstLineChars == 0) {
                        lineStyle.hanging = null;
                        lineStyle.firstLine = indent.firstLine;
                        lineStyle.firstLineChars = null;
                        if (indent.hanging != null) {
                            lineStyle.hanging = indent.hanging;
                        }
                    }
                } else if (context.paragraphFormat.firstLineChars == null && (indent.firstLineChars != null || indent.hangingChars != null)) {
                    lineStyle.firstLine = null;
                    lineStyle.firstLineChars = indent.firstLineChars;
                    lineStyle.hangingChars = indent.hangingChars;
                }
            } else if (withIndent) {
                if (context.paragraphFormat.hanging != null) {
                    if (indent.firstLineChars != null || indent.hangingChars != null) {
                        lineStyle.firstLine = null;
                        lineStyle.firstLineChars = indent.firstLineChars;
                        lineStyle.hanging = indent.hanging;
                    }
                } else if (context.paragraphFormat.hangingChars == 0) {
                    lineStyle.hangingChars = null;
                    lineStyle.firstLine = indent.firstLine;
                    lineStyle.firstLineChars = null;
                    if (indent.hanging != null) {
                        lineStyle.hanging = indent.hanging;
                    }
                }
            }

            float pt = getPadding(true);
            float pb = getPadding(false);

            RectF canvasRef = new RectF(target);

            // On selectable pages only positive indents narrow the area. On the first section,
            // when the page is its own model, the indented left edge is kept at least at the
            // page's measured value for this paragraph's start index.
            if (lineStyle.leftIndent != null && (!page.isSelectable() || lineStyle.leftIndent > 0)) {
                canvasRef.left += lineStyle.leftIndent;

                if (page.sectionIndex == 0) {
                    float measureLeft = page.getModel() == page ? page.measureHeight(getStartIndex(), DocxStyleUtils.getPartC(pageKey)) : 0;
                    canvasRef.left = Math.max(canvasRef.left, measureLeft);
                }
            }
            // The right edge is likewise capped by the page's measured width at that position.
            if (lineStyle.rightIndent != null && (!page.isSelectable() || lineStyle.rightIndent > 0)) {
                canvasRef.right -= lineStyle.rightIndent;
                if (page.sectionIndex == 0 && page.getModel() == page) {
                    canvasRef.right = Math.min(canvasRef.right, page.measureWidth(getStartIndex(), DocxStyleUtils.getPartC(pageKey), false));
                }
            }
            canvasRef.top += pt;
            canvasRef.bottom -= pb;

            int pageIndex = page.getPageIndex();
            LayoutState2 prevInfo = null;
            // The first key of a page continues from the previous page's key, and any other
            // positive key from the key just below it. startCount then picks up where that slice's
            // rows stopped.
            if (pageKey == page.makeKey(0, 0)) {
                if (pageIndex > 0) {
                    prevInfo = lineInfos.get(page.computeKey(pageIndex - 1));
                }
            } else if(pageKey > 0) {
                prevInfo = lineInfos.get(pageKey - 1);
            }

            LayoutState2 newInfo = null;
            info = newInfo = lineInfos.get(pageKey);
            info = (newInfo != null ? newInfo : new LayoutState2());

            info.startIndex = pageIndex;
            if(prevInfo != null) {
                info.startCount = prevInfo.currentCount;
            } else {
                info.startCount = 0;
            }
            // Space before applies only to the first slice and collapses with the previous
            // paragraph's space after: 12 before 8 leaves 4, and 6 before 8 leaves 0. Without a
            // previous state, contextual spacing removes it, and so does starting on an empty page
            // after the first.
            if (info.startCount == 0) {
                spacingAbove = context.spaceBefore;
                if (parentState != null) {
                    if (spacingAbove >= parentState.spaceAfter) {
                        spacingAbove -= parentState.spaceAfter;
                    } else {
                        spacingAbove = 0;
                    }
                } else if(context.contextualSpacing) {
                    spacingAbove = 0;
                }

                if (page.getPageIndex() > 0 && page.isEmpty()) {
                    spacingAbove = 0;
                }
            }
            if (info.startCount == 0) {
                canvasRef.top += spacingAbove;
            }
            // Initial slice metrics: the full area width, and a height of just the space and
            // padding, which stays if nothing gets laid out.
            info.offsetX = canvasRef.left;
            info.offsetY = canvasRef.top;
            info.baseX = canvasRef.width();
            info.baseY = spacingAbove + pt + pb;
            info.currentCount = info.startCount;

            params.cursorX = canvasRef.left;
            params.top = target.top;
            params.startX = canvasRef.left;
            params.cursorY = canvasRef.top;

            // fillLines receives the unindented target, so the first row's left margin is the
            // target's left edge.
            boolean added = fillLines(target, page, info);

            // The line breaker fills rows from currentLine's index range through the callback,
            // which gets the same info, params and indented area.
            LayoutCallback callback = new LayoutCallback(this, target, page, info, params, pageKey, canvasRef);

            com.quaviza.layout.ParagraphLayout layouter = new com.quaviza.layout.ParagraphLayout(document);
            layouter.setLineStrategy(callback);
            layouter.setContent(currentRuns, context, indentEnd, unlimitedWidth);

            boolean result = layouter.layout(page, canvasRef, currentLine.getStartIndex(), currentLine.getEndIndex(), params);

            // A full or locked page ends the pass without recording the slice.
            if (page.isFull() || page.isLocked()) {
                return false;
            }

            // After a successful break, layoutLine settles the last row. The bottom padding is
            // added to the height whether or not that row stays, and rows in the slice lose their
            // trailing spaces.
            if (result) {
                result = layoutLine(page, info, params, canvasRef, pageKey);

                info.baseY += pb;
                for (int i = info.startCount; i < lines.size() && i < info.currentCount; i++) {
                    lines.get(i).trimTrailingSpaces();
                }
            }

            // A slice is recorded only the first time its key is laid out. lastIndex counts the
            // slice's segments plus one per row ending in a newline, and isFirst keeps whether the
            // paragraph finished here.
            if(lineInfos.get(pageKey) == null) {
                int realCount = 0;
                for(int i = info.startCount; i < lines.size() && i < info.currentCount; i++) {
                    TextLine line = lines.get(i);
                    realCount += line.countSegments();
                    if (line.hasNewline()) realCount++;
                }
                if(result || lines.size() > 0) {
                    info.lastIndex = realCount;
                    info.isFirst = result;

                    lineInfos.append(pageKey, info);
                }
            }

            // An empty paragraph still gets its list label, sized from the paragraph style since
            // it has no run to measure from.
            if (added && runs.size() == 0) {
                applyIndent(context.paraStyle.runProps.size);
                float indentWidth = measureRunWidth(indentStart, indentEnd, isSelfParent(page));
                if (indentWidth > 0) {
                    currentLine.setBullet(context.linker, indentWidth);
                }
            }

            if (info.startCount == 0) {
                firstLineStart = info.offsetX + indentStart;
                if (lines.size() > 0) {
                    firstLineStart += lines.get(0).measureFirstRow(context);
                }
            }
            return result;
        }
    }

    /**
     * Draws the slice for the key given by the canvas target's getPadding value: borders first,
     * then the rows, each inside its own save and restore.
     */
    @Override
    public final void drawSelf(Canvas2 canvas) {
        if (hidden) return;
        synchronized (lock) {
            int pageKey = canvas.target.getPadding();
            LayoutState2 info = lineInfos.get(pageKey);
            if (info == null) return;

            ElementStyle borders;
            // Border styles are placed by their names as they stand. topStyle draws the vertical
            // line on the left and bottomStyle the one on the right; leftStyle draws the line
            // across the top (first slice only) and rightStyle the line across the bottom. Each
            // style's opacity value is used as its gap from the text.
            if (context.borderStyle != null) {
                LayoutState2 iStart = lineInfos.get(pageKey);
                if (iStart != null) {

                    canvas.save();
                    try {

                        borders = context.borderStyle;
                        float spaceTop = 0;
                        float spaceBottom = 0;
                        float spaceLeft = 0;
                        float spaceRight = 0;

                        float widthLeft = 0;
                        float widthRight = 0;
                        float widthTop = 0;
                        float widthBottom = 0;

                        if (borders != null) {

                            if (borders.topStyle != null) spaceLeft = borders.topStyle.opacity;
                            if (borders.bottomStyle != null) spaceRight = borders.bottomStyle.opacity;
                            if (borders.leftStyle != null) spaceTop = borders.leftStyle.opacity;

                            if (borders.topStyle != null) widthLeft = borders.topStyle.getVisibleWidth();
                            if (borders.bottomStyle != null) widthRight = borders.bottomStyle.getVisibleWidth();
                            if (borders.leftStyle != null) widthTop = borders.leftStyle.getVisibleWidth();
                            if (borders.rightStyle != null) widthBottom = borders.rightStyle.getVisibleWidth();
                        }

                        // Border height is the slice height less the top and bottom border widths,
                        // the top gap, space after and spacingAbove.
                        float lineHeight = iStart.baseY - widthTop - widthBottom - spaceTop - context.spaceAfter - spacingAbove;

                        if (borders != null) {
                            PointF p1, p2;
                            float vx, vy;
                            if (borders.topStyle != null) {
                                vx = iStart.offsetX - widthLeft / 2 - spaceLeft;
                                vy = iStart.offsetY - spaceTop;

                                p1 = new PointF(vx, vy);
                                p2 = new PointF(vx, iStart.offsetY + lineHeight);

                                borders.topStyle.drawLine(canvas, p1, p2);
                            }

                            if (borders.bottomStyle != null) {
                                vx = iStart.offsetX + iStart.baseX + spaceRight + widthRight / 2;
                                vy = iStart.offsetY - spaceTop;

                                p1 = new PointF(vx, vy);
                                p2 = new PointF(vx, iStart.offsetY + lineHeight);

                                borders.bottomStyle.drawLine(canvas, p1, p2);
                            }

                            if (borders.leftStyle != null && iStart.startCount == 0) {
                                vx = iStart.offsetX - widthTop - spaceLeft;
                                vy = iStart.offsetY - spaceTop - widthTop / 2;

                                p1 = new PointF(vx, vy);
                                p2 = new PointF(iStart.offsetX + iStart.baseX + spaceRight + widthTop, vy);
                                borders.leftStyle.drawLine(canvas, p1, p2);
                            }

                            if (borders.rightStyle != null) {
                                vx = iStart.offsetX - widthBottom - spaceLeft;
                                vy = iStart.offsetY + lineHeight;
                                p1 = new PointF(vx, vy);

                                p2 = new PointF(iStart.offsetX + iStart.baseX + spaceRight + widthBottom, vy);
                                borders.rightStyle.drawLine(canvas, p1, p2);
                            }
                        }
                    } catch (Exception e) {
                        // A drawing failure is reported and restore still runs, so the canvas save
                        // count stays balanced.
                        e.printStackTrace();
                    }

                    canvas.restore();
                }
            }

            canvas.save();
            // Scaled slices are drawn scaled and unclipped. Others are clipped horizontally from
            // the left offset to the wider of the page width and the slice's right edge.
            // Vertically the clip runs from spacingAbove above the slice to half a unit past its
            // bottom.
            if (scaleX != null) {
                canvas.scale(scaleX, scaleY);
            } else {
                PageLayout2 page = (PageLayout2) canvas.target;
                float runWidth = info.offsetX + info.baseX;
                float pageWidth;

                // On the first section, a page that is its own model measures its width for this
                // paragraph; otherwise the page baseline beyond the left offset is used.
                if (page.getSectionIndex() == 0 && page.getModel() == page) {
                    pageWidth = page.measureWidth(getStartIndex(), DocxStyleUtils.getPartC(pageKey), true);
                } else {
                    pageWidth = page.getBaseline() + info.offsetX;
                }

                float clip = Math.max(pageWidth, runWidth);

                canvas.clipRect(info.offsetX, info.offsetY - spacingAbove, clip, info.baseY + info.offsetY + 0.5f);
            }
            drawLine(canvas, info);
            canvas.restore();
        }
    }

    public final TextLine getFirstLine() {
        if (lines != null && lines.size() > 0) {
            return lines.get(0);
        }
        return null;
    }

    /**
     * Counts non-overlapping matches in the joined text of visible runs, e.g. aa in aaaa counts 2.
     * A repeat of the previous search text returns the cached count without rescanning, and an
     * empty search gives 0.
     */
    public final int countMatches(String text) {
        if (searchText.equals(text)) return matchCount;
        searchText = text;

        int matches = 0;
        int offset = 0;

        String allText = "";
        for(int i = 0; i < runs.size(); i++) {
            final TextRun tr = runs.get(i);
            if (!tr.isHidden) {
                allText = allText + tr.getText();
            }
        }

        if(allText != null && allText.length() > 0 && !text.isEmpty()) {
            while(offset < allText.length()) {
                offset = allText.indexOf(text, offset);
                if (offset >= 0) {
                    matches++;
                    offset += text.length();
                    continue;
                }
                break;
            }
        }

        matchCount = matches;
        return matches;
    }

    /**
     * Searches the slice's rows for the text cached by countMatches, so that must run first; true
     * when any row reports a match.
     */
    public final boolean highlightMatches(ArrayList data, int pageKey, float x, float y, boolean select) {
        synchronized (lock) {
            LayoutState2 info = lineInfos.get(pageKey);
            if (lines == null || info == null) return false;

            PointF startPoint = new PointF(x, y);

            boolean match = false;
            for (int i = info.startCount, totalRows = lines.size(); i < totalRows; i++) {
                if (i >= info.currentCount) break;
                TextLine line = lines.get(i);

                if(!TextUtils.isEmpty(searchText)) {
                    match |= line.searchText(data, searchText, context, startPoint, select);
                }
            }
            return match;
        }
    }

    /**
     * Integer.MAX_VALUE asks for a short preview: run texts are appended while the text is under
     * 10 characters, so the last append may overshoot, e.g. "Hello " then "world" give 11. Any
     * other key gives the text of that slice's rows. An unknown key gives the superclass label,
     * and an empty string comes back before any rows exist.
     */
    @Override
    public final String getLabel(int key) {
        synchronized (lock) {

            StringBuilder builder = null;
            String t = null;

            if (key == Integer.MAX_VALUE) {
                builder = new StringBuilder();
                if (currentRuns != null && currentRuns.size() > 0) {
                    for (final Iterator it = currentRuns.iterator(); it.hasNext() && builder.length() < 10; ) {
                        t = ((TextRun) it.next()).getText();
                        if (t != null){
                            builder.append(t);
                        }
                    }

                }
                return builder.toString();
            }

            LayoutState2 info = lineInfos.get(key);
            if (info == null) return super.getLabel(key);
            if (lines == null) return "";

            builder = new StringBuilder();

            for (int i = info.startCount, totalRows = lines.size(); i < totalRows; i++) {
                if (i >= info.currentCount) break;
                TextLine line = lines.get(i);
                t = line.getText();
                builder.append(t);
            }
            return builder.toString();
        }
    }

    /**
     * True unless the key's slice counted at least one segment or newline.
     */
    public final boolean isFullyVisible(int pageKey) {
        synchronized (lock) {
            LayoutState2 info = lineInfos.get(pageKey);
            if (info != null && info.lastIndex > 0) {
                return false;
            }
            return true;
        }
    }

    /**
     * The stored layout result for the key; true when the key was never recorded.
     */
    public final boolean isLineComplete(int key) {
        synchronized (lock) {
            LayoutState2 info = lineInfos.get(key);
            return info != null ? info.isFirst : true;
        }
    }

    /**
     * index is 1-based: when the row at lines.get(index - 1) ends in a newline, orig drops by one,
     * e.g. index 3 checks lines.get(2). An index of 0 or past the row count returns orig
     * unchanged.
     */
    public final int adjustCount(int index, int orig) {
        TextLine line;
        if (lines != null && lines.size() >= index && index > 0) {
            line = lines.get(index - 1);
            if (line != null && line.hasNewline()) {
                orig -= 1;
            }
        }
        return orig;
    }

    /**
     * Sums lastIndex over the slices whose keys sort before currentKey; an unrecorded key or the
     * first key gives 0.
     */
    public final int countRunsBefore(int currentKey) {
        synchronized (lock) {
            int count = 0;
            int lastIdx = lineInfos.indexOfKey(currentKey);

            if (lastIdx > 0) {
                LayoutState2 info = null;
                for (int idx = 0; idx < lastIdx; idx++) {
                    info = lineInfos.valueAt(idx);
                    if (info != null) {
                        count += info.lastIndex;
                    }
                }
            }
            return count;
        }
    }

    public final void setParentLayout(ParagraphLayout p) {
        synchronized (lock) {
            parentLayout = p;
        }
    }

    /**
     * Segment and newline count recorded for the key, or 0.
     */
    public final int getRunCount(int index) {
        synchronized (lock) {
            LayoutState2 info = lineInfos.get(index);
            if (info != null) {
                return info.lastIndex;
            }
            return 0;
        }
    }

    /**
     * Bounds of the slice, extended up by spacingAbove. An empty slice, or one ending in a row
     * without fragments, uses the recorded height. Otherwise the bottom is the larger of that
     * row's rowBottom and its content bottom, falling back to the recorded height when this gives
     * 0.
     */
    public final RectF getLineRect(int pageKey) {
        synchronized (lock) {
            LayoutState2 info = lineInfos.get(pageKey);
            if (info == null) return null;

            if (lines == null || lines.size() == 0 || info.currentCount == info.startCount) {
                return new RectF(info.offsetX, info.offsetY - spacingAbove, info.offsetX + info.baseX, info.baseY + info.offsetY + 0.5f);
            }

            TextLine line = lines.get(Math.min(lines.size() - 1, info.currentCount - 1));
            if (line.isWithoutFragments()) {
                return new RectF(info.offsetX, info.offsetY - spacingAbove, info.offsetX + info.baseX, info.baseY + info.offsetY + 0.5f);
            }
            float endContent = line.getFirstRowTop(info.offsetY) + line.getContentBottom(true);
            float height = Math.max(line.rowBottom, endContent);
            if (height == 0) height = info.baseY + info.offsetY + 0.5f;

            return new RectF(info.offsetX, info.offsetY - spacingAbove, info.offsetX + info.baseX, height);
        }
    }

    /**
     * Union of the slice bounds for keys between the page's first key and its end key; null when
     * no slice falls in that span. Keys are sorted, so the loop stops at the first key past the
     * end.
     */
    public final RectF getRangeRect(PageLayout2 page) {
        synchronized (lock) {

            int startKey = page.makeKey(0, 0);
            int endKey = page.getPageEndKey();

            RectF rect = null;

            if (lineInfos.size() > 0) {
                int minKey = lineInfos.keyAt(0);
                int maxKey = lineInfos.keyAt(lineInfos.size() - 1);
                if (minKey > endKey || maxKey < startKey) return null;

                LayoutState2 info;
                for (int idx = 0; idx < lineInfos.size(); idx++) {
                    int key = lineInfos.keyAt(idx);
                    if (key >= startKey && key <= endKey) {
                        info = lineInfos.get(key);
                        if (info != null) {
                            if (lines == null || lines.size() == 0 || info.currentCount == info.startCount) {
                                if (rect == null) {
                                    rect = new RectF(info.offsetX, info.offsetY - spacingAbove, info.offsetX + info.baseX, info.baseY + info.offsetY + 0.5f);
                                } else {
                                    rect.union(new RectF(info.offsetX, info.offsetY - spacingAbove, info.offsetX + info.baseX, info.baseY + info.offsetY + 0.5f));
                                }
                                continue;
                            }
                            TextLine lastVisibleRow = lines.get(Math.min(lines.size() - 1, info.currentCount - 1));
                            // A row without fragments adds the full recorded box and then, since
                            // the loop does not continue here, also the box ending at its content
                            // bottom.
                            if (lastVisibleRow.isWithoutFragments()) {
                                if (rect == null) {
                                    rect = new RectF(info.offsetX, info.offsetY - spacingAbove, info.offsetX + info.baseX, info.baseY + info.offsetY + 0.5f);
                                } else {
                                    rect.union(new RectF(info.offsetX, info.offsetY - spacingAbove, info.offsetX + info.baseX, info.baseY + info.offsetY + 0.5f));
                                }
                            }
                            // getFirstRowTop receives -1 here; a total of 0 falls back to the
                            // recorded height.
                            float y = lastVisibleRow.getFirstRowTop(-1) + lastVisibleRow.getContentBottom(true);
                            float bottom = y != 0 ? y : (info.baseY + info.offsetY + 0.5f);
                            if (rect == null) {
                                rect = new RectF(info.offsetX, info.offsetY - spacingAbove, info.offsetX + info.baseX, bottom);
                            } else {
                                rect.union(new RectF(info.offsetX, info.offsetY - spacingAbove, info.offsetX + info.baseX, bottom));
                            }
                        }
                    } else if (key > endKey) {
                        break;
                    }
                }
            }
            return rect;
        }

    }

    /**
     * Joins the text of every run, hidden ones included, unlike countMatches.
     */
    public final String getText() {
        StringBuilder b = new StringBuilder();
        for (final TextRun r : runs) {
            b.append(r.getText());
        }
        return b.toString();
    }

    /**
     * False before any slice exists. With one slice, true when that slice did not finish the
     * paragraph; with several, always true.
     */
    public final boolean hasSingleVisibleLine() {
        if (lineInfos.size() > 0) {
            if (lineInfos.size() == 1) {
                return !lineInfos.valueAt(0).isFirst;
            }
            return true;
        }
        return false;
    }

    /**
     * Returns the live internal map; the readers in this class hold the lock while using it.
     */
    public final SparseArray<LayoutState2> getLineInfos() {
        return lineInfos;
    }

    /**
     * Returns the live row list, which is null until the first slice is laid out.
     */
    public final ArrayList getLines() {
        return lines;
    }

    public final List<TextRun> getRuns() {
        return runs;
    }

    /**
     * Null until the first layoutRow builds it.
     */
    public final List<TextRun> getCurrentRuns() {
        return currentRuns;
    }

    public final ParagraphLayout getParentLayout() { return parentLayout; }

    /**
     * Paragraph layouts supply no fill element; this returns null for any component.
     */
    @Override
    public final DocElement resolveFill(Component element) {
        return null;
    }

}

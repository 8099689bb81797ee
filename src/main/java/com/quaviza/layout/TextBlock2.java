/*
 * Represents one styled run of layout text: its string, ParaStyle, TextPaint and per-run state
 * such as container, selection and line index. create builds a block whose paint follows the
 * style; measureWidths then fills a caller's array with one width per character, using stretch
 * spans from addSpan and, for caps styles, uppercase segments cached by splitSegments. clearSpans
 * drops both caches so the next measurement rebuilds them. getText, measureWidths and the span
 * methods synchronize on lock, which getLock exposes. Drawing, updating and offsets are left to
 * subclasses.
 */
package com.quaviza.layout;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.TextUtils;

import com.quaviza.model.Element;
import com.quaviza.drawing3.Cursor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class TextBlock2 extends Element {
    public  ParaStyle style;
    protected String text = null;
    protected String label;
    protected int type;

    public  TextPaint paint;
    public  int startIndex;
    public  int endIndex;
    /** Length of the text without its trailing spaces, set when the run is laid out. */
    public  int trimmedLength;
    /**
     * Cached length of text, 0 for null or empty; measureWidths refuses arrays shorter than this.
     */
    protected int textLength;
    public  boolean isWrappable;
    public  boolean isRtl;
    private  Cursor parent;
    protected Cursor container;
    public int alignment;
    public boolean isBreakable;
    public boolean isLocked;
    public boolean isHidden;
    public boolean isSelectable;
    public FontSpec decoration;
    public TextRange selection;
    private boolean isMeasured;
    public boolean isDirty;

    public int lineIndex;

    private HashMap segmentCache;
    /**
     * Stretch ranges in the order added; null selects the caps or plain path in measureWidths.
     */
    private ArrayList spans;
    /**
     * Caps segments built from the last measured text; null until measureWidths runs with a caps
     * style and non-empty text.
     */
    private ArrayList segments;
    protected final Object lock;

    public Object getLock() {
        return this.lock;
    }

    public TextBlock2() {
        this.style = new ParaStyle();
        this.alignment = SectionKind.VALUE_ONE;
        this.lock = new Object();
        this.container = null;
        this.label = null;
        this.lineIndex = -1;
        this.isMeasured = false;
        this.paint = null;
        this.decoration = null;
        this.selection = null;
        this.isDirty = false;
        this.startIndex = -1;
        this.endIndex = -1;
        this.spans = null;
        this.segments = null;
        this.type = 0;
        this.isBreakable = true;
        this.isLocked = false;
        this.isSelectable = true;
        this.isHidden = false;
        this.isWrappable = true;
        this.isRtl = false;
        this.text = null;
        this.textLength = 0;
    }

    public final void clearMeasured(boolean b) {
        // The argument is not read; the flag always becomes false.
        this.isMeasured = false;
    }

    // Moves Latin-1 characters into the private use area starting at U+F000
    public final void setPrivateUseText(String text) {
        if (text == null) {
            this.text = "";
            this.textLength = 0;
            return;
        }
        final char[] charArray = text.toCharArray();
        for (int i = 0; i < charArray.length; ++i) {
            // Only U+0000 to U+00FF move, e.g. 'A' (U+0041) becomes U+F041; higher characters keep
            // their value.
            if (charArray[i] <= 'ÿ') {
                charArray[i] += (char)61440;
            }
        }
        this.text = new String(charArray);
        this.textLength = this.text.length();
    }

    public final void setText(String s) {
        this.text = s;
        // Null and empty both give length 0, but null is stored as null, so isText still tells
        // them apart.
        if (!TextUtils.isEmpty((CharSequence)this.text)) {
            this.textLength = this.text.length();
            return;
        }
        this.textLength = 0;
    }

    public final void setContainer(Cursor container) {
        // Clearing first unlinks the old container by setting its source to null; a new container
        // is linked back to this block.
        if (container == null && this.container != null) {
            this.container.setSource((TextBlock2)null);
        }
        this.container = container;
        if (this.container != null) {
            this.container.setSource(this);
        }
    }

    public Cursor getContainer() {
        return this.container;
    }

    public final void setParent(Cursor parent) {
        this.parent = parent;
    }

    public final void setLabel(String label) {
        this.label = label;
    }

    public final String getRawText() {
        return this.text;
    }

    public String getText() {
        synchronized (this.lock) {
            return this.text;
        }
    }



    public final ArrayList getSegments() {
        // Passing null never builds segments, so this returns only a list cached by an earlier
        // measureWidths call, or null.
        return this.splitSegments((String)null);
    }

    // Splits the text into runs of lowercase and other characters; lowercase runs are upper-cased
    private ArrayList splitSegments(String s) {
        ArrayList result = null;

        // Once built, the cache ignores the argument; clearSpans must run before the text changes
        // or old segments are reused.
        if (this.segments != null) {
            result = this.segments;
            return result;
        }
        final int caps = this.style.runProps.caps;
        // With caps 0 or empty text nothing is cached and null is returned, so a later call tries
        // again.
        if (caps != 0 && !TextUtils.isEmpty((CharSequence) s)) {
            this.segments = new ArrayList();
            StringBuilder sb = new StringBuilder();
            final float size = this.style.runProps.size;
            int i = 0;
            boolean prevNotLower = true;
            int runStart = 0;
            while (i < s.length()) {
                final char c = s.charAt(i);
                boolean notLower;
                // Only ASCII a to z count as lowercase; other letters, digits and spaces fall in
                // the non-lowercase runs.
                if (c >= 'a' && c <= 'z') {
                    notLower = false;
                } else {
                    notLower = true;
                }
                // A segment closes whenever the case class flips; e.g. "Hello" with caps 2 and
                // size 10 gives "H" [0,1) at size 10 and "ELLO" [1,5) at size 8.
                if (notLower != prevNotLower && sb.length() > 0) {
                    final TextSegment e = new TextSegment(this);
                    e.text = sb.toString();
                    if (prevNotLower) {
                        e.fontScale = size;
                    } else {
                        e.fontScale = scaleFont(size, caps);
                    }
                    e.startOffset = runStart;
                    e.endOffset = i;
                    this.segments.add(e);
                    sb = new StringBuilder();
                    runStart = i;
                }
                if (notLower) {
                    sb.append(c);
                } else {
                    // Shifts an ASCII lowercase letter from the 'a' range to the matching 'A'.
                    sb.append((char)(c - 97 + 65));
                }
                ++i;
                prevNotLower = notLower;
            }
            // The loop closes a run only when the next one begins, so the last run is flushed here
            // and ends at the full string length.
            final TextSegment lastSegment = new TextSegment(this);
            lastSegment.text = sb.toString();
            if (prevNotLower) {
                lastSegment.fontScale = size;
            } else {
                lastSegment.fontScale = scaleFont(size, caps);
            }
            lastSegment.startOffset = runStart;
            lastSegment.endOffset = s.length();
            this.segments.add(lastSegment);
            result = this.segments;
        }
        return result;
    }




    public final int measureWidths(String text, final float[] array) {
        int count;
        synchronized (this.lock) {
            final int caps = this.style.runProps.caps;
            // Segments come from the text passed in here, and only when none are cached.
            if (caps > 0 && this.segments == null) {
                this.splitSegments(text);
            }
            count = 0;
            // An array shorter than textLength is left untouched and 0 is returned.
            if (array.length >= this.textLength) {
                if (this.spans != null) {
                    // Array positions for stretched and plain spans come from this running total
                    // of earlier span lengths, while the caps path writes at each segment's own
                    // offsets.
                    int offset = 0;
                    for (final StretchSpan stretchSpan : (ArrayList<StretchSpan>) this.spans) {
                        final String substring = text.substring(stretchSpan.startOffset, stretchSpan.endOffset);
                        // A stretched span that would run past the array falls through to the caps
                        // or plain path.
                        if (stretchSpan.widthScale != 1.0f && stretchSpan.getLength() + offset <= array.length) {
                            // stretched spans get a fixed width based on a full-width glyph
                            final float measureText = this.paint.measureText("中");
                            for (int i = offset; i < stretchSpan.getLength() + offset; ++i) {
                                // E.g. widthScale 0.5 with a glyph measuring 20 gives 10 per
                                // character.
                                array[i] = stretchSpan.widthScale * measureText;
                            }
                            count += stretchSpan.getLength();
                        } else if (caps != 0) {
                            for (final TextSegment textSegment : (ArrayList<TextSegment>) this.segments) {
                                // Segments ending at or before the span start are skipped; the
                                // first segment starting at or after the span end stops the scan.
                                if (textSegment.endOffset > stretchSpan.startOffset) {
                                    if (textSegment.startOffset < stretchSpan.endOffset) {
                                        final float[] segmentWidths = new float[textSegment.text.length()];
                                        final float textSize = this.paint.getTextSize();
                                        final TextPaint paint = new TextPaint(this.paint);
                                        // Scales the block's text size by the segment size over
                                        // the run size, e.g. paint 20, run 10 and segment 8 give
                                        // 16; a copied paint keeps the block's paint unchanged.
                                        paint.setTextSize(textSize * textSegment.fontScale / this.style.runProps.size);
                                        paint.getTextWidths(textSegment.text, segmentWidths);
                                        this.adjustWidths(textSegment.text, segmentWidths, paint);
                                        for (int j = 0; j < textSegment.text.length(); ++j) {
                                            // Only characters inside the span are written and
                                            // counted, at their absolute offsets.
                                            if (textSegment.startOffset + j >= stretchSpan.startOffset) {
                                                if (textSegment.startOffset + j >= stretchSpan.endOffset) {
                                                    break;
                                                }
                                                array[textSegment.startOffset + j] = segmentWidths[j];
                                                ++count;
                                            }
                                        }
                                        continue;
                                    }
                                    break;
                                }
                            }
                        } else {
                            final float[] spanWidths = new float[stretchSpan.getLength()];
                            // count adds what getTextWidths returns rather than the span length.
                            count += this.paint.getTextWidths(substring, spanWidths);
                            this.adjustWidths(substring, spanWidths, this.paint);
                            for (int k = offset; k < stretchSpan.getLength() + offset; ++k) {
                                array[k] = spanWidths[k - offset];
                            }
                        }
                        offset += stretchSpan.getLength();
                    }
                } else if (caps != 0 && this.segments != null) {
                    // Without spans each segment is measured with its own scaled paint and written
                    // from its start offset, so the array lines up with the source text.
                    for (final TextSegment textSegment : (ArrayList<TextSegment>) this.segments) {
                        final float[] segmentWidths = new float[textSegment.text.length()];
                        final float textSize = this.paint.getTextSize();
                        final TextPaint paint = new TextPaint(this.paint);
                        paint.setTextSize(textSize * textSegment.fontScale / this.style.runProps.size);
                        count += paint.getTextWidths(textSegment.text, segmentWidths);
                        this.adjustWidths(textSegment.text, segmentWidths, paint);
                        for (int l = 0; l < textSegment.text.length(); ++l) {
                            array[textSegment.startOffset + l] = segmentWidths[l];
                        }
                    }
                } else {
                    // Plain text is measured in one call straight into the array.
                    count = this.paint.getTextWidths(text, array);
                    this.adjustWidths(text, array, this.paint);
                }
            }
        }
        return count;
    }


    // Re-measures characters one by one where the paint reported zero widths
    private void adjustWidths(final String s, final float[] array, final TextPaint textPaint) {
        // lastMeasured starts at 0 and then tracks the last non-zero width; pending marks a zero
        // width that still needs a real measurement.
        final char[] charArray = s.toCharArray();
        int lastMeasured = 0;
        int index = 0;
        int pending = 0;
        while (index < array.length) {
            if (array[index] != 0.0f) {
                if (pending != 0) {
                    // Re-measures from the last non-zero entry up to, not including, this one;
                    // e.g. widths [5, 0, 0, 6] re-measure indices 0 to 2 one character at a time.
                    measureRange(array, textPaint, lastMeasured, charArray, index);
                    pending = 0;
                }
                lastMeasured = index;
            } else if (!TextChars.isClusterStart(s, lastMeasured) && !TextChars.isCombining(s, index) && !TextChars.isZeroWidth(s, index)) {
                pending = 1;
            }
            ++index;
        }
        // A zero tail has no later non-zero entry, so when lastMeasured lies before the final
        // character the range up to the shorter of array and text is re-measured here, given the
        // final character passes the same TextChars checks; pending is not consulted.
        final int end = Math.min(array.length, charArray.length);
        if (lastMeasured < end - 1 && !TextChars.isClusterStart(s, lastMeasured) && !TextChars.isCombining(s, end - 1) && !TextChars.isZeroWidth(s, end - 1)) {
            measureRange(array, textPaint, lastMeasured, charArray, end);
        }
    }

    private static void measureRange(final float[] array, final TextPaint textPaint, final int from, final char[] charArray, final int to) {
        // to is exclusive; each character is measured alone.
        for (int i = 0; i < to - from; ++i) {
            final int index = i + from;
            array[index] = textPaint.measureText(charArray, index, 1);
        }
    }

    public final void clearSpans() {
        synchronized (this.lock) {
            if (this.spans != null) {
                this.spans.clear();
                this.spans = null;
            }
            if (this.segments != null) {
                this.segments.clear();
                this.segments = null;
            }
        }
    }

    public final boolean hasSpans() {
        synchronized (this.lock) {
            return this.spans != null;
        }
    }

    public final ArrayList spansInRange(final int from, final int to) {
        synchronized (this.lock) {
            if (this.spans == null) {
                return null;
            }
            final ArrayList<StretchSpan> list = new ArrayList<StretchSpan>();
            final Iterator<StretchSpan> iterator = this.spans.iterator();
            while (iterator.hasNext()) {
                final StretchSpan stretchSpan = iterator.next();
                // Overlap of [from, to) with the span; e.g. spans [0,4) and [4,10) with range 2 to
                // 6 give [2,4) and [4,6).
                final int max = Math.max(from, stretchSpan.startOffset);
                final int min = Math.min(to, stretchSpan.endOffset);
                if (min > max) {
                    final StretchSpan e = new StretchSpan(this);
                    e.startOffset = max;
                    e.endOffset = min;
                    e.widthScale = stretchSpan.widthScale;
                    list.add(e);
                } else if (min <= stretchSpan.startOffset) {
                    break;
                }
            }
            ArrayList<StretchSpan> result;
            // An empty result is reported as null, like the no-spans case.
            if (list.size() > 0) {
                result = list;
            } else {
                result = null;
            }
            return result;
        }
    }

    public final void addSpan(final int start, final int end, final float widthScale) {
        synchronized (this.lock) {
            // Spans are appended as given, with no sorting, merging or overlap check.
            if (this.spans == null) {
                this.spans = new ArrayList();
            }
            final StretchSpan e = new StretchSpan(this);
            e.startOffset = start;
            e.endOffset = end;
            e.widthScale = widthScale;
            this.spans.add(e);
        }
    }

    public final void applyStyle(final ParaStyle paraStyle) {
        // A null style leaves the current style untouched.
        if (paraStyle == null) {
            return;
        }
        this.style.copyFrom(paraStyle);
    }

    public final float getHeight() {
        if (this.paint != null) {
            // Android font metrics give ascent as negative, so descent minus ascent is the
            // positive line height.
            final Paint.FontMetrics fontMetrics = this.paint.getFontMetrics();
            return fontMetrics.descent - fontMetrics.ascent;
        }
        // Without a paint the height falls back to the style's scaledSize.
        return this.style.scaledSize;
    }



    public float getAscent() {
        if (this.paint != null) {
            return this.paint.ascent();
        }
        return 0.0f;
    }



    public final float getDescent() {
        if (this.paint != null) {
            return this.paint.descent();
        }
        return 0.0f;
    }


    public void setPaint(final TextPaint paint) {
        this.paint = paint;
    }

    /**
     * update and draw do nothing and getOffset returns 0 unless a subclass overrides them.
     */
    public void update() {
    }

    public void draw(final Canvas canvas, final int x, final int y, final float left, final float top) {
    }

    public float getOffset() {
        return 0;
    }

    public final float getCharWidth() {
        float factor = 1.0f;
        // Any positive vertAlign scales by 0.7, as create does for the paint size; e.g. size 18
        // gives 1.0, or 0.7 with vertAlign set.
        if (this.style.runProps.vertAlign > 0) {
            factor = 0.7f;
        }
        return this.getFontSize() * factor / 18.0f;
    }


    public final boolean isNewline() {
        final String text = this.getText();
        // Only a one-character CR or LF counts; "\r\n" does not.
        return text != null && text.length() == 1 && (text.charAt(0) == '\r' || text.charAt(0) == '\n');
    }

    public final boolean isTab() {
        final String text = this.getText();
        return text != null && text.length() == 1 && text.charAt(0) == '\t';
    }

    public boolean isText() {
        // Empty text still counts as text; only null does not.
        return this.getText() != null;
    }

    public boolean isFloating() {
        return false;
    }

    public boolean isBlock() {
        return false;
    }

    public int getLength() {
        if (this.getText() != null) {
            return this.getText().length();

        }
        return 0;
    }



    public final void setType(final int type) {
        this.type = type;
    }

    public float getFontSize() {
        return this.style.runProps.size;
    }

    public Integer getColor() {
        return this.style.runProps.color;
    }

    public Integer getHighlight() {
        return this.style.runProps.highlight;
    }

    public Boolean isItalic() {
        return this.style.runProps.bold;
    }

    public Boolean isShadowed() {
        return this.style.runProps.strike > 0;
    }

    public Boolean hasLineSpacing() {
        final String underline = this.style.runProps.underline;
        // True only for underline values "single" or "double"; null or any other value gives
        // false.
        final Boolean b = underline != null && (underline.equals("single") || underline.equals("double"));
        return b;
    }

    public Boolean isOblique() {
        return this.style.runProps.italic;
    }

    public final float getLeftIndent() {
        return this.style.runProps.position;
    }

    public final float getAvailableWidth() {
        final float leftIndent = this.getLeftIndent();
        // Needs a container, or this throws NullPointerException. Width is the container's rect
        // height minus the indent, clamped at 0 only for a positive indent: height 100 with indent
        // 120 gives 0, with indent -10 gives 110.
        final float width = this.getContainer().getRectHeight() - leftIndent;
        if (leftIndent > 0.0f) {
            return Math.max(0.0f, width);
        }
        return width;
    }

    public final float getIndentWidth() {
        // Without a container style.size is the base; e.g. container height 200 and position -15
        // give 215.
        float container = this.style.size;
        if (this.getContainer() != null) {
            container = this.getContainer().getRectHeight();
        }
        return Math.abs(this.style.runProps.position) + container;
    }

    public static TextBlock2 create(final ParaStyle paraStyle) {
        TextBlock2 block = null;

        // A null style yields null rather than a block.
        if (paraStyle != null) {
            final TextBlock2 element = new TextBlock2();
            element.style = new ParaStyle();
            element.style.copyFrom(paraStyle);
            final TextPaint paint = new TextPaint();
            paint.setAntiAlias(true);
            float textSize = paraStyle.size;
            // Positive vertAlign shrinks the size to 70%, e.g. 20 to 14; the size comes from
            // paraStyle.size, while getFontSize reads runProps.size.
            if (paraStyle.runProps.vertAlign > 0) {
                textSize *= 0.7f;
            }
            paint.setTextSize(textSize);
            if (paraStyle.runProps.italic) {
                // Italic is simulated by skewing the glyphs; a negative skew leans them right.
                paint.setTextSkewX(-0.3f);
            }
            if (paraStyle.runProps.scale != 1.0f) {
                paint.setTextScaleX(paraStyle.runProps.scale);
            }
            element.paint = paint;
            block = element;
        }
        return block;
    }

    private static float scaleFont(final float size, final int caps) {
        float result = size;
        // Only caps value 2 shrinks the size, to 80%, e.g. 10 to 8; any other value keeps it.
        if (caps == 2) {
            result = size * 0.8f;
        }
        return result;
    }

}

/*
 * Describes part of one TextBlock2's text from start to end inclusive, plus trailing characters
 * after end, with a width for each character from start on. The constructor opens a one-character
 * range and updateWidth extends it as characters are measured; the width queries then serve caret
 * placement and hit testing, optionally adding a per-character gap. When the block's text was null
 * no widths are kept, so sums are 0 and hitTest answers only from the container width.
 */
package com.quaviza.layout;

import android.text.TextUtils;


import java.util.ArrayList;

public final class TextRange
{
    public TextBlock2 block;
    public int start;
    public int end;
    public int trailing;
    /**
     * Index 0 holds the width of the character at start; entries follow the order updateWidth adds
     * them.
     */
    private ArrayList<Float> charWidths;
    public float spacing;
    private int caretLevel;

    private TextRange() {
        this.trailing = 0;
        this.charWidths = null;
        this.spacing = 0.0f;
        this.caretLevel = -1;
    }

    public TextRange(final TextBlock2 textBlock2, final int end, final float width) {
        this.trailing = 0;
        this.charWidths = null;
        this.spacing = 0.0f;
        this.caretLevel = -1;
        if (textBlock2.getText() != null) {
            int length;
            // 50 caps only the initial capacity; the list still grows as widths are added.
            if (textBlock2.getText().length() > 50) {
                length = 50;
            }
            else {
                length = textBlock2.getText().length();
            }
            this.charWidths = new ArrayList<Float>(length);
        }
		this.block = textBlock2;
        this.end = end;
        // A new range covers exactly the character at end, with the given width as its first
        // entry.
        this.start = end;
        if (this.charWidths != null) {
            this.charWidths.add(width);
        }
    }

    public final void updateWidth(final int index, final float width) {
        if (this.charWidths != null) {
            // Indices before start are ignored; an offset at or past the list size is appended to
            // the end, otherwise the stored width is replaced, and either way end moves to index.
            final int offset = index - this.start;
            if (offset >= 0) {
                if (this.charWidths.size() <= offset) {
                    this.charWidths.add(width);
                }
                else {
                    this.charWidths.set(offset, width);
                }
                this.end = index;
            }
        }
    }

    public final int getVisibleEnd() {
        return this.end + this.trailing;
    }

    public final float sumWidths(final int from, final int to, final float gap) {
        float sum = 0.0f;
        if (this.charWidths != null) {
            final int start = this.start;
            // Both bounds are inclusive and clamped to the widths stored; e.g. start 5, widths [2,
            // 3, 4], from 6, to 10 and gap 1 give (3+1)+(4+1) = 9.
            final int last = Math.min(to - start, this.charWidths.size() - 1);
            for (int j = from - start; j <= last; ++j) {
                sum += this.charWidths.get(j) + gap;
            }
        }
        return sum;
    }

    public final int getRangeLength() {
        int length;
        if (this.end >= this.start) {
            // Inclusive count; e.g. start 3 and end 5 give 3.
            length = this.end - this.start + 1;
        }
        else {
            length = 0;
        }
        return length;
    }

    public final int getLengthWithTrail() {
        int length;
        if (this.end + this.trailing >= this.start) {
            length = this.end - this.start + this.trailing + 1;
        }
        else {
            length = 0;
        }
        return length;
    }

    public final String getText() {
        String text = this.block.getText();
        if (!TextUtils.isEmpty(text)) {
            try {
                // The end is clamped to the text length; a start beyond it throws and yields "".
                text = text.substring(this.start, Math.min(text.length(), this.end + this.trailing + 1));
                return text;
            }
            catch (Throwable t) {
                t.printStackTrace();
                return "";
            }
        }
        return "";
    }

    public final String getSubstring(final int startTrim, final int endTrim) {
        String substring;
        String text = this.block.getText();
        if (!TextUtils.isEmpty((CharSequence) text)) {
            try {
                // Drops startTrim characters from the front and endTrim from the back of the
                // visible range, without clamping; an out-of-range result yields "".
                substring = text.substring(this.start + startTrim, this.end + this.trailing - endTrim + 1);
                return substring;
            }
            catch (Throwable t) {
                t.printStackTrace();
                return "";
            }
        }
        return "";
    }

    public final int hitTest(float x, final float gap) {
        int result = 0;
        // Without widths only the container decides: 0 when x lies within its rect width, -1
        // otherwise or with no container.
        if (this.charWidths == null || this.charWidths.size() == 0) {
            if (this.block != null && this.block.getContainer() != null && x < this.block.getContainer().getRectWidth()) {
                result = 0;
            }
            else {
                result = -1;
            }
            return result;
        }
        if (this.block.isRtl) {
            float total = 0.0f;
            for (final Float width : this.charWidths) {
                total += width;
            }
            // Right-to-left ranges resolve only to start, when x lies in the first half of the
            // total width; otherwise -1.
            if (x < total / 2.0f) {
                result = this.start;
            }
            else {
                result = -1;
            }
            return result;
        }
        // x is measured from the range start; each character whose width x exceeds is consumed
        // together with the gap, and x past the last visible character gives -1.
        final int last = this.end + this.trailing - this.start;
        int i = 0;
        while (i <= last && i < this.charWidths.size()) {
            // E.g. widths [10, 10, 10], gap 0, start 4 and x 15: the first character leaves x at
            // 5, which fits the second, giving index 5.
            if (x > this.charWidths.get(i)) {
                x -= this.charWidths.get(i) + gap;
                ++i;
            }
            else {
                // The text lookup uses i + start as the absolute index into the block text.
                if (i > 0) {
                    final String text = this.block.getText();
                    // Stepping back after a high surrogate keeps the result at the start of a
                    // surrogate pair rather than between its halves.
                    if (!TextUtils.isEmpty(text) && i + this.start < text.length() && TextChars.isHighSurrogate(text.charAt(i + this.start - 1))) {
                        --i;
                    }
                }
                return i + this.start;
            }
        }
        return -1;
    }

    public final float getWidthAt(final int index) {
        final int offset = index - this.start;
        if (offset < 0 || this.charWidths == null || offset >= this.charWidths.size()) {
            return 0.0f;
        }
        return this.charWidths.get(offset);
    }

    public final float widthBefore(final int index, final float gap) {
        float sum = 0.0f;
        if (this.charWidths != null && this.charWidths.size() > 0) {
            // Sums widths from start through index inclusive, plus gap each, stopping at end plus
            // trailing or the stored widths; e.g. start 0, widths [4, 6], index 1 and gap 0 give
            // 10 before any container width.
            for (int last = this.end + this.trailing - this.start, i = 0; i <= index - this.start; ++i) {
                if (i > last) {
                    break;
                }
                if (i < this.charWidths.size()) {
                    sum += this.charWidths.get(i) + gap;
                }
            }
        }
        float result = sum;
        if (this.block != null) {
            if (this.block.getContainer() == null) {
                result = sum;
            }
            else {
                result = sum;
                // With a container and a non-negative index, the container's rect width plus one
                // more gap is added.
                if (index >= 0) {
                    result = sum + (gap + this.block.getContainer().getRectWidth());
                }
            }
        }
        return result;
    }

    public final float totalWidth() {
        float total;
        if (this.charWidths != null && this.charWidths.size() > 0) {
            total = 0.0f;
            int index = 0;
            // Covers start through end only, without trailing characters or gap.
            while (index <= this.end - this.start) {
                if (index >= this.charWidths.size()) {
                    break;
                }
                total += this.charWidths.get(index);
                ++index;
            }
        }
        else {
            total = 0.0f;
        }
        return total;
    }

    public final float widthInRange(int from, final int to, final float gap) {
        float sum = 0.0f;
        if (this.charWidths != null && this.charWidths.size() > 0) {
            // from is clamped to start, to is inclusive and the range stops at end plus trailing;
            // the container width and gap are added as in widthBefore when to is not negative.
            for (int max = Math.max(0, from - this.start), last = this.end + this.trailing - this.start; max <= to - this.start; ++max) {
                if (max > last) {
                    break;
                }
                if (max < this.charWidths.size()) {
                    sum += this.charWidths.get(max) + gap;
                }
            }
        }
        float result = sum;
        if (this.block != null) {
            if (this.block.getContainer() == null) {
                result = sum;
            }
            else {
                result = sum;
                if (to >= 0) {
                    result = sum + (gap + this.block.getContainer().getRectWidth());
                }
            }
        }
        return result;
    }

    public final void setCaretLevel(final int caretLevel) {
        // Only the first non-negative level is kept; e.g. 3 then 5 leaves 3, and a negative value
        // resets to -1 so a new level can be taken.
        if (caretLevel >= 0 && this.caretLevel < 0) {
            this.caretLevel = caretLevel;
        }
        else if (caretLevel < 0) {
            this.caretLevel = -1;
        }
    }

    public final int getCaretIndex(final boolean b) {
        // true gives end; otherwise the caret sits one before a stored level, or at end plus
        // trailing when none is set.
        if (b) {
            return this.end;
        }
        int index;
        if (this.caretLevel >= 0) {
            index = this.caretLevel - 1;
        }
        else {
            index = this.end + this.trailing;
        }
        return index;
    }
}

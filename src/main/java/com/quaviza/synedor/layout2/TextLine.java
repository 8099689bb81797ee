/*
 * One laid-out line block of a paragraph, made of rows, with an optional list bullet.
 * LayoutCallback creates it and attaches the bullet on a paragraph's first line. fitToWidth sets
 * each row's right edge, draw paints the rows and then the bullet from the last row's top, and the
 * getters expose rows, paint and the last span.
 */
package com.quaviza.synedor.layout2;

import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextPaint;

import com.quaviza.common.Context;
import com.quaviza.synedor.layout.SegmentLocator;
import com.quaviza.render.Canvas2;
import com.quaviza.layout.LayoutContext;
import com.quaviza.layout.LayoutState;
import com.quaviza.layout.Linker;
import com.quaviza.layout.ParaStyle;
import com.quaviza.layout.TextBlock;
import com.quaviza.layout.TextBlock2;

public final class TextLine extends TextBlock {
    private Linker bullet = null;
    private float bulletWidth = 0.0F;
    private SegmentLocator locator = null;

    public TextLine(Context host, ParaStyle style, int startIndex, int endIndex, float spacing) {
        this.host = host;
        emptyTop = style.size;
        emptyHeight = style.getScaledSize();
        this.startIndex = startIndex;
        this.endIndex = endIndex;
        this.spacing = spacing;
        truncated = false;
    }

    public TextLine(Context host, ParaStyle style, float spacing) {
        // Start and end index 0, as createLayout uses for a paragraph's first line.
        this(host, style, 0, 0, spacing);
    }

    public final void setBullet(Linker bullet, float width) {
        this.bullet = bullet;
        this.bulletWidth = width;
        float textSize = this.bullet.paragraphProps.size;
        float height = this.bullet.paragraphProps.applySize(textSize);
        // The bullet raises minWidth and minHeight only when its size or height is larger, or when
        // none is set. When its size wins, the line's paint becomes the bullet's, so minWidth 10
        // with bullet size 12 gives 12, while size 8 changes nothing.
        if (minWidth == null || textSize > minWidth) {
            minWidth = textSize;
            paint = this.bullet.paint;
        }
        if (minHeight == null || height > minHeight) {
            minHeight = height;
        }
    }

    public final void fitToWidth(float offsetRight, Object obj, Boolean shrinkToFit) {
        if (rows != null) {
            // A FrameBox with bounds replaces the given width with its own width.
            if (obj instanceof FrameBox) {
                RectF bounds = ((FrameBox) obj).getFrameBounds();
                if (bounds != null) {
                    offsetRight = bounds.width();
                }
            }
            for (com.quaviza.layout.TextLine row : rows) {
                float contentWidth = row.getContentWidth();
                // A row wider than the width keeps its content width and no remaining space.
                // Otherwise the row spans offsetRight; with shrinkToFit the width first shrinks to
                // the row's end and stays shrunk for later rows. For width 200, left 10 and
                // content 150, the plain case gives right 210 and remaining 50, and shrinkToFit
                // gives right 170 and remaining 10.
                if (offsetRight < contentWidth) {
                    row.right = row.left + contentWidth;
                    row.setRemainingWidth(Float.valueOf(0.0F));
                } else {
                    if (shrinkToFit != null && shrinkToFit && offsetRight > row.left + contentWidth) {
                        offsetRight = row.left + contentWidth;
                    }
                    row.right = row.left + offsetRight;
                    row.setRemainingWidth(Float.valueOf(offsetRight - contentWidth));
                }
            }
        }
    }

    public final float draw(Canvas2 canvas, float y, LayoutState state) {
        // The content bottom is measured before drawing and returned even when drawing throws,
        // since any Throwable is only printed.
        float contentBottom = getContentBottom(true);
        try {
            LayoutContext context = new LayoutContext();
            context.state = state;
            float startOffset = state.lineSpacing;
            int i = 0;
            float zeroHeight = 0.0F;
            context.justify = startOffset == 0.0F && !isFullWidth();
            context.lastRow = atLineStart;
            context.offset = getTotalAscent();
            context.lineHeight = inlineHeight;
            context.paint = paint;
            context.bottom = contentBottom;
            context.spacing = floatBottom;
            context.right = floatTop - floatBottom;
            context.firstRow = newlineRun != null;
            if (rows != null) {
                boolean first = true;
                for (int index = 0; index < rows.length; index++) {
                    com.quaviza.layout.TextLine row = rows[index];
                    // y ends as the last row's top, drawn or not, and the bullet is placed from
                    // it.
                    y = row.top;
                    // Empty rows are skipped unless they are the only row, and only the first
                    // drawn row gets indent. With indent 20, rows [empty, A, B] draw A at its left
                    // plus 20 and B at its left.
                    if (!row.isEmpty() || rows.length == 1) {
                        float rowIndent;
                        if (first && indent != 0.0F) {
                            rowIndent = indent;
                            first = false;
                        } else {
                            rowIndent = 0.0F;
                        }
                        context.left = row.left + rowIndent;
                        row.drawSegments(canvas, context);
                    }
                }
            }
            if (bullet != null && bullet.hasValue()) {
                // The number is aligned by its level's paragraph properties.
                LayoutState level = bullet.getParagraphProps();
                int alignment = level != null ? level.alignment : -1;
                float startX;
                // Bullet x comes from the first nonempty row, or from the sole row. A filled row
                // gives offsetLeft minus bulletWidth plus indent, so 50, 20 and 10 give 40. A
                // single empty row shifts back by the full width for alignment 2, half of it for
                // 3, and none otherwise; no rows give 0.
                found: {
                    if (rows != null && rows.length > 0) {
                        while (i < rows.length) {
                            com.quaviza.layout.TextLine row = rows[i];
                            if (row.isEmpty() && rows.length != 1) {
                                i++;
                                continue;
                            }
                            if (row.isEmpty()) {
                                float offsetLeft = row.getOffsetLeft();
                                float width = bulletWidth;
                                startX = offsetLeft - (alignment == 2 ? width : alignment == 3 ? width / 2.0F : 0.0F);
                                break found;
                            }
                            startX = row.getOffsetLeft() - bulletWidth + indent;
                            break found;
                        }
                    }
                    startX = 0.0F;
                }
                float baseline = inlineHeight;
                Paint.FontMetrics fontMetrics;
                if (paint != null) {
                    fontMetrics = paint.getFontMetrics();
                } else {
                    fontMetrics = null;
                }
                // Font metrics are ignored when line spacing is zero on a line that is not full
                // width, and also when their height does not exceed baseline.
                if (state.lineSpacing == 0.0F && !isFullWidth()) {
                    fontMetrics = null;
                    baseline = 0.0F;
                }
                if ((fontMetrics != null ? fontMetrics.descent - fontMetrics.ascent : zeroHeight) <= baseline) {
                    fontMetrics = null;
                }
                float ascent = getTotalAscent();
                int position = state.verticalAlignment;
                float offset;
                // Vertical placement follows state.verticalAlignment. 0 subtracts the bullet
                // paint's ascent, which Android reports as negative, moving the bullet down. 1
                // adds half the bullet's font height and subtracts its descent. 3 subtracts its
                // descent and, when metrics are kept, half their descent. Other values keep the
                // total ascent.
                if (position != 0) {
                    if (position != 1) {
                        if (position == 3) {
                            ascent -= bullet.paint.descent();
                            if (fontMetrics != null) {
                                offset = fontMetrics.descent / 2.0F;
                                ascent -= offset;
                            }
                        }
                    } else {
                        Paint.FontMetrics fontMetrics1 = bullet.paint.getFontMetrics();
                        ascent += (fontMetrics1.descent - fontMetrics1.ascent) / 2.0F;
                        offset = bullet.paint.descent();
                        ascent -= offset;
                    }
                } else {
                    offset = bullet.paint.ascent();
                    ascent -= offset;
                }
                // The canvas color filter is set on the bullet paint only for this drawText and
                // removed after, so the paint is not left filtered.
                if (canvas.colorFilter != null) {
                    bullet.paint.setColorFilter(canvas.colorFilter);
                }
                canvas.drawText(bullet.text, startX, y + ascent + bullet.paragraphProps.runProps.position, bullet.paint);
                if (canvas.colorFilter != null) {
                    bullet.paint.setColorFilter(null);
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return contentBottom;
    }

    public final boolean isWithoutFragments() {
        return rows == null;
    }

    public final int getLineHeight() {
        // Returns the end index of the last span in the last nonempty row, or the start index when
        // there is none.
        if (rows != null && rows.length > 0) {
            for (int i = rows.length - 1; i >= 0; i--) {
                com.quaviza.layout.TextLine row = rows[i];
                if (!row.isEmpty()) {
                    TextBlock2 span = row.getLastSpan();
                    if (span != null) {
                        return span.endIndex;
                    }
                }
            }
        }
        return getStartIndex();
    }

    public final SegmentLocator getCanvasHelper() {
        // One locator is created per line on first use and reused.
        if (locator == null) {
            locator = new SegmentLocator(this);
        }
        return locator;
    }

    public final com.quaviza.layout.TextLine[] getFragments() {
        return rows;
    }

    public final boolean isEndOfParagraph() {
        return atLineStart;
    }

    public final float getAscent() {
        return inlineHeight;
    }

    public final TextPaint getPaint() {
        return paint;
    }

    public final TextBlock2 getLastSpan() {
        return newlineRun;
    }
}

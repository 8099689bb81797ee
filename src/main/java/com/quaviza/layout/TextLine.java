/*
 * Lays out and paints a single line of text as an ordered list of TextRange segments, each
 * covering characters of one TextBlock2, between the horizontal bounds left and right. A line
 * builder first sets the free width with setRemainingWidth and applyIndent, then feeds it through
 * addCharacter or addFittedSegment, which shrink remainingWidth and track trailingWidth.
 * drawSegments reads that bookkeeping plus a LayoutContext to derive an alignment offset and
 * per-character justification spacing before painting shading, text, borders, strike and underline
 * lines and embedded containers. findMatches walks the same segments to turn search hits into
 * rectangles, and releaseSegments resets the line for reuse.
 */
package com.quaviza.layout;

import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.Pair;

import com.quaviza.render.Canvas2;
import com.quaviza.drawing3.Component;
import com.quaviza.drawing3.Cursor;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TextLine {
	public float right;
	public float left;
	/**
	 * Width still free on the line; addCharacter and addFittedSegment subtract from it and clamp
	 * it at zero, advanceBy and advanceWidth add back.
	 */
	protected float remainingWidth;
	protected float indentWidth;
	/**
	 * Free width as it stood after the last non-space character, so trailing spaces do not count;
	 * alignment offsets and justification spacing are both derived from it.
	 */
	protected float trailingWidth;
	public float top = 0f;
	public float bottom = 0f;
	public float spacing = 0f;
	/**
	 * Recomputed from trailingWidth by drawSegments and findMatches, and then increased by the
	 * justification spacing in some paths.
	 */
	protected float alignOffset = 0f;
	/**
	 * Ranges in visual order; consecutive characters from the same block are merged into the last
	 * range instead of creating a new one.
	 */
	private List segments = new ArrayList();
	/**
	 * Block with the largest style.size among the blocks that opened a new range in addCharacter;
	 * ties keep the earlier block, and the vertical metrics of the whole line are measured from
	 * it.
	 */
	private TextBlock2 tallestSpan = null;

	public final float getWidth() {
		return this.right - this.left;
	}

	/**
	 * Width consumed so far, indent included, because applyIndent subtracts the indent from
	 * remainingWidth.
	 */
	public final float getContentWidth() {
		return this.right - this.left
				- this.remainingWidth;
	}

	/**
	 * A null argument resets to the full line width minus the current indent, e.g. left 10, right
	 * 110, indent 20 gives 80; either way trailingWidth is set equal so a fresh line has no
	 * trailing space.
	 */
	public final void setRemainingWidth(Float paramFloat) {
		if (paramFloat == null) {
			this.remainingWidth = this.right - this.left
					- this.indentWidth;
		} else {
			this.remainingWidth = paramFloat.floatValue();
		}
		this.trailingWidth = this.remainingWidth;
	}

	public final void applyIndent(float paramFloat) {
		// A zero indent returns early and keeps whatever indentWidth was set before.
		if (paramFloat == 0f)
			return;
		this.indentWidth = paramFloat;
		this.remainingWidth -= this.indentWidth;
	}

	public final float getOffsetLeft() {
		return this.alignOffset + this.left;
	}

	/**
	 * Each range whose block has a container is told through onVisibilityChange before the list is
	 * dropped, then the width bookkeeping returns to the full line width with no indent.
	 */
	public final void releaseSegments(Component paramComponent) {
		Iterator localIterator = this.segments.iterator();
		while (localIterator.hasNext()) {
			TextRange localTextRange = (TextRange) localIterator.next();
			if (localTextRange.block != null) {
				if (localTextRange.block.getContainer() != null)
					localTextRange.block.getContainer().onVisibilityChange(paramComponent,
							true);
			}
		}
		this.segments.clear();
		this.tallestSpan = null;
		this.remainingWidth = (this.right - this.left);
		this.indentWidth = 0f;
		this.trailingWidth = this.remainingWidth;
	}

	/**
	 * Strips whitespace from the end of the line, moving each affected range's end back and
	 * counting the removed characters in its trailing field. Returns true only when every range
	 * was reduced to nothing, which includes the case of a line with no ranges.
	 */
	public final boolean trimTrailingSpaces() {
		int i = this.segments.size() - 1;
		while (i >= 0) {
			TextRange localTextRange = (TextRange) this.segments.get(i);
			// An already empty range (end before start) stops the scan without being skipped over.
			if (localTextRange.end >= localTextRange.start) {
				String str = localTextRange.block.getText();
				// Tab blocks that carry a decoration are left untouched, as are blocks with empty
				// text; both end the scan.
				if (((!localTextRange.block.isTab())
						|| (localTextRange.block.decoration == null))
						&& (!TextUtils.isEmpty(str))) {
					// Clamp first so charAt below cannot run past the text.
					localTextRange.end = Math.min(localTextRange.end,
							str.length() - 1);
					// Any character at or below the space code counts as whitespace here. Example:
					// text "ab  " with start 0, end 3 ends with end 1 and trailing 2, and the
					// method returns false.
					while ((localTextRange.end >= localTextRange.start)
							&& (str.charAt(localTextRange.end) <= ' ')) {
						localTextRange.end -= 1;
						localTextRange.trailing += 1;
					}
					if (localTextRange.end < localTextRange.start) {
						i--;
						continue;
					}
				}
			}
			break;
		}

		return i < 0;
	}

	/**
	 * Builds the text between two line-relative offsets, counted with getLengthWithTrail per
	 * range. A zero end offset means no end limit.
	 */
	public final String getString(int paramInt1, int paramInt2) {
		StringBuilder localStringBuilder = new StringBuilder();
		int i = 0;
		int j = 0;
		Iterator localIterator = this.segments.iterator();
		while (localIterator.hasNext()) {
			TextRange localTextRange = (TextRange) localIterator.next();
			// i and k are the line offsets where the current range starts and ends (exclusive).
			int k = i + localTextRange.getLengthWithTrail();
			if (paramInt1 < k) {
				int m = 0;
				// m is how many characters to cut from the front, set only when the start offset
				// falls strictly inside this range.
				if ((paramInt1 != 0) && (paramInt1 > i) && (paramInt1 < k))
					m = paramInt1 - i;
				int n = 0;
				// n is how many characters to cut from the back. Example: two ranges of length 5
				// and offsets 3 and 7: the first gives m 3, n 0; the second gives m 0, n 3 and
				// ends the loop.
				if ((paramInt2 != 0) && (paramInt2 < k))
					n = k - paramInt2;
				localStringBuilder.append(localTextRange.getSubstring(m, n));
				// A range cut at the end holds the end offset, so later ranges are not visited.
				if (n != 0)
					break;
			}
			i = k;
		}
		return localStringBuilder.toString();
	}

	/**
	 * Returns the live backing list, so changes made by callers act on this line directly.
	 */
	public final ArrayList getSegments() {
		return (ArrayList) this.segments;
	}

	public final TextBlock2 getLastSpan() {
		if (this.segments.size() > 0) {
			TextRange localTextRange = (TextRange) this.segments
					.get(this.segments.size() - 1);
			if (localTextRange != null)
				return localTextRange.block;
		}
		return null;
	}

	public final TextBlock2 getFirstSpan() {
		if (this.segments.size() > 0) {
			TextRange localTextRange = (TextRange) this.segments.get(0);
			if (localTextRange != null)
				return localTextRange.block;
		}
		return null;
	}

	/**
	 * Consumes one character's width. The last flag is not read here, and the method always
	 * reports success.
	 */
	final boolean addCharacter(TextBlock2 paramTextBlock2, int paramInt,
			float paramFloat, boolean paramBoolean) {
		this.remainingWidth -= paramFloat;
		// i flags that this character pushed the line past its width.
		int i = this.remainingWidth < 0f ? 1 : 0;
		this.remainingWidth = Math.max(0f, this.remainingWidth);
		// A non-space character moves trailingWidth and clears the overflow flag, so only an
		// overflowing space is recorded. Example: remaining 5, a space of width 8 leaves remaining
		// 0 with the flag set and trailingWidth unchanged.
		if (paramTextBlock2.getText().charAt(paramInt) != ' ') {
			this.trailingWidth = this.remainingWidth;
			i = 0;
		}
		TextRange localTextRange;
		// Same block as the last range: extend that range rather than start a new one.
		if ((this.segments.size() > 0)
				&& (((TextRange) this.segments
						.get(this.segments.size() - 1)).block == paramTextBlock2)) {
			localTextRange = (TextRange) this.segments.get(this.segments
					.size() - 1);
			localTextRange.updateWidth(paramInt, paramFloat);
		} else {
			localTextRange = new TextRange(paramTextBlock2, paramInt,
					paramFloat);
			// A tab block keeps a reference to the range that holds it.
			if (paramTextBlock2.isTab())
				paramTextBlock2.selection = localTextRange;
			updateTallestSpan(paramTextBlock2);
			this.segments.add(localTextRange);
		}
		// The caret level gets the character index only for an overflowing space, otherwise -1.
		localTextRange.setCaretLevel(i == 0 ? -1 : paramInt);
		return true;
	}

	/**
	 * Gives a character's width back to the line; trailingWidth follows only when that character
	 * is not a space.
	 */
	public final void advanceBy(TextBlock2 paramTextBlock2, int paramInt,
			float paramFloat) {
		this.remainingWidth += paramFloat;
		if (paramTextBlock2.getText().charAt(paramInt) != ' ')
			this.trailingWidth = this.remainingWidth;
	}

	/**
	 * Gives width back and always treats it as non-trailing.
	 */
	public final void advanceWidth(Float paramFloat) {
		this.remainingWidth += paramFloat;
		this.trailingWidth = this.remainingWidth;
	}

	/**
	 * Places a whole block as one range starting at index 0. The flag forces placement even when
	 * it does not fit.
	 */
	final boolean addFittedSegment(TextBlock2 paramTextBlock2,
			Float paramFloat, boolean paramBoolean) {
		if ((paramBoolean)
				|| (this.remainingWidth - paramFloat.floatValue() >= 0f)) {
			this.remainingWidth -= paramFloat.floatValue();
			this.remainingWidth = Math.max(0f, this.remainingWidth);
			this.trailingWidth = this.remainingWidth;
			this.segments.add(new TextRange(paramTextBlock2, 0, paramFloat
					.floatValue()));
			return true;
		}
		// An oversized block on an empty line is still placed, and the line is then marked full.
		if (this.segments.size() <= 0) {
			this.segments.add(new TextRange(paramTextBlock2, 0, paramFloat
					.floatValue()));
			this.remainingWidth = 0f;
			this.trailingWidth = 0f;
			return true;
		}
		// false tells the caller the block belongs on another line; nothing was changed.
		return false;
	}

	/**
	 * Keeps the first block when sizes are equal, because the comparison is strict.
	 */
	public final void updateTallestSpan(TextBlock2 paramTextBlock2) {
		if (this.tallestSpan == null)
			this.tallestSpan = paramTextBlock2;
		else if (paramTextBlock2.style.size > this.tallestSpan.style.size)
			this.tallestSpan = paramTextBlock2;
	}

	/**
	 * Two layouts count as the same when both arrays have equal length and every pair at the same
	 * index has equal left and right; tops, bottoms and contents are not compared.
	 */
	public static boolean sameLayout(TextLine[] paramArrayOfTextLine,
			TextLine[] paramArrayOfTextLine1) {
		if (paramArrayOfTextLine.length != paramArrayOfTextLine1.length)
			return false;
		for (int i = 0; i < paramArrayOfTextLine.length; i++) {
			TextLine localTextLine1 = paramArrayOfTextLine[i];
			TextLine localTextLine2 = paramArrayOfTextLine1[i];
			if ((localTextLine1.left != localTextLine2.left)
					|| (localTextLine1.right != localTextLine2.right))
				return false;
		}
		return true;
	}

	/**
	 * The same fit test addFittedSegment uses when not forced.
	 */
	public final boolean fitsWidth(float paramFloat) {
		return this.remainingWidth - paramFloat >= 0f;
	}

	/**
	 * True when left still holds Float.MIN_VALUE, right still holds Float.MAX_VALUE, or the line
	 * already has ranges.
	 */
	public final boolean isUnset() {
		return (this.left == Float.MIN_VALUE)
				|| (this.right == Float.MAX_VALUE)
				|| (this.segments.size() > 0);
	}

	/**
	 * Spreads trailingWidth over the gaps between characters. Alignment code 4 does so only when
	 * the flag is false, code 5 always.
	 */
	public final float computeJustifySpacing(LayoutState paramLayoutState,
			int paramInt, boolean paramBoolean) {
		if (this.segments.size() == 0)
			return 0f;
		// Example: trailing width 30 over 4 characters gives 10 per gap; with a single character
		// the result is half, 15.
		if (((paramLayoutState.alignment == 4) && (!paramBoolean))
				|| (paramLayoutState.alignment == 5))
			return paramInt > 1 ? this.trailingWidth / (paramInt - 1)
					: this.trailingWidth / 2f;
		return 0f;
	}

	/**
	 * Alignment code 2 shifts the whole line by the trailing width and code 3 by half of it.
	 * Example: trailing width 40 gives 40 or 20; any other code gives 0.
	 */
	public final float computeAlignOffset(LayoutState paramLayoutState) {
		if (paramLayoutState.alignment == 2)
			return this.trailingWidth;
		if (paramLayoutState.alignment == 3)
			return this.trailingWidth / 2f;
		return 0f;
	}

	/**
	 * Draws the parts of a block's TextSegment list that overlap the offsets [paramInt1,
	 * paramInt2), each with its own scaled size, and returns the x position after the last part
	 * drawn. paramList holds per-character widths indexed from paramInt3.
	 */
	private float drawFragments(RunProperties paramRunProperties,
			Canvas paramCanvas, ArrayList paramArrayList, int paramInt1,
			int paramInt2, float paramFloat1, float paramFloat2,
			Paint paramPaint, float paramFloat3, List paramList, int paramInt3) {
		float f1 = paramPaint.getTextSize();
		float f2 = paramFloat1;
		Iterator localIterator = paramArrayList.iterator();
		while (localIterator.hasNext()) {
			TextSegment localTextSegment = (TextSegment) localIterator.next();
			// Parts that end at or before the start are skipped; the list is walked in order, so
			// the first part starting at or past the end stops the loop.
			if (localTextSegment.endOffset > paramInt1) {
				if (localTextSegment.startOffset >= paramInt2)
					break;
				// i and j are the start and end within the part's own text, clipped to the
				// requested offsets.
				int i = Math.max(0, paramInt1 - localTextSegment.startOffset);
				int j = Math.min(localTextSegment.text.length(), paramInt2
						- localTextSegment.startOffset);
				// A fresh TextPaint per part so the caller's paint keeps its size. Example: text
				// size 20, base size 10 and fontScale 6 give a size of 12.
				TextPaint localTextPaint = new TextPaint(paramPaint);
				localTextPaint
						.setTextSize(localTextSegment.fontScale * f1 / paramFloat3);
				// The text and its decorations both use the scaled copy.
				paramCanvas.drawText(localTextSegment.text, i, j, f2,
						paramFloat2, localTextPaint);
				drawDecorations(paramRunProperties, paramCanvas,
						localTextSegment.text, i, j, f2, paramFloat2,
						localTextPaint);
				// The x advance comes from the caller's width list rather than from measuring the
				// scaled text, so it matches the widths used elsewhere in the line.
				int k = Math.max(localTextSegment.startOffset, paramInt1)
						- paramInt3;
				int m = Math.min(localTextSegment.endOffset, paramInt2)
						- paramInt3;
				// A negative first index adds nothing, and indexes past the list end stop the
				// advance.
				for (int n = k; (k >= 0) && (n < m); n++) {
					if (n >= paramList.size())
						break;
					f2 += ((Float) paramList.get(n)).floatValue();
				}
			}
		}
		return f2;
	}

	/**
	 * Draws the characters [paramInt1, paramInt2) of a block at the given baseline, then its
	 * decorations. Blocks with no text or that report isBlock draw themselves instead.
	 */
	private void drawSpanText(RunProperties paramRunProperties,
			Canvas paramCanvas, TextBlock2 paramTextBlock2, int paramInt1,
			int paramInt2, float paramFloat1, float paramFloat2,
			Paint paramPaint) {
		try {
			String str = paramTextBlock2.getText();
			if ((str != null) && (!paramTextBlock2.isBlock()))
				if (paramRunProperties.imprint) {
					Paint localPaint = copyPaint(paramPaint, null);
					if ((paramRunProperties.imprint) && (localPaint != null))
						localPaint.setMaskFilter(new BlurMaskFilter(0.1F,
								BlurMaskFilter.Blur.OUTER));
					paramCanvas.drawText(str, paramInt1, paramInt2, paramFloat1,
							paramFloat2, localPaint);
				} else {
					paramCanvas.drawText(str, paramInt1, paramInt2, paramFloat1,
							paramFloat2, paramPaint);
				}
			else
				paramTextBlock2.draw(paramCanvas, paramInt1, paramInt2,
						paramFloat1, paramFloat2);
			// Decorations use the caller's paint, not the blurred copy, and run even when the
			// block drew itself.
			drawDecorations(paramRunProperties, paramCanvas, str, paramInt1,
					paramInt2, paramFloat1, paramFloat2, paramPaint);
		} catch (Throwable localThrowable) {
			// Failures are printed and dropped so one bad run does not stop the rest of the line.
			localThrowable.printStackTrace();
		}
	}

	/**
	 * Draws a run's border box and then its layered text effects over text already on the canvas.
	 */
	private void drawDecorations(RunProperties paramRunProperties,
			Canvas paramCanvas, String paramString, int paramInt1, int paramInt2,
			float paramFloat1, float paramFloat2, Paint paramPaint) {
		try {
			// Border sides come from computeUnderlineBounds: the left edge is drawn only at the
			// first range of a bordered group and the right edge only at the last, while top and
			// bottom edges are drawn for every range so the group reads as one box.
			if (paramRunProperties.border != null) {
				if (paramRunProperties.border.hasLeft)
					drawCanvasLine(paramCanvas, paramFloat1, paramFloat2
							+ paramRunProperties.border.top, paramFloat1,
							paramFloat2 + paramRunProperties.border.bottom,
							paramRunProperties.border.color,
							paramRunProperties.border.width);
				// The horizontal extent is border.right minus border.left, the width of this range
				// within its group.
				drawCanvasLine(paramCanvas, paramFloat1, paramFloat2
						+ paramRunProperties.border.top, paramFloat1
						+ paramRunProperties.border.right
						- paramRunProperties.border.left, paramFloat2
						+ paramRunProperties.border.top,
						paramRunProperties.border.color,
						paramRunProperties.border.width);
				drawCanvasLine(paramCanvas, paramFloat1, paramFloat2
						+ paramRunProperties.border.bottom, paramFloat1
						+ paramRunProperties.border.right
						- paramRunProperties.border.left, paramFloat2
						+ paramRunProperties.border.bottom,
						paramRunProperties.border.color,
						paramRunProperties.border.width);
				if (paramRunProperties.border.hasRight)
					drawCanvasLine(paramCanvas, paramFloat1
							+ paramRunProperties.border.right
							- paramRunProperties.border.left, paramFloat2
							+ paramRunProperties.border.top, paramFloat1
							+ paramRunProperties.border.right
							- paramRunProperties.border.left, paramFloat2
							+ paramRunProperties.border.bottom,
							paramRunProperties.border.color,
							paramRunProperties.border.width);
			}
			// Without text effects nothing below applies.
			if (!paramRunProperties.hasTextEffects())
				return;
			// Each effect repaints the same glyphs with its own paint setup; one Paint object is
			// reused through copyPaint to limit allocations.
			HighlightStyle localHighlightStyle = paramRunProperties
					.getLineStyle();
			Paint localObject1 = null;
			if (localHighlightStyle != null) {
				localObject1 = new Paint(paramPaint);
				localHighlightStyle.setPaint(localObject1);
				paramCanvas.drawText(paramString, paramInt1, paramInt2,
						paramFloat1, paramFloat2, localObject1);
			}
			// The getGlow result is drawn on top of the getLineStyle pass.
			OutlineStyle localOutlineStyle = paramRunProperties.getGlow();
			if (localOutlineStyle != null) {
				localObject1 = copyPaint(paramPaint, localObject1);
				localOutlineStyle.setPaint(localObject1);
				paramCanvas.drawText(paramString, paramInt1, paramInt2,
						paramFloat1, paramFloat2, localObject1);
			}
			// Only one of the getTextOutline result, emboss or shadow is drawn, in that order of
			// preference.
			GlowStyle localGlowStyle = paramRunProperties.getTextOutline();
			Paint localPaint;
			if (localGlowStyle != null) {
				localPaint = copyPaint(paramPaint, localObject1);
				localGlowStyle.setPaint(localPaint);
				paramCanvas.drawText(paramString, paramInt1, paramInt2,
						paramFloat1, paramFloat2, localPaint);
			} else if (paramRunProperties.emboss) {
				localPaint = copyPaint(paramPaint, localObject1);
				paramRunProperties.applyEmboss(localPaint);
				paramCanvas.drawText(paramString, paramInt1, paramInt2,
						paramFloat1, paramFloat2, localPaint);
			} else if ((paramRunProperties.shadow)
					&& (localHighlightStyle == null)) {
				// Shadow is drawn only when no getLineStyle style is present.
				localPaint = copyPaint(paramPaint, localObject1);
				paramRunProperties.applyShadow(localPaint);
				paramCanvas.drawText(paramString, paramInt1, paramInt2,
						paramFloat1, paramFloat2, localPaint);
			}
		} catch (Throwable localThrowable) {
			localThrowable.printStackTrace();
		}
	}

	/**
	 * Resets an existing paint to a copy of the source, or allocates a copy when there is none.
	 */
	private static Paint copyPaint(Paint paramPaint1, Paint paramPaint2) {
		if (paramPaint2 == null)
			paramPaint2 = new Paint(paramPaint1);
		else
			paramPaint2.set(paramPaint1);
		return paramPaint2;
	}

	/**
	 * Fills a rectangle in the given color without disturbing the paint; a null paint is replaced
	 * by a new anti-aliased one.
	 */
	private static void fillRect(Canvas paramCanvas, TextPaint paramTextPaint,
			int paramInt, float paramFloat1, float paramFloat2, float paramFloat3,
			float paramFloat4) {
		if (paramTextPaint == null) {
			paramTextPaint = new TextPaint();
			paramTextPaint.setAntiAlias(true);
		}
		// The original color is restored afterwards because the paint is the block's own text
		// paint.
		int i = paramTextPaint.getColor();
		paramTextPaint.setColor(paramInt);
		paramCanvas.drawRect(new RectF(paramFloat1, paramFloat2, paramFloat3,
				paramFloat4), paramTextPaint);
		paramTextPaint.setColor(i);
	}

	/**
	 * A null paint draws nothing.
	 */
	private static void drawRect(Canvas paramCanvas, Paint paramPaint,
			float paramFloat1, float paramFloat2, float paramFloat3, float paramFloat4) {
		RectF localRectF = new RectF(paramFloat1, paramFloat2, paramFloat3,
				paramFloat4);
		if (paramPaint != null)
			paramCanvas.drawRect(localRectF, paramPaint);
	}

	/**
	 * Draws a horizontal line at height paramFloat3 from x paramFloat1 to paramFloat2, with the
	 * stroke width changed only for this call.
	 */
	private static void drawStrokeLine(Canvas2 paramCanvas, float paramFloat1,
			float paramFloat2, float paramFloat3, TextPaint paramTextPaint,
			float paramFloat4) {
		float f = paramTextPaint.getStrokeWidth();
		paramTextPaint.setStrokeWidth(paramFloat4);
		paramCanvas.drawLine(paramFloat1, paramFloat3, paramFloat2, paramFloat3,
				paramTextPaint);
		paramTextPaint.setStrokeWidth(f);
	}

	/**
	 * Draws a horizontal line with a new paint each call; a null color falls back to a fixed
	 * default color.
	 */
	private static void drawColorLine(Canvas2 paramCanvas, float paramFloat1,
			float paramFloat2, float paramFloat3, Integer paramInteger, float paramFloat4) {
		Paint localPaint = new Paint();
		localPaint.setAntiAlias(true);
		localPaint.setStrokeWidth(paramFloat4);
		if (paramInteger != null)
			localPaint.setColor(paramInteger.intValue());
		else
			localPaint.setColor(-16777216);
		paramCanvas.drawLine(paramFloat1, paramFloat3, paramFloat2, paramFloat3,
				localPaint);
	}

	/**
	 * Draws a line between two arbitrary points with a new paint; a null color uses the same
	 * default as drawColorLine.
	 */
	private static void drawCanvasLine(Canvas paramCanvas, float paramFloat1,
			float paramFloat2, float paramFloat3, float paramFloat4, Integer paramInteger,
			float paramFloat5) {
		Paint localPaint = new Paint();
		localPaint.setAntiAlias(true);
		localPaint.setStrokeWidth(paramFloat5);
		if (paramInteger != null)
			localPaint.setColor(paramInteger.intValue());
		else
			localPaint.setColor(-16777216);
		paramCanvas.drawLine(paramFloat1, paramFloat2, paramFloat3, paramFloat4,
				localPaint);
	}

	/**
	 * Computes border boxes for groups of consecutive ranges whose run properties have a border,
	 * starting at the given index. Each group gets a shared top and bottom and cumulative left and
	 * right positions relative to the group start.
	 */
	private void computeUnderlineBounds(int paramInt) {
		// One outer pass per group; paramInt carries the scan position between passes.
		while (true) {
			int i = 0;
			float f1 = 0.0F;
			float f2 = 0.0F;
			int j = -1;
			int k = -1;
			while (true) {
				// Ascents are collected as a minimum and descents as a maximum, both starting from
				// zero, so the box covers the deepest metrics in the group.
				if (paramInt < this.segments.size()) {
					TextBlock2 localTextBlock2 = ((TextRange) this.segments
							.get(paramInt)).block;
					if (localTextBlock2.style.runProps.border != null) {
						f1 = Math.min(localTextBlock2.getAscent(), f1);
						f2 = Math.max(localTextBlock2.getDescent(), f2);
						if (i == 0)
							j = paramInt;
						k = paramInt;
						i = 1;
						paramInt++;
						continue;
					}
					// The first range without a border after a group ends that group.
					if (i != 0)
						break;
					paramInt++;
					continue;
				}
				// -1 records that the scan reached the end of the list, which ends the outer loop.
				paramInt = -1;
				break;
			}
			if (i != 0) {
				float f3 = 0.0F;
				// Positions are assigned to bordered ranges from the group's first index onward.
				for (int m = j; m < this.segments.size(); m++) {
					TextRange localTextRange = (TextRange) this.segments
							.get(m);
					TextBlock2 localTextBlock1 = localTextRange.block;
					RunProperties localRunProperties = localTextBlock1.style.runProps;
					if (localRunProperties.border != null) {
						// Each range's width is the larger of its measured width and the block
						// offset, stacked after the previous one. Example: widths 30 and 20 give
						// left 0, right 30, then left 30, right 50.
						float f4 = Math.max(
								localTextRange.widthBefore(
										localTextRange.end, 0.0F),
								localTextBlock1.getOffset())
								+ f3;
						localRunProperties.border.left = f3;
						localRunProperties.border.right = f4;
						if (j == m)
							localRunProperties.border.hasLeft = true;
						if (k == m)
							localRunProperties.border.hasRight = true;
						localRunProperties.border.top = f1;
						localRunProperties.border.bottom = f2;
						f3 = f4;
					}
				}
			}
			// continue with the next bordered group only while segments remain
			if ((paramInt <= 0) || (paramInt >= this.segments.size()))
				return;
		}
	}

	/**
	 * Paints the whole line and returns context.offset unchanged. It first sets the alignment
	 * offset and justification spacing, fills paragraph shading, then walks every range, drawing
	 * embedded containers or text with its backgrounds, strike, underline and tab leaders while
	 * advancing x.
	 */
	public final float drawSegments(Canvas2 paramCanvas2,
			LayoutContext paramLayoutContext) {
		float f1 = paramLayoutContext.left;
		LayoutState localLayoutState = paramLayoutContext.state;
		float f2 = paramLayoutContext.offset;
		boolean bool = paramLayoutContext.lastRow;
		TextPaint localTextPaint = paramLayoutContext.paint;
		float f3 = paramLayoutContext.lineHeight;
		boolean bool1 = paramLayoutContext.justify;
		float f4 = this.top;
		// x starts at the context's left edge plus the alignment offset.
		this.alignOffset = computeAlignOffset(localLayoutState);
		float f5 = this.alignOffset + f1;
		// Justification is allowed only off the last row, and then either on a later row that has
		// trailing space or when the target canvas is not selectable.
		int i = ((!bool) && (!paramLayoutContext.firstRow) && (this.trailingWidth > 0.0F))
				|| ((!bool) && (!paramCanvas2.target.isSelectable())) ? 1 : 0;
		Paint.FontMetrics localFontMetrics = null;
		if (localTextPaint != null)
			localFontMetrics = localTextPaint.getFontMetrics();
		// f6 is the font height of the context paint, descent minus ascent.
		float f6 = 0.0F;
		if (localFontMetrics != null)
			f6 = localFontMetrics.descent - localFontMetrics.ascent;
		float f7 = 0.0F;
		boolean bool2 = false;
		int i1 = 0;
		// For justified alignment every character on the line is counted to size the per-character
		// spacing f7; bool2 then makes each range draw its full length rather than stopping at its
		// caret.
		if (((localLayoutState.alignment == 4) && (i != 0))
				|| (localLayoutState.alignment == 5)) {
			for (int i3 = 0; i3 < this.segments.size(); i3++) {
				TextRange localTextRange4 = (TextRange) this.segments
						.get(i3);
				i1 += localTextRange4.getRangeLength();
			}
			f7 = computeJustifySpacing(localLayoutState, i1, bool);
			bool2 = true;
		}
		// In justify mode the context font metrics and line height are dropped, so the line box
		// comes only from font height.
		if (bool1) {
			localFontMetrics = null;
			f3 = 0.0F;
		}
		// f13 is the line box height used below to compare against embedded object heights.
		float f13 = Math.max(f3, f6);
		// Border boxes must be in place before any range draws its decorations.
		computeUnderlineBounds(0);
		try {
			// Paragraph shading spans from the start x to the right edge, using the baseline
			// offsets measured for the tallest block.
			float[] arrayOfFloat = measureFontMetrics(paramLayoutContext,
					this.tallestSpan);
			if ((arrayOfFloat != null) && (arrayOfFloat.length == 3)) {
				// With non-zero spacing the shading starts at the line top; otherwise it starts at
				// the tallest block's ascent above the measured baseline, less the extra space
				// above.
				float f9 = paramLayoutContext.spacing != 0.0F ? this.top : this.top
						+ arrayOfFloat[0]
						+ this.tallestSpan.getAscent()
						- arrayOfFloat[1];
				float f10 = this.top + paramLayoutContext.bottom;
				if (localLayoutState.shading != null) {
					Object[] arrayOfObject1 = localLayoutState.shading.resolveColors(null);
					Integer localInteger = (Integer) arrayOfObject1[0];
					Paint localPaint1 = (Paint) arrayOfObject1[1];
					RectF localRectF = new RectF(f5, f9, this.right, f10);
					// A resolved Paint wins over a plain color.
					if (localPaint1 != null) {
						paramCanvas2.drawRect(localRectF, localPaint1);
					} else if (localInteger != null) {
						Paint localPaint2 = new Paint();
						localPaint2.setAntiAlias(true);
						localPaint2.setColor(localInteger.intValue());
						paramCanvas2.drawRect(localRectF, localPaint2);
					}
				}
			}
		} catch (Throwable localThrowable3) {
			localThrowable3.printStackTrace();
		}
		// background bounds and metric offsets carried over between segments
		float f14 = 0.0F;
		// f14 and f15 hold the top and bottom of the current background rectangle, f16 and f17 the
		// extra space above and below.
		float f15 = 0.0F;
		float f16 = 0.0F;
		float f17 = 0.0F;
		// j counts characters already drawn, so the range holding the last character can be given
		// one gap fewer.
		int j = 0;
		float f8 = 0.0F;
		for (int k = 0; k < this.segments.size(); k++) {
			TextRange localTextRange1 = (TextRange) this.segments
					.get(k);
			TextBlock2 localTextBlock1 = localTextRange1.block;
			RunProperties localRunProperties = localTextBlock1.style.runProps;
			String str = localTextBlock1.getText();
			Paint localPaint = null;
			Integer localInteger = null;
			// Run shading is resolved per block against that block's own paint.
			if (localRunProperties.shading != null) {
				Object[] arrayOfObject2 = localRunProperties.shading
						.resolveColors(localTextBlock1.paint);
				localInteger = (Integer) arrayOfObject2[0];
				localPaint = (Paint) arrayOfObject2[1];
			}
			// Ranges with no text or with a container take the embedded-object path; a range with
			// no text and no container draws nothing and does not advance x.
			if ((str == null) || (localTextBlock1.getContainer() != null)) {
				// 2 is the default style passed to Typeface.defaultFromStyle, which the branches
				// below replace with 3, 1 or 0 for bold-italic, bold or plain.
				int i2 = 2;
				if (localTextBlock1.getContainer() != null) {
					Cursor localCursor = localTextBlock1.getContainer();
					paramCanvas2.save();
					TextPaint localTextPaint2;
					// In justify mode, or without a context paint, metrics come from a paint built
					// from the paragraph style instead.
					if (!bool1)
						localTextPaint2 = localTextPaint;
					else
						localTextPaint2 = null;
					if (localTextPaint2 == null) {
						localTextPaint2 = new TextPaint();
						RunProperties localRunProperties2 = localLayoutState.paraStyle.runProps;
						if ((localRunProperties2.bold) && (localRunProperties2.italic))
							i2 = 3;
						else if (localRunProperties2.bold)
							i2 = 1;
						else if (!localRunProperties2.italic)
							i2 = 0;
						localTextPaint2.setTypeface(Typeface.defaultFromStyle(i2));
						localTextPaint2.setTextSize(localRunProperties2.size);
					}
					// f9 is the embedded object's height, compared with the line box to place it
					// vertically.
					float f9 = localCursor.getRectHeight();
					if (localTextPaint2 != null) {
						Paint.FontMetrics localFontMetrics1 = localTextPaint2.getFontMetrics();
						float f11 = localFontMetrics1.descent;
						float f12 = localFontMetrics1.ascent;
						// The vertical alignment code decides where the object's top sits relative
						// to the context offset and how the spare line height splits above and
						// below.
						int m = localLayoutState.verticalAlignment;
						if (m != 0) {
							if (m != 1) {
								if (m != 3) {
									// In the default branch the object's bottom sits on the
									// offset, and spare height goes above, less the context
									// descent when the font is taller than the line height.
									f8 = f2 - f9;
									if (f13 > f9) {
										f16 = f13 - f9;
										if ((f6 > f3) && (localFontMetrics != null))
											f16 -= localFontMetrics.descent;
									}
									f17 = localFontMetrics1.descent;
								} else {
									// Code 3 also rests the bottom on the offset and, when the
									// context font is taller than the object, raises it by half
									// the context descent.
									f8 = f2 - f9;
									float f18;
									if (f13 > f9) {
										f16 = f13 - f9;
										if ((localFontMetrics != null) && (f6 > f9)) {
											f18 = localFontMetrics.descent / 2.0F;
											f8 -= f18;
											f16 -= f18;
										} else {
											f18 = 0.0F;
										}
									} else {
										f18 = 0.0F;
									}
									f17 = f18 + localFontMetrics1.descent;
								}
							} else {
								// Code 1 centres the object on the offset. Example: line box 30,
								// object 20, offset 25 gives a top of 15 and 5 spare above and
								// below.
								f8 = f2 - f9 / 2.0F;
								if (f13 > f9) {
									f17 = (f13 - f9) / 2.0F;
									f16 = f17;
								}
							}
						} else {
							// Code 0 places the object below the offset by the gap between the
							// font's top and ascent.
							f16 = Math.abs(localFontMetrics1.top
									- localFontMetrics1.ascent);
							if (f13 > f9)
								f17 = f13 - f9;
							f8 = f2 + f16;
						}
					}
					// Background bounds are computed only when one of them is still zero, so later
					// objects on the line reuse the first bounds found.
					if ((f14 == 0.0F) || (f15 == 0.0F)) {
						if (paramLayoutContext.spacing != 0.0F) {
							f14 = f4;
						} else {
							f14 = f4 + f8 + f16;
						}
						if (paramLayoutContext.right != 0.0F)
							f15 = f4 + paramLayoutContext.bottom;
						else
							f15 = f4 + f8 + f17 + f9 + 0.5F;
					}
					// Background and highlight are drawn at the current x shifted by the
					// justification spacing and as wide as the object.
					if (localPaint != null)
						drawRect(paramCanvas2, localPaint, f5 + f7, f14, f5 + f7
								+ localCursor.getRectWidth(), f15);
					else if (localInteger != null)
						fillRect(paramCanvas2, localTextBlock1.paint, localInteger
								.intValue(), f5 + f7, f14, f5 + f7
								+ localCursor.getRectWidth(), f15);
					if (localRunProperties.highlight != null)
						fillRect(paramCanvas2, localTextBlock1.paint,
								localRunProperties.highlight.intValue(), f5 + f7,
								f14, f5 + f7 + localCursor.getRectWidth(), f15);
					// The anchor may move the object to another x and y; without one the current x
					// and computed y are kept.
					float f10 = f4 + f8;
					Pair localPair = localCursor.computeAnchor(Float.valueOf(f5), f10);
					float f19;
					if (localPair != null) {
						f19 = ((Float) localPair.first).floatValue();
						f10 = ((Float) localPair.second).floatValue();
					} else {
						f19 = f5;
					}
					// The run's position shifts the object vertically; outside justify mode it
					// cannot go above zero, and it is always capped at the line top plus the
					// offset.
					float f20 = f10 + localRunProperties.position;
					if (!bool1)
						f20 = Math.max(f20, 0.0F);
					float f21 = Math.min(f20, f4 + f2);
					// The offset is recorded on the cursor before translating, and save and
					// restore keep the translation from leaking into later ranges.
					localCursor.setOffset(f19, f21);
					paramCanvas2.translate(f19, f21);
					localCursor.drawSelf(paramCanvas2);
					paramCanvas2.restore();
					// x advances by the object width plus one justification gap.
					f5 += localCursor.getRectWidth() + f7;
				}
				continue;
			}
			// m is the exclusive end index of the run, clamped to the text length.
			int m = Math.min(str.length(), localTextRange1.end + 1);
			// The block paint takes the canvas color filter, and a run shading color replaces its
			// text color.
			localTextBlock1.paint.setColorFilter(paramCanvas2.colorFilter);
			if (localRunProperties.shadingColor != null)
				localTextBlock1.paint.setColor(localRunProperties.shadingColor
						.intValue());
			// f8 is this block's baseline offset and f16 and f17 its extra space above and below.
			float[] arrayOfFloat2 = measureFontMetrics(paramLayoutContext,
					localTextBlock1);
			f8 = arrayOfFloat2[0];
			f16 = arrayOfFloat2[1];
			f17 = arrayOfFloat2[2];
			// Strike and underline positions scale with font size, reduced to 0.7 for a non-zero
			// vertAlign. Example: size 21 puts the strike 6 above the baseline and the underline
			// about 2.33 below.
			float f18 = localTextBlock1.getFontSize()
					* (localRunProperties.vertAlign > 0 ? 0.7F : 1.0F);
			float f21 = -(6.0F * f18 / 21.0F);
			float f22 = localTextBlock1.getFontSize()
					* (localRunProperties.vertAlign > 0 ? 0.7F : 1.0F);
			float f23 = f22 / 9.0F;
			float f24 = f8;
			// vertAlign 1 lowers the baseline by a quarter of the ascent and 2 raises it by 0.3 of
			// it. Example: ascent -20 moves it by +5 or -6.
			if (localRunProperties.vertAlign == 1)
				f24 = f8 + Math.abs(localTextBlock1.getAscent()) * 0.25F;
			else if (localRunProperties.vertAlign == 2)
				f24 = f8 - Math.abs(localTextBlock1.getAscent()) * 0.3F;
			// i4 is how many characters to draw: the full range when justified, else up to and
			// including the caret index, which leaves out hidden trailing characters.
			int i4 = 0;
			if (bool2) {
				i4 = localTextRange1.getRangeLength();
			} else {
				int i5 = localTextRange1.getCaretIndex(false);
				if (i5 >= localTextRange1.start)
					i4 = i5 - localTextRange1.start + 1;
			}
			// Clamp so start plus count never runs past the text.
			if (localTextRange1.start + i4 > str.length())
				i4 = str.length() - localTextRange1.start;
			// one width per character index; the second half of a pair gets 0
			List localList = new ArrayList();
			// Each index gets its measured width; a surrogate pair is measured as one unit plus
			// letter spacing and its second index gets zero.
			TextPaint localTextPaint1 = localTextBlock1.paint;
			int n = 0;
			float f25 = 0.0F;
			for (int i6 = localTextRange1.start; i6 < localTextRange1.start
					+ i4; i6++) {
				float f26;
				if (TextChars.isSurrogatePair(str, i6)) {
					f26 = localTextPaint1.measureText(str, i6, i6 + 2)
							+ localRunProperties.spacing;
					n = 1;
				} else {
					if (n == 0)
						f26 = localTextRange1.getWidthAt(i6);
					else
						f26 = 0.0F;
					n = 0;
				}
				// Every character of a tab block takes the width at index 0.
				if (localTextBlock1.isTab())
					f26 = localTextRange1.getWidthAt(0);
				localList.add(Float.valueOf(f26));
				f25 += f26;
			}
			// With non-zero context spacing the background starts at the line top, otherwise at
			// this block's ascent less its extra space above.
			if (paramLayoutContext.spacing != 0.0F)
				f14 = f4;
			else
				f14 = f4 + f8 + localTextBlock1.getAscent() - f16;
			// A non-zero context right value makes the background reach the context bottom;
			// otherwise it ends at the descent plus extra space below.
			if (paramLayoutContext.right != 0.0F)
				f15 = paramLayoutContext.bottom + f4;
			else
				f15 = f4 + f8 + localTextBlock1.getDescent() + f17;
			// f27 is the baseline y; outside justify mode it is lowered so the ascent never
			// reaches above zero.
			float f26 = f4 + f24;
			float f27 = f26 + localRunProperties.position;
			if ((!bool1) && (localTextBlock1.getAscent() + f27 < 0.0F))
				f27 = -localTextBlock1.getAscent();
			// Code 5 with a single character on the line: the character sits f7 in, which is half
			// the trailing width, so it is centred.
			if ((localLayoutState.alignment == 5) && (i1 == 1)) {
				float f28 = f5 + f7;
				if (localPaint != null) {
					drawRect(paramCanvas2, localPaint, f5, f14, f5 + f25, f15);
				} else if (localInteger != null) {
					fillRect(paramCanvas2, localTextBlock1.paint,
							localInteger.intValue(), f28, f14, f28 + f25, f15);
				}
				if (localRunProperties.highlight != null)
					fillRect(paramCanvas2, localTextBlock1.paint,
							localRunProperties.highlight.intValue(), f28, f14,
							f28 + f25, f15);
				drawSpanText(localRunProperties, paramCanvas2, localTextBlock1,
						localTextRange1.start, m, f28, f27, localTextPaint1);
				// The alignment offset keeps this shift for later readers of getOffsetLeft.
				this.alignOffset += f7;
				// strike 1 draws one line at the strike height; strike 2 draws two, one char width
				// above and below it.
				if (localRunProperties.strike == 1) {
					drawStrokeLine(paramCanvas2, f28, f28 + f25, f27 + f21,
							localTextBlock1.paint, localTextBlock1.getCharWidth());
				} else if (localRunProperties.strike == 2) {
					float f29 = f27 + f21;
					drawStrokeLine(paramCanvas2, f28, f28 + f25, f29
							- localTextBlock1.getCharWidth(),
							localTextBlock1.paint, localTextBlock1
									.getCharWidth());
					drawStrokeLine(paramCanvas2, f28, f28 + f25, f29
							+ localTextBlock1.getCharWidth(),
							localTextBlock1.paint, localTextBlock1
									.getCharWidth());
				}
				if (localRunProperties.underline != null)
					drawColorLine(paramCanvas2, f28, f28 + f25, f27 + f23,
							localRunProperties.underlineColor,
							localTextBlock1.getCharWidth());
				// Tab leaders with a decoration font draw a line across the tab; altName picks the
				// underline or strike height.
				if ((localTextBlock1.isTab())
						&& (localTextBlock1.decoration != null)
						&& (localTextBlock1.decoration.fontInfo != null)) {
					String str2 = localTextBlock1.decoration.altName;
					if ((str2.equalsIgnoreCase("underscore"))
							|| (str2.equalsIgnoreCase("heavy"))) {
						f27 += f23;
					} else if ((str2.equalsIgnoreCase("hyphen"))
							|| (str2.equalsIgnoreCase("middleDot")))
						f27 += f21;
					// The leader takes the run color, or the fixed default when the run has none.
					if ((localRunProperties.color != null)
							&& (localTextBlock1.decoration.fontInfo.fill != null))
						localTextBlock1.decoration.fontInfo.fill.color = localRunProperties.color;
					else if (localTextBlock1.decoration.fontInfo.fill != null)
						localTextBlock1.decoration.fontInfo.fill.color = -16777216;
					localTextBlock1.decoration.fontInfo.drawLine(paramCanvas2, new PointF(f28,
							f27), new PointF(f28 + f25, f27));
				}
			} else {
				// Width including justification: ranges before the one holding the line's last
				// character get one gap per character, the last gets one fewer. Example: 10
				// characters, gap 3, ranges of 4 and 6 give f25 + 12 then f25 + 15.
				int i6 = j + i4;
				float f29;
				if (i6 >= i1) {
					f29 = f25 + (i4 - 1) * f7;
				} else {
					f29 = f25 + i4 * f7;
					j = i6;
				}
				// Background and highlight cover the justified width from the current x.
				if (localPaint != null)
					drawRect(paramCanvas2, localPaint, f5, f14, f5 + f29, f15);
				else if (localInteger != null)
					fillRect(paramCanvas2, localTextBlock1.paint,
							localInteger.intValue(), f5, f14, f5 + f29, f15);
				if (localRunProperties.highlight != null)
					fillRect(paramCanvas2, localTextBlock1.paint,
							localRunProperties.highlight.intValue(), f5, f14,
							f5 + f29, f15);
				float f30;
				// Without letter spacing or justification a run is drawn in whole pieces instead
				// of character by character.
				if (localRunProperties.spacing == 0.0F && !(f7 > 0.0F)) {
					// Blocks with spans draw span by span over the range; a non-zero caps value
					// routes through drawFragments for per-part sizes.
					if (localTextBlock1.hasSpans()) {
						ArrayList localArrayList = localTextBlock1.spansInRange(
								localTextRange1.start, m);
						if (localArrayList != null) {
							Iterator localIterator3 = localArrayList.iterator();
							f30 = f5;
							while (localIterator3.hasNext()) {
								StretchSpan localStretchSpan = (StretchSpan) localIterator3
										.next();
								if (localRunProperties.caps == 0) {
									drawSpanText(localRunProperties, paramCanvas2,
											localTextBlock1,
											localStretchSpan.startOffset,
											localStretchSpan.endOffset, f30, f27,
											localTextPaint1);
									// After a span drawn whole, x moves by the per-character
									// widths rather than a measured span width.
									for (int i12 = localStretchSpan.startOffset; i12 < localStretchSpan.endOffset; i12++) {
										int i13 = i12 - localTextRange1.start;
										if (i13 >= localList.size())
											break;
										f30 += ((Float) localList.get(i13)).floatValue();
									}
									continue;
								}
								f30 = drawFragments(localRunProperties, paramCanvas2,
										localTextBlock1.getSegments(),
										localStretchSpan.startOffset,
										localStretchSpan.endOffset, f30, f27,
										localTextPaint1,
										localTextBlock1.style.runProps.size, localList,
										localTextRange1.start);
							}
						} else {
							// No spans overlap the range, so the run is drawn in one call.
							drawSpanText(localRunProperties, paramCanvas2, localTextBlock1,
									localTextRange1.start, m, f5, f27, localTextBlock1.paint);
							f30 = f5 + f29;
						}
					} else if (localRunProperties.caps == 0) {
						drawSpanText(localRunProperties, paramCanvas2, localTextBlock1,
								localTextRange1.start, m, f5, f27, localTextBlock1.paint);
						f30 = f5 + f29;
					} else {
						// Non-zero caps without spans draws the run from its parts.
						f30 = drawFragments(localRunProperties, paramCanvas2,
								localTextBlock1.getSegments(), localTextRange1.start,
								m, f5, f27, localTextBlock1.paint,
								localTextBlock1.style.runProps.size, localList,
								localTextRange1.start);
					}
				} else {
					// letter spacing or justification: draw character by character
					f30 = f5;
					// i8 marks that the previous index opened a surrogate pair, so its second half
					// is not drawn on its own.
					int i8 = 0;
					for (int i9 = localTextRange1.start; i9 < localTextRange1.start + i4; i9++) {
						if (i8 == 0) {
							try {
								int i10;
								if (TextChars.isSurrogatePair(str, i9)) {
									i10 = 2;
									i8 = 1;
								} else {
									i10 = 1;
									i8 = 0;
								}
								// Each character goes through drawSpanText, or drawFragments when
								// caps is non-zero.
								if (localRunProperties.caps == 0)
									drawSpanText(localRunProperties,
											paramCanvas2, localTextBlock1, i9,
											i9 + i10, f30, f27,
											localTextPaint1);
								else
									drawFragments(localRunProperties,
											paramCanvas2, localTextBlock1
													.getSegments(), i9,
											i9 + i10, f30, f27,
											localTextPaint1, localTextBlock1
													.style.runProps.size, localList,
											localTextRange1.start);
							} catch (Throwable localThrowable1) {
								// A failing character is printed and skipped; x still advances
								// below.
								localThrowable1.printStackTrace();
							}
						} else {
							i8 = 0;
						}
						// x moves by the character width plus the gap, except at an index where
						// isSurrogatePair holds, so a pair receives one gap in total.
						f30 += ((Float) localList.get(i9 - localTextRange1.start)).floatValue()
								+ (TextChars.isSurrogatePair(str, i9) ? 0.0F : f7);
					}
				}
				// With trailing characters the strike length is re-summed from the width list,
				// which holds only the drawn characters; a failure falls back to the run spacing.
				if (localRunProperties.strike > 0) {
					if (localTextRange1.trailing > 0)
						try {
							int i7 = Math.min(str.length(), localTextRange1.end
									+ localTextRange1.trailing + 1);
							f29 = 0.0F;
							for (int i9 = localTextRange1.start; (i9 < i7)
									&& (i9 < localList.size()
											+ localTextRange1.start); i9++) {
								f29 += ((Float) localList.get(i9 - localTextRange1.start)).floatValue();
							}
						} catch (Throwable localThrowable2) {
							localThrowable2.printStackTrace();
							f29 = localRunProperties.spacing;
						}
					// Strike lines extend 0.5 past the measured width.
					if (localRunProperties.strike == 1) {
						drawStrokeLine(paramCanvas2, f5, f5 + f29 + 0.5F, f27
								+ f21, localTextBlock1.paint, localTextBlock1
								.getCharWidth());
					} else if (localRunProperties.strike == 2) {
						float f31 = f27 + f21;
						drawStrokeLine(paramCanvas2, f5, f5 + f29 + 0.5F,
								f31 - localTextBlock1.getCharWidth(),
								localTextBlock1.paint, localTextBlock1
										.getCharWidth());
						drawStrokeLine(paramCanvas2, f5, f5 + f29 + 0.5F,
								f31 + localTextBlock1.getCharWidth(),
								localTextBlock1.paint, localTextBlock1
										.getCharWidth());
					}
				}
				// The underline length is re-summed only when the caret reaches beyond the drawn
				// count; otherwise f29 from above is used.
				if (localRunProperties.underline != null) {
					if (localTextRange1.trailing > 0) {
						try {
							int i7 = Math.min(str.length(), localTextRange1
									.getCaretIndex(bool2) + 1);
							if (i7 - localTextRange1.start > i4) {
								int i10 = 0;
								for (int i9 = localTextRange1.start; (i9 < i7)
										&& (i9 < localList.size()
												+ localTextRange1.start); i9++) {
									i10 = (int) (i10 + ((Float) localList.get(i9 - localTextRange1.start))
											.floatValue());
								}
								f29 = i10;
							}
						} catch (Throwable localThrowable4) {
							localThrowable4.printStackTrace();
							f29 = localRunProperties.spacing;
						}
					}
					// Underline at f23 below the baseline, in the underline color, with stroke
					// width from getCharWidth.
					drawColorLine(paramCanvas2, f5, f5 + f29 + 0.5F, f27 + f23,
							localRunProperties.underlineColor,
							localTextBlock1.getCharWidth());
				}
				// Same tab leader drawing as the single-character branch, spanning the justified
				// width.
				if ((localTextBlock1.isTab())
						&& (localTextBlock1.decoration != null)
						&& (localTextBlock1.decoration.fontInfo != null)) {
					String str1 = localTextBlock1.decoration.altName;
					if ((str1.equalsIgnoreCase("underscore"))
							|| (str1.equalsIgnoreCase("heavy")))
						f27 += f23;
					else if ((str1.equalsIgnoreCase("hyphen"))
							|| (str1.equalsIgnoreCase("middleDot")))
						f27 += f21;
					if ((localRunProperties.color != null)
							&& (localTextBlock1.decoration.fontInfo.fill != null))
						localTextBlock1.decoration.fontInfo.fill.color = localRunProperties.color;
					else if (localTextBlock1.decoration.fontInfo.fill != null)
						localTextBlock1.decoration.fontInfo.fill.color = -16777216;
					localTextBlock1.decoration.fontInfo.drawLine(paramCanvas2, new PointF(f5,
							f27), new PointF(f5 + f29 + 0.5F, f27));
				}
				// x moves to where this range's drawing ended.
				f5 = f30;
			}
		}
		// The line does not change the vertical offset; the caller's offset is returned as is.
		return f2;
	}

	/**
	 * Finds every occurrence of paramString on the line and adds one rectangle per hit, offset by
	 * paramPointF. Returns true when at least one rectangle was added.
	 */
	public final boolean findMatches(ArrayList paramArrayList, String paramString,
			LayoutContext paramLayoutContext, PointF paramPointF, boolean paramBoolean) {
		float f1 = paramLayoutContext.left;
		LayoutState localLayoutState = paramLayoutContext.state;
		float f2 = paramLayoutContext.bottom;
		boolean bool = paramLayoutContext.lastRow;
		float f3 = paramPointF.x;
		float f4 = paramPointF.y;
		float f5 = this.top;
		char[] arrayOfChar = paramString.toCharArray();
		int i = paramString.length();
		float f6 = 0.0F;
		this.alignOffset = computeAlignOffset(localLayoutState);
		// Unlike drawSegments, x here starts after the indent as well as the alignment offset.
		float f7 = f1 + (this.alignOffset + this.indentWidth);
		// Justification applies only when neither the last row nor the extra flag is set.
		int j = ((bool) || (paramBoolean)) ? 0 : 1;
		if (((localLayoutState.alignment == 4) && (j != 0))
				|| (localLayoutState.alignment == 5)) {
			int k = 0;
			for (int i1 = 0; i1 < this.segments.size(); i1++) {
				TextRange localTextRange = (TextRange) this.segments
						.get(i1);
				k += localTextRange.getRangeLength();
			}
			f6 = computeJustifySpacing(localLayoutState, k, bool);
		}
		// Each range keeps the spacing in its spacing field so sumWidths-based layout matches the
		// drawn line.
		this.alignOffset += f6;
		boolean bool1 = false;
		int n = 0;
		float f8 = 0.0F;
		for (int i2 = 0; i2 < this.segments.size(); i2++) {
			TextRange localTextRange1 = (TextRange) this.segments.get(i2);
			// Ranges without text contribute only their container width to x.
			if (localTextRange1.block.getText() != null) {
				localTextRange1.spacing = f6;
				// m saves the range start, because start is moved past each hit while searching
				// and restored afterwards.
				int m = localTextRange1.start;
				int i1 = localTextRange1.start;
				float f9 = 0.0F;
				// Each pass searches the rest of the range for the query, starting at its current
				// start.
				while (i1 <= localTextRange1.end) {
					// i3 is the match index, or a negative code for a partial or missing match
					int i3;
					if (arrayOfChar == null) {
						i3 = 0;
					} else {
						char[] arrayOfChar1 = localTextRange1.block.getText().toCharArray();
						int i4 = localTextRange1.end;
						int i5 = localTextRange1.getRangeLength();
						int i6 = localTextRange1.start;
						// n is how many query characters were already matched at the end of the
						// previous range; the search starts from that query character.
						char c1 = arrayOfChar[n];
						int i7 = arrayOfChar.length - n;
						int i8 = arrayOfChar.length - n;
						// i3 ends as the hit index, minus the query length when the first
						// character is absent, minus the matched count when a candidate runs off
						// the range end, or Integer.MIN_VALUE for an empty range.
						if (i5 > 0) {
							while (true) {
								// Scan forward from i6 to the range end for the first query
								// character.
								i3 = i6;
								while (true) {
									if (i3 > i4) {
										i3 = -1;
										break;
									}
									if (arrayOfChar1[i3] == c1)
										break;
									i3++;
								}
								if (i3 == -1) {
									i3 = -arrayOfChar.length;
									break;
								}
								// i9 is one past the range end; a candidate that would cross it is
								// checked only as far as the range allows.
								int i9 = i4 + 1;
								if (i3 + i7 > i9) {
									int i10 = 0;
									while (++i10 < i8) {
										i3++;
										if ((i3 >= i9) || (arrayOfChar1[i3] != arrayOfChar[i10]))
											break;
									}
									// Example: range "hello wor" and query "world": the candidate
									// at 6 matches "wor" before the end, so i3 becomes -3.
									if (i9 >= i3) {
										i3 = -i10;
										break;
									}
									continue;
								}
								// The candidate fits inside the range: compare the remaining
								// characters in place.
								int i10 = i3;
								int i11 = 0;
								while (++i11 < i8) {
									i10++;
									if (arrayOfChar1[i10] != arrayOfChar[i11])
										break;
								}
								if (i11 == i8)
									break;
								// A mismatch resumes the search just after this candidate.
								i6 = i3 + 1;
							}
						} else {
							i3 = Integer.MIN_VALUE;
						}
					}
					// Any negative result first moves x past the whole range.
					if (i3 < 0) {
						f7 += localTextRange1.sumWidths(localTextRange1.start,
								localTextRange1.end, f6);
						if (Integer.MIN_VALUE == i3) {
							if (n == 0)
								break;
						} else {
							// A partial hit at the range end keeps its matched count in n, and f8
							// holds the width of that tail so the next range's rectangle can reach
							// back over it.
							if (i3 != -arrayOfChar.length) {
								int i4 = localTextRange1.end - localTextRange1.start + 1;
								n = -i3;
								// The whole range is a prefix of the query, so its full width is
								// carried.
								if (i4 == n) {
									f8 = localTextRange1.sumWidths(localTextRange1.start,
											localTextRange1.end, f6);
									break;
								}
								// Example: range length 9 and i3 -3 carry the width of characters
								// 6 to 8.
								int i5 = localTextRange1.getRangeLength() + i3;
								f8 = localTextRange1.sumWidths(localTextRange1.start
										+ i5, localTextRange1.end, f6);
								break;
							}
							// No hit and nothing carried: stop searching this range.
							if (n == 0)
								break;
						}
					} else {
						// A full hit: f9 is the width before the hit and f11 the width of the
						// query characters not already carried.
						if (i3 > 0)
							f9 = localTextRange1.sumWidths(
									localTextRange1.start, i3 - 1, f6);
						float f10 = f7 + f9;
						float f11 = localTextRange1.sumWidths(i3, i - n - 1 + i3, f6);
						f7 = f10 + f11;
						// The rectangle runs from the hit start, pulled back by any carried width,
						// to its end, and spans the line top down by context.bottom plus 0.5.
						RectF localRectF1 = new RectF(f10 - f8, f5, f7, f5 + f2 + 0.5F);
						localRectF1.offset(f3, f4);
						paramArrayList.add(localRectF1);
						// The next pass starts after this hit, so overlapping occurrences are not
						// reported.
						localTextRange1.start = (i3 + i - n);
						bool1 = true;
					}
					// Each pass clears the carried count and width.
					i1++;
					n = 0;
					f8 = 0.0F;
				}
				localTextRange1.start = m;
			} else if (localTextRange1.block.getContainer() != null)
				f7 += localTextRange1.block.getContainer().getRectWidth();
		}
		return bool1;
	}

	/**
	 * Concatenates each range's getText in order.
	 */
	public final StringBuffer getText() {
		StringBuffer localStringBuffer = new StringBuffer();
		Iterator localIterator = this.segments.iterator();
		while (localIterator.hasNext()) {
			TextRange localTextRange = (TextRange) localIterator.next();
			localStringBuffer.append(localTextRange.getText());
		}
		return localStringBuffer;
	}

	/**
	 * Sum of getRangeLength over all ranges; justification spacing is sized by this count.
	 */
	public final int getCharCount() {
		int i = 0;
		for (int j = 0; j < this.segments.size(); j++) {
			TextRange localTextRange = (TextRange) this.segments.get(j);
			i += localTextRange.getRangeLength();
		}
		return i;
	}

	/**
	 * Returns the width of the last paramInt characters of the last range, counted back from its
	 * end plus trailing, using justification spacing when the alignment calls for it.
	 */
	public final float getTrailingSpacing(LayoutState paramLayoutState,
			int paramInt, boolean paramBoolean1, boolean paramBoolean2) {
		if (this.segments.size() <= 0)
			return 0f;
		float f = 0f;
		// Spacing applies only when neither flag is set, or always for alignment code 5.
		boolean bool = (paramBoolean2) || (paramBoolean1) ? false : true;
		if (((paramLayoutState.alignment == 4) && (bool))
				|| (paramLayoutState.alignment == 5))
			f = computeJustifySpacing(paramLayoutState, getCharCount(),
					paramBoolean2);
		TextRange localTextRange = (TextRange) this.segments
				.get(this.segments.size() - 1);
		// Example: end 9, trailing 2, count 3 gives the index range 9 to 11.
		int i = localTextRange.end + localTextRange.trailing - paramInt + 1;
		return localTextRange.widthInRange(i, paramInt + i - 1, f);
	}

	/**
	 * Sum of getLengthWithTrail, the same per-range length that getString counts offsets in.
	 */
	public final int getSegmentCharCount() {
		int i = 0;
		for (int j = 0; j < this.segments.size(); j++) {
			TextRange localTextRange = (TextRange) this.segments.get(j);
			i += localTextRange.getLengthWithTrail();
		}
		return i;
	}

	public final boolean isEmpty() {
		return this.segments.size() == 0;
	}

	/**
	 * Sets the vertical extent of the line's text box in paramRectF; left and right are not
	 * touched.
	 */
	public final void measureBounds(LayoutContext paramLayoutContext, RectF paramRectF) {
		TextBlock2 localTextBlock2 = this.tallestSpan;
		// Without a tallest block a block is made from the base style so an empty line still gets
		// font metrics.
		if ((localTextBlock2 == null) && (paramLayoutContext.state != null))
			localTextBlock2 = TextBlock2.create(paramLayoutContext.state.baseStyle);
		float[] arrayOfFloat = measureFontMetrics(paramLayoutContext,
				localTextBlock2);
		// The top is the line top plus the baseline offset, the block ascent and the block's left
		// indent, and the height is the block height.
		if ((arrayOfFloat != null) && (localTextBlock2 != null) && (arrayOfFloat.length == 3)) {
			paramRectF.top = (this.top + arrayOfFloat[0]
					+ localTextBlock2.getAscent() + localTextBlock2
					.getLeftIndent());
			paramRectF.bottom = (paramRectF.top + localTextBlock2.getHeight());
		} else {
			// Without metrics the box starts at the line top and is context.bottom tall.
			paramRectF.bottom = (paramRectF.top = this.top);
			paramRectF.bottom += paramLayoutContext.bottom;
		}
	}

	// returns {baseline, extra space above, extra space below}
	private static float[] measureFontMetrics(LayoutContext paramLayoutContext,
			TextBlock2 paramTextBlock2) {
		// A null block or block paint gives null, which callers check before using the result.
		if ((paramTextBlock2 == null) || (paramTextBlock2.paint == null))
			return null;
		LayoutState localLayoutState = paramLayoutContext.state;
		TextPaint localTextPaint = paramLayoutContext.paint;
		// The context paint wins; the block's own paint is used only when the context has none.
		if (localTextPaint == null)
			localTextPaint = paramTextBlock2.paint;
		Paint.FontMetrics localFontMetrics1 = localTextPaint.getFontMetrics();
		float f1 = paramLayoutContext.lineHeight;
		Paint.FontMetrics localFontMetrics2 = null;
		float f2 = paramLayoutContext.offset;
		float f3 = 0.0F;
		if (localFontMetrics1 != null)
			f3 = localFontMetrics1.descent - localFontMetrics1.ascent;
		// Justify mode ignores the context line height and drops the font metrics used for descent
		// corrections below.
		if (paramLayoutContext.justify)
			f1 = 0.0F;
		else
			localFontMetrics2 = localFontMetrics1;
		float f5 = paramTextBlock2.getHeight();
		float f6 = 0.0F;
		// f7 is the line box height, the larger of line height and font height, compared with the
		// block height f5.
		float f7 = Math.max(f1, f3);
		float f4 = 0.0F;
		switch (localLayoutState.verticalAlignment) {
		// Code 0: the baseline sits the ascent below the offset, and any spare line height goes
		// below.
		case 0:
			f2 -= paramTextBlock2.getAscent();
			if (f7 > f5)
				f4 = f7 - f5;
			break;
		// Code 1 centres the block on the offset and splits the spare height. Example: offset 0,
		// height 20, descent 5, box 30 gives baseline 5 and 5 above and below.
		case 1:
			f2 = f2 + f5 / 2.0F - paramTextBlock2.getDescent();
			if (f7 > f5)
				f4 = f6 = (f7 - f5) / 2.0F;
			break;
		// Code 3: the baseline sits the descent above the offset, spare height goes above, and
		// when the font height sets the box half the font descent moves from above to below and
		// the baseline rises by it.
		case 3:
			f2 -= paramTextBlock2.getDescent();
			if (f7 > f5) {
				f6 = f7 - f5;
				if ((localFontMetrics2 != null) && (f3 == f7)) {
					f4 = localFontMetrics2.descent / 2.0F;
					f2 -= f4;
					f6 -= f4;
				}
			}
			break;
		// Other codes put spare height above, add the font descent when the line height sets the
		// box, and move the difference in descents below when the font is taller than the block.
		default:
			if (f7 > f5) {
				f6 = f7 - f5;
				if (localFontMetrics2 != null) {
					if (f1 == f7)
						f6 += localFontMetrics2.descent;
					if (f3 > f5) {
						f4 = localFontMetrics2.descent - paramTextBlock2
								.getDescent();
						f6 -= f4;
					}
				}
			}
		}
		// Order matches the comment above: baseline, extra space above, extra space below.
		return new float[] { f2, f6, f4 };
	}

	public final float getIndent() {
		return this.indentWidth;
	}
}

/*
 * Wraps one HWPF table row range with a start offset, an end offset and a child list, and exposes
 * row properties through getters. Every getter reads the delegate field afresh and forwards to a
 * single row accessor. With no row, each getter returns a fixed default: 0, 0.0f, false or null,
 * except getLineStyle and getFillType, which return 3. The getter names differ from the accessors
 * they forward to, so each value is whatever the forwarded accessor returns. No getter writes to
 * the row.
 */
package com.quaviza.render.shape;

import java.util.ArrayList;
import java.util.List;

import org.apache.poi.hwpf.c.ShadingInfo;
import org.apache.poi.hwpf.c.TableRowRange;
import org.apache.poi.hwpf.c.ColorrefArray;
import org.apache.poi.hwpf.c.Border;

public final class ShapeView {
    /**
     * Public and reassignable. Because getters read it on every call, a swapped row takes effect
     * at once.
     */
    public TableRowRange delegate;
    /**
     * Starts empty; nothing in this class adds to it.
     */
    public List children = new ArrayList();
    public int startOffset = 0;
    public int endOffset = 0;

    /**
     * The row may be null; the getters then return their defaults instead of throwing.
     */
    public ShapeView(TableRowRange row, int startOffset, int endOffset) {
        this.delegate = row;
        this.startOffset = startOffset;
        this.endOffset = endOffset;
    }

    /**
     * Returns the row height as a short, despite the method's name.
     */
    public final short getKind() {
        TableRowRange row = this.delegate;
        if (row != null) {
            return row.getRowHeight();
        }
        return 0;
    }

    public final float getWidth() {
        TableRowRange row = this.delegate;
        if (row != null) {
            return row.getTableWidth();
        }
        return 0.0f;
    }

    public final Border getBorderLeft() {
        TableRowRange row = this.delegate;
        if (row != null) {
            return row.getBrcInsideHCv();
        }
        return null;
    }

    public final Border getBorderRight() {
        TableRowRange row = this.delegate;
        if (row != null) {
            return row.getBrcInsideVCv();
        }
        return null;
    }

    public final Border getBorderTop() {
        TableRowRange row = this.delegate;
        if (row != null) {
            return row.getBrcTopCv();
        }
        return null;
    }

    public final Border getBorderBottom() {
        TableRowRange row = this.delegate;
        if (row != null) {
            return row.getBrcRightCv();
        }
        return null;
    }

    public final Border getBorderInside() {
        TableRowRange row = this.delegate;
        if (row != null) {
            return row.getBrcBottomCv();
        }
        return null;
    }

    public final Border getBorderDiagonal() {
        TableRowRange row = this.delegate;
        if (row != null) {
            return row.getBrcLeftCv();
        }
        return null;
    }

    /**
     * Only indexes past the end are clamped. Example: with 4 shadings, i = 9 gives index 3, but i
     * = -1 gives -1 and returns null, and so does any index when the shading array is empty.
     */
    public final ShadingInfo getColumn(int i) {
        TableRowRange row = this.delegate;
        if (row != null) {
            // Out-of-range indexes fall back to the last column.
            int min = Math.min(i, row.getCellShadings().length - 1);
            if (min >= 0) {
                return this.delegate.getCellShadings()[min];
            }
        }
        return null;
    }

    /**
     * Returns the row's vertical anchor, or 3 when there is no row.
     */
    public final int getLineStyle() {
        TableRowRange row = this.delegate;
        if (row != null) {
            return row.getVerticalAnchor();
        }
        return 3;
    }

    /**
     * Returns the row's horizontal anchor, or 3 when there is no row.
     */
    public final int getFillType() {
        TableRowRange row = this.delegate;
        if (row != null) {
            return row.getHorizontalAnchor();
        }
        return 3;
    }

    public final int getPaddingLeft() {
        TableRowRange row = this.delegate;
        if (row != null) {
            return row.getHorizontalPosition();
        }
        return 0;
    }

    public final int getPaddingRight() {
        TableRowRange row = this.delegate;
        if (row != null) {
            return row.getVerticalPosition();
        }
        return 0;
    }

    public final int getPaddingTop() {
        TableRowRange row = this.delegate;
        if (row != null) {
            return row.getDistanceFromTextTop();
        }
        return 0;
    }

    public final int getPaddingBottom() {
        TableRowRange row = this.delegate;
        if (row != null) {
            return row.getDistanceFromTextBottom();
        }
        return 0;
    }

    public final int getMarginLeft() {
        TableRowRange row = this.delegate;
        if (row != null) {
            return row.getDistanceFromTextLeft();
        }
        return 0;
    }

    public final int getMarginRight() {
        TableRowRange row = this.delegate;
        if (row != null) {
            return row.getDistanceFromTextRight();
        }
        return 0;
    }

    public final ColorrefArray getTextBox() {
        TableRowRange row = this.delegate;
        if (row != null) {
            return row.getCellTopBorderColors();
        }
        return null;
    }

    public final ColorrefArray getTextFrame() {
        TableRowRange row = this.delegate;
        if (row != null) {
            return row.getCellRightBorderColors();
        }
        return null;
    }

    public final ColorrefArray getWrapStyle() {
        TableRowRange row = this.delegate;
        if (row != null) {
            return row.getCellBottomBorderColors();
        }
        return null;
    }

    public final ColorrefArray getAnchor() {
        TableRowRange row = this.delegate;
        if (row != null) {
            return row.getCellLeftBorderColors();
        }
        return null;
    }

    public final int getZOrder() {
        TableRowRange row = this.delegate;
        if (row != null) {
            return row.getGapHalf();
        }
        return 0;
    }

    public final short getVerticalAlign() {
        TableRowRange row = this.delegate;
        if (row != null) {
            return row.getFirstBoundary();
        }
        return 0;
    }

    /**
     * Returns the row's cell count.
     */
    public final int getRotation() {
        TableRowRange row = this.delegate;
        if (row != null) {
            return row.numCells();
        }
        return 0;
    }

    public final int getOpacity() {
        TableRowRange row = this.delegate;
        if (row != null) {
            return row.getWidthIndentUnit();
        }
        return 0;
    }

    public final short getHorizontalAlign() {
        TableRowRange row = this.delegate;
        if (row != null) {
            return row.getWidthAfter();
        }
        return 0;
    }

    /**
     * The int unit is narrowed to short, so values outside the short range wrap instead of being
     * clamped.
     */
    public final short getLeftInset() {
        TableRowRange row = this.delegate;
        if (row != null) {
            return (short) row.getWidthAfterUnit();
        }
        return 0;
    }

    public final short getTopInset() {
        TableRowRange row = this.delegate;
        if (row != null) {
            return row.getWidthBefore();
        }
        return 0;
    }

    /**
     * Same narrowing as getLeftInset: the int unit is truncated to 16 bits.
     */
    public final short getRightInset() {
        TableRowRange row = this.delegate;
        if (row != null) {
            return (short) row.getWidthBeforeUnit();
        }
        return 0;
    }

    public final short getBottomInset() {
        TableRowRange row = this.delegate;
        if (row != null) {
            return row.getJustification();
        }
        return 0;
    }

    /**
     * Reports the row's no-overlap flag, and false when there is no row.
     */
    public final boolean isHidden() {
        TableRowRange row = this.delegate;
        if (row != null) {
            return row.isNoAllowOverlap();
        }
        return false;
    }

    public final boolean isLocked() {
        TableRowRange row = this.delegate;
        if (row != null) {
            return row.isTableHeader();
        }
        return false;
    }

    /**
     * Reports the row's cannot-split flag, and false when there is no row.
     */
    public final boolean isFlipped() {
        TableRowRange row = this.delegate;
        if (row != null) {
            return row.isCantSplit();
        }
        return false;
    }

    public final int getGroupDepth() {
        TableRowRange row = this.delegate;
        if (row != null) {
            return row.getHtmlDiv();
        }
        return 0;
    }
}

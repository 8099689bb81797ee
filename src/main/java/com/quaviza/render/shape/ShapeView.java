package com.quaviza.render.shape;

import java.util.ArrayList;
import java.util.List;

import org.apache.poi.hwpf.c.ShadingInfo;
import org.apache.poi.hwpf.c.av;
import org.apache.poi.hwpf.c.ax;
import org.apache.poi.hwpf.c.e;

/**
 * Read-only view over the delegate. Every getter returns a fixed default when the delegate is
 * null, so a view built with null answers with zeros, nulls and false instead of throwing.
 */
public final class ShapeView {
    /**
     * Public and reassignable; no getter caches, so each call reads whatever delegate is set at
     * that moment.
     */
    public av delegate;
    public List children = new ArrayList();
    public int startOffset = 0;
    public int endOffset = 0;

    /**
     * The offsets are stored as given; nothing here checks that start is not after end.
     */
    public ShapeView(av row, int startOffset, int endOffset) {
        this.delegate = row;
        this.startOffset = startOffset;
        this.endOffset = endOffset;
    }

    public final short getKind() {
        av row = this.delegate;
        if (row != null) {
            return row.an();
        }
        return 0;
    }

    public final float getWidth() {
        av row = this.delegate;
        if (row != null) {
            return row.hH();
        }
        return 0.0f;
    }

    public final e getBorderLeft() {
        av row = this.delegate;
        if (row != null) {
            return row.a_7();
        }
        return null;
    }

    public final e getBorderRight() {
        av row = this.delegate;
        if (row != null) {
            return row.b_3();
        }
        return null;
    }

    public final e getBorderTop() {
        av row = this.delegate;
        if (row != null) {
            return row.c();
        }
        return null;
    }

    public final e getBorderBottom() {
        av row = this.delegate;
        if (row != null) {
            return row.d();
        }
        return null;
    }

    public final e getBorderInside() {
        av row = this.delegate;
        if (row != null) {
            return row.e();
        }
        return null;
    }

    public final e getBorderDiagonal() {
        av row = this.delegate;
        if (row != null) {
            return row.f();
        }
        return null;
    }

    /**
     * Returns null when there is no delegate or the column array is empty, since min is then -1. A
     * negative index also yields null rather than throwing.
     */
    public final ShadingInfo getColumn(int i) {
        av row = this.delegate;
        if (row != null) {
            // Out-of-range indexes fall back to the last column.
            int min = Math.min(i, row.a_9().length - 1);
            if (min >= 0) {
                return this.delegate.a_9()[min];
            }
        }
        return null;
    }

    /**
     * With no delegate this returns 3, not 0 like the other numeric getters; getFillType does the
     * same.
     */
    public final int getLineStyle() {
        av row = this.delegate;
        if (row != null) {
            return row.bZ();
        }
        return 3;
    }

    public final int getFillType() {
        av row = this.delegate;
        if (row != null) {
            return row.ca();
        }
        return 3;
    }

    public final int getPaddingLeft() {
        av row = this.delegate;
        if (row != null) {
            return row.fW();
        }
        return 0;
    }

    public final int getPaddingRight() {
        av row = this.delegate;
        if (row != null) {
            return row.fX();
        }
        return 0;
    }

    public final int getPaddingTop() {
        av row = this.delegate;
        if (row != null) {
            return row.ga();
        }
        return 0;
    }

    public final int getPaddingBottom() {
        av row = this.delegate;
        if (row != null) {
            return row.ce_2();
        }
        return 0;
    }

    public final int getMarginLeft() {
        av row = this.delegate;
        if (row != null) {
            return row.gb();
        }
        return 0;
    }

    public final int getMarginRight() {
        av row = this.delegate;
        if (row != null) {
            return row.cg();
        }
        return 0;
    }

    public final ax getTextBox() {
        av row = this.delegate;
        if (row != null) {
            return row.a_8();
        }
        return null;
    }

    public final ax getTextFrame() {
        av row = this.delegate;
        if (row != null) {
            return row.b_4();
        }
        return null;
    }

    public final ax getWrapStyle() {
        av row = this.delegate;
        if (row != null) {
            return row.c_3();
        }
        return null;
    }

    public final ax getAnchor() {
        av row = this.delegate;
        if (row != null) {
            return row.d_3();
        }
        return null;
    }

    public final int getZOrder() {
        av row = this.delegate;
        if (row != null) {
            return row.hJ();
        }
        return 0;
    }

    public final short getVerticalAlign() {
        av row = this.delegate;
        if (row != null) {
            return row.b();
        }
        return 0;
    }

    public final int getRotation() {
        av row = this.delegate;
        if (row != null) {
            return row.ci();
        }
        return 0;
    }

    public final int getOpacity() {
        av row = this.delegate;
        if (row != null) {
            return row.M();
        }
        return 0;
    }

    public final short getHorizontalAlign() {
        av row = this.delegate;
        if (row != null) {
            return row.c_4();
        }
        return 0;
    }

    /**
     * The delegate's value is narrowed to short, so values outside -32768..32767 wrap;
     * getRightInset narrows the same way.
     */
    public final short getLeftInset() {
        av row = this.delegate;
        if (row != null) {
            return (short) row.O();
        }
        return 0;
    }

    public final short getTopInset() {
        av row = this.delegate;
        if (row != null) {
            return row.e_3();
        }
        return 0;
    }

    public final short getRightInset() {
        av row = this.delegate;
        if (row != null) {
            return (short) row.N();
        }
        return 0;
    }

    public final short getBottomInset() {
        av row = this.delegate;
        if (row != null) {
            return row.g();
        }
        return 0;
    }

    public final boolean isHidden() {
        av row = this.delegate;
        if (row != null) {
            return row.bM();
        }
        return false;
    }

    public final boolean isLocked() {
        av row = this.delegate;
        if (row != null) {
            return row.bN();
        }
        return false;
    }

    public final boolean isFlipped() {
        av row = this.delegate;
        if (row != null) {
            return row.bO();
        }
        return false;
    }

    public final int getGroupDepth() {
        av row = this.delegate;
        if (row != null) {
            return row.ck();
        }
        return 0;
    }
}

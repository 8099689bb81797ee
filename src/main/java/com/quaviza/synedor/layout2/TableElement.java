/*
 * Block element that stands for a table within the paragraph flow. When a TableLayout is attached,
 * it hands measuring, layout, painting, XML output and statistics to that model. Without a model,
 * layoutFrame reserves the height of one text line, taken from the style state. layoutFrame stores
 * the resulting height in ratio.
 */
package com.quaviza.synedor.layout2;

import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextPaint;

import com.quaviza.render.Canvas2;
import com.quaviza.xml.serializer.TextStyle;
import com.quaviza.synedor.RenderStats;
import com.quaviza.synedor.layout.LayoutBlock;
import com.quaviza.synedor.layout.StyledNode;

import java.util.ArrayList;
import java.util.List;

public final class TableElement extends BlockElement {
    private TableLayout model = null;
    private String tableTag = "tbl";
    private StyledNode tableRenderer = null;

    public TableElement(TableLayout tableLayout) {
        this.model = tableLayout;
    }

    public TableElement(com.quaviza.layout.LayoutState blockProperties) {
        this.styleState = blockProperties;
    }

    public final TableLayout getTableLayout() {
        return this.model;
    }

    /**
     * Sets the model only when none is attached yet; later calls are ignored.
     */
    public final void attachModel(TableLayout tableLayout) {
        if (this.model == null) {
            this.model = tableLayout;
        }
    }

    /**
     * Creates the StyledNode on the first call once a model exists, so it returns null until then.
     */
    @Override
    public final LayoutBlock getContentNode() {
        if (this.tableRenderer == null && this.model != null) {
            this.tableRenderer = new StyledNode(this.model.getHelper(), this);
        }
        return this.tableRenderer;
    }

    /**
     * Draws the table only when the row height for the target's padding value is positive; save
     * and restore keep canvas changes local.
     */
    @Override
    public final void paintFrame(Canvas2 canvas2) {
        canvas2.save();
        if (this.model != null && this.model.getRowHeight(canvas2.target.getPadding(), canvas2.target.isSelectable()) > 0.0f) {
            this.model.drawSelf(canvas2);
        }
        canvas2.restore();
    }

    @Override
    public final float measureFrame(PageLayout2 pageLayout2, int i) {
        if (this.model != null) {
            return this.model.getRowHeight(i, pageLayout2.isSelectable());
        }
        return super.measureFrame(pageLayout2, i);
    }

    @Override
    public final float adjustWidth(int i, float f) {
        return this.model != null ? this.model.getRowBottom(i, f) : f;
    }

    /**
     * Lays out on a copy of rectF and records the resulting row height in ratio.
     */
    @Override
    public final boolean layoutFrame(PageLayout2 pageLayout2, RectF rectF, BlockElement blockElement, int i) {
        RectF rectF2 = new RectF(rectF);
        TableLayout tableLayout = this.model;
        boolean laidOut;
        if (tableLayout != null) {
            // Before layout, the model is linked to this element's origin and switched to auto
            // width.
            tableLayout.parentTable = getOrigin();
            TableLayout tableLayout2 = this.model;
            tableLayout2.autoWidth = true;
            laidOut = tableLayout2.layout(pageLayout2, rectF2, i);
            this.ratio = this.model.getRowHeight(i, pageLayout2.isSelectable());
        } else {
            // no table model: reserve the height of one line of text
            TextPaint paint = new TextPaint();
            Typeface typeface = Typeface.defaultFromStyle(0);
            paint.setTextSize(this.styleState.paraStyle.size);
            paint.setTypeface(typeface);
            Paint.FontMetrics fontMetrics = paint.getFontMetrics();
            // The line height is descent minus ascent at the paragraph size, plus spaceAfter
            // scaled by 16 / size. For example, size 8 with spaceAfter 10 adds 20.
            float lineHeight = fontMetrics.descent - fontMetrics.ascent;
            float ratio = 16.0f / this.styleState.paraStyle.size;
            this.ratio = lineHeight + this.styleState.spaceAfter * ratio;
            laidOut = true;
        }
        // When the page is its own model, is still empty and the table took some height, the page
        // is marked editable.
        if (pageLayout2.getModel() == pageLayout2 && pageLayout2.isEmpty() && this.ratio > 0.0f) {
            pageLayout2.setEditable(true);
        }
        return laidOut;
    }

    @Override
    public final void renderFrame(PageLayout2 pageLayout2, boolean z, int i) {
        if (this.model != null) {
            this.model.onScrollEnd(pageLayout2, z, i);
        }
    }

    @Override
    public final TextLine getDisplayStyle() {
        if (this.model == null) {
            return null;
        }
        return null;
    }

    /**
     * Returns the model's computeWidth with no layout state and ignores i; returns 0 without a
     * model.
     */
    @Override
    public final float measureLineHeight(int i) {
        if (this.model != null) {
            return this.model.computeWidth((LayoutState) null);
        }
        return 0.0f;
    }

    @Override
    public final void writeXml(TextStyle textStyle) {
        if (this.model != null) {
            this.model.writeXml(textStyle);
        }
    }

    /**
     * Uses the same per-slot sum of paragraph statistics as PageWrapper.getBounds, but without the
     * extra table count, and returns all zeros without a model.
     */
    @Override
    public final int[] getFrameBounds() {
        if (this.model == null) {
            return new int[RenderStats.MODE_10];
        }
        List list = this.model.rows.rows;
        int[] iArr = new int[RenderStats.MODE_10];
        for (int i = 0; i < list.size(); i++) {
            List list2 = ((CellRow) list.get(i)).cells;
            for (int i2 = 0; i2 < list2.size(); i2++) {
                ArrayList arrayList = ((TableCell) list2.get(i2)).paragraphs;
                for (int i3 = 0; i3 < arrayList.size(); i3++) {
                    int[] statistics = ((BlockElement) arrayList.get(i3)).getFrameBounds();
                    for (int i4 = 0; i4 < RenderStats.MODE_10; i4++) {
                        iArr[i4] = iArr[i4] + statistics[i4];
                    }
                }
            }
        }
        return iArr;
    }
}

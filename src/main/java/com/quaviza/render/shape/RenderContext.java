package com.quaviza.render.shape;

import java.util.ArrayList;
import java.util.List;

import com.quaviza.synedor.layout2.Block;
import org.apache.poi.hwpf.c.ParagraphRange;
import org.apache.poi.hwpf.c.SectionRange;

/**
 * 渲染上下文
 */
public final class RenderContext {
    /** 记录单元格渲染中产生的PictureBase信息 */
    public List<PictureBase> items = new ArrayList<PictureBase>();
    public int lastIndex = -1;
    public int pageIndex = 0;
    public int depth = 0;
    public Labels style = null;
    public boolean pending = false;
    public Block textStyle = null;
    public boolean resolved = false;
    public SectionRange drawContext;
    public ParagraphRange layoutContext;
    /** 0 for the main text, 1 for a header, 2 for a footer */
    public int containerKind = 0;
    /** for a header or footer: section index * 3 + its slot (default, even, first) */
    public int containerIndex = 0;

    /**
     * secondPage selects pageIndex 1, otherwise 0. The index is passed to each shape's b lookup
     * for its range.
     */
    public RenderContext(SectionRange drawContext, ParagraphRange layoutContext, boolean secondPage) {
        this.drawContext = drawContext;
        this.layoutContext = layoutContext;
        if (secondPage) {
            pageIndex = 1;
        }
    }

    /**
     * True for the last paragraph of its section, once the section is loaded in full.
     */
    public final boolean isLast() {
        return this.drawContext != null && this.layoutContext != null && this.drawContext.isFullyLoaded()
                && this.layoutContext.getEndOffset() >= this.drawContext.getEndOffset();
    }

    /**
     * Null and already-present items are skipped, with presence judged by equals. Insertion order
     * is kept.
     */
    public final void addItem(PictureBase pb) {
        if (pb == null) {
            return;
        }
        if (!items.contains(pb)) {
            items.add(pb);
        }
    }

    /**
     * 检测items是否以rowList开头
     */
    public final boolean startsWithRowList() {
        return this.items != null && this.items.size() > 0 && this.items.get(0) instanceof LineGroup;
    }

    /**
     * Same test as startsWithRowList. Returns null when the first item is not a LineGroup.
     */
    public final LineGroup getFirstRow() {
        return this.items != null && this.items.size() > 0 && this.items.get(0) instanceof LineGroup ? (LineGroup)this.items.get(0) : null;
    }

    /**
     * True when any item has renderType above 0, or when drawContext reports hasPageBorders(). ShapeAnchor,
     * BooleanPicture and LineGroup keep -1 and never count.
     */
    public final boolean needsRender() {
        boolean found = false;
        if (this.items != null && this.items.size() > 0) {
            for(int i = 0; i < this.items.size(); ++i) {
                if (this.items.get(i) != null && this.items.get(i).renderType > 0) {
                    found = true;
                    break;
                }
            }
        }

        return found || this.drawContext != null && this.drawContext.hasPageBorders();
    }
}

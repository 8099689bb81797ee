/*
 * Lays out, paints, measures, searches and serializes one paragraph as a block element. Most work
 * goes to the ParagraphLayout set by setDelegate; without one, the paragraph counts as a single
 * empty line whose height, kept in ratio, comes from its style state. A locked PageDelegate from
 * getContentNode makes painting, layout and measuring do nothing, and writeBlock and writeXml emit
 * the paragraph as a p element.
 */
package com.quaviza.synedor.layout2;

import android.graphics.RectF;

import com.quaviza.synedor.DocxStyleUtils;
import com.quaviza.synedor.RenderStats;
import com.quaviza.synedor.layout.LayoutBlock;
import com.quaviza.synedor.layout.PageDelegate;
import com.quaviza.xml.serializer.TextStyle;
import com.quaviza.render.Canvas2;
import com.quaviza.layout.LayoutState;
import com.quaviza.layout.LineGrid;
import com.quaviza.run.TextRun;

import java.util.ArrayList;
import java.util.List;
import com.quaviza.model.Element;

public final class ParagraphNode extends BlockElement {
    public Integer index = null;
    private static final String[] TAG_NAMES = new String[]{"ppr", "r"};
    private ParagraphLayout delegate = null;
    /** Child index the next part of a split paragraph starts from; null when it is not split. */
    public Integer nextOffset = null;
    private PageDelegate renderer = null;
    private boolean skipped = false;
    /** Break the paragraph holds: 0 none, 1 page, 2 column, 3 text wrapping. */
    public int breakKind = 0;

    /**
     * A null state leaves styleState as BlockElement sets it.
     */
    public ParagraphNode(LayoutState layoutState) {
        if (layoutState != null) {
            this.styleState = layoutState;
        }
    }

    @Override
    public final LayoutBlock getContentNode() {
        // Created on first use and then reused; methods that read renderer directly treat null as
        // not locked.
        if (this.renderer == null) {
            this.renderer = new PageDelegate(this);
        }
        return this.renderer;
    }

    @Override
    public final void paintFrame(Canvas2 canvas) {
        if (!(this.renderer != null && this.renderer.isLocked())) {
            // save and restore keep canvas changes made while drawing from reaching later blocks;
            // nothing is drawn when there is no layout or its range on the target page is blank.
            canvas.save();
            ParagraphLayout layout = this.delegate;
            if (!(layout == null || layout.isBlankRange((PageLayout2) canvas.target))) {
                this.delegate.drawSelf(canvas);
            }
            canvas.restore();
        }
    }

    @Override
    public final boolean layoutFrame(PageLayout2 page, RectF bounds, BlockElement previous, int columnIndex) {
        // The bounds are copied so the layout can change the rectangle without touching the
        // caller's.
        RectF rect = new RectF(bounds);
        boolean result;
        if (this.delegate != null) {
            if (this.renderer != null && this.renderer.isLocked()) {
                return true;
            }
            LayoutState previousState = null;
            // Only a ParagraphNode predecessor that has a layout passes on its context; otherwise
            // the layout gets null.
            if (previous instanceof ParagraphNode) {
                ParagraphLayout previousLayout = previous.getContentInfo();
                if (previousLayout != null) {
                    previousState = previousLayout.context;
                }
            }
            result = this.delegate.layoutRow(page, rect, previousState, columnIndex);
            this.ratio = this.delegate.getLineHeight(Integer.valueOf(columnIndex));
        } else {
            this.styleState.paraStyle.applySize(this.styleState.paraStyle.runProps.size);
            // Height of an empty paragraph: the style's scaled size snapped by the line grid and
            // spacing rules, plus space before and after, so a snapped 14 with 6 before and 4
            // after gives 24.
            this.ratio = LineGrid.snapLine(this.styleState.paraStyle.scaledSize, this.styleState.snapToGrid, this.styleState.lineSpacing, this.styleState.exactLineHeight, this.styleState.minLineHeight) + this.styleState.spaceBefore + this.styleState.spaceAfter;
            result = true;
        }
        // A page that is its own model and still empty becomes editable once a paragraph with
        // positive height is laid on it.
        if (page.getModel() == page && page.isEmpty() && this.ratio > 0.0f) {
            page.setEditable(true);
        }
        return result;
    }

    @Override
    public final void renderFrame(PageLayout2 page, boolean force, int columnIndex) {
        ParagraphLayout layout = this.delegate;
        if (layout != null) {
            layout.updateLineAt(page, force, columnIndex);
            // Once lines are updated, a paragraph with no bullet width clears its linker's text.
            if (this.styleState != null && this.styleState.linker != null && this.delegate.bulletWidth <= 0) {
                this.styleState.linker.text = null;
                return;
            }
            return;
        }
        // Without a layout the paragraph's height is reset to 0.
        this.ratio = 0.0f;
    }

    @Override
    public final TextLine getDisplayStyle() {
        ParagraphLayout layout = this.delegate;
        if (layout != null) {
            return layout.getFirstLine();
        }
        return null;
    }

    @Override
    public final float measureLineHeight(int index) {
        ParagraphLayout layout = this.delegate;
        if (layout != null) {
            return layout.getLineWidth(index);
        }
        return 0.0f;
    }

    public final void setDelegate(ParagraphLayout layout) {
        this.delegate = layout;
        // layout must not be null; it gets this node as its anchor, which LayoutCallback uses for
        // frames and segments.
        layout.anchor = this;
    }

    @Override
    public final ParagraphLayout getContentInfo() {
        return this.delegate;
    }

    @Override
    public final int getNameIndex(String str) {
        ParagraphLayout layout = this.delegate;
        if (layout != null) {
            return layout.countMatches(str);
        }
        return 0;
    }

    @Override
    public final boolean hitFrame(ArrayList matches, int index, float offsetX, float offsetY, boolean highlight) {
        ParagraphLayout layout = this.delegate;
        return layout != null && layout.highlightMatches(matches, index, offsetX, offsetY, highlight);
    }

    @Override
    public final String getTextForIndex(int index) {
        ParagraphLayout layout = this.delegate;
        if (layout != null) {
            return layout.getLabel(index);
        }
        return super.getTextForIndex(index);
    }

    @Override
    public final float measureFrame(PageLayout2 page, int index) {
        // A locked renderer gives 0 height; without a layout the stored ratio is returned.
        if (this.renderer != null && this.renderer.isLocked()) {
            return 0.0f;
        }
        ParagraphLayout layout = this.delegate;
        if (layout != null) {
            return layout.getLineHeight(Integer.valueOf(index));
        }
        return this.ratio;
    }

    @Override
    public final boolean isVisibleAt(int index) {
        ParagraphLayout layout = this.delegate;
        if (layout != null) {
            return layout.isFullyVisible(index);
        }
        // Without a layout, this is true only when the paragraph has no height.
        return this.ratio <= 0.0f;
    }

    @Override
    public final boolean canSplitAt(int index) {
        ParagraphLayout layout = this.delegate;
        if (layout != null) {
            return layout.isLineComplete(index);
        }
        return super.canSplitAt(index);
    }

    public final boolean isTableRow() {
        // True for page (1) and column (2) breaks; none (0) and text wrapping (3) give false.
        return this.breakKind == 1 || this.breakKind == 2;
    }

    @Override
    public final RectF getFrameRectFor(PageLayout2 page) {
        ParagraphLayout layout = this.delegate;
        if (layout != null) {
            return layout.getRangeRect(page);
        }
        return null;
    }

    @Override
    public final RectF getFrameRect(int index) {
        ParagraphLayout layout = this.delegate;
        if (layout != null) {
            return layout.getLineRect(index);
        }
        return null;
    }

    @Override
    public final boolean isOverlapping(PageLayout2 page) {
        ParagraphLayout layout = this.delegate;
        if (layout != null) {
            return layout.isBlankRange(page);
        }
        return super.isOverlapping(page);
    }

    @Override
    public final boolean canBreak(boolean flag) {
        ParagraphLayout layout = this.delegate;
        if (layout != null) {
            return layout.isBlank(flag);
        }
        return true;
    }

    @Override
    public final float adjustWidth(int index, float offset) {
        ParagraphLayout layout = this.delegate;
        if (layout != null) {
            return layout.getLineBottom(Integer.valueOf(index), offset);
        }
        // Without a layout the paragraph's height is added to offset: ratio 24 and offset 100 give
        // 124.
        return this.ratio + offset;
    }

    @Override
    public final String[] getExcludedNames() {
        return TAG_NAMES;
    }

    @Override
    public final void writeBlock(TextStyle writer) {
        // Writes only blocks that are editable and not marked deleted; a paragraph that still
        // continues in a next part is not written.
        if (!getContentNode().isDelete() && editable) {
            if (this.delegate != null) {
                // Links this node into the layout's page helper tree before writing, even when no
                // writer is given.
                this.delegate.getPageHelper().linkToTree(this);
            }
            if (writer != null && nextOffset == null) {
                writeXml(writer);
            }
        }
    }

    @Override
    protected final void applyStyles(Element source, TextStyle writer) {
        // Each pending id is looked up as a run and written; ids with no run are skipped, as is
        // every id when there is no layout. The list is then cleared so the same runs are not
        // written again.
        if (source.hasPending()) {
            for (Integer integer : (ArrayList<Integer>) source.getPending()) {
                int intValue = integer;
                if (this.delegate != null) {
                    TextRun run = this.delegate.getPageHelper().findParagraphById(intValue);
                    if (run != null) {
                        run.writeXml(writer);
                    }
                }
            }
            source.clearPending();
        }
    }

    @Override
    public final void writeXml(TextStyle writer) {
        // Attributes go right after the start tag, before the content node's output and the
        // content.
        writer.startElement("", "p", "");
        writeAttributes(writer);
        getContentNode().renderTo(writer, this.styleState);
        writeContent(writer);
        writer.endElement();
    }

    @Override
    public final int[] getFrameBounds() {
        // Per-type character counts sized RenderStats.MODE_10. Runs with a container only set the
        // MODE_9 slot to 1 and add zeros; text runs are counted by DocxStyleUtils.countCharTypes
        // and summed slot by slot, so runs counting 3 and 4 in slot 0 give 7. Each array that
        // method returns must hold at least MODE_10 entries.
        int[] counts = new int[RenderStats.MODE_10];
        ParagraphLayout layout = this.delegate;
        if (layout != null) {
            List runs = layout.getRuns();
            ArrayList runCountList = new ArrayList();
            for (int i = 0; i < runs.size(); i++) {
                int[] runCounts = new int[RenderStats.MODE_10];
                TextRun run = (TextRun) runs.get(i);
                if (run.getContainer() != null) {
                    counts[RenderStats.MODE_9] = 1;
                } else {
                    runCounts = DocxStyleUtils.countCharTypes(run.getText());
                }
                runCountList.add(runCounts);
            }
            for (int i = 0; i < runCountList.size(); i++) {
                for (int j = 0; j < RenderStats.MODE_10; j++) {
                    counts[j] = counts[j] + ((int[]) runCountList.get(i))[j];
                }
            }
        }
        return counts;
    }
}

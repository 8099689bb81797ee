/*
 * Receives the paragraph layout engine's callbacks while one ParagraphLayout is laid into one page
 * fragment and column. It creates each TextLine, sets the paragraph's anchor frame from finished
 * lines, appends accepted lines to the owner, rewrites page number fields and attaches anchored
 * objects to the fragment. The owner's lines and currentLine, and the counters in the shared
 * LayoutState2, carry state between calls: currentCount minus startCount is the number of lines
 * placed in this fragment.
 */
package com.quaviza.synedor.layout2;

import android.graphics.RectF;

import com.quaviza.common.Context;
import com.quaviza.layout.ParaStyle;
import com.quaviza.layout.SectionKind;
import com.quaviza.layout.Position;
import com.quaviza.layout.TextBlock;
import com.quaviza.layout.TextBlock2;
import com.quaviza.drawing3.Component;
import com.quaviza.run.TextRun;

final class LayoutCallback implements com.quaviza.layout.LayoutCallback {
    private ParagraphLayout owner;
    private RectF leftBounds;
    private PageLayout2 fragment;
    private LayoutState2 state;
    private Position paragraphBreak;
    private int columnIndex;
    private RectF rightBounds;

    LayoutCallback(ParagraphLayout owner, RectF leftBounds, PageLayout2 fragment, LayoutState2 state, Position paragraphBreak, int columnIndex, RectF rightBounds) {
        this.owner = owner;
        this.leftBounds = leftBounds;
        this.fragment = fragment;
        this.state = state;
        this.paragraphBreak = paragraphBreak;
        this.columnIndex = columnIndex;
        this.rightBounds = rightBounds;
    }

    @Override
    public final TextBlock createLayout(Context host, ParaStyle style, int start, int end) {
        // Only a block spanning start 0 to end 0 is treated as the paragraph's first line:
        // createLayout(host, style, 0, 0) gets owner.spacingAbove, while (5, 12) gets 0 and no
        // bullet or indent.
        int isFirst;
        if (start == 0 && end == 0) {
            isFirst = 1;
        } else {
            isFirst = 0;
        }
        TextLine line;
        line = new TextLine(host, style, start, end, isFirst != 0 ? owner.spacingAbove : 0.0f);
        line.setLeftMargin(this.leftBounds.left);
        if (isFirst != 0) {
            if (owner.bulletWidth > 0.0f) {
                // The bullet size is recomputed as the run size times owner.scaleFactor before the
                // bullet is attached, so a size of 12 with factor 0.5 gives 6.
                owner.context.linker.paragraphProps.applySize(owner.context.linker.paragraphProps.runProps.size * owner.scaleFactor);
                line.setBullet(owner.context.linker, owner.bulletWidth);
            }
            // First-line text starts past the bullet: indentStart 20 with bulletWidth 15 gives 35,
            // and with bulletWidth 0 it is indentStart alone.
            line.setIndent(owner.indentStart + owner.bulletWidth);
        }
        return line;
    }

    @Override
    public final void removeItem(TextBlock block) {
        TextLine line = (TextLine) block;
        // Unless the anchor is already fixed on this page, a nonempty line sets the anchor frame
        // from its left margin, its first row's measured extent shifted by indentStart and
        // state.offsetX, the paragraph break's top and the page index.
        if (!owner.anchor.isFixedAt(this.fragment.getPageIndex()) && !line.isEmpty()) {
            owner.anchor.putFrame(line.getLeftMargin(), owner.indentStart + this.state.offsetX + line.measureFirstRow(owner.context), this.paragraphBreak.top, this.fragment.getPageIndex());
        }
    }

    @Override
    public final void moveItem(TextBlock block, Position lineBreak) {
        owner.context.reset();
        owner.context.cachedOffset = 0;
        TextLine line = (TextLine) block;
        if (!line.isEmpty()) {
            owner.anchor.updateFrame(line.getFirstRowTop(0.0f) + line.getContentBottom(true), this.fragment.getPageIndex(), true);
        }
        owner.lines.add(line);
        owner.currentLine = line;
        // baseY becomes the distance from the break's top to its cursor: cursorY 140 with top 100
        // gives 40.
        this.state.baseY = lineBreak.cursorY - lineBreak.top;
        if (owner.autoFit != null && owner.autoFit.booleanValue()) {
            owner.measureWidth = Math.max(owner.currentLine.getTotalWidth(), owner.measureWidth);
        }
        // An empty fragment that is its own model becomes editable once at least one line has been
        // added since startCount.
        if (this.fragment.isEmpty() && this.fragment.getModel() == this.fragment && owner.lines.size() - this.state.startCount > 0) {
            this.fragment.setEditable(true);
        }
        this.state.currentCount = owner.lines.size();
    }

    @Override
    public final void insertAt(int lineCount, TextBlock block) {
        TextLine line = (TextLine) block;
        if (lineCount == 0) {
            // Only the first line placed in this fragment registers the anchor as a segment of the
            // column.
            this.fragment.hasSegment(owner.anchor, this.columnIndex);
        }
        owner.currentLine = line;
        this.state.currentCount = owner.lines.size();
        // Checks that lineCount matches the lines counted since startCount; this runs only with
        // assertions enabled.
        assert this.state.currentCount - this.state.startCount == lineCount;
    }

    @Override
    public final void bindItem(TextBlock2 field, TextBlock block) {
        // Fields other than VALUE_ONE show the page number, pageFlags plus 1, or the page total
        // for VALUE_THREE. Every run of digits is replaced, so "3 of 10" with value 7 becomes "7
        // of 7".
        if (field.alignment != SectionKind.VALUE_ONE) {
            int pageNumber = this.fragment.pageFlags + 1;
            int value = field.alignment == SectionKind.VALUE_THREE ? this.fragment.getPageTotal() : pageNumber;
            field.setText(field.getText().replaceAll("(\\d)+", Integer.toString(value)));
            this.fragment.dirty = true;
            owner.markDirty();
        }
    }

    @Override
    public final boolean isBound(TextBlock2 field, TextBlock block) {
        PositionSpec spec = (PositionSpec) field.getContainer().getPaintInfo();
        // An anchored object not yet placed on this fragment is attached to the paragraph; outside
        // reader mode an empty first line gets a single space laid out first, so the anchor has a
        // position and bottom.
        if (!field.getContainer().hasNoPaintInfo() && !this.fragment.isSelectable()) {
            if (spec.drawing == null || !field.getContainer().canDrawFor(this.fragment)) {
                TextLine line = (TextLine) block;
                spec.drawing = owner.anchor;
                if (owner.lines.size() == 0 && line.isEmpty()) {
                    TextLine line2 = new TextLine(owner.document, owner.context.baseStyle, owner.spacingAbove);
                    line2.setLeftMargin(this.leftBounds.left);
                    TextRun run = new TextRun(" ");
                    run.applyStyle(owner.context.baseStyle);
                    line2.layoutRowAt(run, this.fragment, owner.context, this.leftBounds.left, this.rightBounds.right, this.paragraphBreak.top);
                    owner.anchor.putFrame(line2.getLeftMargin(), owner.indentStart + this.state.offsetX + line2.measureFirstRow(owner.context), this.paragraphBreak.top, this.fragment.getPageIndex());
                    owner.anchor.updateFrame(line2.getFirstRowTop(0.0f) + line2.getContentBottom(true), this.fragment.getPageIndex(), false);
                }
                spec.target = this.fragment.getModel();
                this.fragment.addSegment(owner.anchor, field.getContainer(), this.columnIndex);
            }
        } else if (!field.getContainer().hasNoPaintInfo() && !(spec != null && spec.serial >= 0)) {
            return false;
        } else {
            // The remaining containers are placed from the break's startX and touched with mode 1
            // when the fragment's model is a PageLayout2, 2 otherwise; only this case returns
            // true.
            field.getContainer().baseOffset = this.paragraphBreak.startX;
            field.getContainer().handleTouch(this.fragment, this.fragment.getModel() instanceof PageLayout2 ? 1 : 2, this.columnIndex);
            return true;
        }
        return false;
    }

    @Override
    public final void addItem(Component component) {
        ((PageLayout2) component).hasSegment(owner.anchor, this.columnIndex);
    }

    @Override
    public final boolean updateItem(Component component, boolean allowed) {
        // When not allowed, the result is true only for an empty component with no lines placed
        // here. When allowed, a table cell model gives true if the component is empty with no
        // lines placed, else the cell's padding setting; a FrameBox model gives true, and any
        // other model gives whether the component is empty.
        if (!allowed) {
            return this.state.currentCount == this.state.startCount && component.isEmpty();
        } else {
            Object parent = component.getModel();
            boolean isCell = parent instanceof TableCell;
            if (isCell || (parent instanceof FrameBox)) {
                if (isCell) {
                    if (component.isEmpty() && this.state.currentCount == this.state.startCount) {
                        return true;
                    }
                    return ((TableCell) parent).isPaddingEnabled();
                }
            } else {
                return component.isEmpty();
            }
            return allowed;
        }
    }
}

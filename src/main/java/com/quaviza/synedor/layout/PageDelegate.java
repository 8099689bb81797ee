/*
 * Adapts a paragraph node to the layout-block interface by forwarding cursor, hit-test, selection,
 * edit and export calls to the page helper of the node's paragraph layout. The helper is looked up
 * again on each call, so each forwarding method first handles a missing layout by returning a
 * neutral value: null, false, 0 or nothing. A lazily created ElementState in the inherited
 * revision field records per-block change and deletion. Once that revision is marked deleted, most
 * edit and query paths treat the block as locked and skip the helper. Successful edits mark the
 * revision changed, and a paragraph break creates and links a new sibling node. isReplaceable and
 * canFollow link and unlink this block to another PageDelegate through the revision's parent.
 */
package com.quaviza.synedor.layout;

import android.graphics.PointF;
import android.text.TextUtils;
import android.util.SparseArray;

import com.quaviza.synedor.selection.HitResult;
import com.quaviza.synedor.export.ExportWriter;
import com.quaviza.synedor.layout2.BlockElement;
import com.quaviza.synedor.layout2.LayoutState2;
import com.quaviza.synedor.layout2.PageLayout2;
import com.quaviza.synedor.layout2.ParagraphLayout;
import com.quaviza.synedor.layout2.ParagraphNode;
import com.quaviza.drawing3.Cursor;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public final class PageDelegate extends LayoutBlock {
    /**
     * The paragraph node this block belongs to; its content info supplies both the layout and the
     * page helper. Methods read it without a null check, so the constructor must be given a
     * non-null node.
     */
    private ParagraphNode container = null;

    public PageDelegate(ParagraphNode paragraphNode) {
        this.container = paragraphNode;
    }

    /**
     * Locked means a revision exists and has been marked deleted by reset. A block with no
     * revision yet is never locked.
     */
    public final boolean isLocked() {
        ElementState elementState = this.revision;
        return elementState != null && elementState.isDeleted();
    }

    /**
     * Nothing is cached here, so the helper always follows whatever layout the node currently
     * holds. The result is null when the node has no layout.
     */
    private DocEditor getDelegate() {
        ParagraphLayout paragraphLayout = this.container.getContentInfo();
        if (paragraphLayout != null) {
            return paragraphLayout.getPageHelper();
        }
        return null;
    }

    @Override // com.quaviza.synedor.layout.LayoutBlock
    public final Boolean queryFlag(LayoutPosition layoutPosition, PageLayout2 pageLayout2) {
        DocEditor delegate = getDelegate();
        // The Boolean result is null rather than false when there is no helper or the block is
        // locked. Callers can therefore tell an unhandled call apart from a false answer.
        if (delegate == null || isLocked()) {
            return null;
        }
        return delegate.setCursorFromPoint(layoutPosition, pageLayout2);
    }

    @Override // com.quaviza.synedor.layout.LayoutBlock
    public final boolean handleTouch(LayoutPosition layoutPosition, float f, float f2, PageLayout2 pageLayout2, boolean z, int i) {
        DocEditor delegate = getDelegate();
        if (delegate == null || isLocked()) {
            return false;
        }
        return delegate.placeCursorVertical(layoutPosition, f, f2, pageLayout2, z, i);
    }

    @Override // com.quaviza.synedor.layout.LayoutBlock
    public final HitResult hitTest(PointF pointF, PageLayout2 pageLayout2, int i) {
        DocEditor delegate = getDelegate();
        if (delegate == null || isLocked()) {
            return null;
        }
        return delegate.getCharAtPoint(pointF, pageLayout2, i);
    }

    @Override // com.quaviza.synedor.layout.LayoutBlock
    public final void collectSpans(LayoutPosition layoutPosition, LayoutPosition layoutPosition2, ArrayList arrayList, int i, PointF pointF) {
        DocEditor delegate = getDelegate();
        if (delegate == null || isLocked()) {
            return;
        }
        // collectSpans and collectText share the helper's collectSelection and differ only in the
        // builder argument: null here, and the caller's StringBuilder in collectText.
        delegate.collectSelection(layoutPosition, layoutPosition2, arrayList, i, pointF, null);
    }

    @Override // com.quaviza.synedor.layout.LayoutBlock
    public final void collectText(LayoutPosition layoutPosition, LayoutPosition layoutPosition2, ArrayList arrayList, int i, PointF pointF, StringBuilder sb) {
        DocEditor delegate = getDelegate();
        if (delegate == null || isLocked()) {
            return;
        }
        delegate.collectSelection(layoutPosition, layoutPosition2, arrayList, i, pointF, sb);
    }

    @Override // com.quaviza.synedor.layout.LayoutBlock
    public final void insertString(TaskQueue taskQueue, String str, TextStyle textStyle, LayoutPosition layoutPosition, boolean z) {
        DocEditor delegate = getDelegate();
        if (delegate == null || isLocked()) {
            return;
        }
        delegate.insertText(taskQueue, str, textStyle, layoutPosition, z);
        // insertText returns nothing, so the revision is marked changed whatever the helper did.
        // The same create-then-mark step follows each edit in this class.
        if (this.revision == null) {
            this.revision = new ElementState(this);
        }
        this.revision.markChanged();
    }

    @Override // com.quaviza.synedor.layout.LayoutBlock
    public final void attachElement(TaskQueue taskQueue, LayoutPosition layoutPosition, Cursor cursor) {
        DocEditor delegate = getDelegate();
        if (delegate == null || isLocked()) {
            return;
        }
        // As in insertString, the change mark does not depend on a result, because applyTextChange
        // returns nothing.
        delegate.applyTextChange(taskQueue, layoutPosition, cursor);
        if (this.revision == null) {
            this.revision = new ElementState(this);
        }
        this.revision.markChanged();
    }

    @Override // com.quaviza.synedor.layout.LayoutBlock
    public final void detachElement(TaskQueue taskQueue, Cursor cursor, LayoutPosition layoutPosition) {
        DocEditor delegate = getDelegate();
        if (delegate == null || isLocked()) {
            return;
        }
        delegate.insertObject(taskQueue, cursor, layoutPosition);
        if (this.revision == null) {
            this.revision = new ElementState(this);
        }
        this.revision.markChanged();
    }

    @Override // com.quaviza.synedor.layout.LayoutBlock
    public final void bindElement(Cursor cursor, LayoutPosition layoutPosition) {
        DocEditor delegate = getDelegate();
        if (delegate == null || isLocked()) {
            return;
        }
        delegate.updateCursorFromPoint(cursor, layoutPosition);
    }

    @Override // com.quaviza.synedor.layout.LayoutBlock
    public final boolean canDelete(TaskQueue taskQueue, LayoutPosition layoutPosition) {
        DocEditor delegate = getDelegate();
        if (delegate == null || isLocked()) {
            return false;
        }
        // The helper's boolean decides both the return value and whether the revision is touched.
        // A false result leaves the revision as it was and does not even create one.
        boolean applyCharStyleAt = delegate.applyCharStyleAt(taskQueue, layoutPosition);
        if (applyCharStyleAt) {
            if (this.revision == null) {
                this.revision = new ElementState(this);
            }
            this.revision.markChanged();
        }
        return applyCharStyleAt;
    }

    @Override // com.quaviza.synedor.layout.LayoutBlock
    public final BlockElement createView(TaskQueue taskQueue, LayoutPosition layoutPosition) {
        DocEditor delegate = getDelegate();
        // A locked block or a missing helper returns null, the same as a break the helper
        // declined.
        if (delegate != null && !isLocked()) {
            // A null result means no break was made. No node is then created or added
            // to the tree.
            ParagraphLayout insertParagraphBreak = delegate.insertParagraphBreak(taskQueue, layoutPosition);
            if (insertParagraphBreak != null) {
                if (this.revision == null) {
                    this.revision = new ElementState(this);
                }
                this.revision.markChanged();
                // The new node shares the split layout's context. Its renderer is enabled and set
                // as the page helper's callback before the delegate is attached, so the node is
                // wired up before it goes into the tree after this one.
                ParagraphNode paragraphNode = new ParagraphNode(insertParagraphBreak.context);
                LayoutBlock layoutBlock = paragraphNode.getContentNode();
                layoutBlock.disable(false);
                insertParagraphBreak.getPageHelper().setCallback(layoutBlock);
                paragraphNode.setDelegate(insertParagraphBreak);
                // With no parent, the new node is still returned but is not inserted anywhere.
                if (this.container.parent != null) {
                    this.container.parent.insertChild(paragraphNode, this.container);
                }
                return paragraphNode;
            }
            return null;
        }
        return null;
    }

    @Override // com.quaviza.synedor.layout.LayoutBlock
    public final boolean isSelectable(LayoutPosition layoutPosition) {
        DocEditor delegate = getDelegate();
        // isSelectable, canWrap, attachTarget and detachTarget skip the lock check, so they still
        // answer for a deleted block.
        if (delegate != null) {
            return delegate.hasPrecedingPage(layoutPosition);
        }
        return false;
    }

    @Override // com.quaviza.synedor.layout.LayoutBlock
    public final boolean canWrap(LayoutPosition layoutPosition) {
        DocEditor delegate = getDelegate();
        if (delegate != null) {
            return delegate.isAtPageStartFlag(layoutPosition);
        }
        return false;
    }

    @Override // com.quaviza.synedor.layout.LayoutBlock
    public final void attachTarget(ParagraphLayout paragraphLayout) {
        DocEditor delegate = getDelegate();
        if (delegate != null) {
            delegate.attachSection(paragraphLayout);
        }
    }

    @Override // com.quaviza.synedor.layout.LayoutBlock
    public final void detachTarget(ParagraphLayout paragraphLayout) {
        DocEditor delegate = getDelegate();
        if (delegate != null) {
            delegate.detachSection(paragraphLayout);
        }
    }

    @Override // com.quaviza.synedor.layout.LayoutBlock
    public final void applyStyle(ExportWriter exportWriter, int i, String str, boolean z) {
        DocEditor delegate = getDelegate();
        if (delegate == null) {
            return;
        }
        // The export id joins prefix and index. For example, str "sec" and i 3 give "sec_3", while
        // a null or empty str gives just "3".
        String valueOf = !TextUtils.isEmpty(str) ? str + "_" + i : String.valueOf(i);
        LinkedHashMap buildRunMap = delegate.buildRunMap(exportWriter, valueOf, this.container.index, z);
        // The deleted flag is read only when the helper produced a run map. With a null map it
        // stays false, and the element is then flagged only by the caller's z.
        boolean z2 = false;
        if (buildRunMap != null) {
            ElementState elementState = this.revision;
            if (elementState != null) {
                z2 = elementState.isDeleted();
            }
        }
        // The "p" element is added with the id built above even when the run map is null.
        exportWriter.addElement("p", valueOf, buildRunMap, z2 || z, true);
    }

    @Override // com.quaviza.synedor.layout.LayoutBlock
    public final int indexAt(int i, LayoutPosition layoutPosition) {
        ParagraphLayout paragraphLayout = this.container.getContentInfo();
        if (paragraphLayout != null) {
            // A position with keepFlag set is passed as the sentinel -10000 instead of its
            // paragraph index; computeOffset applies the same mapping.
            return paragraphLayout.getRunCount(layoutPosition.keepFlag ? -10000 : layoutPosition.paragraphIndex);
        }
        return 0;
    }

    @Override // com.quaviza.synedor.layout.LayoutBlock
    public final int computeOffset(LayoutPosition layoutPosition) {
        ParagraphLayout paragraphLayout = this.container.getContentInfo();
        if (paragraphLayout != null) {
            int i = -10000;
            if (!layoutPosition.keepFlag) {
                i = layoutPosition.paragraphIndex;
            }
            return paragraphLayout.countRunsBefore(i);
        }
        return 0;
    }

    @Override // com.quaviza.synedor.layout.LayoutBlock
    public final boolean isReplaceable(TaskQueue taskQueue, LayoutBlock layoutBlock, LayoutPosition layoutPosition) {
        // A block cannot be linked to itself, and only another PageDelegate is accepted. Any other
        // block type returns false with no state change.
        if (layoutBlock == this) {
            return false;
        }
        if (layoutBlock instanceof PageDelegate) {
            if (this.revision == null) {
                this.revision = new ElementState(this);
            } else {
                ElementState elementState = this.revision;
                // If this block is already linked, linking again to the same block is refused. A
                // different block is instead passed on to the current parent, this block's helper
                // is flagged modified, and true is returned whatever the parent answered.
                if (elementState.parent != null) {
                    if (elementState.parent == layoutBlock) {
                        return false;
                    }
                    ElementState elementState2 = this.revision;
                    if (!elementState2.isDeleted()) {
                        elementState2.markChanged();
                    }
                    elementState2.parent.isReplaceable(taskQueue, layoutBlock, layoutPosition);
                    DocEditor delegate = getDelegate();
                    if (delegate != null) {
                        delegate.setModified(true);
                    }
                    return true;
                }
            }
            // On a first link, whether the revision is new or has no parent, the target is
            // recorded. The position's start and end indexes, page index and start offset are
            // copied into the revision's range fields, and the target's layout is then attached to
            // this block's helper.
            this.revision.parent = layoutBlock;
            ElementState elementState3 = this.revision;
            elementState3.rangeStart = layoutPosition.getStartIndex();
            ElementState elementState4 = this.revision;
            elementState4.rangeEnd = layoutPosition.getEndIndex();
            ElementState elementState5 = this.revision;
            elementState5.rangeBase = layoutPosition.pageIndex;
            elementState5.rangeLimit = layoutPosition.startOffset;
            ElementState elementState6 = this.revision;
            // Linking does not move a deleted revision back to changed.
            if (!elementState6.isDeleted()) {
                elementState6.markChanged();
            }
            attachTarget(layoutBlock.getTarget());
            return true;
        }
        return false;
    }

    @Override // com.quaviza.synedor.layout.LayoutBlock
    public final boolean canFollow(LayoutBlock layoutBlock) {
        // Unlinking walks the parent chain. If the direct parent is the given block, the link is
        // cleared and that block's layout is detached from this helper. Otherwise the call
        // recurses into the parent. With no link at all the answer is false.
        ElementState elementState = this.revision;
        if (elementState != null && elementState.parent != null) {
            ElementState elementState2 = this.revision;
            if (elementState2.parent == layoutBlock) {
                elementState2.parent = null;
                detachTarget(layoutBlock.getTarget());
                return true;
            }
            return this.revision.parent.canFollow(layoutBlock);
        }
        return false;
    }

    @Override // com.quaviza.synedor.layout.LayoutBlock
    public final void reset() {
        if (this.revision == null) {
            this.revision = new ElementState(this);
        }
        // The revision is marked deleted rather than dropped, which makes isLocked true from here
        // on. Nothing in this class clears that mark.
        this.revision.markDeleted();
    }

    @Override // com.quaviza.synedor.layout.LayoutBlock
    public final void onIndexChanged(int i) {
        // Only an existing revision is marked; an index change alone does not create one.
        ElementState elementState = this.revision;
        if (elementState != null) {
            elementState.markChanged();
        }
    }

    @Override // com.quaviza.synedor.layout.LayoutBlock
    public final void setSelected(boolean z) {
        DocEditor delegate = getDelegate();
        if (delegate != null) {
            // The selection flag is forwarded as the helper's modified state.
            delegate.setModified(z);
        }
    }

    @Override // com.quaviza.synedor.layout.LayoutBlock
    public final ParagraphLayout getTarget() {
        return this.container.getContentInfo();
    }

    @Override // com.quaviza.synedor.layout.LayoutBlock
    public final int getIndexOf(LayoutPosition layoutPosition) {
        ParagraphLayout paragraphLayout = this.container.getContentInfo();
        if (paragraphLayout != null) {
            int i = layoutPosition.getCharOffset();
            SparseArray<LayoutState2> lineInfos = paragraphLayout.getLineInfos();
            // A layout with no line info yields -1, while a node without a layout falls back to
            // the base class result.
            if (lineInfos == null || lineInfos.size() <= 0) {
                return -1;
            }
            // Find the line whose character span contains the offset; past the end falls back to the last line.
            int max = Math.max(0, i);
            int i2 = 0;
            for (int i3 = 0; i3 < lineInfos.size(); i3++) {
                LayoutState2 valueAt = lineInfos.valueAt(i3);
                // Here i2 is the running total of earlier lastIndex values. For example, lines
                // with lastIndex 5 and 7 give spans 0..5 and 5..12. Offset 6 matches the second
                // line's key, and offset 20 matches neither, so it falls through to the last key.
                // Negative offsets were clamped to 0 above.
                if (valueAt != null && max >= i2 && max <= valueAt.lastIndex + i2) {
                    return lineInfos.keyAt(i3);
                }
                i2 += valueAt.lastIndex;
            }
            return lineInfos.keyAt(lineInfos.size() - 1);
        }
        return super.getIndexOf(layoutPosition);
    }

    @Override // com.quaviza.synedor.layout.LayoutBlock
    public final boolean applyEdit(LayoutPosition layoutPosition, boolean z) {
        ParagraphLayout paragraphLayout = this.container.getContentInfo();
        if (paragraphLayout != null) {
            // The lock is ignored here; the answer comes straight from the helper's neighbor-page
            // check.
            return paragraphLayout.getPageHelper().hasNeighborPage(layoutPosition, z);
        }
        return false;
    }

    @Override // com.quaviza.synedor.layout.LayoutBlock
    public final boolean updateLayout(TaskQueue taskQueue, LayoutPosition layoutPosition, LayoutPosition layoutPosition2, LayoutPosition layoutPosition3, TextStyle textStyle) {
        ParagraphLayout paragraphLayout = this.container.getContentInfo();
        if (paragraphLayout == null || isLocked()) {
            return false;
        }
        // updateLayout and canMerge run the same applyEditAction call. Only a true result creates
        // or marks the revision.
        boolean applyEditAction = paragraphLayout.getPageHelper().applyEditAction(taskQueue, layoutPosition, layoutPosition2, layoutPosition3, textStyle);
        if (applyEditAction) {
            if (this.revision == null) {
                this.revision = new ElementState(this);
            }
            this.revision.markChanged();
        }
        return applyEditAction;
    }

    @Override // com.quaviza.synedor.layout.LayoutBlock
    public final boolean tryMerge(LayoutPosition layoutPosition, LayoutPosition layoutPosition2, TextStyle textStyle) {
        ParagraphLayout paragraphLayout = this.container.getContentInfo();
        if (paragraphLayout != null) {
            // On a locked block, tryMerge and canSplit report true without touching the helper.
            // Only a missing layout defers to the base class.
            if (isLocked()) {
                return true;
            }
            return paragraphLayout.getPageHelper().updateSelectedStyles(layoutPosition, layoutPosition2, textStyle);
        }
        return super.tryMerge(layoutPosition, layoutPosition2, textStyle);
    }

    @Override // com.quaviza.synedor.layout.LayoutBlock
    public final boolean canSplit(LayoutPosition layoutPosition, LayoutPosition layoutPosition2, TextStyle textStyle) {
        ParagraphLayout paragraphLayout = this.container.getContentInfo();
        if (paragraphLayout != null) {
            if (isLocked()) {
                return true;
            }
            // Only the style reaches the helper here; the two positions are not passed on.
            return paragraphLayout.getPageHelper().applyDefaults(textStyle);
        }
        return super.canSplit(layoutPosition, layoutPosition2, textStyle);
    }

    @Override // com.quaviza.synedor.layout.LayoutBlock
    public final boolean canMerge(TaskQueue taskQueue, LayoutPosition lookupState, LayoutPosition layoutPosition, LayoutPosition layoutPosition2, TextStyle textStyle) {
        ParagraphLayout paragraphLayout = this.container.getContentInfo();
        if (paragraphLayout == null || isLocked()) {
            return false;
        }
        boolean applyEditAction = paragraphLayout.getPageHelper().applyEditAction(taskQueue, lookupState, layoutPosition, layoutPosition2, textStyle);
        if (applyEditAction) {
            if (this.revision == null) {
                this.revision = new ElementState(this);
            }
            this.revision.markChanged();
        }
        // The action type is read from the style's data. A missing style or missing data leaves it
        // empty, which matches neither paragraph action below.
        String str = "";
        if (textStyle != null && textStyle.getData() != null) {
            str = textStyle.getData().getString("edit_action_type");
        }
        // For the paragraph-style and paragraph-properties actions, a StyleApplier is created once
        // and seeded with this style. This happens whether or not the edit succeeded. An existing
        // overlay is kept and is not given the new style.
        if (("edit_set_para_style".equals(str) || "edit_set_para_pr".equals(str)) && this.overlay == null) {
            this.overlay = new StyleApplier();
            this.overlay.setCurrent(textStyle);
        }
        return applyEditAction;
    }

    @Override // com.quaviza.synedor.layout.LayoutBlock
    public final float getMeasuredWidth() {
        ParagraphLayout paragraphLayout = this.container.getContentInfo();
        if (paragraphLayout != null) {
            // The value reported is the helper's line snap height; a node without a layout
            // measures 0.
            return paragraphLayout.getPageHelper().getLineSnapHeight();
        }
        return 0.0f;
    }
}

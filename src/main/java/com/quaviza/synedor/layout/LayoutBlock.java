/*
 * Abstract base for block-level layout items, built like the element base: apart from a few final
 * helpers and the abstract createView, each method is a neutral default that subclasses override.
 * Each block carries an enabled flag, an optional ElementState revision that isDelete reads for
 * deletion status, and an optional StyleApplier overlay. renderTo ties these to output. It hands
 * text properties to the overlay when one is set, and otherwise writes them straight to the
 * LayoutState as XML.
 */
package com.quaviza.synedor.layout;

import android.graphics.PointF;

import com.quaviza.drawing3.Cursor;
import com.quaviza.synedor.export.ExportWriter;
import com.quaviza.synedor.selection.HitResult;
import com.quaviza.synedor.layout2.BlockElement;
import com.quaviza.synedor.layout2.PageLayout2;
import com.quaviza.synedor.layout2.ParagraphLayout;
import com.quaviza.layout.LayoutState;

import java.util.ArrayList;

public abstract class LayoutBlock {
    /**
     * Starts true; disable clears it, and no method here sets it back.
     */
    private boolean enabled = true;
    /**
     * Null means no revision is attached, and isDelete then reports false.
     */
    public ElementState revision = null;
    /**
     * When set, renderTo routes styling through it instead of writing XML itself.
     */
    public StyleApplier overlay = null;

    public final boolean isDelete() {
        // The local copy keeps the null check and the isDeleted call on the same object even if
        // the field changes between them.
        ElementState elementState = this.revision;
        if (elementState != null) {
            return elementState.isDeleted();
        }
        return false;
    }


    public final void disable(boolean z) {
        this.enabled = false;
    }

    public float getMeasuredWidth() {
        return 0.0f;
    }

    public void setSelected(boolean isSelected) {
    }

    public int computeOffset(LayoutPosition layoutPosition) {
        return 0;
    }

    public HitResult hitTest(PointF pointF, PageLayout2 pageLayout2, int i) {
        return null;
    }

    /**
     * Abstract, so every concrete block must build its view; it returns a BlockElement, not the
     * Block that ElementBase.createView returns.
     */
    public abstract BlockElement createView(TaskQueue taskQueue, LayoutPosition layoutPosition);

    public ParagraphLayout getTarget() {
        return null;
    }

    public Boolean queryFlag(LayoutPosition layoutPosition, PageLayout2 pageLayout2) {
        return null;
    }

    public void collectSpans(LayoutPosition layoutPosition, LayoutPosition layoutPosition2, ArrayList arrayList, int i, PointF pointF) {
    }

    public void collectText(LayoutPosition layoutPosition, LayoutPosition layoutPosition2, ArrayList arrayList, int i, PointF pointF, StringBuilder sb) {
    }

    public void attachElement(TaskQueue taskQueue, LayoutPosition layoutPosition, Cursor cursor) {
    }

    public void detachElement(TaskQueue taskQueue, Cursor cursor, LayoutPosition layoutPosition) {
    }

    public void insertString(TaskQueue taskQueue, String str, TextStyle textStyle, LayoutPosition layoutPosition, boolean z) {
    }

    public void attachTarget(ParagraphLayout paragraphLayout) {
    }

    public void applyStyle(ExportWriter exportWriter, int i, String str, boolean z) {
    }

    public boolean handleTouch(LayoutPosition layoutPosition, float x, float y, PageLayout2 pageLayout2, boolean z, int i) {
        return false;
    }

    public boolean tryMerge(LayoutPosition layoutPosition, LayoutPosition layoutPosition2, TextStyle textStyle) {
        return false;
    }

    public boolean updateLayout(TaskQueue taskQueue, LayoutPosition layoutPosition, LayoutPosition layoutPosition2, LayoutPosition layoutPosition3, TextStyle textStyle) {
        return false;
    }

    public boolean isReplaceable(TaskQueue taskQueue, LayoutBlock layoutBlock, LayoutPosition layoutPosition) {
        return false;
    }

    public boolean canFollow(LayoutBlock layoutBlock) {
        return true;
    }

    public void onIndexChanged(int newIndex) {
    }

    public int indexAt(int i, LayoutPosition layoutPosition) {
        return 0;
    }

    public int getIndexOf(LayoutPosition layoutPosition) {
        // -1 signals no index for the position; indexAt instead falls back to 0.
        return -1;
    }

    public void detachTarget(ParagraphLayout paragraphLayout) {
    }

    public void bindElement(Cursor cursor, LayoutPosition layoutPosition) {
    }

    public boolean canSplit(LayoutPosition layoutPosition, LayoutPosition layoutPosition2, TextStyle textStyle) {
        return false;
    }

    public boolean canDelete(TaskQueue taskQueue, LayoutPosition layoutPosition) {
        return false;
    }

    public boolean canMerge(TaskQueue taskQueue, LayoutPosition layoutPosition, LayoutPosition layoutPosition2, LayoutPosition layoutPosition3, TextStyle textStyle) {
        return false;
    }

    public void reset() {
    }

    public boolean canWrap(LayoutPosition layoutPosition) {
        return false;
    }

    public boolean applyEdit(LayoutPosition layoutPosition, boolean z) {
        return false;
    }

    public boolean isSelectable(LayoutPosition layoutPosition) {
        return false;
    }

    public void onRemove(LayoutPosition layoutPosition) {
    }

    public final boolean isEnabled() {
        return this.enabled;
    }

    /**
     * The text-properties parameter is the serializer's TextStyle, not the TextStyle of this
     * package that the editing hooks take.
     */
    public final void renderTo(com.quaviza.xml.serializer.TextStyle textProperties, LayoutState layoutState) {
        StyleApplier styleApplier = this.overlay;
        if (styleApplier != null) {
            styleApplier.apply(textProperties, layoutState);
            // Returning here stops the direct write below from also running after the overlay has
            // handled the properties.
            return;
        }
        // Without an overlay the properties are passed on as given, null included;
        // StyleApplier.apply by contrast skips null properties.
        layoutState.writeXml(textProperties);
    }
}

/*
 * Abstract base for elements of the layout tree. Apart from isDeleted and the abstract isEditable,
 * every member has a neutral default body: it does nothing or returns 0, -1, false, true or null.
 * A subclass therefore overrides only the hit-testing, editing, export and layout hooks it
 * supports. Deletion status is not stored on the element; isDeleted reads it from the optional
 * ChangeTracker held in state.
 */
package com.quaviza.synedor.layout;

import android.graphics.PointF;

import com.quaviza.drawing3.Cursor;
import com.quaviza.edit.history.ChangeTracker;
import com.quaviza.synedor.export.ExportWriter;
import com.quaviza.synedor.selection.HitResult;
import com.quaviza.synedor.layout2.Block;
import com.quaviza.synedor.layout2.PageLayout2;

import java.util.ArrayList;

public abstract class ElementBase {

    /**
     * Block reference left to subclasses; none of the default methods here reads or writes it.
     */
    protected Block context;

    /**
     * Optional edit-history tracker; while it is null, isDeleted answers false instead of failing.
     */
    public ChangeTracker state = null;

    public final boolean isDeleted() {
        // Reads the field once, so the null check and the call below see the same tracker even if
        // state is reassigned in between.
        ChangeTracker state = this.state;
        if (state != null) {
            return state.isDeleted();
        }
        return false;
    }

    public float measureAt(int i) {
        return 0.0f;
    }

    public void setSelected(boolean z) {
    }

    public int computeOffset(LayoutPosition layoutPosition) {
        return 0;
    }

    public HitResult hitTest(PointF pointF, PageLayout2 pageLayout2, int i) {
        return null;
    }

    public LayoutBlock getTarget() {
        return null;
    }

    public Block createView(TaskQueue taskQueue, LayoutPosition layoutPosition) {
        return null;
    }

    /**
     * Boxed Boolean, so the default null can mean "no answer", apart from an explicit true or
     * false.
     */
    public Boolean queryFlag(LayoutPosition layoutPosition, PageLayout2 pageLayout2) {
        return null;
    }

    public void collectSpans(LayoutPosition layoutPosition, LayoutPosition layoutPosition2, ArrayList arrayList, int i) {
    }

    public void updateLayout(TaskQueue taskQueue, LayoutPosition layoutPosition, LayoutPosition layoutPosition2, LayoutPosition layoutPosition3, TextStyle textStyle) {
    }

    public void attachElement(TaskQueue taskQueue, LayoutPosition layoutPosition, Cursor cursor) {
    }

    public void detachElement(TaskQueue taskQueue, Cursor cursor, LayoutPosition layoutPosition) {
    }

    public void insertString(TaskQueue taskQueue, String str, TextStyle textStyle, LayoutPosition layoutPosition, boolean z) {
    }

    public void applyStyle(ExportWriter exportWriter, int i) {
    }

    /**
     * Unlike the other predicates, this one defaults to true, so any element may follow another
     * unless a subclass forbids it.
     */
    public boolean canFollow(int i, ElementBase elementBase) {
        return true;
    }

    public boolean handleTouch(LayoutPosition layoutPosition, float f, float f2, PageLayout2 pageLayout2, boolean z, int i) {
        return false;
    }

    public boolean tryMerge(LayoutPosition layoutPosition, LayoutPosition layoutPosition2, TextStyle textStyle) {
        return false;
    }

    public boolean isReplaceable(TaskQueue taskQueue, ElementBase elementBase, LayoutPosition layoutPosition) {
        return false;
    }

    /**
     * The only method a subclass must implement.
     */
    public abstract boolean isEditable();

    public int indexAt(int i, LayoutPosition layoutPosition) {
        return 0;
    }

    /**
     * -1 is the not-found answer, whereas indexAt falls back to 0.
     */
    public int getIndexOf(LayoutPosition layoutPosition) {
        return -1;
    }

    public void appendText(LayoutPosition layoutPosition, LayoutPosition layoutPosition2, ArrayList arrayList, int i, StringBuilder sb) {
    }

    public void bindElement(Cursor cursor, LayoutPosition layoutPosition) {
    }

    public boolean canSplit(LayoutPosition layoutPosition, LayoutPosition layoutPosition2, TextStyle textStyle) {
        return false;
    }

    public boolean canDelete(TaskQueue taskQueue, LayoutPosition layoutPosition) {
        return false;
    }

    public void reset() {
    }

    public boolean isSelectable(LayoutPosition layoutPosition) {
        return false;
    }

    public boolean applyEdit(LayoutPosition layoutPosition, boolean z) {
        return false;
    }

    public boolean canWrap(LayoutPosition layoutPosition) {
        return false;
    }
}

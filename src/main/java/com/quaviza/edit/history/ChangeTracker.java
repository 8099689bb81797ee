package com.quaviza.edit.history;

/**
 * One tracked edit: a range (start up to end) marked as modified (inserted) or deleted, and a flag
 * telling whether anything changed since the tracker was made. Subclasses say what kind of edit
 * they record (text, drawing, object).
 */
public class ChangeTracker {

	public static final int NONE = 0;
	public static final int MODIFIED = 1;
	public static final int DELETED = 2;

	public int start;
	public int end;

	private int mark = NONE;
	private boolean changed = false;

	public void markModified() {
		this.mark = MODIFIED;
		this.changed = true;
	}

	public void markDeleted() {
		this.mark = DELETED;
		this.changed = true;
	}

	public final void markChanged() {
		this.changed = true;
	}

	public final void clearMark() {
		this.mark = NONE;
	}

	public final boolean hasChanges() {
		return this.changed;
	}

	public final boolean isModification() {
		return this.mark == MODIFIED;
	}

	public final boolean isDeleted() {
		return this.mark == DELETED;
	}

	public void discard() {
		this.mark = NONE;
		this.changed = false;
	}

	/**
	 * Reverses the mark: a modification is turned into a deletion (through markDeleted, so
	 * subclasses restore what they placed), and a deletion is cleared.
	 */
	public void undo() {
		if (this.mark == MODIFIED) {
			markDeleted();
		} else if (this.mark == DELETED) {
			clearMark();
		}
	}

	public boolean isText() {
		return false;
	}

	public boolean isObjectEdit() {
		return false;
	}

	public boolean isCompound() {
		return false;
	}
}

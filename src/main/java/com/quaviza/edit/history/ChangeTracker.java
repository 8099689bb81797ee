package com.quaviza.edit.history;

/**
 * One tracked edit: a range (start up to end) marked as modified (inserted) or deleted, and a flag
 * telling whether anything changed since the tracker was made. Subclasses say what kind of edit
 * they record (text, drawing, object).
 */
public class ChangeTracker {

	/** No mark: the range is untouched. */
	public static final int NONE = 0;
	/** The range was inserted or modified. */
	public static final int MODIFIED = 1;
	/** The range was deleted. */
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

	/**
	 * Records that something changed without altering the mark.
	 */
	public final void markChanged() {
		this.changed = true;
	}

	/**
	 * Drops the mark, keeping the changed flag.
	 */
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

	/**
	 * Forgets the edit: no mark and nothing changed.
	 */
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

/*
 * Bundles tracked edits, text runs and image cursor edits, into one composite. setText runs every
 * text child's edit over a base string in list order and keeps the last non-null style. The style
 * getters read that kept style first, then the newest styled text child, then the caller's
 * default. trimLast removes the final child and adjusts attributes and a running edit character
 * count. The child list exists until clearChildren(true) sets it to null, after which isCompound
 * reports false.
 */
package com.quaviza.synedor.layout;

import com.quaviza.synedor.DocxStyleUtils;
import com.quaviza.synedor.RenderStats;
import com.quaviza.edit.history.ChangeTracker;

import java.util.ArrayList;
import java.util.List;

public final class CompositeRun extends ChangeTracker {
	/**
	 * Character-type counts set by trimLast, negated when a live text edit is stepped back.
	 */
	public int[] attributes;

	private List children = new ArrayList();

	private String text = null;

	public final String getText() {
		return this.text;
	}

	private TextStyle style = null;

	/**
	 * Later matches overwrite earlier ones, so this returns the last object-edit child's cursor,
	 * or null when there is none.
	 */
	public final com.quaviza.drawing3.Cursor getDrawing() {
		com.quaviza.drawing3.Cursor drawing = null;

		if (this.isCompound()) {
			for (int i = 0; i < children.size(); i++) {
				if (((ChangeTracker) children.get(i)).isObjectEdit()) {
					drawing = ((CursorEdit) children.get(i))
							.getCursor();
				}
			}
		}

		return drawing;
	}

	@Override
	public final boolean isText() {
		boolean hasChild = false;

		if (this.isCompound()) {

			// Each pass overwrites hasChild, so only the last child decides; no children gives
			// false.
			for (int i = 0; i < children.size(); i++) {
				hasChild = ((ChangeTracker) children.get(i)).isText();
			}
		}

		return hasChild;
	}

	@Override
	public final boolean isObjectEdit() {
		boolean hasChild = false;

		if (this.isCompound()) {

			for (int i = 0; i < children.size(); i++) {
				hasChild = ((ChangeTracker) children.get(i)).isObjectEdit();
			}
		}

		return hasChild;
	}

	@Override
	public final boolean isCompound() {
		return children != null;
	}

	/**
	 * Needs a non-null list, that is, a call before clearChildren(true); returns null only when
	 * the list is empty.
	 */
	public final ChangeTracker getLastChild() {

		if (children.size() > 0) {
			return (ChangeTracker) children.get(children.size() - 1);
		}

		return null;
	}

	public final void setText(String string) {
		// Exclude any non-textual children
		if (this.isCompound()) {

			// Each text child receives the string the previous one produced: base "abc" through an
			// insertion of "X" at start 1 becomes "aXbc".
			for (int i = 0; i < children.size(); i++) {
				if (((ChangeTracker) children.get(i)).isText()) {
					TextRun run = (TextRun) children.get(i);

					string = run.applyText(string);

					TextStyle style = run.getStyle();
					if (style != null) {
						this.style = style;
					}
				}
			}
		}

		this.text = string;
	}

	/**
	 * The list is dropped only when remove is true; after that, addChild and getLastChild have no
	 * list to work on.
	 */
	public final void clearChildren(boolean remove) {
		if (remove && this.isCompound()) {
			if (children != null) {
				children.clear();
				children = null;
			}
		}
	}

	public final void addChild(ChangeTracker change) {
		children.add(change);
	}

	public final boolean isEmpty() {
		return (children == null) || (children.size() <= 0);
	}

	/**
	 * Returns the adjusted edit count. A deleted text entry adds back end minus start, with bounds
	 * below 0 counted as 0 (start 2, end 5 adds 3). A live one subtracts its length, and a result
	 * at or below 0 (3 minus 5 gives -2) discards this composite.
	 */
	public final int trimLast(int editCharCount) {
		if (this.isCompound() && (children != null) && (children.size() > 0)) {

			ChangeTracker entry = (ChangeTracker) children.get(children.size() - 1);

			if (entry.isText()) {
				// Must be a prior edit
				children.remove(entry);

				TextRun txt = (TextRun) entry;

				TextStyle style = txt.getStyle();
				if (style != null) {
					this.style = null;
				}

				if (txt.isDeleted()) {

					if (this.isDeleted()) {
						this.clearMark();
					}

					this.attributes = DocxStyleUtils.countCharTypes(txt.getText());

					int posInc = Math.max(0, txt.start);
					posInc = Math.max(0, txt.end) - posInc;

					editCharCount += posInc;
				} else {
					this.attributes = DocxStyleUtils.countCharTypes(txt.getText());

					for (int i = 0; i < RenderStats.MODE_10; i++) {
						this.attributes[i] = -this.attributes[i];
					}

					editCharCount -= txt.getLength();

					if (editCharCount <= 0) {
						this.discard();
					}
				}
			} else if (entry.isObjectEdit()) {

				CursorEdit imgEntry = (CursorEdit) entry;

				int[] attr = new int[RenderStats.MODE_10];

				if (imgEntry.isDeleted()) {

					// Remove it and clear all attributes
					children.remove(imgEntry);

					this.clearMark();

					this.attributes = attr;
				} else {

					this.attributes = attr;
					for (int i = 0; i < RenderStats.MODE_10; i++) {
						this.attributes[i] = -this.attributes[i];
					}

					if (!imgEntry.isModification()) {
						children.remove(imgEntry);
						imgEntry.discard();
						this.clearMark();
					}

					imgEntry.undo();
				}
			}
		}

		return editCharCount;
	}

	/**
	 * Lookup order is the own kept style with dto as its default, then findStyle, then dto;
	 * getColor and getHighlight follow the same order.
	 */
	public final float getSize(float dto) {
		if (this.style != null) {
			return this.style.getSizeOrDefault(dto);
		}

		TextStyle trun = this.findStyle();

		if (trun != null) {
			return trun.getSize().floatValue();
		}

		return dto;
	}

	public final Integer getColor(Integer ido) {

		if (this.style != null) {
			return this.style.getColorOrDefault(ido);
		}

		TextStyle trun = this.findStyle();

		if (trun != null) {
			return trun.getColor(false);
		}

		return ido;
	}

	public final Integer getHighlight(Integer ido) {
		if (this.style != null) {
			return this.style.getHighlightOrDefault(ido);
		}

		TextStyle trun = this.findStyle();

		if (trun != null) {
			return trun.getHighlight(false);
		}

		return ido;
	}

	/**
	 * Through resolveStyle, ti is returned only when neither an own style nor a child style
	 * exists.
	 */
	public final boolean isBold(boolean ti) {
		TextStyle trun = this.resolveStyle();

		if (trun != null) {
			return trun.isBold(false);
		}

		return ti;
	}

	public final boolean isItalic(boolean tu) {
		TextStyle trun = this.resolveStyle();

		if (trun != null) {
			return trun.isItalic(false);
		}

		return tu;
	}

	public final boolean isStrike() {
		TextStyle trun = this.resolveStyle();

		if (trun != null) {
			return trun.isStrike();
		}

		return false;
	}

	public final boolean isUnderline() {
		TextStyle trun = this.resolveStyle();

		if (trun != null) {
			return trun.isUnderline();
		}

		return false;
	}

	private TextStyle resolveStyle() {
		if (this.style != null) {
			return this.style;
		}

		return this.findStyle();
	}

	/**
	 * Scans backwards, so the newest text child with a style wins; returns null for a cleared or
	 * empty list.
	 */
	public final TextStyle findStyle() {
		if (this.isCompound() && (children != null) &&
				(children.size() > 0)) {
			for (int i = children.size() - 1; i >= 0; i--) {
				if (((ChangeTracker) children.get(i)).isText()) {
					TextRun txt = (TextRun) children.get(i);
					TextStyle style = txt.getStyle();

					if (style != null) {
						return style;
					}
				}
			}
		}

		return null;
	}
}

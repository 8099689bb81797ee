/*
 * Records a position in the page layout: its bounds, its page, paragraph, line and section
 * indices, its marker offsets and the content runs at its head and tail. Positions can form a
 * chain through next. The index, char-offset and content accessors walk to the last link, so the
 * chain's tail holds the values they read and write. propagateFlags pushes page and paragraph data
 * forward along the chain, while copyFlagsFromNext pulls some of it back one step. Most fields use
 * -1 for unset, which isEmpty tests.
 */
package com.quaviza.synedor.layout;

import android.graphics.PointF;
import android.graphics.RectF;

import com.quaviza.synedor.layout2.BlockElement;

import java.util.ArrayList;

public class LayoutPosition {
	public RectF bounds = new RectF();
	public com.quaviza.run.TextRun headContent = null;
	public com.quaviza.run.TextRun tailContent = null;

	private int startIndex = -1;
	private int endIndex = -1;
	public int startOffset = -1;
	private int charOffset = -1;

	public int columnIndex = -1;
	public int pageIndex = -1;
	public int lineIndex = -1;
	public int paragraphIndex = -1;
	public int sectionIndex = -1;
	public boolean hasBreak = false;

	public int indentLevel = 0;
	public int columnOffset = -1;

	public boolean endsParagraph = false;
	public float offsetX = 0;
	public float offsetY = 0;

	public int markerStart = -1;
	public int markerEnd = -1;
	public int insertPosition = -1;

	public BlockElement layoutRange;

	public ArrayList children;
	public boolean keepFlag;

	public LayoutPosition() {
	}

	/**
	 * Copies the fields and deep-copies the next chain recursively. columnIndex, hasBreak,
	 * indentLevel, endsParagraph, children, layoutRange and keepFlag keep their defaults, and a
	 * null source leaves a fresh position.
	 */
	public LayoutPosition(LayoutPosition source) {
		if (source == null) {
			return;
		}

		this.bounds.left = source.bounds.left;
		this.bounds.top = source.bounds.top;
		this.bounds.right = source.bounds.right;
		this.bounds.bottom = source.bounds.bottom;

		this.headContent = source.headContent;
		this.tailContent = source.tailContent;

		this.startIndex = source.startIndex;
		this.endIndex = source.endIndex;
		this.startOffset = source.startOffset;
		this.charOffset = source.charOffset;
		this.pageIndex = source.pageIndex;
		this.paragraphIndex = source.paragraphIndex;

		this.columnOffset = source.columnOffset;
		this.sectionIndex = source.sectionIndex;

		this.offsetX = source.offsetX;
		this.offsetY = source.offsetY;
		this.markerStart = source.markerStart;
		this.markerEnd = source.markerEnd;

		this.insertPosition = source.insertPosition;
		this.owner = source.owner;

		if (source.next != null) {
			this.next = new LayoutPosition(source.next);
		}

		this.isSpaced = source.isSpaced;
		this.baseX = source.baseX;
		this.baseY = source.baseY;
		this.styleId = source.styleId;
		this.label = source.label;
		this.lineIndex = source.lineIndex;
	}

	/**
	 * Reads this node's own startIndex, not the chain tail's. For example, startOffset 4,
	 * startIndex -1 and markerStart 2 on page 0 is not empty, because a marker is set and the page
	 * is known.
	 */
	public final boolean isEmpty() {
		if (((startIndex == -1) || (startOffset == -1))
				&& ((markerStart == -1) && (markerEnd == -1) && (insertPosition == -1))) {
			return true;
		} else if (pageIndex == -1) {
			return true;
		}

		return false;
	}

	/**
	 * Acts only on the last link: it puts layoutRange back into children at insertPosition, moves
	 * that position past it, then drops both references.
	 */
	public final void detach() {
		if (this.next != null) {
			this.next.detach();
		} else {
			// Re-attach to the parent
			if ((children != null) && (layoutRange != null)) {
				// Only an index from 0 up to size() is used, so an insert at -1
				// is skipped.
				if ((insertPosition >= 0) && (insertPosition <= children.size())) {
					children.add(insertPosition, layoutRange);
					insertPosition++;
				}
			}

			children = null;
			layoutRange = null;
		}
	}

	/**
	 * Start and end indices come from the chain tails, while bounds, page and startOffset come
	 * from these two nodes themselves.
	 */
	public final boolean isSamePosition(LayoutPosition compareTo) {

		if (compareTo == null) {
			return false;
		}

		return this.bounds.equals(compareTo.bounds) && (this.pageIndex == compareTo.pageIndex) &&
				(this.startOffset == compareTo.startOffset) && (this.getStartIndex() == compareTo.getStartIndex()) &&
				(this.getEndIndex() == compareTo.getEndIndex());
	}

	public final LayoutPosition getNextOrThis() {
		if (next != null) {
			return next;
		}

		return this;
	}

	public final LayoutPosition getLast() {
		LayoutPosition p = this;

		while (p.next != null) {
			p = p.next;
		}

		return p;
	}

	/**
	 * Copies from the immediate next link only, not from the chain's tail.
	 */
	public final void copyFlagsFromNext() {
		if (next != null) {
			hasBreak = next.hasBreak;
			endsParagraph = next.endsParagraph;
			paragraphIndex = next.paragraphIndex;
			sectionIndex = next.sectionIndex;
			indentLevel = next.indentLevel;
			lineIndex = next.lineIndex;
		}
	}

	/**
	 * Each link takes these values from its predecessor, so afterwards every link matches this
	 * one.
	 */
	public final void propagateFlags() {

		LayoutPosition p = this;

		while (p.next != null) {
			LayoutPosition oldp = p;
			p = p.next;
			p.pageIndex = oldp.pageIndex;
			p.paragraphIndex = oldp.paragraphIndex;
			p.sectionIndex = oldp.sectionIndex;
			p.hasBreak = oldp.hasBreak;

			p.baseX = oldp.baseX;
			p.baseY = oldp.baseY;

			p.lineIndex = oldp.lineIndex;
		}
	}

	/**
	 * Sets owner on every link after this one, and leaves this node's own owner unchanged.
	 */
	public final void setOwner(LayoutPosition owner) {
		LayoutPosition p = this;
		while (true) {
			p = p.next;

			if (p == null) {
				break;
			}

			p.owner = owner;
		}
	}

	public final int getCharOffset() {
		LayoutPosition p = this;
		// Chain LayoutPositions
		while (true) {

			if (p.next == null) {
				break;
			}
			p = p.next;
		}

		return p.charOffset;
	}

	public final void setCharOffset(int pos) {
		if (this.next != null) {
			this.next.setCharOffset(pos);
		} else {
			this.charOffset = pos;
		}
	}

	public final void shiftCharOffset(int offset) {
		if (this.next != null) {
			this.next.shiftCharOffset(offset);
		} else {
			this.charOffset += offset;
		}
	}

	public final int getEndIndex() {

		LayoutPosition p = this;
		while (true) {
			if (p.next == null) {
				break;
			}
			p = p.next;
		}

		return p.endIndex;
	}

	public final void setEndIndex(int index) {
		if (this.next != null) {
			this.next.setEndIndex(index);
		} else {
			this.endIndex = index;
		}
	}

	public final void shiftEndIndex(int offset) {
		if (this.next != null) {
			this.next.shiftEndIndex(offset);
		} else {
			this.endIndex += offset;
		}
	}

	public final int getStartIndex() {
		LayoutPosition p = this;
		while (true) {
			if (p.next == null) {
				break;
			}
			p = p.next;
		}

		return p.startIndex;
	}

	public final void setStartIndex(int index) {
		if (this.next != null) {
			this.next.setStartIndex(index);
		} else {
			this.startIndex = index;
		}
	}

	/**
	 * Also cuts the chain. It leaves columnIndex, endsParagraph, isSpaced, baseX, baseY, children,
	 * layoutRange and keepFlag as they were.
	 */
	public final void reset() {
		this.bounds.setEmpty();

		this.headContent = null;
		this.tailContent = null;

		this.startIndex = -1;
		this.endIndex = -1;
		this.startOffset = -1;
		this.charOffset = -1;
		this.pageIndex = -1;
		this.paragraphIndex = -1;

		this.hasBreak = false;
		this.indentLevel = 0;
		this.columnOffset = -1;
		this.sectionIndex = -1;
		this.lineIndex = -1;

		this.offsetX = 0;
		this.offsetY = 0;

		this.markerStart = -1;
		this.markerEnd = -1;
		this.insertPosition = -1;

		this.styleId = 0;
		this.label = null;

		this.owner = null;
		this.next = null;
	}

	public LayoutPosition owner = null;

	public final LayoutPosition getOwnerOrThis() {
		if (owner == null) {
			return this;
		}

		return owner;
	}

	/**
	 * Adds the last link's offsetX and offsetY into the caller's point, which is changed in place.
	 */
	public final void offsetBy(PointF offset) {
		if (next != null) {
			next.offsetBy(offset);
		} else {
			offset.offset(offsetX, offsetY);
		}
	}

	public final com.quaviza.run.TextRun getHeadContent() {
		LayoutPosition p = this;
		while (true) {
			if (p.next == null) {
				break;
			}
			p = p.next;
		}

		return p.headContent;
	}

	public final com.quaviza.run.TextRun getTailContent() {
		LayoutPosition p = this;
		while (true) {

			if (p.next == null) {
				break;
			}

			p = p.next;
		}

		return p.tailContent;
	}

	/**
	 * True when target lies on a later page or in a later paragraph on the same page. Within the
	 * same paragraph, it is true when target starts at or below this bottom, or shares this bottom
	 * and starts right of this right edge. For example, with this bottom 20 and right 50, a target
	 * with top 10, bottom 20 and left 60 gives true, while left 40 gives false.
	 */
	public final boolean isAfter(LayoutPosition target) {
		if (target == null) {
			return false;
		}

		if (target.pageIndex > this.pageIndex) {
			return true;
		}

		if ((target.pageIndex != this.pageIndex) || (target.paragraphIndex <= this.paragraphIndex)) {
			if ((target.pageIndex != this.pageIndex) || (target.paragraphIndex != this.paragraphIndex) || (target.bounds.top < this.bounds.bottom) &&
					((target.bounds.bottom != this.bounds.bottom) || (target.bounds.left <= this.bounds.right))) {
				return false;
			}

			return true;
		}

		return true;
	}

	/**
	 * Following link in the chain; null ends it.
	 */
	public LayoutPosition next;

	public boolean isSpaced;

	private float baseX = 0;
	private float baseY = 0;

	public int styleId = 0;
	public String label = null;
}

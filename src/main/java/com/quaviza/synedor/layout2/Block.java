/*
 * Base type for laid-out blocks. Subclasses implement measuring, layout, rendering and painting,
 * while this class supplies neutral defaults for the optional queries. It also keeps a parent
 * link, an offset and one lock per line index. A closed block is cut off from its parent chain,
 * because getParent and findRootBelow then return null. acquireLock and releaseLock pair up around
 * work on one line index and share the block's own monitor, so a caller waiting for a lock is
 * woken when another thread releases one.
 */
package com.quaviza.synedor.layout2;

import android.graphics.PointF;
import android.graphics.RectF;
import android.util.SparseArray;

import com.quaviza.synedor.layout.ElementBase;
import com.quaviza.render.Canvas2;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import com.quaviza.model.Element;

public abstract class Block {
	private boolean closed;
	/**
	 * Integer.MAX_VALUE until setOffset is called; Marker passes it to the page when it asks for
	 * bounds.
	 */
	private int offset = Integer.MAX_VALUE;
	private Block parent = null;
	public boolean hasMore;
	public boolean pinned;
	/**
	 * Maps a line index to its AtomicBoolean; getLock adds an entry the first time an index is
	 * asked for.
	 */
	private SparseArray lockMap = new SparseArray();
	protected PointF anchor = null;
	protected ElementBase lineInfo = null;
	private StructuredTag sdtTag = null;

	public final void setLaidOut(boolean flag) {
		laidOut = true;
	}

	public final boolean isLayoutDone() {
		return laidOut;
	}

	public final void setClosed(boolean flag) {
		closed = true;
	}

	public final int getOffset() {
		return offset;
	}

	public final void setOffset(int offset) {
		this.offset = offset;
	}

	public final void setParent(Block parent) {
		this.parent = parent;
	}

	public final Block getParent() {
		if (closed)
			return null;
		return parent;
	}

	// walks up the parent chain and returns the topmost block below the given limit
	public final Block findRootBelow(Block limit) {
		if (closed)
			return null;
		// For a chain D→C→B→A with limit A, B returns null because its parent is limit, so C
		// returns itself and D passes C up. If the chain ends without meeting limit, the topmost
		// block is returned.
		Block current = this.parent;
		if (current != null && current != limit) {
			Block root = current.findRootBelow(limit);
			if (root == null)
				return this;
			return root;
		}
		if (this.parent != limit && limit != this)
			return this;
		return null;
	}

	public abstract float measureHeight(PageLayout2 layout, int index);

	public abstract float measureWidth(int index, float left);

	public abstract boolean layoutAt(PageLayout2 layout, RectF rect, Block parent, int index);

	public abstract void render(PageLayout2 target, int index, boolean flag);

	public abstract void paint(Canvas2 g);

	public String getTextAt(int lineIndex) {
		return "";
	}

	public RectF getRectAt(int lineIndex) {
		return null;
	}

	public boolean isHidden(int lineIndex) {
		return false;
	}

	public com.quaviza.synedor.selection.HitResult hitTest(PointF point, PageLayout2 page, int lineIndex) {
		return null;
	}

	public ElementBase getPageInfo() {
		return null;
	}

	public boolean isCollapsed() {
		return false;
	}

	public abstract int getLineCount();

	public int getNameIndex(String name) {
		return 0;
	}

	public boolean handleClick(ArrayList nodes, int row, float offsetX, float offsetY, boolean inverted) {
		return false;
	}

	public boolean shouldBreak(boolean flag) {
		return false;
	}

	public RectF getRect(PageLayout2 background) {
		return null;
	}

	public abstract TextLine getStyleInfo();

	public BlockElement getFrame() {
		return null;
	}

	public boolean isFloating() {
		return false;
	}

	public abstract boolean isVisible();

	public void collectRects(final PageLayout2 page, final ArrayList results, final com.quaviza.drawing3.HitCollector collector) {
	}

	public abstract void addChild(ParagraphNode child);

	public abstract void setChildren(boolean cloned, ArrayList nodes);

	public Element getDisplay() {
		return null;
	}

	public abstract int[] getBounds();

	/**
	 * Break that ends this block: 0 none, 1 page, 2 column.
	 */
	public int getBreakType() {
		return 0;
	}

	public boolean isInline() {
		return false;
	}

	public boolean isSelectedAt(int lineIndex) {
		return false;
	}

	public void clearLock(int lineIndex) {
	}

	/**
	 * Looks up or creates the entry under the block's monitor, so concurrent callers get the same
	 * AtomicBoolean for one index.
	 */
	private AtomicBoolean getLock(int lineIndex) {
		AtomicBoolean lock;
		synchronized (this) {
			lock = (AtomicBoolean) lockMap.get(lineIndex);
			if (lock == null) {
				lock = new AtomicBoolean();
				lockMap.append(lineIndex, lock);
			}
		}
		return lock;
	}

	/**
	 * Tries once to flip the line's flag from false to true. If it is already set, the call waits
	 * on this block's monitor for up to timeoutMs, or until woken by releaseLock's notifyAll, then
	 * tries once more. An interrupt is printed and ends the wait; a timeout of 0 waits until
	 * notified.
	 */
	public final boolean acquireLock(int lineIndex, long timeoutMs) {
		boolean acquired;
		final long waitMs = timeoutMs;
		synchronized (this) {
			AtomicBoolean lock = getLock(lineIndex);
			acquired = lock.compareAndSet(false, true);
			if (!acquired) {
				try {
					wait(waitMs);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				acquired = lock.compareAndSet(false, true);
			}
		}
		return acquired;
	}

	/**
	 * Clears the flag only if it is set, then wakes every waiter on this block, whatever line each
	 * waits for; each woken waiter retries its own flag once.
	 */
	public final void releaseLock(int lineIndex) {
		synchronized (this) {
			AtomicBoolean lock = getLock(lineIndex);
			lock.compareAndSet(true, false);
			notifyAll();
		}
	}
	private boolean laidOut;
}

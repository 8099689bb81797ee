package com.quaviza.synedor.layout;

import com.quaviza.synedor.layout2.ParagraphLayout;
import com.quaviza.run.TextRun;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * QueueItem is a wrapper for LayoutPosition, list of Runs and ParagraphLayout
 */
public final class QueueItem {
	
	/**
	 * Sequence number at the time the item was queued; items sharing the head's
	 * number are executed together.
	 */
	public int sequence;
	/**
	 * ParagraphLayout the runs are attached to.
	 */
	public ParagraphLayout paragraph;
	/**
	 * Passed back to callback once the item executes; also marks the item as having a callback
	 * already.
	 */
	public Object token;

	/**
	 * Enclosing ParagraphLayout; its page block is refreshed and the callback is run
	 * once the item is executed.
	 */
	public ParagraphLayout layout;

	/**
	 * List of TextRun objects to be attached to {@link #paragraph}.
	 */
	public List runList;
	public LoadCallback callback;
	public LayoutPosition position;
	public boolean enabled = true;
	private List styleStack = new ArrayList();

	QueueItem(LayoutPosition position, TextRun run, boolean ownerPosition,
			  int sequence, ParagraphLayout paragraph){
		this(position, ownerPosition, sequence, paragraph);
		this.runList = new ArrayList();
		// The list always has one entry, even a null run, so runList is never null for this
		// constructor.
		this.runList.add(run);
	}
	QueueItem(LayoutPosition position, ArrayList runs, boolean ownerPosition,
                int sequence, ParagraphLayout paragraph) {
		this(position, ownerPosition, sequence, paragraph);
		// A null or empty runs list leaves runList null.
		if (runs != null && runs.size() > 0){
			this.runList = new ArrayList();
			this.runList.addAll(runs);
		}
	}
	private QueueItem(LayoutPosition position, boolean ownerPosition,
			int sequence, ParagraphLayout paragraph){
		if (ownerPosition){
			this.position = position;
		} else {
			// Copies position when the item does not own it; a null position would reach the copy
			// constructor.
			this.position = new LayoutPosition(position);
		}
		this.sequence = sequence;
		this.paragraph = paragraph;
	}

	public final List getStyles(){
		return styleStack;
	}

	/**
	 * Refreshes each run's style and collects its char type counts, newest first.
	 */
	public final void collectStyles(){
		if (runList != null){
			Iterator i = runList.iterator();
			while (i.hasNext()){
				TextRun src = (TextRun) i.next();
				if (src != null){
					// Refreshed before counts are read so they reflect the current style.
					src.getRunStyle().commitEdits();
					int[] style = src.getRunStyle().getAttributes();
					// Each call adds to styleStack without clearing it, so calling twice counts
					// runs twice.
					styleStack.add(0, style);
				}
			}
		}
	}

	/**
	 * Attaches each ready run to {@link #paragraph}.
	 */
	public final void attachRuns(){
		if (runList != null) {
			Iterator i = runList.iterator();
			while (i.hasNext()) {
				TextRun src = (TextRun) i.next();
				// Runs whose style is not ready are skipped and not retried by this item.
				if (paragraph != null && src != null && !src.getRunStyle().isBlank()) {
					paragraph.addRun(src);
				}
			}
		}
	}

	/**
	 * Lowers current to the item's page index, and to its line index when that is not negative.
	 */
	static int minIndex(QueueItem item, int current){
		LayoutPosition itemPosition = item.position;
		if (itemPosition != null){
			current = Math.min(current, itemPosition.pageIndex);
			if (item.position.lineIndex >= 0){
				current = Math.min(current, item.position.lineIndex);
			}
		}
		return current;
	}

}

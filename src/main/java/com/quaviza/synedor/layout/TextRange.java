/*
 * Converts a start and end LayoutPosition into x and y coordinates over a list of TextLine items;
 * computeRange must run before the getters return anything but 0.
 */
package com.quaviza.synedor.layout;

import com.quaviza.synedor.layout2.TextLine;

import java.util.ArrayList;

public final class TextRange {

	private LayoutPosition startPos;
	private LayoutPosition endPos;

	private ArrayList items;

	public TextRange() {
	}

	public TextRange(LayoutPosition left, LayoutPosition right, ArrayList rec) {
		this.startPos = left;
		this.endPos = right;

		this.items = rec;
	}

	private int startX;
	private int startY;

	private int endX;
	private int endY;

	public final boolean computeRange(String cmd) {
		if (items == null) {
			return false;
		}

		int[] startPoint = new int[2];
		int[] endPoint = new int[2];

		int startItem;
		if (this.startPos != null) {
			startItem = this.startPos.getStartIndex();
		} else {
			startItem = 0;
		}

		int endItem;
		if (this.endPos != null) {
			endItem = this.endPos.getStartIndex();
		} else {
			endItem = items.size() - 1;
		}

		int startOffset;
		if (this.startPos != null) {
			startOffset = this.startPos.getEndIndex();
		} else {
			startOffset = 0;
		}

		int endOffset;
		if (this.endPos != null) {
			endOffset = this.endPos.getEndIndex();
		} else {
			endOffset = Integer.MAX_VALUE;
		}

		if ((startItem < 0) || (endItem < 0)) {
			return false;
		}

		// This runs after the negative-index test and widens the range to every line.
		if (cmd.equals("edit_set_para_style")) {
			startItem = 0;
			endItem = items.size() - 1;
			startOffset = 0;
			endOffset = Integer.MAX_VALUE;
		}

		if (startItem < items.size()) {
			((TextLine) items.get(startItem)).getCanvasHelper().advanceOffsets(
				startOffset,
					true,
					startPoint);
		}

		if (endItem < items.size()) {
			((TextLine) items.get(endItem)).getCanvasHelper().advanceOffsets(
				endOffset,
					false,
					endPoint);
		}

		this.startX = startPoint[0];
		this.startY = startPoint[1];

		this.endX = endPoint[0];
		this.endY = endPoint[1];

		return true;
	}

	public final int getStartX() {
		return this.startX;
	}

	public final int getStartY() {
		return this.startY;
	}

	public final int getEndX() {
		return this.endX;
	}

	public final int getEndY() {
		return this.endY;
	}
}

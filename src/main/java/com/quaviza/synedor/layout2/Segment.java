/*
 * Text line spanning left to right at a given top, with no indent, whose full width starts as both
 * its length and its remaining width; Marker uses it to report a floating frame's span. The
 * LineMapper is created on first request and kept.
 */
package com.quaviza.synedor.layout2;

import com.quaviza.synedor.layout.LineMapper;
import com.quaviza.layout.TextLine;

public final class Segment extends TextLine {

	/**
	 * For example, left 10 and right 110 give a length and remaining width of 100.
	 */
	public Segment(float left, float right, float top){
		this.top = top;
		this.left = left;
		this.right = right;
		this.remainingWidth = (this.right - this.left);
		this.indentWidth = 0;
		this.trailingWidth = this.remainingWidth;
	}

	public final float getLength(){
		return remainingWidth;
	}

	public final float getRemaining(){
		return trailingWidth;
	}

	public final float getExtent(boolean withoutIndent) {
		return (indentWidth + alignOffset);
	}
	private LineMapper helper;

	public final LineMapper getHelper(){
		if(helper == null)
			helper = new LineMapper(this);
		return helper;
	}
}

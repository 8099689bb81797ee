/*
 * Base layout node with default answers: empty text, not hidden and a count of zero.
 */
package com.quaviza.diagram;

import java.util.Map;

public class LayoutNodeBase {

	Map attrMap = null;
	String tagName = "";

	public String getText() {
		return "";
	}

	public boolean isHidden() {
		return false;
	}
	public int getCount() {
		return 0;
	}
}

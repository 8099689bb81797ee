/*
 * Maps a bracket label name to one of five bracket styles by comparing the name, ignoring case,
 * with each constant's stored label.
 */
package com.quaviza.layout;

import android.text.TextUtils;

/**
 * 修饰Label的样式
 */
public enum BracketStyle {
	angle("angle"),
	curly("curly"),
	none("none"),
	round("round"),
	square("square");
	private String label = null;
	private BracketStyle(String label) {
		this.label = label;
	}
	public final String getName() {
		return label;
	}

	/**
	 * 构造时的名称
	 * @param name
	 * @return
	 */
	public static BracketStyle fromName(String name) {
		// A null or empty name, and any name that matches no label, both yield none, so callers
		// never receive null.
		if(TextUtils.isEmpty(name)) {
			return none;
		}
		BracketStyle[] values = BracketStyle.values();
		for(BracketStyle bs : values) {
			if(name.equalsIgnoreCase(bs.getName())) {
				return bs;
			}
		}
		return none;
	}
}

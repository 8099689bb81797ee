/*
 * Holds the options of a custom numbering label: whether it is enabled, its bracket style, an
 * optional start value and restart and continuity flags.
 */
package com.quaviza.layout;

/**
 * 自定义修饰label
 */
public final class NumberLabel {

	public boolean enabled = false;
	public BracketStyle bracket = BracketStyle.none;
	public Integer startValue = null;
	public boolean restart = false;
	public boolean continuous = false;

	/**
	 * 键入控制符名称
	 * @param label
	 */
	public final void setBracket(String label) {
		// Unknown or empty names give BracketStyle.none.
		this.bracket = BracketStyle.fromName(label);
	}
}

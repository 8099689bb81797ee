/*
 * Holds one tracked text edit and replays it over a base string for CompositeRun.setText.
 */
package com.quaviza.synedor.layout;

import android.text.TextUtils;

import com.quaviza.edit.history.ChangeTracker;

public final class TextRun extends ChangeTracker {
	private String text = "";

	/**
	 * A modification inserts this text at start ("abc", start 2, "XY" gives "abXYc"), and a
	 * deletion cuts start to end ("hello", 1 to 3 gives "hlo"). Otherwise, or with a null base,
	 * this text is returned. Out-of-range offsets are printed, and what out held at that point is
	 * returned.
	 */
	public final String applyText(String string) {
		String out = text;

		try {
			if (this.isModification()) {

				if (string != null) {

					// Only insert if there is a valid base string
					out = string.substring(0, this.start);

					out += text;

					out += string.substring(this.start);
				} else {

					out = text;
				}
			} else if (this.isDeleted()) {

				if (string != null) {
					out = string.substring(0, this.start);

					out += string.substring(this.end);
				}
			}

		} catch (Throwable e) {
			e.printStackTrace();
		}

		return out;
	}

	public final void setString(String string) {
		this.text = string;
	}

	public final String getText() {
		return this.text;
	}

	private TextStyle charStyle = null;

	public final void setStyle(TextStyle textStyle) {
		if (textStyle != null) {
			this.charStyle = textStyle;
		}
	}

	public final TextStyle getStyle() {
		return this.charStyle;
	}

	public final int getLength() {
		if (!TextUtils.isEmpty(text)) {
			return text.length();
		}

		return 0;
	}

	@Override
	public final boolean isText() {
		return true;
	}
}

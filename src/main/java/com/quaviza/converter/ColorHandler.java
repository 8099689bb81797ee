/*
 * Collects color table entries from an RTF stream. \red, \green and \blue each set one byte of a
 * packed RGB value. Every text event passes that value, with full alpha, to the host's
 * addPendingId, and a ';' then resets it to zero. The handler keeps no depth count, so the first
 * group end it sees pops it off the host's sink.
 */
package com.quaviza.converter;

import android.text.TextUtils;

import com.rtfparserkit.rtf.Command;
import com.quaviza.xml.reader.RtfHandler;

/**
 * Builds 24-bit RGB values from \red, \green and \blue commands and hands the current value to the
 * host on each text event.
 */
public final class ColorHandler extends RtfHandler {
	private Integer colorValue = null;
	private ContentBuilder host = null;

	public ColorHandler(ContentBuilder host) {
		this.host = host;
		this.colorValue = Integer.valueOf(0);
	}

	@Override
	public final void processGroupEnd() {
		host.getSink().popHandler();
	}

	@Override
	public final void processString(String text) {
		if (colorValue != null) {
			// Setting the top byte makes the color opaque, e.g. red 255 with no green or blue
			// gives 0x00FF0000 | 0xFF000000 = 0xFFFF0000; the ';' text itself also reaches this
			// line, so the entry is sent before the reset below.
			host.addPendingId(colorValue.intValue() | 0xff000000);
		}

		boolean finished = TextUtils.equals(text, ";");
		if (finished) {
			this.colorValue = 0;
			return;
		}
	}

	@Override
	public final void processCommand(Command actionName, int intParam, boolean isOption, boolean evaluate) {
		switch (actionName) {
			case red:
				// The mask keeps the green and blue bytes, and only the low 8 bits of the
				// parameter are used, so \red300 stores 300 & 0xff = 44.
				this.colorValue = (this.colorValue & 0x0000FFFF) | ((intParam & 0xff) << 16);
				break;
			case green:
				this.colorValue = (this.colorValue & 0x00FF00FF) | ((intParam & 0xff) << 8);
				break;
			case blue:
				this.colorValue = (this.colorValue & 0x00FFFF00) | (intParam & 0xff);
				break;
			default:
				break;
			}
	}

	@Override
	public final void processCharacterBytes(byte[] data) {
	}

	@Override
	public final void processBinaryBytes(byte[] data) {
	}

	@Override
	public final void processDocumentStart() {
	}

	@Override
	public final void processDocumentEnd() {
	}

	@Override
	public final void processGroupStart() {
	}

}

/*
 * Copies CSS comment text into the text content until a '*', which goes to the temp buffer before
 * the reset handler takes the next character.
 */
package com.quaviza.parser.state;

import com.quaviza.xml.parser.CharConsumer;
import com.quaviza.xml.parser.XmlParser;

public final class CssCommentEndState implements CharConsumer {

	private final XmlParser context;

	public CssCommentEndState(XmlParser context) {
		this.context = context;
	}

	@Override
	public final void accept(char ch) {
		if (ch == '*') {
			context.getBuffer().getTempBuffer().append(ch);
			context.getHandlers().useResetHandler();
		} else {
			context.appendChar(ch);
		}
	}

}

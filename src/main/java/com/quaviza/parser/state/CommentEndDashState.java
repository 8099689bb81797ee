/*
 * Appends comment text until a '-', which is held in the temp buffer instead of the text before
 * control moves to the entity handler.
 */
package com.quaviza.parser.state;

import com.quaviza.xml.parser.CharConsumer;
import com.quaviza.xml.parser.XmlParser;

public final class CommentEndDashState implements CharConsumer {
	private final XmlParser context;

	public CommentEndDashState(XmlParser context) {
		this.context = context;
	}

	@Override
	public final void accept(char ch) {
		if (ch == '-') {
			context.getBuffer().getTempBuffer().append('-');
			context.getHandlers().useEntityHandler();
		} else {
			context.appendChar(ch);
		}
	}

}

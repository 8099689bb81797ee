/*
 * Appends text literally, '&' included, until '<' arrives. The '<' clears the parser's listeners,
 * flushes and switches to the text handler.
 */
package com.quaviza.parser.state;

import com.quaviza.xml.parser.CharConsumer;
import com.quaviza.xml.parser.XmlParser;

public final class RcdataState implements CharConsumer {
	private final XmlParser context;

	public RcdataState(XmlParser context) {
		this.context = context;
	}

	@Override
	public final void accept(char ch) {
		if (ch == '<') {
			context.clearListeners();

			context.flush();
			context.getHandlers().useTextHandler();// tag_open_state
		} else {
			context.appendChar(ch);
		}
	}

}

/*
 * Discards every character until '>', then hands input to the skip handler, so nothing read here
 * reaches the text.
 */
package com.quaviza.parser.state;

import com.quaviza.xml.parser.CharConsumer;
import com.quaviza.xml.parser.XmlParser;

public final class DoctypeEndState implements CharConsumer {
	private final XmlParser context;

	public DoctypeEndState(XmlParser context) {
		this.context = context;
	}

	@Override
	public final void accept(char ch) {
		if (ch == '>') {// end
			context.getHandlers().useSkipHandler();
		}
	}

}

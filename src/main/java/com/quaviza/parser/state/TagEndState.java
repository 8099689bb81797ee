/*
 * Ignores every character until '>', then calls startElement and switches to the skip handler.
 */
package com.quaviza.parser.state;

import com.quaviza.xml.parser.CharConsumer;
import com.quaviza.xml.parser.XmlParser;

public final class TagEndState implements CharConsumer {
	private final XmlParser context;

	public TagEndState(XmlParser context) {
		this.context = context;
	}

	@Override
	public final void accept(char ch) {
		if (ch == '>') { // end
			context.startElement();
			context.getHandlers().useSkipHandler();
		} 
	}

}

/*
 * Gathers non-whitespace characters into the text content until ':' or '>' arrives. A ':' stores
 * the text so far as the buffer value, and '>' stores it as the tag, starts the element, clears
 * the value and switches to the skip handler.
 */
package com.quaviza.parser.state;

import com.quaviza.xml.parser.CharConsumer;
import com.quaviza.xml.parser.XmlParser;

public final class AttributeNameState implements CharConsumer {
	private final XmlParser context;

	public AttributeNameState(XmlParser context) {
		this.context = context;
	}

	@Override
	public final void accept(char ch) {
		if (ch == '>') {
			context.getBuffer().setTag(context.getTextContent());
			context.startElement();
			context.flush();
			context.getBuffer().clearValue();
			context.getHandlers().useSkipHandler();
		} else if (ch == ':') {
			context.getBuffer().setValue(context.getTextContent());
			context.flush();
		} else if (!Character.isWhitespace(ch)) {
			context.appendChar(ch);
		}
	}

}

/*
 * Chooses how an attribute value is read from its first non-whitespace character. An apostrophe
 * selects the name handler, a double quote selects the value handler, and leading whitespace is
 * skipped.
 */
package com.quaviza.parser.state;

import com.quaviza.xml.parser.CharConsumer;
import com.quaviza.xml.parser.XmlParser;

public final class BeforeAttributeValueState implements CharConsumer {

	private final XmlParser context;

	public BeforeAttributeValueState(XmlParser context) {
		this.context = context;
	}

	@Override
	public final void accept(char c) {
		if (c == '\'') {
			context.getHandlers().useNameHandler();
		} else if (c == '"') {
			context.getHandlers().useValueHandler();
		} else if (!Character.isWhitespace(c)) {
			// unquoted attrValue
			context.appendChar(c);
			// The first character is appended before switching, so the close handler continues the
			// same value.
			context.getHandlers().useCloseHandler();
		}
	}

}

/*
 * Accumulates a single-quoted attribute value, in which a double quote is kept as ordinary text.
 * The closing apostrophe stores the value as an attribute and returns to the element handler, and
 * '&' switches to the comment handler without being appended.
 */
package com.quaviza.parser.state;

import com.quaviza.xml.parser.CharConsumer;
import com.quaviza.xml.parser.XmlParser;

public final class AttributeValueSingleQuotedState implements CharConsumer {

	private final XmlParser context;

	public AttributeValueSingleQuotedState(XmlParser context) {
		this.context = context;
	}

	@Override
	public final void accept(char ch) {
		if (ch == '\'') {
			context.getBuffer().putAttribute(context.getTextContent()); // attrValue
			context.flush();
			context.getHandlers().useElementHandler();
		} else if (ch == '&') {
			context.getHandlers().useCommentHandler();
		} else {
			context.appendChar(ch);
		}
	}

}

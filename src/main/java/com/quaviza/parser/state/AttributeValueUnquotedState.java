package com.quaviza.parser.state;

import com.quaviza.xml.parser.CharConsumer;
import com.quaviza.xml.parser.XmlParser;

public final class AttributeValueUnquotedState implements CharConsumer {
	private final XmlParser context;

	public AttributeValueUnquotedState(XmlParser context) {
		this.context = context;
	}

	@Override
	public final void accept(char ch) {
		// Whitespace, '>' or '/' ends the value. For example, a=b/> stores "b" and then
		// self-closes.
		if (Character.isWhitespace(ch)) { // attr_name_state
			context.getBuffer().setAttributeValue(context.getTextContent()); // attrValue
			context.flush();
			context.getHandlers().toTagAttributeState();
		} else if (ch == '>') { // attr end
			context.getBuffer().setAttributeValue(context.getTextContent()); // attrValue
			context.endElement();
			context.getHandlers().toTagEndState();
		} else if (ch == '/') {
			context.getBuffer().setAttributeValue(context.getTextContent()); // attrValue
			context.flush();
			context.getHandlers().toSelfClosingState();
		} else {
			context.appendChar(ch);
		}

	}

}

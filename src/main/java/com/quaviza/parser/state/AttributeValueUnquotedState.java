/*
 * Accumulates an unquoted attribute value until whitespace, '>' or '/' ends it, and each of these
 * first stores the collected text as an attribute value. What follows differs: whitespace returns
 * to the element handler, '>' ends the element and skips, and '/' switches to the CDATA handler.
 */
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
		if (Character.isWhitespace(ch)) { // attr_name_state
			context.getBuffer().putAttribute(context.getTextContent()); // attrValue
			context.flush();
			context.getHandlers().useElementHandler();
		} else if (ch == '>') { // attr end
			context.getBuffer().putAttribute(context.getTextContent()); // attrValue
			// '>' closes the tag at once, so endElement runs here instead of control going back to
			// the element handler.
			context.endElement();
			context.flush();
			context.getHandlers().useSkipHandler();
		} else if (ch == '/') {
			context.getBuffer().putAttribute(context.getTextContent()); // attrValue
			context.flush();
			context.getHandlers().useCdataHandler();
		} else {
			context.appendChar(ch);
		}

	}

}

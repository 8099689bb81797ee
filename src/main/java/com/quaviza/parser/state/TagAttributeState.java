/*
 * Reads attribute names inside a tag and is the base class of ProcessingInstructionState. Names
 * build up in the text content, and whitespace or '=' moves a name into the buffer, with '=' then
 * switching to the attribute handler. A '>' stores any valueless attribute and ends the element,
 * while '<' throws.
 */
package com.quaviza.parser.state;

import com.quaviza.xml2.XmlParseException;
import com.quaviza.xml.parser.CharConsumer;
import com.quaviza.xml.parser.XmlParser;

public class TagAttributeState implements CharConsumer {

	/**
	 * Protected so that the subclass drives the same parser context.
	 */
	protected final XmlParser context;

	public TagAttributeState(XmlParser context) {
		this.context = context;
	}

	@Override
	public void accept(char ch) throws XmlParseException {
		if (ch == '/') {
			context.getHandlers().useCdataHandler();
		} else if (ch == '=') {
			flushAttributeName(); // attr name

			context.getHandlers().useAttributeHandler();

		} else if (Character.isWhitespace(ch)) {
			flushAttributeName();
		} else if (ch == '<') { //an element has not been closed properly.
			throw new XmlParseException("TagAttributeState parser error");
		} else if (ch == '>') { // attr-ended
			finishAttribute();
			context.endElement();

			context.flush();
			context.getHandlers().useSkipHandler();
		} else if (context.getBuffer().hasAttributeName()
				&& !Character.isWhitespace(ch)) { // attempt to conduct to attribute
			// A name flushed by whitespace is still pending, so a new name character first stores
			// it with an empty value; for example, "a b" stores a="" and then starts b.
			context.getBuffer().putAttribute("");
			context.appendChar(ch);
		} else {
			context.appendChar(ch);
		}
	}

	/**
	 * Stores a pending name with an empty value, and does nothing when no text has been collected.
	 */
	protected final void finishAttribute() {
		if (flushAttributeName()) {
			context.getBuffer().putAttribute("");
		}
	}

	/**
	 * Moves non-empty text content into the attribute name slot and flushes it, returning whether
	 * a name was stored.
	 */
	private boolean flushAttributeName() {
		String attrName = context.getTextContent();
		if (attrName.length() > 0) {
			context.getBuffer().setAttributeName(attrName); // attr name
			context.flush();

			return true;
		}

		return false;
	}

}

/*
 * Handles the characters after a '/' in a tag. On '>' it ends the element, sets the tag name as
 * the buffer value and starts the element, so one self-closing tag produces both calls. Other
 * characters are held in the temp buffer when a processing instruction came before, and are
 * rejected when a tag open came before.
 */
package com.quaviza.parser.state;

import com.quaviza.xml2.XmlParseException;
import com.quaviza.xml.parser.CharConsumer;
import com.quaviza.xml.parser.XmlParser;

public final class SelfClosingStartTagState implements CharConsumer {
	private final XmlParser context;

	public SelfClosingStartTagState(XmlParser context) {
		this.context = context;
	}

	@Override
	public final void accept(char ch) throws XmlParseException {
		if (ch == '>') { // /> // a single tag
			// The tag is read before endElement so the same name can be passed on as the value for
			// startElement.
			String tagName = context.getBuffer().getTag();
			context.endElement();

			context.getBuffer().setValue(tagName); // nameSpace = tagName
			context.startElement();
			context.flush();

			context.getBuffer().clearValue();
			context.getHandlers().useSkipHandler();
		} else if (this.context.getHandlers().getPreviousHandler() instanceof ProcessingInstructionState) {
			context.getBuffer().getTempBuffer().append(ch);
		} else if (this.context.getHandlers().getPreviousHandler() instanceof TagOpenState) {// <zzz/ aa>
			// A character after '/' in an ordinary tag, as in "<zzz/ aa>", is an error; after any
			// other previous handler it is silently ignored.
			throw new XmlParseException("SelfClosingTagState parser error");
		}

	}

}

/*
 * Reads the characters after '<' and decides what construct follows. They build up in the text
 * content until whitespace, '>', '/', ':' or '?' arrives, until the text is "!--", or until the
 * text is "![CDATA" and a '[' arrives. Comments, CDATA and DOCTYPE each switch to their own
 * handler. An ordinary name becomes the tag and leads to the element, skip or CDATA handler.
 */
package com.quaviza.parser.state;

import com.quaviza.xml.parser.CharConsumer;
import com.quaviza.xml.parser.XmlParser;

public final class TagOpenState implements CharConsumer {
	private final XmlParser context;

	public TagOpenState(XmlParser context) {
		this.context = context;
	}

	@Override
	public final void accept(char ch) {
		// It is read before anything is appended, so it holds only the characters before ch.
		String buffer = context.getTextContent();

		if (Character.isWhitespace(ch) || ch == '>' || ch == '/' || ch == ':'
				|| ch == '?' || buffer.equals("!--")
				|| (buffer.equals("![CDATA") && ch == '[')) {
			if (buffer.length() > 0) {
				if (buffer.equals("!--")) {
					context.flush();
					context.getBuffer().getTempBuffer().setLength(0);
					context.getHandlers().usePiHandler();
					// The character after "!--" is already comment content, except for '-', which
					// is held in the temp buffer because it may begin the closing dashes.
					if (ch != '-') {// <!--x-->
						context.appendChar(ch);
					} else {// <!---->
						context.getBuffer().getTempBuffer().append(ch);
					}
				} else if (buffer.equals("![CDATA") && ch == '[') {
					context.flush();
					context.getHandlers().useWhitespaceHandler();
				} else {
					if (buffer.equals("!DOCTYPE")) {
						context.flush();
						context.getHandlers().useStartHandler();
						context.appendChar(ch);
					} else {
						// Whitespace means attributes may follow, '>' ends a tag that has no
						// attributes, and '/' hands the next character to the CDATA handler.
						if (Character.isWhitespace(ch)) {
							context.getBuffer().setTag(context.getTextContent());
							context.flush();
							context.getHandlers().useElementHandler();
						} else if (ch == '>') {
							context.getBuffer().setTag(buffer);
							context.flush();
							context.endElement();
							context.getHandlers().useSkipHandler();
						} else if (ch == '/') {
							context.getBuffer().setTag(buffer);
							context.flush();

							context.getHandlers().useCdataHandler();
						} else if (ch == ':') {
							// A ':' stores the prefix as the buffer value, and this state goes on
							// reading the rest of the name.
							context.getBuffer().setValue(buffer); // nameSpace
							context.flush();
						}
					}
				}
			} else {
				// With nothing collected, '/' directly after '<' switches to the declaration
				// handler, and '?' is kept as text and switches to the root handler.
				context.markLine();
				if (ch == '/') {
					context.getHandlers().useDeclarationHandler();
				} else if (ch == '?') {
					context.appendChar(ch);
					context.getHandlers().useRootHandler();
				}
			}
		} else {
			context.markLine();
			context.appendChar(ch);
		}

	}
}

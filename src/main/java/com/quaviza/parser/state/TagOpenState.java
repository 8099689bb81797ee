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
		// This is the text collected since '<'. It is checked before deciding how this char ends
		// the name.
		String buffer = context.getTextContent();

		// Once "!--" is collected, the next char decides at once, whatever it is.
		if (Character.isWhitespace(ch) || ch == '>' || ch == '/' || ch == ':'
				|| ch == '?' || buffer.equals("!--")
				|| (buffer.equals("![CDATA") && ch == '[')) {
			if (buffer.length() > 0) {
				if (buffer.equals("!--")) {
					context.flush();
					context.getBuffer().getMarkerBuffer().setLength(0);
					context.getHandlers().toCommentState();
					// A '-' straight after "<!--" is counted as a closing dash, so "<!---->" gives
					// an empty comment.
					if (ch != '-') {// <!--x-->
						context.appendChar(ch);
					} else {// <!---->
						context.getBuffer().getMarkerBuffer().append(ch);
					}
				} else if (buffer.equals("![CDATA") && ch == '[') {
					context.flush();
					context.getHandlers().toCdataState();
				} else {
					// Only the exact spelling "!DOCTYPE" matches.
					if (buffer.equals("!DOCTYPE")) {
						context.flush();
						context.getHandlers().toDoctypeState();
						context.appendChar(ch);
					} else {
						if (Character.isWhitespace(ch)) {
							context.getBuffer().setTagName(context.getTextContent());
							context.flush();
							context.getHandlers().toTagAttributeState();
						} else if (ch == '>') {
							context.getBuffer().setTagName(buffer);
							context.flush();
							context.endElement();
							context.getHandlers().toTagEndState();
						} else if (ch == '/') {
							context.getBuffer().setTagName(buffer);
							context.flush();

							context.getHandlers().toSelfClosingState();
						} else if (ch == ':') {
							// A ':' splits off the prefix. The local name is then collected
							// afresh.
							context.getBuffer().setNamespace(buffer); // nameSpace
							context.flush();
						}
					}
				}
			} else {
				// With an empty name, '/' opens an end tag, and '?' starts a processing
				// instruction that keeps the '?'. Other delimiters are dropped.
				context.markLine();
				if (ch == '/') {
					context.getHandlers().toEndTagState();
				} else if (ch == '?') {
					context.appendChar(ch);
					context.getHandlers().toProcessingInstructionState();
				}
			}
		} else {
			context.markLine();
			context.appendChar(ch);
		}

	}
}

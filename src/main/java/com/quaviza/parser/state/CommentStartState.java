/*
 * Watches for the "-->" that closes a comment by holding each '-' in the temp buffer. A '>' after
 * exactly two held dashes ends the comment through endDocument and switches to the skip handler.
 * Any other character returns the held dashes to the text and hands control back to the PI
 * handler.
 */
package com.quaviza.parser.state;

import com.quaviza.xml.parser.CharConsumer;
import com.quaviza.xml.parser.XmlParser;

public final class CommentStartState implements CharConsumer {

	private final XmlParser context;

	public CommentStartState(XmlParser context) {
		this.context = context;
	}

	@Override
	public final void accept(char ch) {
		if (ch == '-') {
			context.getBuffer().getTempBuffer().append('-');
		} else if (ch == '>' && context.getBuffer().getTempBuffer().length() == 2) {
			context.getBuffer().getTempBuffer().setLength(0);
			context.endDocument();
			context.flush();
			context.getHandlers().useSkipHandler();
		} else {
			context.appendText(context.getBuffer().getTempBuffer().toString());
			context.getBuffer().getTempBuffer().setLength(0);
			context.getHandlers().usePiHandler();
		}
	}

}

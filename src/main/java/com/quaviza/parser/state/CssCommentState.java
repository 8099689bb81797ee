/*
 * Follows '*' characters inside a CSS comment by holding them in the temp buffer. A '/' closes the
 * comment: it ends it, flushes, restores the text saved as extra and switches to the skip handler.
 */
package com.quaviza.parser.state;

import com.quaviza.xml.parser.CharConsumer;
import com.quaviza.xml.parser.XmlParser;

public final class CssCommentState implements CharConsumer {

	private final XmlParser context;

	public CssCommentState(XmlParser context) {
		this.context = context;
	}

	@Override
	public final void accept(char ch) {
		if (ch == '*') {
			context.getBuffer().getTempBuffer().append(ch);
		} else if (ch == '/') {
			context.getBuffer().getTempBuffer().setLength(0);
			context.endDocument();
			context.flush();
			context.appendText(context.getBuffer().getExtra());
			context.getHandlers().useSkipHandler();
		} else {
			// Any other character shows that the held stars were content, so they return to the
			// text and the ID handler continues.
			context.appendText(context.getBuffer().getTempBuffer().toString());
			context.getBuffer().getTempBuffer().setLength(0);
			context.getHandlers().useIdHandler();
		}
	}

}

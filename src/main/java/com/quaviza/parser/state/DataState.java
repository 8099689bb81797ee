/*
 * Accumulates character data. A '<' stores the collected text as pending text, flushes and
 * switches to the text handler, and '&' switches to the comment handler without being appended.
 */
package com.quaviza.parser.state;

import com.quaviza.xml.parser.CharConsumer;
import com.quaviza.xml.parser.XmlParser;

public final class DataState implements CharConsumer {
	private final XmlParser context;

	public DataState(XmlParser context) {
		this.context = context;
	}

	@Override
	public final void accept(char ch) {
		if (ch == '<') {
			// The length check keeps an empty run of text from being set as pending text.
			if (context.getTextLength() > 0) {
				context.setPendingText(context.getText());
			}

			context.flush();
			context.getHandlers().useTextHandler();// tag_open_state
		} else if (ch == '&') {
			context.getHandlers().useCommentHandler();
		} else {
			context.appendChar(ch);
		}
	}

}

/*
 * Collects CDATA content while watching for the closing "]]>", holding up to two ']' characters in
 * the temp buffer until it is clear whether they end the section.
 */
package com.quaviza.parser.state;

import com.quaviza.xml.parser.CharConsumer;
import com.quaviza.xml.parser.XmlParser;

public final class CdataEndSectionState implements CharConsumer {
	private final XmlParser context;

	public CdataEndSectionState(XmlParser context) {
		this.context = context;
	}

	@Override
	public final void accept(char ch) {
		if (ch == '>' && "]]".equals(context.getBuffer().getTempBuffer().toString())) { // end
			context.getBuffer().getTempBuffer().setLength(0);
			// The content is wrapped in its CDATA markers again and stored as pending text.
			context.setPendingText("<![CDATA[" + context.getTextContent() + "]]>"); // pendingText
			context.flush();
			context.getHandlers().useSkipHandler();
		} else if (ch == ']') {
			// With "]]" already held, a further ']' is content: for "a]]]>" the text becomes "a]"
			// and the held "]]" still matches the following '>'.
			if (context.getBuffer().getTempBuffer().length() >= 2) {
				context.appendChar(ch);
			} else {
				context.getBuffer().getTempBuffer().append(ch);
			}
		} else {
			// Any other character shows that the held brackets were content, so they are appended
			// before it to keep their order; for example, "]x" yields "]x".
			for (char held : context.getBuffer().getTempBuffer().toString().toCharArray()) {
				context.appendChar(held);
			}
			context.appendChar(ch);
			context.getBuffer().getTempBuffer().setLength(0);
		}
	}

}

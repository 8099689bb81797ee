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
		// The marker buffer collects the run of ']' chars. Only "]]" followed by '>' closes the
		// section.
		if (ch == '>' && "]]".equals(context.getBuffer().getMarkerBuffer().toString())) { // end
			context.getBuffer().getMarkerBuffer().setLength(0);
			// The collected text is passed on with its CDATA markers put back around it.
			context.setPendingText("<![CDATA[" + context.getTextContent() + "]]>"); // pendingText
			context.flush();
			context.getHandlers().toTagEndState();
		} else if (ch == ']') {
			context.getBuffer().getMarkerBuffer().append(ch);
		} else {
			context.appendChar(ch);
			context.getBuffer().getMarkerBuffer().setLength(0);
		}
	}

}

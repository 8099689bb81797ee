/*
 * Decodes a reference that follows '&', collecting up to seven '#', digit or ASCII letter
 * characters in the name buffer. On ';' it appends the decoded character, or the literal "&name;"
 * when isReady() is false or decoding yields 0. Any other ending character writes "&", the
 * collected text and that character back as text. In both cases the previous handler is restored
 * and the name buffer is emptied.
 */
package com.quaviza.parser.state;

import com.quaviza.xml.html.entity.HtmlEntities;
import com.quaviza.xml.parser.CharConsumer;
import com.quaviza.xml.parser.XmlParser;

public final class CharacterReferenceState implements CharConsumer {
	private final XmlParser context;

	public CharacterReferenceState(XmlParser context) {
		this.context = context;
	}

	@Override
	public final void accept(char ch) {
		StringBuilder cRefBuffer = context.getBuffer().getNameBuffer();

		if (ch == ';') {
			char transChar = 0;
			if (context.isReady()) {
				transChar = HtmlEntities.decode(cRefBuffer.toString());
			}

			if (transChar == 0) {
				context.appendChar('&').appendText(cRefBuffer.toString())
						.appendChar(';');
				// The current character is set to the last character emitted, which TextState
				// reads for whitespace compression.
				context.getBuffer().setCurrentChar(';');
			} else {
				context.appendText(Character.toString(transChar));
				context.getBuffer().setCurrentChar(transChar);
			}
			context.getHandlers().restorePrevious();
			context.getBuffer().getNameBuffer().setLength(0);
		} else if (((ch == '#')
				|| ((ch >= '0') && (ch <= '9')) || ((ch >= 'a') && (ch <= 'z'))
				|| ((ch >= 'A') && (ch <= 'Z'))) && (cRefBuffer.length() < 7)) {// limit of a char reference.
			cRefBuffer.append(ch);
		} else {
			context.appendChar('&').appendText(cRefBuffer.toString())
					.appendChar(ch);
			context.getHandlers().restorePrevious();
			context.getBuffer().getNameBuffer().setLength(0);
		}
	}

}

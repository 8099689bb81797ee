/*
 * Reads a processing instruction with the attribute helpers of its superclass. The first
 * whitespace makes the collected text the tag, later whitespace finishes an attribute name, and
 * '?' finishes the last name and switches to the CDATA handler.
 */
package com.quaviza.parser.state;

import com.quaviza.xml.parser.XmlParser;

public final class ProcessingInstructionState extends TagAttributeState {
	/**
	 * Null until the first name has been read, and reset at '?' so the next instruction starts
	 * over.
	 */
	private String name = null;

	public ProcessingInstructionState(XmlParser context) {
		super(context);
	}

	@Override
	public final void accept(char ch) {
		String s = context.getTextContent();

		// Every character is also recorded in the temp buffer, and SelfClosingStartTagState adds
		// to it after this state.
		context.getBuffer().getTempBuffer().append(ch);

		if (name == null && Character.isWhitespace(ch)) {
			if (Character.isWhitespace(ch)) {
				name = s;
				context.getBuffer().setTag(name);
				context.flush();
			} else if (ch == '?') {
				context.flush();
				context.getHandlers().useCdataHandler();
			}
		} else if (Character.isWhitespace(ch)) {
			finishAttribute();
			context.flush();
		} else if (ch == '?') {
			name = null;
			finishAttribute();
			context.flush();
			context.getHandlers().useCdataHandler();
		} else {
			context.appendChar(ch);
		}
	}

}

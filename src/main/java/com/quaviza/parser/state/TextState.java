package com.quaviza.parser.state;

import com.quaviza.xml.parser.CharConsumer;
import com.quaviza.xml.parser.ParseMode;
import com.quaviza.xml.parser.XmlParser;

import java.util.ArrayList;
import java.util.List;

public final class TextState implements CharConsumer {
	/**
	 * Tags whose text is kept as it is, without compression.
	 */
	private final List preTags;
	/**
	 * Tags after which the next text starts as though a space came before it.
	 */
	private final List blockTags;
	private final XmlParser context;

	public TextState(XmlParser context) {
		preTags = new ArrayList(1);
		blockTags = new ArrayList(9);

		this.context = context;
		this.preTags.add("pre");
		this.blockTags.add("p");
		this.blockTags.add("div");
		this.blockTags.add("h1");
		this.blockTags.add("h2");
		this.blockTags.add("h3");
		this.blockTags.add("h4");
		this.blockTags.add("h5");
		this.blockTags.add("h6");
		this.blockTags.add("td");
		this.blockTags.add("th");
		this.blockTags.add("ul");
		this.blockTags.add("ol");
		this.blockTags.add("li");
		this.blockTags.add("dd");
		this.blockTags.add("dt");
		this.blockTags.add("hr");
		this.blockTags.add("br");
	}

	@Override
	public final void accept(char ch) {
		if (ch == '<') {
			if (this.context.getTextLength() > 0) {
				context.setPendingText(this.context.getText());
			}

			this.context.flush();
			this.context.getHandlers().useTextHandler();
		} else if (ch == '&') {
			this.context.getHandlers().useCommentHandler();
		} else {
			// "/*" inside a style element starts a CSS comment
			if ("style".equals(context.getCurrentTag())) {
				// A '/' must be both the previous character and present in the text buffer. The
				// last '/' is removed and the text before it saved as extra, which CssCommentState
				// appends back once the comment closes.
				if (ch == '*' && this.context.getBuffer().getCurrentChar() == '/'
						&& this.context.getBuffer().getTextBuffer().length() > 0) {
					this.context.getHandlers().useIdHandler();
					this.context
							.getBuffer()
							.getTextBuffer()
							.deleteCharAt(
									this.context.getBuffer().getTextBuffer()
											.lastIndexOf("/"));
					if (this.context.getTextLength() > 0) {
						this.context.getBuffer().setExtra(context.getText());
					}

					this.context.flush();

					return;
				}
			}

			String s = this.context.getCurrentTag();
			int db = this.context.getParseMode();
			// Characters are appended unchanged here, which skips both the compression and the
			// update of the current character.
			if (this.preTags.contains(s) && ParseMode.MODE_START == db) {
				this.context.appendChar(ch);
				return;
			}

			// A pending previous tag is used once. If it is a block tag, compared in lower case,
			// leading whitespace is dropped; for example, "  a" after such a tag yields "a".
			if (this.context.getBuffer().getPreviousTag().length() != 0) {
				if (this.blockTags.contains(this.context.getBuffer().getPreviousTag()
						.toLowerCase())) {
					this.context.getBuffer().setCurrentChar(' ');
				}

				this.context.getBuffer().setPreviousTag("");
			}

			// b is true after whitespace. A character is appended unless it and the previous one
			// are both whitespace, and whitespace is written as ' ', so "a \t\nb" becomes "a b".
			boolean b = Character.isWhitespace(this.context.getBuffer().getCurrentChar());
			boolean b_ = !Character.isWhitespace(ch);
			if (!b || (b && b_)) {
				if (b_) {
					this.context.appendChar(ch);
				} else {
					this.context.appendChar(' ');
				}
			}

			// white spaces compression.
			this.context.getBuffer().setCurrentChar(ch);
		}
	}

}

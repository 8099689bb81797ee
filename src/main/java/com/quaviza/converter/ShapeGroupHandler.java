/*
 * Sits on the sink for a shape group, counts group depth and relays every event to a
 * PictureHandler while one is active. It is also that handler's DocumentContext: document, styles,
 * layout, children, sink and shapes are passed through to the owning ContentBuilder, while the
 * drawing, container and block callbacks do nothing. The picture handler is dropped at the group
 * end that arrives at the depth where its \pict was seen. This handler pops itself once its own
 * depth goes below zero.
 */
package com.quaviza.converter;

import android.text.TextUtils;

import java.util.ArrayList;

import com.quaviza.common.Context;
import com.quaviza.docx.html.DelegatingHandler;
import com.quaviza.synedor.layout2.BlockElement;
import com.quaviza.synedor.layout2.TableLayout;
import com.quaviza.drawing3.ImageBox;
import com.quaviza.layout.LayoutState;
import com.quaviza.layout.ParaStyle;
import com.rtfparserkit.rtf.Command;
import com.quaviza.xml.reader.RtfHandler;

/**
 * Tracks group depth and forwards events to a PictureHandler made by a \pict command, until the
 * group it was made in closes.
 */
public final class ShapeGroupHandler extends RtfHandler implements DocumentContext {
	private ContentBuilder owner;
	private int            depth;

	private PictureHandler handler      = null;
	private int            handlerDepth = -2;

	private Command     lastType;

	public ShapeGroupHandler(ContentBuilder owner) {
		this.owner = owner;
		depth = 0;
	}

	@Override
	public final void processDocumentStart() {
		if (handler != null) {
			handler.processDocumentStart();
		}
	}

	@Override
	public final void processDocumentEnd() {
		if (handler != null) {
			handler.processDocumentEnd();
		}
	}

	@Override
	public final void processGroupStart() {
		if (handler != null) {
			handler.processGroupStart();
		}

		depth++;
	}

	@Override
	public final void processGroupEnd() {
		// The closing group is forwarded before the handler is dropped, so the picture handler
		// still sees it. With \pict at depth d, its own depth is 1 and equals its groupDepth, so
		// it emits the image before handlerDepth == d clears it.
		if (handler != null) {
			handler.processGroupEnd();
		}

		if (handlerDepth == depth) {
			handler = null;
		}

		depth--;

		if (depth < 0) {
			owner.getSink().popHandler();
		}
	}

	@Override
	public final void processCharacterBytes(byte[] data) {
		if (handler != null) {
			handler.processCharacterBytes(data);
		}
	}

	@Override
	public final void processBinaryBytes(byte[] data) {
		if (handler != null) {
			handler.processBinaryBytes(data);
		}
	}

	@Override
	public final void processString(String text) {
		// A lone ';' is swallowed here and never forwarded.
		boolean finished = TextUtils.equals(text, ";");
		if (finished) {
			return;
		}

		if (handler != null) {
			handler.processString(text);
		}
	}

	@Override
	public final void processCommand(Command actionName, int intParam, boolean isOption, boolean evaluate) {
		switch (actionName) {
		case pict:
			// A later \pict replaces any active picture handler. The extra group start lets that
			// handler count depth from 1, relative to where it was made.
			this.handler = new PictureHandler(this);
			this.handler.processGroupStart();
			this.handlerDepth = this.depth;
			break;
		default:
			break;
		}

		if (handler != null) {
			// \pict itself is forwarded, which sets the picture's groupDepth to 1, the depth
			// whose close emits the image.
			handler.processCommand(actionName, intParam, isOption, evaluate);
		}

		lastType = actionName;
	}

	@Override
	public final boolean skipDestination(Command actionName, boolean isOption) {
		if (actionName != null) {
			switch (actionName) {
			// Object alias, section and name destinations are skipped, and a null command is never
			// skipped.
			case objalias:
			case objsect:
			case objname:
				return true;
			default:
				break;
			}
		}

		return false;
	}

	@Override
	public final ArrayList getChildren() {
		return owner.getChildren();
	}

	@Override
	public final LayoutState getLayout() {
		return owner.getLayout();
	}

	@Override
	public final ParaStyle getStyles() {
		return owner.getStyles();
	}

	@Override
	public final void addDrawing(BlockElement shape, ParseState block) {
	}

	@Override
	public final void setContainer(ParseState state) {
	}

	@Override
	public final void addShape(ImageBox shape) {
		owner.addShape(shape);
	}

	@Override
	public final DelegatingHandler getSink() {
		return owner.getSink();
	}

	@Override
	public final Context getDocument() {
		return owner.getDocument();
	}

	@Override
	public final void handleBlock(TableLayout state) {
	}
}

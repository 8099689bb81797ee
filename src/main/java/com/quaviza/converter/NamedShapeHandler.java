package com.quaviza.converter;

import android.text.TextUtils;

import com.quaviza.converter.model.NamedShape;
import com.rtfparserkit.rtf.Command;
import com.quaviza.xml.reader.RtfHandler;

/**
 * Collects id, name, title and alt name per entry and hands each finished NamedShape to the owner.
 */
public final class NamedShapeHandler extends RtfHandler {
	private ContentBuilder owner;
	private int            depth;

	private Command     lastType;
	private NamedShape     currentShape = null;
	private int       shapeDepth   = -1;

	public NamedShapeHandler(ContentBuilder owner) {
		this.owner = owner;
		depth = 0;
	}

	@Override
	public final void processGroupStart() {
		depth++;
	}

	@Override
	public final void processGroupEnd() {
		depth--;
		// A close with no matching open means the enclosing group has ended, so control returns to
		// the previous handler.
		if (depth < 0) {
			owner.getSink().popHandler();
		}
	}

	@Override
	public final void processString(String text) {
		if (TextUtils.isEmpty(text)) {
			return;
		}
		// a trailing ';' closes the current entry
		boolean finished = text.endsWith(";");
		if (finished) {
			// "Title;" becomes "Title". A bare ";" becomes empty and only closes the entry.
			text = text.substring(0, text.length() - 1);
		}

		if (!TextUtils.isEmpty(text)) {
			// shapeDepth is the depth where \f started the shape. Text at that depth is the
			// name.
			if (shapeDepth != depth) {
				// text inside a nested group belongs to the last keyword
				switch (lastType) {
				case falt:
					currentShape.setAltName(text);
					break;
				case fname:
					currentShape.setTitle(text);
					break;
				default:
					break;
				}
			} else {
				currentShape.setName(text);
			}
		}

		// Emit and reset so the next \f starts a new shape.
		if (finished) {
			owner.addShape(currentShape);
			currentShape = null;
			shapeDepth = -1;
		}
	}

	@Override
	public final void processCommand(Command actionName, int intParam, boolean isOption, boolean evaluate) {
		if (actionName == Command.f) {
			// A repeated \f before ';' keeps the same shape and overwrites its id.
			if (currentShape == null) {
				currentShape = new NamedShape();
				shapeDepth = depth;
			}

			currentShape.setId(intParam);
		}

		lastType = actionName;
	}

	@Override
	public final void processCharacterBytes(byte[] data) {
	}

	@Override
	public final void processBinaryBytes(byte[] data) {
	}

	@Override
	public final void processDocumentStart() {
	}

	@Override
	public final void processDocumentEnd() {
	}
}

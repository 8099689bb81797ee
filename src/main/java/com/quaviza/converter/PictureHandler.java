/*
 * Gathers one RTF picture into an ImageBox whose content is a PictureRenderer. Blip-type commands
 * set the picture's format, binary data becomes its source bytes, and goal-size and scale commands
 * set its bounds. When the group at groupDepth closes, the box is sized in twips and passed to the
 * context, unless a ShapeConverter pushed by \picprop reports a fill, in which case that converter
 * flushes its own shape instead. The handler pops itself off the sink once its depth falls below
 * zero.
 */
package com.quaviza.converter;

import android.graphics.RectF;
import android.text.TextUtils;

import com.quaviza.synedor.DocxStyleUtils;
import com.quaviza.synedor.layout2.PictureRenderer;
import com.quaviza.drawing3.BoxSize;
import com.quaviza.drawing3.ImageBox;
import com.rtfparserkit.rtf.Command;
import com.quaviza.xml.reader.RtfHandler;
import org.apache.poi.hwpf.usermodel.PictureType;

public final class PictureHandler extends RtfHandler {
	private DocumentContext  context;
	private int             depth;

	private Command      lastType;

	private ShapeConverter  shapeHandler    = null;

	/**
	 * Only right and bottom are set in this class, from \picwgoal and \pichgoal, so left and top
	 * stay 0 and width and height equal the goal sizes.
	 */
	RectF                   bounds          = new RectF();

	/**
	 * Scales are percentages, so 100 leaves the goal size unchanged.
	 */
	private float           scaleX          = 100;
	private float           scaleY          = 100;

	private int             groupDepth      = -2;

	private PictureRenderer picture;
	private ImageBox         outputShape;

	public PictureHandler(DocumentContext iterate) {
		this.context = iterate;
		this.depth = 0;

		outputShape = new ImageBox();

		picture = new PictureRenderer(this.context.getDocument());

		outputShape.content = picture;
		// Until a \pict command moves it, a close at depth 0 emits the shape.
		groupDepth = this.depth;
	}

	public final PictureRenderer getPicture() {
		return picture;
	}

	@Override
	public final void processGroupStart() {
		depth++;
	}

	@Override
	public final void processGroupEnd() {
		// The check runs before depth is decremented, so groupDepth names the depth of the group
		// that is closing.
		boolean addShape = this.depth == this.groupDepth;
		if (addShape) {
			addShape = shapeHandler == null || !shapeHandler.hasFill();
			if (!addShape) {
				shapeHandler.flushShape();
			}
		}
		if (addShape) {
			BoxSize size = new BoxSize();
			size.x = DocxStyleUtils.emuToTwips((long) (bounds.left));
			size.y = DocxStyleUtils.emuToTwips((long) (bounds.top));

			// Example: a goal width of 2000 with \picscalex50 gives 2000 * (50 / 100) = 1000,
			// which is then converted with emuToTwips.
			long width = (long) (bounds.width() * (scaleX / 100.0f));
			long height = (long) (bounds.height() * (scaleY / 100.0f));

			size.width = DocxStyleUtils.emuToTwips(width);
			size.height = DocxStyleUtils.emuToTwips(height);
			outputShape.setBaseBounds(size);
			context.addShape(outputShape);
		}

		depth--;

		if (depth < 0) {
			context.getSink().popHandler();
		}
	}

	@Override
	public final void processBinaryBytes(byte[] data) {
		// An empty payload is ignored, so an earlier non-empty one is kept.
		if (picture != null && data.length > 0) {
			picture.sourceBytes = data;
		}
	}

	@Override
	public final void processString(String text) {
		boolean finished = TextUtils.equals(text, ";");
		if (finished) {
		}
	}

	@Override
	public final void processCommand(Command actionName, int intParam, boolean isOption, boolean evaluate) {
		switch (actionName) {
		case emfblip:
			picture.pictureType = PictureType.EMF;
			break;
		case wmetafile:
			picture.pictureType = PictureType.WMF;
			break;
		case pngblip:
			picture.pictureType = PictureType.PNG;
			break;
		case jpegblip:
			picture.pictureType = PictureType.JPEG;
			break;
		case pichgoal: {
			bounds.bottom = intParam;
			// Bounds take any value, but only a positive goal is passed on to the shape converter.
			if (shapeHandler != null && intParam > 0) {
				shapeHandler.setBottom(intParam);
			}
			break;
		}
		case picwgoal: {
			bounds.right = intParam;
			if (shapeHandler != null && intParam > 0) {
				shapeHandler.setRight(intParam);
			}
			break;
		}
		case picprop: {
			// The new converter starts from the current run formatting and receives events once it
			// is pushed onto the sink.
			ParseState state = new ParseState();
			state.copyRunProps(context.getStyles());
			shapeHandler = new ShapeConverter(context, state);
			context.getSink().pushHandler(shapeHandler);
			break;
		}
		case picscaley:
			scaleY = intParam;
			break;
		case picscalex:
			scaleX = intParam;
			break;
		case pict:
			// Moves the emitting depth from its constructor value of 0 to the depth where \pict
			// was seen.
			groupDepth = depth;
			break;
		default:
			break;
		}

		lastType = actionName;
	}

	@Override
	public final boolean skipDestination(Command actionName, boolean evaluate) {
		switch (actionName) {
		// Contents of a \blipuid destination never reach this handler.
		case blipuid:
			return true;
		default:
			break;
		}
		return false;
	}

	@Override
	public final void processCharacterBytes(byte[] data) {
	}

	@Override
	public final void processDocumentStart() {
	}

	@Override
	public final void processDocumentEnd() {
	}

}

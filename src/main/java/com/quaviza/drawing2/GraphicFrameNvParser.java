/*
 * Builds a GraphicFrameNv node by handing each child element to a parser picked by its local name,
 * compared without regard to case, and attaching the node that parser builds. cNvPr and nvPr
 * results are stored under their own keys, while cNvGraphicFramePr and any other element are
 * appended as plain children.
 */
package com.quaviza.drawing2;

import com.quaviza.chart3.ElementHandler;
import com.quaviza.chart3.NamedElementHandler;
import com.quaviza.drawing.GraphicFrameNv;
import com.quaviza.drawingml.StyleMap;
import com.quaviza.drawingml.StyleResolver;

import org.xml.sax.Attributes;

public final class GraphicFrameNvParser extends ElementHandler {

	public GraphicFrameNvParser(final StyleResolver nodeFactory) {
		super(nodeFactory);
	}

	@Override
	public final void onStart(final String uri, final Attributes atts) {
		node = new GraphicFrameNv();
	}

	@Override
	public final void onChildStart(final String uri, final String localName,
			final String qName, final Attributes atts) {
		if (localName.equalsIgnoreCase("cNvPr")) {
			child = new ShapeNonVisualParser(nodeFactory);
			child.beginElement(uri, localName, qName, atts);
		} else if (localName.equalsIgnoreCase("nvPr")) {
			child = new PlaceholderParser(nodeFactory);
			child.beginElement(uri, localName, qName, atts);
		} else if (localName.equalsIgnoreCase("cNvGraphicFramePr")) {
			child = new ParagraphParser2(nodeFactory);
			child.beginElement(uri, localName, qName, atts);
		} else {
			// Unknown children still get a NamedElementHandler, so every branch leaves a handler
			// in child for onChildEnd to read.
			child = new NamedElementHandler(nodeFactory);
			child.beginElement(uri, localName, qName, atts);
		}
	}

	@Override
	public final void onChildEnd(final String uri, final String localName,
			final String qName) {
		StyleMap cn = child.getNode();
		if (cn != null) {
			// The key is chosen from the built node's name, not from the localName argument.
			if (cn.name.equalsIgnoreCase("cNvPr")) {
				node.putChild("cNvPr", cn);
			} else if (cn.name.equalsIgnoreCase("nvPr")) {
				node.putChild("nvPr", cn);
			} else {
				node.addChild(cn);
			}
		}
	}
}

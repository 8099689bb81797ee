/*
 * Builds a GradientFill. gsLst, lin, path and tileRect children go to their own handlers and any
 * other child to NamedElementHandler, and each finished child's non-null node is stored under its
 * local name. A gsLst child thus becomes a GradientStopList keyed gsLst, with its stops collected
 * by GradientStopListHandler.
 */
package com.quaviza.handler.fill;

import com.quaviza.chart3.ElementHandler;
import com.quaviza.chart3.NamedElementHandler;
import com.quaviza.drawingml.StyleMap;
import com.quaviza.drawingml.StyleResolver;
import com.quaviza.model.revision.GradientFill;

import org.xml.sax.Attributes;

public final class GradientFillHandler extends ElementHandler {

	public GradientFillHandler(StyleResolver nodeFactory) {
		super(nodeFactory);
	}

	@Override
	public final void onChildStart(String namespaceURI, String localName, String qName, Attributes atts) {

		if (localName.equalsIgnoreCase("gsLst")) {
			child = new GradientStopListHandler(nodeFactory);
		} else if (localName.equalsIgnoreCase("lin")) {
			child = new LinearGradientHandler(nodeFactory);
		} else if (localName.equalsIgnoreCase("path")) {
			child = new PathGradientHandler(nodeFactory);
		} else if (localName.equalsIgnoreCase("tileRect")) {
			child = new TileRectHandler(nodeFactory);
		} else {
			child = new NamedElementHandler(nodeFactory);
		}
		// A single beginElement call after the chain starts whichever handler was chosen, so the
		// fallback is started the same way.
		child.beginElement(namespaceURI, localName, qName, atts);
	}

	@Override
	public final void onStart(String localName, Attributes atts) {
		
		node = new GradientFill();
	}
	
	@Override
	public final void onChildEnd(String namespaceURI, String localName, String qName) {
		
		StyleMap msc = child.getNode();
		if (msc != null) {
			node.putChild( localName, msc);
		}
		
	}

}

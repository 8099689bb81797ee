/*
 * Builds a FillRect node. A fillRect child is parsed by TileRectHandler and anything else by
 * NamedElementHandler, and each child's non-null node is stored under its local name. These child
 * callbacks replace those of DelegatingElementHandler in order to add the fillRect case.
 */
package com.quaviza.handler.fill;

import com.quaviza.chart3.NamedElementHandler;
import com.quaviza.drawingml.StyleMap;
import com.quaviza.drawingml.StyleResolver;
import com.quaviza.drawingml.fill.FillRect;

import org.xml.sax.Attributes;

public final class FillRectHandler extends DelegatingElementHandler {

	public FillRectHandler(StyleResolver nodeFactory) {
		super(nodeFactory);
	}

	@Override
	public final void onChildStart(String namespaceURI, String localName, String qName, Attributes atts) {

		if (localName.equalsIgnoreCase("fillRect")) {
			child = new TileRectHandler(nodeFactory);
			child.beginElement(namespaceURI, localName, qName, atts);
		} else {
			child = new NamedElementHandler(nodeFactory);
			child.beginElement(namespaceURI, localName, qName, atts);
		}
	}

	@Override
	public final void onStart(String localName, Attributes atts) {
		
		node = new FillRect();
	}
	
	@Override
	public final void onChildEnd(String namespaceURI, String localName, String qName) {
		
		StyleMap msc = child.getNode();
		if (msc != null) {
			node.putChild( localName, msc);
		}
		
	}


	/**
	 * This override is empty, so character data directly inside the element is ignored.
	 */
	@Override
	public final void onText(char[] ch, int start, int length) {
		
	}

}

/*
 * Builds a PathGradient. A fillToRect child is parsed by TileRectHandler into a rectangle node and
 * any other child by NamedElementHandler. Each non-null child node is stored under its local name,
 * so the rectangle ends up keyed fillToRect. Text directly inside the element is ignored.
 */
package com.quaviza.handler.fill;

import com.quaviza.chart3.ElementHandler;
import com.quaviza.chart3.NamedElementHandler;
import com.quaviza.drawingml.StyleMap;
import com.quaviza.drawingml.StyleResolver;
import com.quaviza.drawingml.shape.PathGradient;

import org.xml.sax.Attributes;

public final class PathGradientHandler extends ElementHandler {

	public PathGradientHandler(StyleResolver nodeFactory) {
		super(nodeFactory);
	}

	@Override
	public final void onChildStart(String namespaceURI, String localName, String qName, Attributes atts) {

		if (localName.equalsIgnoreCase("fillToRect")) {
			child = new TileRectHandler(nodeFactory);
			child.beginElement(namespaceURI, localName, qName, atts);
		} else {
			child = new NamedElementHandler(nodeFactory);
			child.beginElement(namespaceURI, localName, qName, atts);
		}
	}

	@Override
	public final void onStart(String localName, Attributes atts) {
		
		node = new PathGradient();
	}
	
	@Override
	public final void onChildEnd(String namespaceURI, String localName, String qName) {
		
		StyleMap msc = child.getNode();
		if (msc != null) {
			node.putChild( localName, msc);
		}
		
	}


	@Override
	public final void onText(char[] ch, int start, int length) {
		
	}

}

/*
 * Collects gradient stops into a GradientStopList. Each gs child is parsed by GradientStopHandler
 * and other children by NamedElementHandler.
 */
package com.quaviza.handler.fill;

import com.quaviza.chart3.ElementHandler;
import com.quaviza.chart3.NamedElementHandler;
import com.quaviza.drawingml.StyleMap;
import com.quaviza.drawingml.StyleResolver;
import com.quaviza.drawingml.fill.GradientStopList;

import org.xml.sax.Attributes;

public final class GradientStopListHandler extends ElementHandler {

	public GradientStopListHandler(StyleResolver nodeFactory) {
		super(nodeFactory);
	}

	@Override
	public final void onChildStart(String namespaceURI, String localName, String qName, Attributes atts) {

		if (localName.equalsIgnoreCase("gs")) {
			child = new GradientStopHandler(nodeFactory);
		} else {
			child = new NamedElementHandler(nodeFactory);
		}
		child.beginElement(namespaceURI, localName, qName, atts);
	}

	@Override
	public final void onStart(String localName, Attributes atts) {
		
		node = new GradientStopList();
	}
	
	@Override
	public final void onChildEnd(String namespaceURI, String localName, String qName) {
		
		StyleMap msc = child.getNode();
		if (msc != null) {
			// Nodes are added with no key because every stop has the same local name, gs; three gs
			// children give three addChild calls.
			node.addChild( msc);
		}
		
	}


	/**
	 * Text between stops is ignored.
	 */
	@Override
	public final void onText(char[] ch, int start, int length) {
		
	}

}

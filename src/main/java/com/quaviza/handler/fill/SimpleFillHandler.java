/*
 * Builds a SimpleFill. Every child is parsed with NamedElementHandler, and each non-null resulting
 * node is stored under that child's local name.
 */
package com.quaviza.handler.fill;

import com.quaviza.chart3.ElementHandler;
import com.quaviza.chart3.NamedElementHandler;
import com.quaviza.drawingml.StyleMap;
import com.quaviza.drawingml.StyleResolver;
import com.quaviza.drawingml.fill.SimpleFill;

import org.xml.sax.Attributes;

public final class SimpleFillHandler extends ElementHandler {

	public SimpleFillHandler(StyleResolver nodeFactory) {
		super(nodeFactory);
	}

	@Override
	public final void onChildStart(String namespaceURI, String localName, String qName, Attributes atts) {

		child = new NamedElementHandler(nodeFactory);
		child.beginElement(namespaceURI, localName, qName, atts);
	}

	@Override
	public final void onStart(String localName, Attributes atts) {
		
		node = new SimpleFill();
	}
	
	@Override
	public final void onChildEnd(String namespaceURI, String localName, String qName) {
		
		StyleMap msc = child.getNode();
		if (msc != null) {
			node.putChild( localName, msc);
		}
		
	}


	/**
	 * This override is empty, so text inside the element adds nothing to the SimpleFill.
	 */
	@Override
	public final void onText(char[] ch, int start, int length) {
		
	}

}

/*
 * Builds a FillType node. Every child is parsed by a NamedElementHandler, and its node is stored
 * under the child's local name when that node is non-null.
 */
package com.quaviza.handler.fill;

import com.quaviza.chart3.ElementHandler;
import com.quaviza.chart3.NamedElementHandler;
import com.quaviza.drawingml.StyleMap;
import com.quaviza.drawingml.StyleResolver;
import com.quaviza.drawingml.fill.FillType;

import org.xml.sax.Attributes;

public final class FillTypeHandler extends ElementHandler {

	public FillTypeHandler(StyleResolver nodeFactory) {
		super(nodeFactory);
	}

	@Override
	public final void onChildStart(String namespaceURI, String localName, String qName, Attributes atts) {

		child = new NamedElementHandler(nodeFactory);
		child.beginElement(namespaceURI, localName, qName, atts);
	}

	@Override
	public final void onStart(String localName, Attributes atts) {
		
		node = new FillType();
	}
	
	@Override
	public final void onChildEnd(String namespaceURI, String localName, String qName) {
		
		StyleMap msc = child.getNode();
		if (msc != null) {
			node.putChild( localName, msc);
		}
		
	}


	/**
	 * This override does nothing, so text directly inside the element is dropped and only child
	 * elements contribute to the FillType.
	 */
	@Override
	public final void onText(char[] ch, int start, int length) {
		
	}

}

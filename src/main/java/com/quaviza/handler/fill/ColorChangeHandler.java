/*
 * Builds a StyleMap from a color-change element. A clrFrom or clrTo child is parsed by a
 * ColorChoiceHandler, and any other child by a NamedElementHandler. When a child ends, the node it
 * built is stored under the child's local name. onStart must run before any child ends, because
 * onChildEnd writes into node.
 */
package com.quaviza.handler.fill;

import com.quaviza.chart3.ElementHandler;
import com.quaviza.chart3.NamedElementHandler;
import com.quaviza.drawingml.StyleMap;
import com.quaviza.drawingml.StyleResolver;

import org.xml.sax.Attributes;

public final class ColorChangeHandler extends ElementHandler {

	public ColorChangeHandler(StyleResolver nodeFactory) {
		super(nodeFactory);
	}

	@Override
	public final void onChildStart(String namespaceURI, String localName, String qName, Attributes atts) {

		// Matching ignores case, so CLRFROM takes this branch as well.
		if (localName.equalsIgnoreCase("clrFrom")) {
			child = new ColorChoiceHandler(nodeFactory);
			child.beginElement(namespaceURI, localName, qName, atts);
		} else if (localName.equalsIgnoreCase("clrTo")) {
			child = new ColorChoiceHandler(nodeFactory);
			child.beginElement(namespaceURI, localName, qName, atts);
		} else {
			child = new NamedElementHandler(nodeFactory);
			child.beginElement(namespaceURI, localName, qName, atts);
		}
	}

	@Override
	public final void onStart(String localName, Attributes atts) {
		
		node = new StyleMap();
	}
	
	@Override
	public final void onChildEnd(String namespaceURI, String localName, String qName) {
		
		StyleMap msc = child.getNode();
		if (msc != null) {
			node.putChild( localName, msc);
		}
		
	}

}

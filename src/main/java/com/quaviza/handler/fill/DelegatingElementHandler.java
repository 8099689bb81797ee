/*
 * Base for handlers whose children need no special parsing. Every child gets a
 * NamedElementHandler, and when that child ends, its non-null node is stored in node under the
 * child's local name.
 */
package com.quaviza.handler.fill;

import com.quaviza.chart3.ElementHandler;
import com.quaviza.chart3.NamedElementHandler;
import com.quaviza.drawingml.StyleMap;
import com.quaviza.drawingml.StyleResolver;

import org.xml.sax.Attributes;


/**
 * Subclasses assign node in onStart, and onChildEnd writes into it, so node must be set before any
 * child ends.
 */
public class DelegatingElementHandler extends ElementHandler {

	private int index = 0;
	
	public DelegatingElementHandler(StyleResolver nodeFactory) {
		super(nodeFactory);
	}

	@Override
	public void onChildStart(String namespaceURI, String localName, String qName, Attributes atts) {
		
		child = new NamedElementHandler(nodeFactory);
		child.beginElement(namespaceURI, localName, qName, atts);
	}
	
	@Override
	public void onChildEnd(String namespaceURI, String localName, String qName) {
		
		StyleMap msc = child.getNode();
		if (msc != null) {
			node.putChild( localName, msc);
		}
		
	}

}

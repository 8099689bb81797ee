package com.quaviza.handler.fill;

import com.quaviza.chart3.ElementHandler;
import com.quaviza.chart3.NamedElementHandler;
import com.quaviza.drawingml.StyleMap;
import com.quaviza.drawingml.StyleResolver;
import com.quaviza.model.props.EffectStyleList;

import org.xml.sax.Attributes;

/**
 * Builds an EffectStyleList for this element; its children are stored under their local names.
 */
public final class SolidFillHandler extends ElementHandler {

	public SolidFillHandler(StyleResolver nodeFactory) {
		super(nodeFactory);
	}

	@Override
	public final void onChildStart(String namespaceURI, String localName, String qName, Attributes atts) {

		// the child handler is created and started
		NamedElementHandler neh = new NamedElementHandler(nodeFactory);
		neh.beginElement(namespaceURI, localName, qName, atts);
		child = neh;
	}

	@Override
	public final void onStart(String localName, Attributes atts) {
		
		node = new EffectStyleList();
	}
	
	@Override
	public final void onChildEnd(String namespaceURI, String localName, String qName) {
		
		// The child was started in onChildStart, so getNode here reflects the node it built.
		StyleMap msc = child.getNode();
		if (msc != null) {
			node.putChild( localName, msc);
		}
		
	}



}

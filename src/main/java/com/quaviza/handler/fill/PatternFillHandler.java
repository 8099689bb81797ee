/*
 * Builds a PatternFill. Its fgClr and bgClr children are both parsed by ColorChoiceHandler, so
 * each becomes a ColorMap, and other children fall to NamedElementHandler.
 */
package com.quaviza.handler.fill;

import com.quaviza.chart3.ElementHandler;
import com.quaviza.chart3.NamedElementHandler;
import com.quaviza.drawingml.StyleMap;
import com.quaviza.drawingml.StyleResolver;
import com.quaviza.model.revision.PatternFill;

import org.xml.sax.Attributes;

public final class PatternFillHandler extends ElementHandler {

	public PatternFillHandler(StyleResolver nodeFactory) {
		super(nodeFactory);
	}

	@Override
	public final void onChildStart(String namespaceURI, String localName, String qName, Attributes atts) {

		if (localName.equalsIgnoreCase("fgClr")) {
			child = new ColorChoiceHandler(nodeFactory);
		} else if (localName.equalsIgnoreCase("bgClr")) {
			child = new ColorChoiceHandler(nodeFactory);
		} else {
			child = new NamedElementHandler(nodeFactory);
		}
		child.beginElement(namespaceURI, localName, qName, atts);
	}

	@Override
	public final void onStart(String localName, Attributes atts) {
		
		node = new PatternFill();
	}
	
	@Override
	public final void onChildEnd(String namespaceURI, String localName, String qName) {
		
		StyleMap msc = child.getNode();
		if (msc != null) {
			// Both colors use the same handler type, so only the local-name key keeps fgClr apart
			// from bgClr in the PatternFill.
			node.putChild( localName, msc);
		}
		
	}


	/**
	 * Character data inside the pattern element is ignored.
	 */
	@Override
	public final void onText(char[] ch, int start, int length) {
		
	}

}

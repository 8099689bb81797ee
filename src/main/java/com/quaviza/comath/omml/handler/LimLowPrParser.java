/*
 * Builds a LowerLimitProperties node for a limLowPr element. Its only recognised child, ctrlPr, is
 * parsed by RunPropertiesHandler and stored under the key ctrlPr when it closes.
 */
package com.quaviza.comath.omml.handler;

import com.quaviza.chart3.ElementHandler;
import com.quaviza.comath.fields.omml.LowerLimitProperties;
import com.quaviza.drawingml.StyleMap;
import com.quaviza.drawingml.StyleResolver;

import org.xml.sax.Attributes;

public final class LimLowPrParser extends ElementHandler {

	public LimLowPrParser(StyleResolver sf) {
		super(sf);
	}
	
	
	@Override
	public final void onChildStart(String uri, String localName, String name,
			Attributes attributes) {
		if (localName.equalsIgnoreCase("ctrlPr")) {
			child = new RunPropertiesHandler(nodeFactory);
			child.beginElement(uri, localName, name, attributes);
		} 
		
	}
	
	@Override
	public final void onStart(String uri, Attributes attrs) {
		node = new LowerLimitProperties();
		
	}

	@Override
	public final void onChildEnd(String uri, String localName, String name) {
		StyleMap child_node = child.getNode();
		if (child_node != null) {
		  // A child node with any other name is dropped, so this handler stores nothing but the
		  // ctrlPr entry.
		  if (child_node.name.equalsIgnoreCase("ctrlPr")) {
			node.putChild("ctrlPr", child_node);
		}
		}
	}
}

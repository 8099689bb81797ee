/*
 * Parses a limUppPr element into an UpperLimit node, the same node type LimUppParser builds,
 * holding only a ctrlPr entry read by RunPropertiesHandler.
 */
package com.quaviza.comath.omml.handler;

import com.quaviza.chart3.ElementHandler;
import com.quaviza.comath.fields.omml.UpperLimit;
import com.quaviza.drawingml.StyleMap;
import com.quaviza.drawingml.StyleResolver;

import org.xml.sax.Attributes;

public final class LimUppPrParser extends ElementHandler {

	public LimUppPrParser(StyleResolver sf) {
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
		node = new UpperLimit();
		
	}

	@Override
	public final void onChildEnd(String uri, String localName, String name) {
		// The ctrlPr key is chosen from the child node's name; other names and a null node leave
		// this node unchanged.
		StyleMap child_node = child.getNode();
		if (child_node != null) {
		  if (child_node.name.equalsIgnoreCase("ctrlPr")) {
			node.putChild("ctrlPr", child_node);
		}
		}
	}

}

/*
 * Parses an accent-properties element into an AccentProperties node: onStart creates the node,
 * onChildStart hands chr and ctrlPr children to their own handlers, and onChildEnd stores each
 * finished child under its name.
 */
package com.quaviza.comath.omml.handler;

import com.quaviza.chart3.ElementHandler;
import com.quaviza.comath.fields.omml.AccentProperties;
import com.quaviza.drawingml.StyleMap;
import com.quaviza.drawingml.StyleResolver;

import org.xml.sax.Attributes;

public final class AccentPrParser extends ElementHandler {

	public AccentPrParser(StyleResolver sf) {
		super(sf);
	}
	
	@Override
	public final void onChildStart(String uri, String localName, String name,
			Attributes attributes) {
		if (localName.equalsIgnoreCase("chr")) {
			child = new ChrHandler(nodeFactory);
			child.beginElement(uri, localName, name, attributes);
		} else if (localName.equalsIgnoreCase("ctrlPr")) {
			child = new RunPropertiesHandler(nodeFactory);
			child.beginElement(uri, localName, name, attributes);
		} 
	}
	
	@Override
	public final void onStart(String uri, Attributes attrs) {
		node = new AccentProperties();
		
	}

	@Override
	public final void onChildEnd(String uri, String localName, String name) {
		// The key given to putChild comes from the child node's own name field, not from the
		// localName of the closing tag, and nothing is stored when the child handler yields no
		// node.
		StyleMap child_node = child.getNode();
		if (child_node != null) {
		if (child_node.name.equalsIgnoreCase("chr")) {
			node.putChild("chr", child_node);
		}
		else if (child_node.name.equalsIgnoreCase("ctrlPr")) {
			node.putChild("ctrlPr", child_node);
		}
	}
}
}

/*
 * Builds a MatrixColumn node for one mc element. Its mcPr child is parsed by MatrixColPrParser
 * and, when it closes, stored on the column under the key mcPr.
 */
package com.quaviza.comath.omml.handler;

import com.quaviza.chart3.ElementHandler;
import com.quaviza.comath.fields.omml.MatrixColumn;
import com.quaviza.drawingml.StyleMap;
import com.quaviza.drawingml.StyleResolver;

import org.xml.sax.Attributes;

public final class MatrixColParser extends ElementHandler {

	public MatrixColParser(StyleResolver sf) {
		super(sf);
	}
	
	
	@Override
	public final void onChildStart(String uri, String localName, String name,
			Attributes attributes) {
		if (localName.equalsIgnoreCase("mcPr")) {
			child = new MatrixColPrParser(nodeFactory);
			child.beginElement(uri, localName, name, attributes);
		} 
		
	}
	
	@Override
	public final void onStart(String uri, Attributes attrs) {
		node = new MatrixColumn();
		
	}

	@Override
	public final void onChildEnd(String uri, String localName, String name) {
		// Only a node named mcPr is kept; a null node or any other name leaves the column without
		// that entry.
		StyleMap child_node = child.getNode();
		if (child_node != null) {
		  if (child_node.name.equalsIgnoreCase("mcPr")) {
			node.putChild("mcPr", child_node);
		}
	}
}
}

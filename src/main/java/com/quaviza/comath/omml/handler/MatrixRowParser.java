/*
 * Builds a Row node for one mr element, appending one child for each e cell, with each cell parsed
 * by ArgumentHandler.
 */
package com.quaviza.comath.omml.handler;

import com.quaviza.chart3.ElementHandler;
import com.quaviza.comath.fields.omml.Row;
import com.quaviza.drawingml.StyleMap;
import com.quaviza.drawingml.StyleResolver;

import org.xml.sax.Attributes;

public final class MatrixRowParser extends ElementHandler {

	public MatrixRowParser(StyleResolver sf) {
		super(sf);
	}
	
	
	@Override
	public final void onChildStart(String uri, String localName, String name,
			Attributes attributes) {
		if (localName.equalsIgnoreCase("e")) {
			child = new ArgumentHandler(nodeFactory);
			child.beginElement(uri, localName, name, attributes);
		} 
		
	}
	
	@Override
	public final void onStart(String uri, Attributes attrs) {
		node = new Row();
		
	}

	@Override
	public final void onChildEnd(String uri, String localName, String name) {
		StyleMap child_node = child.getNode();
		if (child_node != null) {
		  if (child_node.name.equalsIgnoreCase("e")) {
			  // Each cell is stamped with type 23, the next code after the 22 that MatrixParser
			  // gives rows. Cells are appended rather than keyed, so their order in the Row
			  // follows the order in which they close.
			  child_node.type = 23;
			node.addChild(child_node);
			
		}
	}
}
}

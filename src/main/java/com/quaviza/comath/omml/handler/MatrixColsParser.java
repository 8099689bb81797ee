/*
 * Builds a MatrixColumns node for an mcs element, starting a MatrixColParser for each mc child and
 * storing each finished column under the key mc.
 */
package com.quaviza.comath.omml.handler;

import com.quaviza.chart3.ElementHandler;
import com.quaviza.comath.fields.omml.MatrixColumns;
import com.quaviza.drawingml.StyleMap;
import com.quaviza.drawingml.StyleResolver;

import org.xml.sax.Attributes;

public final class MatrixColsParser extends ElementHandler {

	public MatrixColsParser(StyleResolver sf) {
		super(sf);
	}
	
	
	@Override
	public final void onChildStart(String uri, String localName, String name,
			Attributes attributes) {
		if (localName.equalsIgnoreCase("mc")) {
			child = new MatrixColParser(nodeFactory);
			child.beginElement(uri, localName, name, attributes);
		} 
		
	}
	
	@Override
	public final void onStart(String uri, Attributes attrs) {
		node = new MatrixColumns();
		
	}

	@Override
	public final void onChildEnd(String uri, String localName, String name) {
		StyleMap child_node = child.getNode();
		if (child_node != null) {
		  // Every column is stored with putChild under the same key mc, so how several mc columns
		  // are kept depends on how putChild handles a repeated key.
		  if (child_node.name.equalsIgnoreCase("mc")) {
			node.putChild("mc", child_node);
			
		}
	}
}
}

/*
 * Builds a MatrixColumnProperties node for an mcPr element and fills it from two children: count,
 * read by SpacerHandler, and mcJc, read by MatrixColJcParser. Each child is stored under its own
 * name when it closes.
 */
package com.quaviza.comath.omml.handler;

import com.quaviza.chart3.ElementHandler;
import com.quaviza.comath.fields.omml.MatrixColumnProperties;
import com.quaviza.drawingml.StyleMap;
import com.quaviza.drawingml.StyleResolver;

import org.xml.sax.Attributes;

public final class MatrixColPrParser extends ElementHandler {

	public MatrixColPrParser(StyleResolver sf) {
		super(sf);
	}
	
	
	@Override
	public final void onChildStart(String uri, String localName, String name,
			Attributes attributes) {
		if (localName.equalsIgnoreCase("count")) {
			child = new SpacerHandler(nodeFactory);
			child.beginElement(uri, localName, name, attributes);
		} else if (localName.equalsIgnoreCase("mcJc")) {
			// The val attribute of mcJc is read inside MatrixColJcParser; this handler only stores
			// the node that parser returns.
			child = new MatrixColJcParser(nodeFactory);
			child.beginElement(uri, localName, name, attributes);
		} 
		
	}
	
	@Override
	public final void onStart(String uri, Attributes attrs) {
		node = new MatrixColumnProperties();
		
	}

	@Override
	public final void onChildEnd(String uri, String localName, String name) {
		// Nothing is stored for a null node.
		StyleMap child_node = child.getNode();
		if (child_node != null) {
		  if (child_node.name.equalsIgnoreCase("count")) {
			node.putChild("count", child_node);
			
		}
		  else if (child_node.name.equalsIgnoreCase("mcJc")) {
			node.putChild("mcJc", child_node);
		}
	}
}
}

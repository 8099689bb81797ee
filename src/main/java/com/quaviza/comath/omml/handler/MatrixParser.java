/*
 * Builds a Matrix2 node for an m element. Its mPr child, parsed by MathPrParser, is stored under
 * the key mPr. Each mr row, parsed by MatrixRowParser, is stamped with type 22 and appended with
 * addChild in the order the rows close.
 */
package com.quaviza.comath.omml.handler;

import com.quaviza.chart3.ElementHandler;
import com.quaviza.comath.fields.omml.Matrix2;
import com.quaviza.drawingml.StyleMap;
import com.quaviza.drawingml.StyleResolver;

import org.xml.sax.Attributes;

public final class MatrixParser extends ElementHandler {

	public MatrixParser(StyleResolver sf) {
		super(sf);
	}
	
	
	@Override
	public final void onChildStart(String uri, String localName, String name,
			Attributes attributes) {
		if (localName.equalsIgnoreCase("mPr")) {
			child = new MathPrParser(nodeFactory);
			child.beginElement(uri, localName, name, attributes);
		} else if (localName.equalsIgnoreCase("mr")) {
			child = new MatrixRowParser(nodeFactory);
			child.beginElement(uri, localName, name, attributes);
		} 
		
	}
	
	@Override
	public final void onStart(String uri, Attributes attrs) {
		node = new Matrix2();
		
	}

	@Override
	public final void onChildEnd(String uri, String localName, String name) {
		StyleMap child_node = child.getNode();
		if (child_node != null) {
		  if (child_node.name.equalsIgnoreCase("mPr")) {
			node.putChild("mPr", child_node);
			
		}
		  else if (child_node.name.equalsIgnoreCase("mr")) {
			  // 22 follows the codes 2 to 21 used by MathElementParser, and MatrixRowParser uses
			  // 23 for cells, so rows are told apart from other typed nodes.
			  child_node.type = 22;
			node.addChild(child_node);
		}
	}
}
}

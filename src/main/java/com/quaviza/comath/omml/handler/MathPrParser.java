/*
 * Parses a matrix-properties element into a MatrixProperties node. Each of the eight recognised
 * child names starts a handler suited to its content. When the child closes, its node is stored on
 * the MatrixProperties under that same name, so later code can look up each setting by key.
 */
package com.quaviza.comath.omml.handler;

import com.quaviza.chart3.ElementHandler;
import com.quaviza.comath.fields.omml.MatrixProperties;
import com.quaviza.drawingml.StyleMap;
import com.quaviza.drawingml.StyleResolver;

import org.xml.sax.Attributes;

public final class MathPrParser extends ElementHandler {

	public MathPrParser(StyleResolver sf) {
		super(sf);
	}
	
	
	@Override
	public final void onChildStart(String uri, String localName, String name,
			Attributes attributes) {
		if (localName.equalsIgnoreCase("ctrlPr")) {
			child = new RunPropertiesHandler(nodeFactory);
			child.beginElement(uri, localName, name, attributes);
		} else if (localName.equalsIgnoreCase("baseJc")) {
			// baseJc reuses FractionPrHandler and rSpRule reuses DelimiterPropsHandler, but their
			// nodes are still stored here under baseJc and rSpRule.
			child = new FractionPrHandler(nodeFactory);
			child.beginElement(uri, localName, name, attributes);
		} else if (localName.equalsIgnoreCase("plcHide")) {
			child = new PlainHandler(nodeFactory);
			child.beginElement(uri, localName, name, attributes);
		} else if (localName.equalsIgnoreCase("rSpRule")) {
			child = new DelimiterPropsHandler(nodeFactory);
			child.beginElement(uri, localName, name, attributes);
		} else if (localName.equalsIgnoreCase("rSp")) {
			// rSp, cSp and cGp share SpacingHandler. onChildEnd tells their results apart only by
			// the node's name, so each lands under its own key.
			child = new SpacingHandler(nodeFactory);
			child.beginElement(uri, localName, name, attributes);
		} else if (localName.equalsIgnoreCase("cSp")) {
			child = new SpacingHandler(nodeFactory);
			child.beginElement(uri, localName, name, attributes);
		} 
		else if (localName.equalsIgnoreCase("cGp")) {
			child = new SpacingHandler(nodeFactory);
			child.beginElement(uri, localName, name, attributes);
		} else if (localName.equalsIgnoreCase("mcs")) {
			// mcs opens the column list, which MatrixColsParser parses down through its mc and
			// mcPr children.
			child = new MatrixColsParser(nodeFactory);
			child.beginElement(uri, localName, name, attributes);
		}
		
	}
	
	@Override
	public final void onStart(String uri, Attributes attrs) {
		node = new MatrixProperties();
		
	}

	@Override
	public final void onChildEnd(String uri, String localName, String name) {
		// A child that yields no node, or whose node name is not one of the eight keys, leaves the
		// properties unchanged.
		StyleMap child_node = child.getNode();
		if (child_node != null) {
		if (child_node.name.equalsIgnoreCase("ctrlPr")) {
			node.putChild("ctrlPr", child_node);
		}
		else if (child_node.name.equalsIgnoreCase("baseJc")) {
			node.putChild("baseJc", child_node);
		}
		else if (child_node.name.equalsIgnoreCase("plcHide")) {
			node.putChild("plcHide", child_node);
		}
		else if (child_node.name.equalsIgnoreCase("rSpRule")) {
			node.putChild("rSpRule", child_node);
		}
		else if (child_node.name.equalsIgnoreCase("rSp")) {
			node.putChild("rSp", child_node);
		}
		else if (child_node.name.equalsIgnoreCase("cSp")) {
			node.putChild("cSp", child_node);
		}
		else if (child_node.name.equalsIgnoreCase("cGp")) {
			node.putChild("cGp", child_node);
		}
		else if (child_node.name.equalsIgnoreCase("mcs")) {
			node.putChild("mcs", child_node);
		}
	}
}
}

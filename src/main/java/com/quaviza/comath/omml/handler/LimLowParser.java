/*
 * Builds a LowerLimit node from a lower-limit element. Its three recognised children, lim,
 * limLowPr and e, each get a fresh handler when they open. When one closes, its node is stored on
 * the LowerLimit under the matching key, so the node ends up holding the limit expression, the
 * properties and the base argument as keyed entries.
 */
package com.quaviza.comath.omml.handler;

import com.quaviza.chart3.ElementHandler;
import com.quaviza.comath.fields.omml.LowerLimit;
import com.quaviza.drawingml.StyleMap;
import com.quaviza.drawingml.StyleResolver;

import org.xml.sax.Attributes;

public final class LimLowParser extends ElementHandler {

	public LimLowParser(StyleResolver sf) {
		super(sf);
	}

	@Override
	public final void onChildStart(String uri, String localName, String name,
			Attributes attributes) {
		if (localName.equalsIgnoreCase("lim")) {
			// The lim content is parsed by MathElementParser, so the limit may hold any math
			// element that parser dispatches.
			child = new MathElementParser(nodeFactory);
			child.beginElement(uri, localName, name, attributes);
		} else if (localName.equalsIgnoreCase("limLowPr")) {
			child = new LimLowPrParser(nodeFactory);
			child.beginElement(uri, localName, name, attributes);
		} else if (localName.equalsIgnoreCase("e")) {
			child = new ArgumentHandler(nodeFactory);
			child.beginElement(uri, localName, name, attributes);
		}

	}

	@Override
	public final void onStart(String uri, Attributes attrs) {
		node = new LowerLimit();
		
	}

	@Override
	public final void onChildEnd(String uri, String localName, String name) {
		StyleMap child_node = child.getNode();
		if (child_node != null) {
		if (child_node.name.equalsIgnoreCase("lim")) {
			node.putChild("lim", child_node);
		}
		else if (child_node.name.equalsIgnoreCase("e")) {
			node.putChild("e", child_node);
		}
	    else if (child_node.name.equalsIgnoreCase("limLowPr")) {
			node.putChild("limLowPr", child_node);
		}
	}
	}
}

/*
 * Builds a MatrixJustification node and, when the uri passed to onStart equals mcJc ignoring case,
 * copies the element's val attribute onto it.
 */
package com.quaviza.comath.omml.handler;

import com.quaviza.chart3.ElementHandler;
import com.quaviza.comath.fields.omml.MatrixJustification;
import com.quaviza.drawingml.StyleMap;
import com.quaviza.drawingml.StyleResolver;

import org.xml.sax.Attributes;

public final class MatrixColJcParser extends ElementHandler {

	public MatrixColJcParser(StyleResolver sf) {
		super(sf);
	}
	
	
	@Override
	public final void onStart(String uri, Attributes attrs) {
		node = new MatrixJustification();
		if (uri != null && uri.equalsIgnoreCase("mcJc"))
		{
			// getValue returns null when val is absent, and that null is what gets passed to
			// putAttribute.
			String val = attrs.getValue("val");
			node.putAttribute("val", val);
		}

}
	
	@Override
	public final void onChildEnd(String uri, String localName, String name) {
		StyleMap child_node = child.getNode();
		if (child_node != null) {
		  if (child_node.name.equalsIgnoreCase("mcJc")) {
			node.putChild("mcJc", child_node);
		}
	}
}
}

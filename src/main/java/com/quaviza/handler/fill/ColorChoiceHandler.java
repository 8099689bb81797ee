/*
 * Parses one color choice into a ColorMap. Each child is routed by local name to its own color
 * handler, or to NamedElementHandler when no name matches, and the node the child builds is stored
 * under that name.
 */
package com.quaviza.handler.fill;

import com.quaviza.chart3.ElementHandler;
import com.quaviza.chart3.NamedElementHandler;
import com.quaviza.drawingml.StyleMap;
import com.quaviza.drawingml.StyleResolver;
import com.quaviza.model.props.ColorMap;

import org.xml.sax.Attributes;

public final class ColorChoiceHandler extends ElementHandler {

	public ColorChoiceHandler(StyleResolver nodeFactory) {
		super(nodeFactory);
	}

	@Override
	public final void onChildStart(String namespaceURI, String localName, String qName, Attributes atts) {

		// Names compare without case, so srgbClr and SRGBCLR both select SrgbColorHandler, while
		// an unlisted name such as foo falls to the last branch.
		if (localName.equalsIgnoreCase("scrgbClr")) {
			child = new ScRgbColorHandler(nodeFactory);
		} else if (localName.equalsIgnoreCase("srgbClr")) {
			child = new SrgbColorHandler(nodeFactory);
		} else if (localName.equalsIgnoreCase("hslClr")) {
			child = new HslColorHandler(nodeFactory);
		} else if (localName.equalsIgnoreCase("sysClr")) {
			child = new SysColorHandler(nodeFactory);
		} else if (localName.equalsIgnoreCase("schemeClr")) {
			child = new SchemeColorHandler(nodeFactory);
		} else if (localName.equalsIgnoreCase("prstClr")) {
			child = new PresetColorHandler(nodeFactory);
		} else {
			child = new NamedElementHandler(nodeFactory);
		}
		// Starting the child once after the chain gives every branch, including the fallback, the
		// same element data.
		child.beginElement(namespaceURI, localName, qName, atts);
	}

	@Override
	public final void onStart(String localName, Attributes atts) {
		
		node = new ColorMap();
	}
	
	@Override
	public final void onChildEnd(String namespaceURI, String localName, String qName) {
		
		StyleMap msc = child.getNode();
		// A child whose getNode returns null adds nothing, so the ColorMap gains entries only for
		// children that produced a node.
		if (msc != null) {
			node.putChild( localName, msc);
		}
		
	}

}

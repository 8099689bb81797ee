/*
 * Builds a GradientStop from one stop element. Its children are matched by local name, ignoring
 * case, and sent to the matching color handler, or to NamedElementHandler otherwise. The stop's
 * node is created in onStart, and each child's non-null node is stored in it under that child's
 * local name, so a schemeClr child ends up keyed schemeClr.
 */
package com.quaviza.handler.fill;

import com.quaviza.chart3.ElementHandler;
import com.quaviza.chart3.NamedElementHandler;
import com.quaviza.drawingml.StyleMap;
import com.quaviza.drawingml.StyleResolver;
import com.quaviza.drawingml.fill.GradientStop;

import org.xml.sax.Attributes;

public final class GradientStopHandler extends ElementHandler {

	public GradientStopHandler(StyleResolver nodeFactory) {
		super(nodeFactory);
	}

	@Override
	public final void onChildStart(String namespaceURI, String localName, String qName, Attributes atts) {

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
			// Unrecognized names still get a handler, so child is always assigned before
			// beginElement is called.
			child = new NamedElementHandler(nodeFactory);
		}
		child.beginElement(namespaceURI, localName, qName, atts);
	}

	@Override
	public final void onStart(String localName, Attributes atts) {
		
		node = new GradientStop();
	}
	
	@Override
	public final void onChildEnd(String namespaceURI, String localName, String qName) {
		
		StyleMap msc = child.getNode();
		if (msc != null) {
			node.putChild( localName, msc);
		}
		
	}

}

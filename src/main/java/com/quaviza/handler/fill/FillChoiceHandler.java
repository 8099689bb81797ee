/*
 * Builds a SolidFill from a fill element whose children are color choices. Each known color
 * element name goes to its own handler and any other name to NamedElementHandler. How a finished
 * child's node is attached depends on gradientMode, fixed at construction: by default it is keyed
 * by local name, and in gradient mode it is added without a key.
 */
package com.quaviza.handler.fill;

import com.quaviza.chart3.ElementHandler;
import com.quaviza.chart3.NamedElementHandler;
import com.quaviza.drawingml.StyleMap;
import com.quaviza.drawingml.StyleResolver;
import com.quaviza.model.revision.SolidFill;

import org.xml.sax.Attributes;

public final class FillChoiceHandler extends ElementHandler {

	/**
	 * Read only in onChildEnd; the single-argument constructor leaves it false.
	 */
	private boolean gradientMode = false;
	private int index = 0;
	
	public FillChoiceHandler(StyleResolver nodeFactory,boolean gradient) {
		super(nodeFactory);
		// The gradient flag selects gradient mode.
		gradientMode = gradient;
	}

	public FillChoiceHandler(StyleResolver nodeFactory) {
		super(nodeFactory);
		gradientMode = false;
	}

	@Override
	public final void onChildStart(String namespaceURI, String localName, String qName, Attributes atts) {

		// Matching ignores case, so hslClr and HSLCLR both pick HslColorHandler.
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
		child.beginElement(namespaceURI, localName, qName, atts);
	}

	@Override
	public final void onStart(String localName, Attributes atts) {
		
		node = new SolidFill();
	}
	
	@Override
	public final void onChildEnd(String namespaceURI, String localName, String qName) {
		
		StyleMap msc = child.getNode();
		if (msc != null) {
			// In gradient mode nodes are added with addChild and no name, so the element's local
			// name is not recorded for them.
			if (gradientMode) {
				node.addChild( msc);
			} else {
				node.putChild( localName, msc);
			}
		}
		
	}

}

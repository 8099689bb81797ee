/*
 * Builds a MathParagraph node, parsing an oMathPara child with the math handler and any other
 * child generically, then storing each child node under a key.
 */
package com.quaviza.drawing2;

import com.quaviza.chart3.ElementHandler;
import com.quaviza.chart3.NamedElementHandler;
import com.quaviza.comath.omml.handler.OMathParaHandler;
import com.quaviza.drawing.MathParagraph;
import com.quaviza.drawingml.StyleMap;
import com.quaviza.drawingml.StyleResolver;

import org.xml.sax.Attributes;

public final class MathParagraphParser extends ElementHandler {

	public MathParagraphParser(final StyleResolver nodeFactory) {
		super(nodeFactory);
	}

	@Override
	public final void onStart(final String uri, final Attributes atts) {
		node = new MathParagraph();
	}

	@Override
	public final void onChildStart(final String uri, final String localName, final String qName, final Attributes atts) {
		// Both branches only pick the handler; the single beginElement call below starts whichever
		// was chosen.
		if (localName.equalsIgnoreCase("oMathPara")) {
			child = new OMathParaHandler(nodeFactory);
		}
		else {
			child = new NamedElementHandler(nodeFactory);
		}
		child.beginElement(uri, localName, qName, atts);
	}

	@Override
	public final void onChildEnd(final String uri, final String localName, final String qName) {
		StyleMap cn = child.getNode();
		if (cn != null) {
			// A node named oMathPara in any letter case is stored under the exact key oMathPara;
			// other nodes use the element's local name.
			if (cn.name.equalsIgnoreCase("oMathPara")) {
				node.putChild("oMathPara", cn);
			} else {
				node.putChild(localName, cn);
			}
		}
	}
}

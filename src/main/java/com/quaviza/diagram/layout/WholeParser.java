/*
 * Parses a whole element into a BodyNode. An ln child is read by LineHandler and any other child
 * by the generic handler. Each non-null result is keyed by its local name, so the outline ends up
 * under ln.
 */
package com.quaviza.diagram.layout;

import com.quaviza.drawingml.StyleMap;
import com.quaviza.drawingml.StyleResolver;
import com.quaviza.drawing.BodyNode;
import com.quaviza.chart3.ElementHandler;
import com.quaviza.chart3.NamedElementHandler;
import com.quaviza.handler.line.LineHandler;

import org.xml.sax.Attributes;

public final class WholeParser extends ElementHandler {

	public WholeParser(StyleResolver document) {
		super(document);
	}

	@Override
	public final void onStart(final String name, final Attributes atts) {
		// The element's own attributes are not copied.
		this.node = new BodyNode();
	}

	@Override
	public final void onChildStart(final String namespace,
			final String name, final String qname, final Attributes atts) {
		if (name.equalsIgnoreCase("ln")) {
			this.child = new LineHandler(this.nodeFactory);
			this.child.beginElement(namespace, name, qname, atts);
		} else {
			this.child = new NamedElementHandler(this.nodeFactory);
			this.child.beginElement(namespace, name, qname, atts);
		}
	}

	@Override
	public final void onChildEnd(final String namespace,
			final String name, final String localName) {
		final StyleMap child = this.child.getNode();
		if (null != child) {
			this.node.putChild(name, child);
		}
	}
}

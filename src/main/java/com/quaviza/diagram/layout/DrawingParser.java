/*
 * Unwraps a drawing element: spTree is parsed by ShapeTreeHandler and everything else generically.
 * Each closing child's node replaces this handler's node, so the last child with a non-null node
 * decides the result.
 */
package com.quaviza.diagram.layout;

import com.quaviza.drawingml.StyleMap;
import com.quaviza.drawingml.StyleResolver;
import com.quaviza.chart3.ElementHandler;
import com.quaviza.chart3.NamedElementHandler;

import org.xml.sax.Attributes;

public final class DrawingParser extends ElementHandler {

	public DrawingParser(StyleResolver document) {
		super(document);
	}

	/**
	 * No node is created here; node is only assigned in onChildEnd.
	 */
	@Override
	public final void onStart(final String namespace,
			final Attributes atts) {

	}

	@Override
	public final void onText(final char[] ch, final int start,
			final int length) {

	}

	@Override
	public final void onChildStart(final String namespace,
			final String name, final String qname,
			final Attributes atts) {
		if (name.equalsIgnoreCase("spTree")) {
			this.child = new ShapeTreeHandler(this.nodeFactory);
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
			this.node = child;
		}
	}
}

/*
 * Pulls the default run properties out of a wrapper element. A defRPr child is parsed by
 * RunPropertiesParser and its result becomes this handler's own node. Every other child goes
 * through the generic handler, and its result is not kept.
 */
package com.quaviza.chart.plot;

import com.quaviza.drawingml.StyleMap;
import com.quaviza.drawingml.StyleResolver;
import com.quaviza.chart3.ElementHandler;
import com.quaviza.chart3.NamedElementHandler;
import com.quaviza.drawing2.RunPropertiesParser;

import org.xml.sax.Attributes;

public final class DefRPrParser extends ElementHandler {

	public DefRPrParser(final StyleResolver document) {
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
	public final void onChildStart(final String namespace,
			final String name, final String qname,
			final Attributes atts) {
		if (name.equalsIgnoreCase("defRPr")) {
			this.child = new RunPropertiesParser(this.nodeFactory);
			this.child.beginElement(namespace, name, qname, atts);
		} else {
			this.child = new NamedElementHandler(this.nodeFactory);
			this.child.beginElement(namespace, name, qname, atts);
		}
	}

	@Override
	public final void onChildEnd(final String path,
			final String name, final String localName) {
		final StyleMap ret = this.child.getNode();
		// Only a non-null result from a defRPr child replaces node, so a later defRPr would
		// replace an earlier one.
		if (null != ret && name.equalsIgnoreCase("defRPr")) {
			this.node = ret;
		}
	}
}

/*
 * Turns a cached point element into a CachePoint. Its idx attribute is copied at start, the v
 * child is parsed by ValueTextHandler and every other child by the generic handler. Each non-null
 * child node is keyed under its local name.
 */
package com.quaviza.chart.plot;

import com.quaviza.drawingml.StyleMap;
import com.quaviza.drawingml.StyleResolver;
import com.quaviza.chart.series.CachePoint;
import com.quaviza.chart3.ElementHandler;
import com.quaviza.chart3.NamedElementHandler;

import org.xml.sax.Attributes;

public final class ValueParser extends ElementHandler {

	public ValueParser(final StyleResolver document) {
		super(document);
	}

	@Override
	public final void onStart(final String namespace,
			final Attributes atts) {
		this.node = new CachePoint();

		// idx is optional, and without it the point carries no idx attribute; for example idx="3"
		// stores idx=3.
		final String sidx = atts.getValue("idx");
		if (null != sidx) {
			this.node.putAttribute("idx", sidx);
		}
	}

	@Override
	public final void onChildStart(final String namespace,
			final String name, final String qname,
			final Attributes atts) {
		if (name.equalsIgnoreCase("v")) {
			this.child = new ValueTextHandler(this.nodeFactory);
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
		if (null != ret) {
			this.node.putChild(name, ret);
		}
	}

	/**
	 * Text directly inside the point is ignored; the value comes only from the v child.
	 */
	@Override
	public final void onText(final char[] ch, final int start,
			final int length) {

	}
}

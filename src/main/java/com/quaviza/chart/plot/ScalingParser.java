/*
 * Reads an axis scaling element into a DataLabels node, copying the val of max and min children
 * onto it as attributes of the same names. Other children are parsed by the generic handler, but
 * onChildEnd adds nothing, so only max and min reach the node.
 */
package com.quaviza.chart.plot;

import com.quaviza.drawingml.StyleResolver;
import com.quaviza.chart.series.DataLabels;
import com.quaviza.chart3.ElementHandler;
import com.quaviza.chart3.NamedElementHandler;

import org.xml.sax.Attributes;

public final class ScalingParser extends ElementHandler {

	public ScalingParser(final StyleResolver document) {
		super(document);
	}

	@Override
	public final void onStart(final String namespace,
			final Attributes atts) {
		this.node = new DataLabels();
	}

	@Override
	public final void onText(final char[] ch, final int start,
			final int length) {

	}

	@Override
	public final void onChildStart(final String namespace,
			final String name, final String qname,
			final Attributes atts) {
		if (name.equalsIgnoreCase("max")) {
			// For example, max with val="100" stores the attribute max=100; an absent val stores
			// nothing.
			final String max = atts.getValue("val");
			if (null != max) {
				this.node.putAttribute("max", max);
			}
		} else if (name.equalsIgnoreCase("min")) {
			final String min = atts.getValue("val");
			if (null != min) {
				this.node.putAttribute("min", min);
			}
		} else {
			this.child = new NamedElementHandler(this.nodeFactory);
			this.child.beginElement(namespace, name, qname, atts);
		}
	}

	@Override
	public final void onChildEnd(final String path,
			final String name, final String localName) {

	}
}

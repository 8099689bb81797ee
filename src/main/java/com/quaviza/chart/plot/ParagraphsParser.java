/*
 * Collects the paragraphs of a text body into a TextBody node. Each p child is parsed by
 * RichTextHandler and other children by the generic handler. onChildEnd stores each resulting node
 * on the TextBody, keyed by the element's local name.
 */
package com.quaviza.chart.plot;

import com.quaviza.drawingml.StyleMap;
import com.quaviza.drawingml.StyleResolver;
import com.quaviza.chart.series.TextBody;
import com.quaviza.chart3.ElementHandler;
import com.quaviza.chart3.NamedElementHandler;

import org.xml.sax.Attributes;

public final class ParagraphsParser extends ElementHandler {

	public ParagraphsParser(final StyleResolver document) {
		super(document);
	}

	@Override
	public final void onStart(final String namespace,
			final Attributes atts) {
		// Created when the element starts, so onChildEnd has a node to attach children to.
		this.node = new TextBody();

	}

	@Override
	public final void onText(final char[] ch, final int start,
			final int length) {

	}

	@Override
	public final void onChildStart(final String namespace,
			final String name, final String qname,
			final Attributes atts) {
		if (name.equalsIgnoreCase("p")) {
			this.child = new RichTextHandler(this.nodeFactory);
			this.child.beginElement(namespace, name, qname, atts);
		} else {
			this.child = new NamedElementHandler(this.nodeFactory);
			this.child.beginElement(namespace, name, qname, atts);
		}

	}

	@Override
	public final void onChildEnd(final String path,
			final String name, final String localName) {
		// A child handler that returns null adds nothing to the body.
		final StyleMap ret = this.child.getNode();
		if (null != ret) {
			this.node.putChild(name, ret);
		}
	}
}

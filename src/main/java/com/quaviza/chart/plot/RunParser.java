/*
 * Builds a TextRun named r from a run element. onChildStart picks TextContentHandler for t,
 * RunPropertiesParser for rPr and the generic handler for anything else. onChildEnd keys each
 * child's non-null node under its local name, so the text and its properties sit side by side on
 * the run.
 */
package com.quaviza.chart.plot;

import com.quaviza.drawingml.StyleMap;
import com.quaviza.drawingml.StyleResolver;
import com.quaviza.chart.series.TextRun;
import com.quaviza.chart3.ElementHandler;
import com.quaviza.chart3.NamedElementHandler;
import com.quaviza.drawing2.RunPropertiesParser;

import org.xml.sax.Attributes;

public final class RunParser extends ElementHandler {

	public RunParser(final StyleResolver document) {
		super(document);
	}

	@Override
	public final void onStart(final String namespace,
			final Attributes atts) {
		// The name is fixed to r whatever the element's actual tag is.
		this.node = new TextRun();
		this.node.name = "r";
	}

	@Override
	public final void onText(final char[] ch, final int start,
			final int length) {

	}

	@Override
	public final void onChildStart(final String namespace,
			final String name, final String qname,
			final Attributes atts) {
		if (name.equalsIgnoreCase("t")) {
			this.child = new TextContentHandler(this.nodeFactory);
			this.child.beginElement(namespace, name, qname, atts);
		} else if (name.equalsIgnoreCase("rPr")) {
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
		// Reads from the handler that onChildStart chose for this child.
		final StyleMap ret = this.child.getNode();
		if (null != ret) {
			this.node.putChild(name, ret);
		}
	}
}

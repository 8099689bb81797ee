/*
 * Parses a ruby element into a FontSizes node named from onStart's first argument, routing each
 * child by local name and storing every finished child under its local name instead of appending
 * it.
 */
package com.quaviza.synedor.docx2html.body;

import com.quaviza.drawingml.StyleMap;
import com.quaviza.drawingml.StyleResolver;
import com.quaviza.chart3.ElementHandler;
import com.quaviza.chart3.NamedElementHandler;
import com.quaviza.diagram.layout.ListParser;
import com.quaviza.synedor.docx2html.model.ruby.FontSizes;

import org.xml.sax.Attributes;

public final class RubyHandler extends ElementHandler {

	public RubyHandler(final StyleResolver nodeFactory) {
		super(nodeFactory);
	}

	@Override
	public final void onChildStart(final String uri, final String localName, final String qName, final Attributes attributes) {
		if (this.nodeFactory != null) {
			this.nodeFactory.endBlock();
		}
		// rubyPr gets the same generic NamedElementHandler as unknown children.
		if (localName.equalsIgnoreCase("rubyPr")) {
			this.child = new NamedElementHandler(this.nodeFactory);
		} else if (localName.equalsIgnoreCase("rt")) {
			// rt and rubyBase are parsed the same way, each by a ListParser built with "r", a
			// fresh RunHandler and true, so annotation and base text both pass through the run
			// parser.
			this.child = new ListParser(this.nodeFactory, "r", new RunHandler(this.nodeFactory), true);

		} else if (localName.equalsIgnoreCase("rubyBase")) {
			this.child = new ListParser(this.nodeFactory, "r", new RunHandler(this.nodeFactory), true);
		} else {
			this.child = new NamedElementHandler(this.nodeFactory);
		}
		this.child.beginElement(uri, localName, qName, attributes);
	}

	@Override
	public final void onStart(final String name, final Attributes attributes) {
		this.node = new FontSizes();
		this.node.name = name;
	}

	@Override
	public final void onChildEnd(final String uri, final String localName, final String qName) {
		final StyleMap child = this.child.getNode();
		if (child != null) {
			this.node.putChild(localName, child);
		}
	}

}

/*
 * Parses a structured document tag. Nested sdt elements recurse into SdtHandler, sdtContent is
 * parsed as body content, customXml goes to CustomXmlParser and anything else is parsed
 * generically. The TextNode built in onStart takes its name from onStart's first argument.
 * Finished sdt, sdtContent and customXml children with a named node are appended in order, and all
 * others are stored under their local name.
 */
package com.quaviza.synedor.docx2html.body;

import com.quaviza.drawingml.StyleMap;
import com.quaviza.drawingml.StyleResolver;
import com.quaviza.drawing.TextNode;
import com.quaviza.chart3.ElementHandler;
import com.quaviza.chart3.NamedElementHandler;

import org.xml.sax.Attributes;

public final class SdtHandler extends ElementHandler {

	/**
	 * Passed only to the BodyContentHandler for sdtContent. A nested sdt is built with the
	 * one-argument constructor, so its content handler receives null.
	 */
	private StyleMap parent = null;

	public SdtHandler(final StyleResolver nodeFactory) {
		super(nodeFactory);
	}

	public SdtHandler(final StyleResolver nodeFactory, final StyleMap parent) {
		super(nodeFactory);
		this.parent = parent;
	}

	@Override
	public final void onChildStart(final String uri, final String localName, final String qName, final Attributes attributes) {
		if (this.nodeFactory != null) {
			this.nodeFactory.endBlock();
		}
		if (localName.equalsIgnoreCase("sdt")) {
			this.child = new SdtHandler(this.nodeFactory);
		} else if (localName.equalsIgnoreCase("sdtContent")) {
			this.child = new BodyContentHandler(this.nodeFactory, this.parent);
		} else if (localName.equalsIgnoreCase("customXml")) {
			this.child = new CustomXmlParser(this.nodeFactory);
		} else {
			this.child = new NamedElementHandler(this.nodeFactory);
		}
		this.child.beginElement(uri, localName, qName, attributes);
	}

	@Override
	public final void onStart(final String name, final Attributes attributes) {
		this.node = new TextNode();
		this.node.name = name;
	}

	@Override
	public final void onChildEnd(final String uri, final String localName, final String qName) {
		final StyleMap child = this.child.getNode();
		if (child != null) {
			if (child.name != null && (localName.equalsIgnoreCase("sdt") || localName.equalsIgnoreCase("sdtContent") || localName.equalsIgnoreCase("customXml"))) {
				this.node.addChild(child);
			} else {
				this.node.putChild(localName, child);
			}
		}
	}
}

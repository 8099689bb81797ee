/*
 * Document-level entry point for a data-model part. An element named dataModel is handed to
 * DataModelParser when it starts. When an element closes, the node built so far becomes this
 * document's node.
 */
package com.quaviza.diagram.layout;

import com.quaviza.drawingml.StyleMap;
import com.quaviza.drawingml.StyleResolver;
import com.quaviza.chart3.DocumentHandler;

import org.xml.sax.Attributes;

public final class DataModelRootParser extends DocumentHandler {

	public DataModelRootParser(StyleResolver document) {
		super(document);
	}

	@Override
	public final void onDocumentStart2() {

	}

	@Override
	public final void onElementStart(final String namespace,
			final String localName, final String qName, final Attributes atts) {
		if (localName.equalsIgnoreCase("dataModel")) {
			this.child = new DataModelParser(this.nodeFactory);
			this.child.beginElement(namespace, localName, qName, atts);
		}
	}

	@Override
	public final void onElementClosed(final String path) {
		// A null result leaves node unchanged.
		final StyleMap child = this.child.getNode();
		if (null != child) {
			this.node = child;
		}
	}

	@Override
	public final void onDocumentEnd() {
	}
}

/*
 * Parses a smart tag into a Cell node. Runs go to RunHandler, nested smart tags recurse into a new
 * SmartTagHandler, and any other child is parsed generically. Each child handler is started at
 * once, and its node is attached in onChildEnd. Unlike the sibling body handlers, this one calls
 * no endBlock before a child starts.
 */
package com.quaviza.synedor.docx2html.body;

import com.quaviza.drawingml.StyleMap;
import com.quaviza.drawingml.StyleResolver;
import com.quaviza.chart3.ElementHandler;
import com.quaviza.chart3.NamedElementHandler;
import com.quaviza.synedor.docx2html.model.inline.Cell;
import com.quaviza.synedor.document.OoxmlConstants;

import org.xml.sax.Attributes;

public final class SmartTagHandler extends ElementHandler {

	public SmartTagHandler(final StyleResolver nodeFactory) {
		super(nodeFactory);
	}

	@Override
	public final void onChildStart(final String uri, final String localName, final String qName, final Attributes attributes) {
		if (localName.equalsIgnoreCase("r")) {
			this.child = new RunHandler(this.nodeFactory);
			this.child.beginElement(uri, localName, qName, attributes);
		} else if (localName.equalsIgnoreCase("smartTag")) {
			this.child = new SmartTagHandler(this.nodeFactory);
			this.child.beginElement(uri, localName, qName, attributes);
		} else {
			this.child = new NamedElementHandler(this.nodeFactory);
			this.child.beginElement(uri, localName, qName, attributes);
		}
	}

	@Override
	public final void onText(final char ch[], final int start, final int length) {
	}

	@Override
	public final void onStart(final String uri, final Attributes attributes) {
		this.node = new Cell();
	}

	@Override
	public final void onChildEnd(final String uri, final String localName, final String qName) {
		final StyleMap child = this.child.getNode();
		if (child != null) {
			// Runs and nested smart tags keep document order. All other children are stored under
			// the child node's own name.
			if (child.type == OoxmlConstants.TYPE_RUN.intValue() || child.type == OoxmlConstants.TYPE_SMART_TAG.intValue()) {
				this.node.addChild(child);
			} else {
				// The key comes from the child handler's node, not from the tag's local name.
				final String name = child.name;
				this.node.putChild(name, child);
			}
		}
	}

}

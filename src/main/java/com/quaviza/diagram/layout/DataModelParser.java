/*
 * Parses a dataModel element into a DataModelNode and sends its main children to dedicated
 * handlers. extLst goes to ExtensionsHandler, ptLst and cxnLst to ListParser, bg to
 * BackgroundParser and whole to WholeParser. Each child's non-null node is keyed by its local
 * name, so the model holds ptLst, cxnLst, bg and whole as named entries.
 */
package com.quaviza.diagram.layout;

import com.quaviza.drawingml.StyleMap;
import com.quaviza.drawingml.StyleResolver;
import com.quaviza.diagram.DataModelNode;
import com.quaviza.chart3.ElementHandler;
import com.quaviza.chart3.NamedElementHandler;

import org.xml.sax.Attributes;

public final class DataModelParser extends ElementHandler {

	public DataModelParser(StyleResolver document) {
		super(document);
	}

	@Override
	public final void onStart(final String namespace,
			final Attributes atts) {
		this.node = new DataModelNode();
	}

	@Override
	public final void onText(final char[] ch, final int start,
			final int length) {

	}

	@Override
	public final void onChildStart(final String namespace,
			final String name, final String qname,
			final Attributes atts) {
		if (name.equalsIgnoreCase("extLst")) {
			this.child = new ExtensionsHandler(this.nodeFactory);
			this.child.beginElement(namespace, name, qname, atts);
		} else if (name.equalsIgnoreCase("ptLst")) {
			// Every pt in the list is handed to this one TextBodyHandler instance, because
			// ListParser reuses the handler it is given for each matching child.
			this.child = new ListParser(this.nodeFactory, "pt",
					new TextBodyHandler(this.nodeFactory));
			this.child.beginElement(namespace, name, qname, atts);
		} else if (name.equalsIgnoreCase("cxnLst")) {
			// With no handler given, each cxn is parsed by a fresh generic handler.
			this.child = new ListParser(this.nodeFactory, "cxn", null);
			this.child.beginElement(namespace, name, qname, atts);
		} else if (name.equalsIgnoreCase("bg")) {
			this.child = new BackgroundParser(this.nodeFactory);
			this.child.beginElement(namespace, name, qname, atts);
		} else if (name.equalsIgnoreCase("whole")) {
			this.child = new WholeParser(this.nodeFactory);
			this.child.beginElement(namespace, name, qname, atts);
		} else {
			this.child = new NamedElementHandler(this.nodeFactory);
			this.child.beginElement(namespace, name, qname, atts);
		}
	}

	@Override
	public final void onChildEnd(final String path, final String name,
			final String localName) {
		final StyleMap ret = this.child.getNode();
		if (null != ret) {
			this.node.putChild(name, ret);
		}
	}
}

package com.quaviza.diagram.layout;

import com.quaviza.drawingml.StyleMap;
import com.quaviza.drawingml.StyleResolver;
import com.quaviza.chart3.ElementHandler;
import com.quaviza.chart3.NamedElementHandler;

import org.xml.sax.Attributes;

/**
 * Builds a generic node for a choose element. An if child becomes a branch with the else flag
 * false, and an else child a branch with the flag true; the branches are kept in document order in
 * childList.
 */
public final class ChooseParser extends ElementHandler {

	public ChooseParser(final StyleResolver document) {
		super(document);
	}

	@Override
	public final void onStart(String name, Attributes atts) {
		// The node takes the first argument as its name and copies all attributes.
		this.node = new StyleMap();
		this.node.name = name;
		this.applyAttributes(atts);
	}

	@Override
	public final void onChildStart(final String namespace,
			final String name, final String qname,
			final Attributes atts) {
		if (name.equalsIgnoreCase("if")) {
			this.child = new LayoutChildParser(this.nodeFactory, false);
			this.child.beginElement(namespace, name, qname, atts);
		} else if (name.equalsIgnoreCase("else")) {
			this.child = new LayoutChildParser(this.nodeFactory, true);
			this.child.beginElement(namespace, name, qname, atts);
		} else {
			this.child = new NamedElementHandler(this.nodeFactory);
			this.child.beginElement(namespace, name, qname, atts);
		}
	}

	@Override
	public final void onChildEnd(final String namespace,
			final String name, final String localName) {
		final StyleMap child = this.child.getNode();
		if (null != child) {
			// The child node is renamed to its element name before it is keyed under that name.
			child.name = name;
			// Each branch keeps its choose, through which it finds the branches before it.
			child.putChild("dgm_parent", this.node);
			if (name.equalsIgnoreCase("if") || name.equalsIgnoreCase("else")) {
				this.node.addChild(child);
			} else {
				this.node.putChild(name, child);
			}
		}
	}
}

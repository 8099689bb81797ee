/*
 * Generic list reader that builds a StyleMap for the list element. Children whose name matches
 * tagName go to a handler supplied by the caller, and the rest go to the generic handler. Each
 * result is renamed to its element name and then appended in order, or, with the four-argument
 * constructor, keyed by name.
 */
package com.quaviza.diagram.layout;

import android.text.TextUtils;

import com.quaviza.drawingml.StyleMap;
import com.quaviza.drawingml.StyleResolver;
import com.quaviza.chart3.ElementHandler;
import com.quaviza.chart3.NamedElementHandler;

import org.xml.sax.Attributes;

public final class ListParser extends ElementHandler {

	/**
	 * Compared without regard to case. An empty or null tag name switches off the special handler,
	 * so all children are parsed generically.
	 */
	private String tagName = "";
	/**
	 * One instance is reused for every matching child; when it is null, each match gets a fresh
	 * NamedElementHandler.
	 */
	private ElementHandler fallback = null;
	private boolean map = false;

	public ListParser(final StyleResolver document, final String tagName,
			final ElementHandler fallback) {
		super(document);
		this.tagName = tagName;
		this.fallback = fallback;
	}

	// Children are stored by name instead of appended; the flag value itself is not used.
	public ListParser(final StyleResolver document, final String tagName,
			final ElementHandler fallback, final boolean map) {
		super(document);
		this.tagName = tagName;
		this.fallback = fallback;
		this.map = true;
	}

	@Override
	public final void onStart(final String name, final Attributes atts) {
		this.node = new StyleMap();
		this.node.name = name;
		this.applyAttributes(atts);
	}

	@Override
	public final void onChildStart(final String namespace,
			final String name, final String qname,
			final Attributes atts) {
		// For example, with tagName pt an element named Pt matches and goes to the fallback, while
		// extLst goes to the generic handler.
		if (!TextUtils.isEmpty(this.tagName)
				&& (this.tagName.equalsIgnoreCase(name))) {
			this.child = this.fallback;
			if (null == this.child) {
				this.child = new NamedElementHandler(this.nodeFactory);
			}
			this.child.beginElement(namespace, name, qname, atts);
		} else {
			this.child = new NamedElementHandler(this.nodeFactory);
			this.child.beginElement(namespace, name, qname, atts);
		}
	}

	@Override
	public final void onChildEnd(final String path,
			final String name, final String localName) {
		final StyleMap child = this.child.getNode();
		if (null != child) {
			child.name = name;
			// map is true only after the four-argument constructor.
			if (this.map) {
				this.node.putChild(name, child);
			} else {
				this.node.addChild(child);
			}
		}
	}
}

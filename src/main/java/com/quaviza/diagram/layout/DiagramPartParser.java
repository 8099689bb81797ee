/*
 * Document-level parser for diagram parts whose root handler is chosen by a part number at
 * construction. onElementStart passes elements to that chosen handler, or to a generic handler
 * when none was chosen. onElementClosed adopts the handler's node as the document node.
 */
package com.quaviza.diagram.layout;

import android.text.TextUtils;

import com.quaviza.drawingml.StyleMap;
import com.quaviza.drawingml.StyleResolver;
import com.quaviza.chart3.DocumentHandler;
import com.quaviza.chart3.ElementHandler;
import com.quaviza.chart3.NamedElementHandler;

import org.xml.sax.Attributes;

public final class DiagramPartParser extends DocumentHandler {

	/**
	 * Stays empty when part is not 2, 3 or 4, which routes elements to the generic handler.
	 */
	private String rootTag = "";
	private ElementHandler rootParser = null;

	// part 2 reads a layout definition, parts 3 and 4 read style definitions
	public DiagramPartParser(final StyleResolver document, final int part) {
		super(document);
		if (2 == part) {
			this.rootTag = "layoutDef";
			this.rootParser = new LayoutRootHandler(document);
		} else if (3 == part) {
			this.rootTag = "styleDef";
			this.rootParser = new StyleLabelListHandler(document);
		} else if (4 == part) {
			this.rootTag = "styleDef";
			this.rootParser = new CategoryListParser(document);
		}
	}

	@Override
	public final void onDocumentStart2() {

	}

	@Override
	public final void onElementStart(final String namespace,
			final String name, final String qname,
			final Attributes atts) {
		// Only whether rootTag is empty is tested here; its text is never compared with name.
		// TextUtils.isEmpty is true for null or zero length.
		if (!TextUtils.isEmpty(this.rootTag)) {
			// The same rootParser instance receives every element that reaches this branch, and a
			// generic handler stands in when it is null.
			this.child = this.rootParser;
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
	public final void onElementClosed(final String path) {
		final StyleMap child = this.child.getNode();
		if (null != child) {
			this.node = child;
		}
	}

	@Override
	public final void onDocumentEnd() {

	}
}

/*
 * Reads a relationships part into a RelationshipsNode created at document start. Each Relationship
 * element becomes a PlainElement carrying Id, Target, Type and a path resolved against the base
 * path, and it is stored on the node under its Id. The base path has to be set with setPath before
 * parsing, because the path is computed as each element starts.
 */
package com.quaviza.diagram.layout;

import com.quaviza.drawingml.PackageUtil;
import com.quaviza.drawingml.PlainElement;
import com.quaviza.drawingml.StyleResolver;
import com.quaviza.diagram.RelationshipsNode;
import com.quaviza.chart3.DocumentHandler;

import org.xml.sax.Attributes;

public final class RelationshipsParser extends DocumentHandler {

	private String basePath = "";

	public RelationshipsParser(StyleResolver document) {
		super(document);
	}

	public final void setPath(String path) {
		this.basePath = path;
	}

	@Override
	public final void onDocumentStart2() {
		this.node = new RelationshipsNode();
	}

	@Override
	public final void onElementStart(final String namespace,
			final String name, final String qname,
			final Attributes atts) {
		// Elements with any other name add nothing to the node.
		if (name.equalsIgnoreCase("Relationship")) {
			final PlainElement ret = new PlainElement();
			final String target = atts.getValue("Target");
			final String id = atts.getValue("Id");
			final String type = atts.getValue("Type");
			ret.putAttribute("Id", id);
			ret.putAttribute("Target", target);
			ret.putAttribute("Type", type);
			if (null != target) {
				// The target is joined to the base with a slash and then normalized. For example,
				// base word/diagrams and target ../media/a.png give word/diagrams/../media/a.png
				// before PackageUtil.normalizePath. With the default empty base the join yields
				// /../media/a.png.
				ret.putAttribute("path", PackageUtil.normalizePath(
						this.basePath + "/" + target));
			}
			this.node.putChild(id, ret);
		}
	}

	@Override
	public final void onElementClosed(final String namespace) {

	}

	@Override
	public final void onDocumentEnd() {

	}
}

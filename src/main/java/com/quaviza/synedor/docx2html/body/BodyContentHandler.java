/*
 * Parses block-level body content by routing each child element, matched by local name without
 * regard to case, to a handler held in child, and attaching that handler's node when the element
 * ends. Before each child starts, the factory's endBlock is called if a factory is present.
 * Tables, paragraphs, runs and cells are appended in order, and other children are stored under
 * their local name.
 */
package com.quaviza.synedor.docx2html.body;

import com.quaviza.drawingml.StyleMap;
import com.quaviza.drawingml.StyleResolver;
import com.quaviza.chart3.ElementHandler;
import com.quaviza.chart3.NamedElementHandler;
import com.quaviza.synedor.docx2html.table.CellHandler;
import com.quaviza.synedor.docx2html.table.TableHandler;

import org.xml.sax.Attributes;

public final class BodyContentHandler extends ElementHandler {

	/**
	 * Forwarded only to TableHandler children; no other child handler receives it.
	 */
	private StyleMap parent = null;

	public BodyContentHandler(final StyleResolver nodeFactory, final StyleMap parent) {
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
		} else if (localName.equalsIgnoreCase("tbl")) {
			this.child = new TableHandler(this.nodeFactory, this.parent);
		} else if (localName.equalsIgnoreCase("p")) {
			this.child = new ParagraphParser(this.nodeFactory);
		} else if (localName.equalsIgnoreCase("r")) {
			this.child = new RunHandler(this.nodeFactory);
		} else if (localName.equalsIgnoreCase("tc")) {
			this.child = new CellHandler(this.nodeFactory);
		} else {
			this.child = new NamedElementHandler(this.nodeFactory);
		}
		this.child.beginElement(uri, localName, qName, attributes);
	}

	@Override
	public final void onStart(final String uri, final Attributes attributes) {
		this.node = new StyleMap();
	}

	@Override
	public final void onChildEnd(final String uri, final String localName, final String qName) {
		final StyleMap child = this.child.getNode();
		if (child != null) {
			// Because of operator precedence, the name check covers only sdt and customXml. tbl,
			// p, r and tc are always appended, while an sdt or customXml node with no name goes to
			// putChild. customXml reaches here through NamedElementHandler, since onChildStart has
			// no branch for it.
			if (child.name != null && (localName.equalsIgnoreCase("sdt") || localName.equalsIgnoreCase("customXml")) || localName.equalsIgnoreCase("tbl") || localName.equalsIgnoreCase("p") || localName.equalsIgnoreCase("r") || localName.equalsIgnoreCase("tc")) {
				this.node.addChild(child);
			} else {
				this.node.putChild(localName, child);
			}
		}
	}
}

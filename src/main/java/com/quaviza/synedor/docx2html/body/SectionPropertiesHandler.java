/*
 * Header and footer references are recorded on the section as soon as their start tag is seen,
 * from the type and id attributes. They still get a generic child handler, whose node is appended
 * in order when the element ends. Column settings and footnote properties get dedicated parsers,
 * and every other child is parsed generically and stored under its local name.
 */
package com.quaviza.synedor.docx2html.body;

import com.quaviza.drawingml.StyleResolver;
import com.quaviza.chart3.ElementHandler;
import com.quaviza.chart3.NamedElementHandler;
import com.quaviza.synedor.docx2html.parser.FootnotesParser;
import com.quaviza.synedor.docx2html.model.section.DocxSection;
import com.quaviza.drawingml.StyleMap;

import org.xml.sax.Attributes;

/**
 * Parses section properties and registers header and footer references on the DocxSection
 * node as each one starts.
 */
public final class SectionPropertiesHandler extends ElementHandler {

	public SectionPropertiesHandler(final StyleResolver nodeFactory) {
		super(nodeFactory);
	}

	@Override
	public final void onChildStart(final String uri, final String localName, final String qName, final Attributes attributes) {
		if (localName.equalsIgnoreCase("headerReference")) {
			// SAX getValue looks the attribute up by qualified name. A reference that lacks type
			// or id is not registered, but it is still parsed and appended.
			final String type = attributes.getValue("type");
			if (type != null) {
				final String id = attributes.getValue("id");
				if (id != null) {
					// 0 marks a header reference
					((DocxSection) this.node).setHeaderFooter(0, type, id);
				}
			}
			this.child = new NamedElementHandler(this.nodeFactory);
		} else if (localName.equalsIgnoreCase("footerReference")) {
			final String type = attributes.getValue("type");
			if (type != null) {
				final String id = attributes.getValue("id");
				if (id != null) {
					// 1 marks a footer reference
					((DocxSection) this.node).setHeaderFooter(1, type, id);
				}
			}
			this.child = new NamedElementHandler(this.nodeFactory);
		} else if (localName.equalsIgnoreCase("cols")) {
			this.child = new GridColParser(this.nodeFactory);
		} else if (localName.equalsIgnoreCase("footnotePr")) {
			this.child = new FootnotesParser(this.nodeFactory);
		} else {
			this.child = new NamedElementHandler(this.nodeFactory);
		}
		this.child.beginElement(uri, localName, qName, attributes);
	}

	@Override
	public final void onStart(final String uri, final Attributes attributes) {
		// offset is reset to -1 for each section element before the DocxSection is created. The
		// casts in onChildStart depend on this node being a DocxSection.
		this.offset = -1;
		this.node = new DocxSection();
	}

	@Override
	public final void onChildEnd(final String uri, final String localName, final String qName) {
		final StyleMap child = this.child.getNode();
		if (child != null) {
			if (localName.equalsIgnoreCase("headerReference") || localName.equalsIgnoreCase("footerReference")) {
				this.node.addChild(child);
			} else {
				this.node.putChild(localName, child);
			}
		}
	}
}

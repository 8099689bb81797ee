/*
 * Child elements are matched by local name without regard to case, and onStart gives each run a
 * fresh DrawableNode, so onStart must run before any child arrives. Handler-parsed children are
 * attached only in onChildEnd. Marker elements are complete at their start tag and never pass
 * through child. When a handler-parsed child ends, its node's type, or the footnoteReference tag,
 * decides between appending in order and storing by name. Among text nodes, only instrText is kept
 * out of the ordered list.
 */
package com.quaviza.synedor.docx2html.body;

import com.quaviza.synedor.docx2html.shape.AlternateContentHandler;
import com.quaviza.synedor.docx2html.shape.DrawingHandler;
import com.quaviza.synedor.docx2html.shape.RectHandler;
import com.quaviza.synedor.docx2html.shape.ShapeTagHandler;
import com.quaviza.synedor.document.OoxmlConstants;
import com.quaviza.xml.NodeTypes;
import com.quaviza.drawing.PictureNode;
import com.quaviza.drawing2.RunPropertiesParser;
import com.quaviza.drawing2.TextParser;
import com.quaviza.drawingml.StyleMap;
import com.quaviza.drawingml.StyleResolver;
import com.quaviza.chart3.ElementHandler;
import com.quaviza.chart3.NamedElementHandler;
import com.quaviza.drawing.DrawableNode;

import org.xml.sax.Attributes;

/**
 * Builds one node per run. Text, properties, drawings and other complex children are parsed by a
 * child handler held in child. Simple markers are added to node straight away.
 */
public final class RunHandler extends ElementHandler {

	public RunHandler(final StyleResolver nodeFactory) {
		super(nodeFactory);
	}

	@Override
	public final void onChildStart(final String uri, final String localName, final String qName, final Attributes attributes) {
		// Deleted text goes through the same TextParser as inserted text.
		if (localName.equalsIgnoreCase("t") || localName.equalsIgnoreCase("delText")) {
			this.child = new TextParser(this.nodeFactory);
			this.child.beginElement(uri, localName, qName, attributes);
		} else if (localName.equalsIgnoreCase("sym")) {
			// sym becomes a PictureNode rather than a plain StyleMap, named with the local name as
			// written.
			final PictureNode sym = new PictureNode();
			sym.name = localName;
			this.applyAttributes(sym, attributes);
			this.node.addChild(sym);
		} else if (localName.equalsIgnoreCase("rPr")) {
			this.child = new RunPropertiesParser(this.nodeFactory);
			this.child.beginElement(uri, localName, qName, attributes);
		} else if (localName.equalsIgnoreCase("drawing")) {
			this.child = new DrawingHandler(this.nodeFactory);
			this.child.beginElement(uri, localName, qName, attributes);
		} else if (localName.equalsIgnoreCase("pict")) {
			this.child = new ShapeTagHandler(this.nodeFactory);
			this.child.beginElement(uri, localName, qName, attributes);
		} else if (localName.equalsIgnoreCase("AlternateContent")) {
			this.child = new AlternateContentHandler(this.nodeFactory);
			this.child.beginElement(uri, localName, qName, attributes);
		} else if (localName.equalsIgnoreCase("object")) {
			this.child = new RectHandler(this.nodeFactory);
			this.child.beginElement(uri, localName, qName, attributes);
		} else if (localName.equalsIgnoreCase("br")) {
			// br, tab and endnoteReference get a fixed name, so an element matched as BR is still
			// stored as br. sym, cr and the date parts keep the local name with its original case.
			final StyleMap br = new StyleMap();
			br.name = "br";
			this.applyAttributes(br, attributes);
			this.node.addChild(br);
		} else if (localName.equalsIgnoreCase("fldChar")) {
			// fldChar is built by the inherited addLeafElement instead of an inline StyleMap.
			this.addLeafElement(localName, attributes);
		} else if (localName.equalsIgnoreCase("instrText")) {
			// instrText is parsed like t, but onChildEnd stores its node by name, so field
			// instructions do not join the ordered run content.
			this.child = new TextParser(this.nodeFactory);
			this.child.beginElement(uri, localName, qName, attributes);
		} else if (localName.equalsIgnoreCase("tab")) {
			final StyleMap tab = new StyleMap();
			tab.name = "tab";
			this.applyAttributes(tab, attributes);
			this.node.addChild(tab);
		} else if (localName.equalsIgnoreCase("endnoteReference")) {
			final StyleMap endnote = new StyleMap();
			endnote.name = "endnoteReference";
			this.applyAttributes(endnote, attributes);
			this.node.addChild(endnote);
		} else if (localName.equalsIgnoreCase("cr")) {
			final StyleMap cr = new StyleMap();
			cr.name = localName;
			this.applyAttributes(cr, attributes);
			this.node.addChild(cr);
		} else if (localName.equalsIgnoreCase(OoxmlConstants.DAY_LONG) || localName.equalsIgnoreCase(OoxmlConstants.DAY_SHORT) || localName.equalsIgnoreCase(OoxmlConstants.MONTH_LONG) || localName.equalsIgnoreCase(OoxmlConstants.MONTH_SHORT) || localName.equalsIgnoreCase(OoxmlConstants.YEAR_LONG) || localName.equalsIgnoreCase(OoxmlConstants.YEAR_SHORT)) {
			// simple run elements stored directly as leaf nodes
			final StyleMap br = new StyleMap();
			br.name = localName;
			// Only the date parts are given a type here; the other markers keep the type a new
			// StyleMap starts with.
			br.type = OoxmlConstants.TYPE_DATE_PART;
			this.applyAttributes(br, attributes);
			this.node.addChild(br);
		} else if (localName.equalsIgnoreCase("ruby")) {
			this.child = new RubyHandler(this.nodeFactory);
			this.child.beginElement(uri, localName, qName, attributes);
		} else {
			// Unrecognised elements, including footnoteReference, fall through to
			// NamedElementHandler.
			this.child = new NamedElementHandler(this.nodeFactory);
			this.child.beginElement(uri, localName, qName, attributes);
		}
	}

	@Override
	public final void onText(final char ch[], final int start, final int length) {
	}

	@Override
	public final void onStart(final String uri, final Attributes attributes) {
		this.node = new DrawableNode();
	}

	@Override
	public final void onChildEnd(final String uri, final String localName, final String qName) {
		final StyleMap child = this.child.getNode();
		if (child != null) {
			// inline content keeps document order; everything else is stored by name
			if (child.type == OoxmlConstants.TYPE_TEXT.intValue() && !child.name.equalsIgnoreCase("instrText") || child.type == OoxmlConstants.TYPE_SYMBOL.intValue() || child.type == OoxmlConstants.TYPE_DRAWING_ELEMENT.intValue() || child.type == OoxmlConstants.TYPE_PICT_ELEMENT.intValue() || child.type == OoxmlConstants.TYPE_ALTERNATE_CONTENT.intValue() || child.type == NodeTypes.TYPE_RUBY.intValue() || localName.equalsIgnoreCase("footnoteReference")) {
				this.node.addChild(child);
			} else {
				// The key is the child node's own name, not localName, so the child handler's node
				// decides where it is stored.
				final String name = child.name;
				this.node.putChild(name, child);
			}
		}
	}

}

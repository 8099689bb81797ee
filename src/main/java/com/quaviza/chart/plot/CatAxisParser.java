/*
 * Builds an AxisElement named catAx from a category-axis element. onStart creates the node.
 * onChildStart either copies a child's single attribute straight onto the node or hands the child
 * to a nested handler held in the inherited child field. onChildEnd then attaches that handler's
 * node under the child's local name. All nested handlers are built with the same nodeFactory
 * resolver.
 */
package com.quaviza.chart.plot;

import com.quaviza.drawingml.StyleMap;
import com.quaviza.drawingml.StyleResolver;
import com.quaviza.chart.series.AxisElement;
import com.quaviza.chart3.ElementHandler;
import com.quaviza.chart3.NamedElementHandler;
import com.quaviza.drawing2.ShapePropertiesParser;

import org.xml.sax.Attributes;

final class CatAxisParser extends ElementHandler {

	public CatAxisParser(final StyleResolver document) {
		super(document);
	}

	@Override
	public final void onStart(final String namespace,
			final Attributes atts) {
		// The node has to exist before any child arrives, since the branches of onChildStart and
		// onChildEnd write into it.
		this.node = new AxisElement();
		this.node.name = "catAx";
	}

	@Override
	public final void onText(final char[] ch, final int start,
			final int length) {

	}

	@Override
	public final void onChildStart(final String namespace,
			final String name, final String qname,
			final Attributes atts) {
		// Names match without regard to case, so title and Title take the same branch. title,
		// txPr, both gridline kinds and spPr get their own handlers, and anything unmatched falls
		// to the generic NamedElementHandler at the end.
		if (name.equalsIgnoreCase("title")) {
			this.child = new TitleHandler(this.nodeFactory);
			this.child.beginElement(namespace, name, qname, atts);
		} else if (name.equalsIgnoreCase("axId")) {
			// Value-only children become attributes rather than child nodes. A missing val
			// attribute leaves the key absent instead of storing null.
			final String axId = atts.getValue("val");
			if (null != axId) {
				this.node.putAttribute("axId", axId);
			}
		} else if (name.equalsIgnoreCase("crossAx")) {
			final String crossAx = atts.getValue("val");
			if (null != crossAx) {
				this.node.putAttribute("crossAx", crossAx);
			}
		} else if (name.equalsIgnoreCase("axPos")) {
			final String axPos = atts.getValue("val");
			if (null != axPos) {
				this.node.putAttribute("axPos", axPos);
			}
		} else if (name.equalsIgnoreCase("tickLblSkip")) {
			final String tickLblSkip = atts.getValue("val");
			if (null != tickLblSkip) {
				this.node.putAttribute("tickLblSkip", tickLblSkip);
			}
		} else if (name.equalsIgnoreCase("numFmt")) {
			// numFmt keeps its formatCode attribute, not val, under the key numFmt; for example
			// formatCode="0.0%" stores numFmt=0.0%.
			final String formatCode = atts.getValue("formatCode");
			if (null != formatCode) {
				this.node.putAttribute("numFmt", formatCode);
			}
		} else if (name.equalsIgnoreCase("delete")) {
			if (null != atts) {
				final String delete = atts.getValue("val");
				if (null != delete) {
					this.node.putAttribute("delete", delete);
				}
			}
		} else if (name.equalsIgnoreCase("txPr")) {
			this.child = new TextPropsHandler(this.nodeFactory);
			this.child.beginElement(namespace, name, qname, atts);
		} else if (name.equalsIgnoreCase("majorGridlines")) {
			this.child = new MajorGridlinesHandler(this.nodeFactory);
			this.child.beginElement(namespace, name, qname, atts);
		} else if (name.equalsIgnoreCase("minorGridlines")) {
			this.child = new MinorGridlinesHandler(this.nodeFactory);
			this.child.beginElement(namespace, name, qname, atts);
		} else if (name.equalsIgnoreCase("majorTickMark")) {
			final String majorTickMark = atts.getValue("val");
			if (null != majorTickMark) {
				this.node.putAttribute("majorTickMark", majorTickMark);
			}
		} else if (name.equalsIgnoreCase("minorTickMark")) {
			final String minorTickMark = atts.getValue("val");
			if (null != minorTickMark) {
				this.node.putAttribute("minorTickMark", minorTickMark);
			}
		} else if (name.equalsIgnoreCase("ticklblpos")) {
			// The key is stored as written here, so an element spelled tickLblPos with val nextTo
			// ends up as the attribute ticklblpos=nextTo.
			final String tickLblPos = atts.getValue("val");
			if (null != tickLblPos) {
				this.node.putAttribute("ticklblpos", tickLblPos);
			}
		} else if (name.equalsIgnoreCase("spPr")) {
			this.child = new ShapePropertiesParser(this.nodeFactory);
			this.child.beginElement(namespace, name, qname, atts);
		} else {
			this.child = new NamedElementHandler(this.nodeFactory);
			this.child.beginElement(namespace, name, qname, atts);
		}
	}

	@Override
	public final void onChildEnd(final String path,
			final String name, final String localName) {
		// Takes the node built by the handler in child and, when it is not null, keys it under the
		// closing element's local name.
		final StyleMap ret = this.child.getNode();
		if (null != ret) {
			this.node.putChild(name, ret);
		}
	}
}

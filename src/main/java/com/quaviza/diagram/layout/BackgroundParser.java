/*
 * Parses a background element into a BodyNode that holds its fill. onChildStart picks a handler by
 * the fill element's name, one per kind of fill. onChildEnd keys the resulting node under that
 * name, so the fill sits on the node under noFill, solidFill, gradFill, blipFill, pattFill or
 * grpFill.
 */
package com.quaviza.diagram.layout;

import com.quaviza.drawingml.StyleMap;
import com.quaviza.drawingml.StyleResolver;
import com.quaviza.drawing.BodyNode;
import com.quaviza.chart3.ElementHandler;
import com.quaviza.chart3.NamedElementHandler;
import com.quaviza.drawing2.BlipFillParser;
import com.quaviza.handler.fill.FillChoiceHandler;
import com.quaviza.handler.fill.FillTypeHandler;
import com.quaviza.handler.fill.GradientFillHandler;
import com.quaviza.handler.fill.PatternFillHandler;
import com.quaviza.handler.fill.SimpleFillHandler;

import org.xml.sax.Attributes;

public final class BackgroundParser extends ElementHandler {

	public BackgroundParser(StyleResolver document) {
		super(document);
	}

	@Override
	public final void onStart(final String name, final Attributes atts) {
		// The background element's own attributes are not copied.
		this.node = new BodyNode();
	}

	@Override
	public final void onChildStart(final String namespace,
			final String name, final String qname, final Attributes atts) {
		// Matching ignores case. Each fill kind has its own handler from the fill package, except
		// blipFill, which uses BlipFillParser from drawing2. Any other name goes to
		// NamedElementHandler.
		if (name.equalsIgnoreCase("noFill")) {
			this.child = new FillTypeHandler(this.nodeFactory);
			this.child.beginElement(namespace, name, qname, atts);
		} else if (name.equalsIgnoreCase("solidFill")) {
			this.child = new FillChoiceHandler(this.nodeFactory);
			this.child.beginElement(namespace, name, qname, atts);
		} else if (name.equalsIgnoreCase("gradFill")) {
			this.child = new GradientFillHandler(this.nodeFactory);
			this.child.beginElement(namespace, name, qname, atts);
		} else if (name.equalsIgnoreCase("blipFill")) {
			this.child = new BlipFillParser(this.nodeFactory);
			this.child.beginElement(namespace, name, qname, atts);
		} else if (name.equalsIgnoreCase("pattFill")) {
			this.child = new PatternFillHandler(this.nodeFactory);
			this.child.beginElement(namespace, name, qname, atts);
		} else if (name.equalsIgnoreCase("grpFill")) {
			this.child = new SimpleFillHandler(this.nodeFactory);
			this.child.beginElement(namespace, name, qname, atts);
		} else {
			this.child = new NamedElementHandler(this.nodeFactory);
			this.child.beginElement(namespace, name, qname, atts);
		}
	}

	@Override
	public final void onChildEnd(final String namespace,
			final String name, final String localName) {
		// A fill handler that produces no node leaves the background without that key.
		final StyleMap child = this.child.getNode();
		if (null != child) {
			this.node.putChild(name, child);
		}
	}
}

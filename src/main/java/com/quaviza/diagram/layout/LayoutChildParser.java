/*
 * Builds a ChooseBranch for an if or else element of a layout choose; the flag given at
 * construction marks the else branch. onChildStart sends alg and constrLst to ListParser,
 * layoutNode to LayoutNodeHandler, a nested choose to ChooseParser, and shape and everything else
 * to the generic handler. onChildEnd keys alg, constrLst and shape by name and appends all other
 * children in document order.
 */
package com.quaviza.diagram.layout;

import com.quaviza.drawingml.StyleMap;
import com.quaviza.drawingml.StyleResolver;
import com.quaviza.diagram.ChooseBranch;
import com.quaviza.chart3.ElementHandler;
import com.quaviza.chart3.NamedElementHandler;

import org.xml.sax.Attributes;

public final class LayoutChildParser extends ElementHandler {

	/**
	 * Fixed at construction and passed into the ChooseBranch when the element starts.
	 */
	private boolean isElse = false;

	public LayoutChildParser(final StyleResolver document, final boolean isElse) {
		super(document);
		this.isElse = isElse;
	}

	@Override
	public final void onChildStart(final String namespace,
			final String name, final String qname,
			final Attributes atts) {
		if (name.equalsIgnoreCase("alg")) {
            // The list handler singles out children named alg, but since it gets no handler each
            // such child is still parsed generically.
            this.child = new ListParser(this.nodeFactory, "alg", null);
            this.child.beginElement(namespace, name, qname, atts);
        } else if (name.equalsIgnoreCase("shape")) {
            this.child = new NamedElementHandler(this.nodeFactory);
            this.child.beginElement(namespace, name, qname, atts);
        } else if (name.equalsIgnoreCase("layoutNode")) {
            this.child = new LayoutNodeHandler(this.nodeFactory);
            this.child.beginElement(namespace, name, qname, atts);
        } else if (name.equalsIgnoreCase("choose")) {
            this.child = new ChooseParser(this.nodeFactory);
            this.child.beginElement(namespace, name, qname, atts);
        } else if (name.equalsIgnoreCase("constrLst")) {
            this.child = new ListParser(this.nodeFactory, "constr", null);
            this.child.beginElement(namespace, name, qname, atts);
        } else {
        	this.child = new NamedElementHandler(this.nodeFactory);
            this.child.beginElement(namespace, name, qname, atts);
        }
    }

	@Override
	public final void onStart(String name, Attributes atts) {
        this.node = new ChooseBranch(this.isElse);
        this.node.name = name;
        this.applyAttributes(atts);
    }

	@Override
	public final void onChildEnd(final String namespace,
			final String name, final String localName) {
        final StyleMap child = this.child.getNode();
        if (null != child) {
            child.name = name;
            // alg, constrLst and shape are single entries looked up by name. layoutNode, choose
            // and any other children are appended in document order.
            if (name.equalsIgnoreCase("alg")
                    || name.equalsIgnoreCase("constrLst")
                    || name.equalsIgnoreCase("shape")) {
                this.node.putChild(name, child);
            } else {
                this.node.addChild(child);
            }
        }
    }
}

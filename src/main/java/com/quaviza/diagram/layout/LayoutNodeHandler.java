/*
 * Parses a layoutNode element into a LayoutNode, choosing a handler for each child. alg, constrLst
 * and ruleLst go to list parsers; forEach, layoutNode and choose go to recursive handlers;
 * everything else goes to a generic handler. When a child ends, its node is renamed to the element
 * name. The three repeatable structural kinds are appended in order, and every other kind is
 * stored under its local name. For example, the children alg, forEach, forEach give one entry
 * keyed alg and two appended forEach nodes.
 */
package com.quaviza.diagram.layout;

import com.quaviza.drawingml.StyleMap;
import com.quaviza.drawingml.StyleResolver;
import com.quaviza.diagram.LayoutNode;
import com.quaviza.chart3.ElementHandler;
import com.quaviza.chart3.NamedElementHandler;

import org.xml.sax.Attributes;

/**
 * Handle a diagram layout node.
 */
public final class LayoutNodeHandler extends ElementHandler {
  public LayoutNodeHandler(StyleResolver mgr) {
    super(mgr);
  }

  @Override
  public final void onChildStart(String uri, String localName,  String qname, Attributes attributes) {
    // varLst, shape and presOf use the same generic handler as the fallback. Their results are
    // still keyed, not appended, because onChildEnd appends only layoutNode, forEach and choose.
    if (localName.equalsIgnoreCase("varLst")) {
      child = new NamedElementHandler(nodeFactory);
      child.beginElement(uri, localName, qname, attributes);
    } else if (localName.equalsIgnoreCase("alg")) {
      child = new ListParser(nodeFactory, "alg", null);
      child.beginElement(uri, localName, qname, attributes);
    } else if (localName.equalsIgnoreCase("shape")) {
      child = new NamedElementHandler(nodeFactory);
      child.beginElement(uri, localName, qname, attributes);
    } else if (localName.equalsIgnoreCase("constrLst")) {
      child = new ListParser(nodeFactory, "constr", null);
      child.beginElement(uri, localName, qname, attributes);
    } else if (localName.equalsIgnoreCase("ruleLst")) {
      child = new ListParser(nodeFactory, "rule", null);
      child.beginElement(uri, localName, qname, attributes);
    } else if (localName.equalsIgnoreCase("presOf")) {
      child = new NamedElementHandler(nodeFactory);
      child.beginElement(uri, localName, qname, attributes);
    } else if (localName.equalsIgnoreCase("forEach")) {
      child = new ForEachHandler(nodeFactory);
      child.beginElement(uri, localName, qname, attributes);
    } else if (localName.equalsIgnoreCase("layoutNode")) {
      child = new LayoutNodeHandler(nodeFactory);
      child.beginElement(uri, localName, qname, attributes);
    } else if (localName.equalsIgnoreCase("choose")) {
      child = new ChooseParser(nodeFactory);
      child.beginElement(uri, localName, qname, attributes);
    } else {
      child = new NamedElementHandler(nodeFactory);
      child.beginElement(uri, localName, qname, attributes);
    }
  }

  @Override
  public final void onStart(String uri, Attributes attributes) {
    // The node is named after the uri argument and receives the element's attributes before any
    // child can be attached to it.
    node = new LayoutNode();
    node.name = uri;
    applyAttributes(attributes);
  }

  @Override
  public final void onChildEnd(String uri, String localName, String qname) {
    StyleMap child = this.child.getNode();
    if (child != null) {
      child.name = localName;
      // This test ignores case, like onChildStart, so any casing of these three names is appended
      // rather than keyed.
      if (localName.equalsIgnoreCase("layoutNode") || localName.equalsIgnoreCase("forEach") || localName.equalsIgnoreCase("choose")) {
        node.addChild(child);
      } else {
        node.putChild(localName, child);
      }
    }
  }
}

/*
 * Parses a forEach element into a StyleMap that carries its attributes. Nested forEach, layoutNode
 * and choose elements go to their own handlers, so the layout tree can recurse through them to any
 * depth. When a child ends, its node is renamed to the element's local name and is either stored
 * under the key presOf or appended, so the repeated structural children keep the order in which
 * they end.
 */
package com.quaviza.diagram.layout;

import com.quaviza.drawingml.StyleMap;
import com.quaviza.drawingml.StyleResolver;
import com.quaviza.chart3.ElementHandler;
import com.quaviza.chart3.NamedElementHandler;

import org.xml.sax.Attributes;

/**
 * Handle a diagram layout forEach element.
 */
public final class ForEachHandler extends ElementHandler {
  public ForEachHandler(StyleResolver mgr) {
    super(mgr);
  }

  @Override
  public final void onChildStart(String uri, String localName,  String qname, Attributes attributes) {
    if (localName.equalsIgnoreCase("forEach")) {
      child = new ForEachHandler(nodeFactory);
      child.beginElement(uri, localName, qname, attributes);
    } else if (localName.equalsIgnoreCase("layoutNode")) {
      child = new LayoutNodeHandler(nodeFactory);
      child.beginElement(uri, localName, qname, attributes);
    } else if (localName.equalsIgnoreCase("presOf")) {
      child = new NamedElementHandler(nodeFactory);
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
    node = new StyleMap();
    node.name = uri;
    applyAttributes(attributes);
  }

  @Override
  public final void onChildEnd(String uri, String localName, String qname) {
    // The local variable shadows the child field; this.child is the handler for the element that
    // is ending now.
    StyleMap child = this.child.getNode();
    if (child != null) {
      child.name = localName;
      // Unlike the dispatch in onChildStart, this test is case-sensitive, so only the exact name
      // presOf is keyed and any other casing is appended.
      if (localName.equals("presOf")) {
        node.putChild(localName, child);
      } else {
        node.addChild(child);
      }
    }
  }
}

/*
 * Parses a presentation properties element into a PresentationProps node that carries the
 * element's attributes. A style child goes to ShapeStyleParser, and every other child,
 * presLayoutVars included, goes to a generic handler. Each finished child is renamed to its
 * element's local name and stored under that name, so a later lookup by the element name finds it.
 */
package com.quaviza.diagram.layout;

import com.quaviza.drawingml.StyleMap;
import com.quaviza.drawingml.StyleResolver;
import com.quaviza.diagram.PresentationProps;
import com.quaviza.chart3.ElementHandler;
import com.quaviza.chart3.NamedElementHandler;
import com.quaviza.drawing2.ShapeStyleParser;

import org.xml.sax.Attributes;

/**
 * Handle a presentation layout properties.
 */
public final class PresLayoutHandler extends ElementHandler {
  public PresLayoutHandler(StyleResolver mgr) {
    super(mgr);
  }

  @Override
  public final void onChildStart(String uri, String localName,  String qname, Attributes attributes) {
    if (localName.equalsIgnoreCase("style")) {
      child = new ShapeStyleParser(nodeFactory);
      child.beginElement(uri, localName, qname, attributes);
    } else if (localName.equalsIgnoreCase("presLayoutVars")) {
      // This branch creates the same handler as the fallback below, so removing it would not
      // change the result.
      child = new NamedElementHandler(nodeFactory);
      child.beginElement(uri, localName, qname, attributes);
    } else {
      child = new NamedElementHandler(nodeFactory);
      child.beginElement(uri, localName, qname, attributes);
    }
  }

  @Override
  public final void onStart(String uri, Attributes attributes) {
    node = new PresentationProps();
    applyAttributes(attributes);
  }

  @Override
  public final void onChildEnd(String uri, String localName, String qname) {
    // A child handler that produces no node leaves this node unchanged.
    StyleMap child = this.child.getNode();
    if (child != null) {
      child.name = localName;
      node.putChild(localName, child);
    }
  }

}

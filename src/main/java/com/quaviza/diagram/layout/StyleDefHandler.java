/*
 * Parses a styleLbl element into a StyleMap named after the uri argument and carrying the
 * element's attributes. A style child is read by ShapeStyleParser, fillClrLst and linClrLst are
 * both read by ColorChoiceParser with the same true flag, and anything else is read by a generic
 * handler. Each finished child is renamed to its element name and stored under that name.
 */
package com.quaviza.diagram.layout;

import com.quaviza.drawingml.StyleMap;
import com.quaviza.drawingml.StyleResolver;
import com.quaviza.chart3.ElementHandler;
import com.quaviza.chart3.NamedElementHandler;
import com.quaviza.drawing2.ColorChoiceParser;
import com.quaviza.drawing2.ShapeStyleParser;

import org.xml.sax.Attributes;

/**
 * Handle a diagram style label definition.
 */
public final class StyleDefHandler extends ElementHandler {
  public StyleDefHandler(StyleResolver mgr) {
    super(mgr);
  }

  @Override
  public final void onChildStart(String uri, String localName,  String qname, Attributes attributes) {
    if (localName.equalsIgnoreCase("style")) {
      child = new ShapeStyleParser(nodeFactory);
      child.beginElement(uri, localName, qname, attributes);
    } else if (localName.equalsIgnoreCase("fillClrLst")) {
      // Both color lists use the same parser settings, so they differ only in the key they are
      // stored under.
      child = new ColorChoiceParser(nodeFactory, true);
      child.beginElement(uri, localName, qname, attributes);
    } else if (localName.equalsIgnoreCase("linClrLst")) {
      child = new ColorChoiceParser(nodeFactory, true);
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
    StyleMap child = this.child.getNode();
    // A child handler that yields no node adds nothing.
    if (child != null) {
      child.name = localName;
      node.putChild(localName, child);
    }
  }
}

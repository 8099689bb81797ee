/*
 * Parses a style definition element into a named StyleMap with its attributes. catLst goes to a
 * ListParser for cat items, each styleLbl goes to StyleDefHandler, and other children go to a
 * generic handler. Every finished child is renamed to its element name and appended with no key,
 * so any number of styleLbl entries sit alongside the catLst node in the order they end.
 */
package com.quaviza.diagram.layout;

import com.quaviza.drawingml.StyleMap;
import com.quaviza.drawingml.StyleResolver;
import com.quaviza.chart3.ElementHandler;
import com.quaviza.chart3.NamedElementHandler;

import org.xml.sax.Attributes;

/**
 * Handle a diagram style definition with its style labels.
 */
public final class StyleLabelListHandler extends ElementHandler {
  public StyleLabelListHandler(StyleResolver mgr) {
    super(mgr);
  }

  @Override
  public final void onChildStart(String uri, String localName,  String qname, Attributes attributes) {
    if (localName.equalsIgnoreCase("catLst")) {
      child = new ListParser(nodeFactory, "cat", null);
      child.beginElement(uri, localName, qname, attributes);
    } else if (localName.equalsIgnoreCase("styleLbl")) {
      child = new StyleDefHandler(nodeFactory);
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
    if (child != null) {
      child.name = localName;
      // The catLst node is appended like the labels, not stored under a key.
      node.addChild(child);
    }
  }
}

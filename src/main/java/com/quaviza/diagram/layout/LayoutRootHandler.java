/*
 * Builds the root StyleMap of a diagram layout definition. layoutNode children go to
 * LayoutNodeHandler, catLst goes to a ListParser for cat items, sampData, styleData and clrData
 * each go to DataModelParser, and any other child goes to a generic handler. When a child ends,
 * layoutNode results are appended, so several top-level nodes are kept in order, while every other
 * result is stored under its element's local name.
 */
package com.quaviza.diagram.layout;

import com.quaviza.drawingml.StyleMap;
import com.quaviza.drawingml.StyleResolver;
import com.quaviza.chart3.ElementHandler;
import com.quaviza.chart3.NamedElementHandler;

import org.xml.sax.Attributes;

/**
 * Handle a diagram layout.
 */
public final class LayoutRootHandler extends ElementHandler {
  public LayoutRootHandler(StyleResolver mgr) {
    super(mgr);
  }

  @Override
  public final void onChildStart(String uri, String localName,  String qname, Attributes attributes) {
    if (localName.equalsIgnoreCase("layoutNode")) {
      child = new LayoutNodeHandler(nodeFactory);
      child.beginElement(uri, localName, qname, attributes);
    } else if (localName.equalsIgnoreCase("catLst")) {
      child = new ListParser(nodeFactory, "cat", null);
      child.beginElement(uri, localName, qname, attributes);
    } else if (localName.equalsIgnoreCase("sampData")) {
      child = new DataModelParser(nodeFactory);
      child.beginElement(uri, localName, qname, attributes);
    } else if (localName.equalsIgnoreCase("styleData")) {
      child = new DataModelParser(nodeFactory);
      child.beginElement(uri, localName, qname, attributes);
    } else if (localName.equalsIgnoreCase("clrData")) {
      child = new DataModelParser(nodeFactory);
      child.beginElement(uri, localName, qname, attributes);
    } else {
      child = new NamedElementHandler(nodeFactory);
      child.beginElement(uri, localName, qname, attributes);
    }
  }

  @Override
  public final void onStart(String uri, Attributes attributes) {
    // Unlike the nested handlers, this root node gets no name and no attributes.
    node = new StyleMap();
  }

  @Override
  public final void onChildEnd(String uri, String localName, String qname) {
    // Child nodes keep whatever name their own handler gave them; this method does not rename
    // them, unlike LayoutNodeHandler.
    StyleMap child = this.child.getNode();
    if (child != null) {
      if (localName.equalsIgnoreCase("layoutNode")) {
        node.addChild(child);
      } else {
        node.putChild(localName, child);
      }
    }
  }

}

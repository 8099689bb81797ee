/*
 * Parses a diagram point into a PresentationNode named after the uri argument and carrying its
 * attributes. t goes to TextBodyParser, prSet to PresLayoutHandler, spPr to ShapePropertiesParser,
 * and any other child to a generic handler. When a child ends, these three known children are
 * stored under their element names and any other child is appended. For example, a point with
 * spPr, t and one unknown child gets two keyed entries and one appended node.
 */
package com.quaviza.diagram.layout;

import com.quaviza.drawingml.StyleMap;
import com.quaviza.drawingml.StyleResolver;
import com.quaviza.diagram.PresentationNode;
import com.quaviza.chart3.ElementHandler;
import com.quaviza.chart3.NamedElementHandler;
import com.quaviza.drawing2.ShapePropertiesParser;
import com.quaviza.drawing2.TextBodyParser;

import org.xml.sax.Attributes;

/**
 * Handle a diagram point element.
 */
public final class TextBodyHandler extends ElementHandler {
  public TextBodyHandler(StyleResolver mgr) {
    super(mgr);
  }

  @Override
  public final void onChildStart(String uri, String localName,  String qname, Attributes attributes) {
    if (localName.equalsIgnoreCase("t")) {
      child = new TextBodyParser(nodeFactory);
      child.beginElement(uri, localName, qname, attributes);
    } else if (localName.equalsIgnoreCase("prSet")) {
      child = new PresLayoutHandler(nodeFactory);
      child.beginElement(uri, localName, qname, attributes);
    } else if (localName.equalsIgnoreCase("spPr")) {
      child = new ShapePropertiesParser(nodeFactory);
      child.beginElement(uri, localName, qname, attributes);
    } else {
      child = new NamedElementHandler(nodeFactory);
      child.beginElement(uri, localName, qname, attributes);
    }
  }

  @Override
  public final void onStart(String uri, Attributes attributes) {
    node = new PresentationNode();
    node.name = uri;
    applyAttributes(attributes);
  }

  @Override
  public final void onChildEnd(String uri, String localName, String qname) {
    StyleMap child = this.child.getNode();
    if (child != null) {
      child.name = localName;
      // The keyed names match the three dedicated branches in onChildStart, so only children that
      // fell through to the generic handler are appended.
      if (localName.equalsIgnoreCase("prSet") || localName.equalsIgnoreCase("t") || localName.equalsIgnoreCase("spPr")) {
        node.putChild(localName, child);
      } else {
        node.addChild(child);
      }
    }
  }

}

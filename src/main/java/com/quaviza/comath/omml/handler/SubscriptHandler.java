/*
 * Builds a SubscriptElement node from a subscript element: sSubPr goes to SubscriptPropsHandler,
 * sub to MathElementHandler2 and e to ArgumentHandler. The child field set in onChildStart is the
 * one read in onChildEnd, where the finished node is filed under the key that matches its own
 * name, ignoring case.
 */
package com.quaviza.comath.omml.handler;

import com.quaviza.chart3.ElementHandler;
import com.quaviza.comath.fields.omml.SubscriptElement;
import com.quaviza.drawingml.StyleMap;
import com.quaviza.drawingml.StyleResolver;

import org.xml.sax.Attributes;

public final class SubscriptHandler extends ElementHandler {

  public SubscriptHandler(StyleResolver nodeFactory) {
    super(nodeFactory);
  }

  @Override
  public final void onChildStart(String nsURI, String localName, String qName,
                              Attributes attributes) {
    if (localName.equalsIgnoreCase("sSubPr")) {
      child = new SubscriptPropsHandler(nodeFactory);
      child.beginElement(nsURI, localName, qName, attributes);
    }
    else if (localName.equalsIgnoreCase("sub")) {
      child = new MathElementHandler2(nodeFactory);
      child.beginElement(nsURI, localName, qName, attributes);
    }
    else if (localName.equalsIgnoreCase("e")) {
      child = new ArgumentHandler(nodeFactory);
      child.beginElement(nsURI, localName, qName, attributes);
    }
  }

  @Override
  public final void onStart(String localName, Attributes attributes) {
    node = new SubscriptElement();
  }

  @Override
  public final void onChildEnd(String nsURI, String localName, String qName) {
    // Null nodes are not attached, and a node named other than sSubPr, sub or e is dropped; a node
    // named sup, for instance, would not be filed.
    StyleMap n = child.getNode();
    if (n != null) {
      if (n.name.equalsIgnoreCase("sSubPr"))
        node.putChild("sSubPr", n);

      else if (n.name.equalsIgnoreCase("sub"))
        node.putChild("sub", n);

      else if (n.name.equalsIgnoreCase("e"))
        node.putChild("e", n);

      else if (n.name.equalsIgnoreCase("sSubPr"))
        node.putChild("sSubPr", n);
    }
  }
}

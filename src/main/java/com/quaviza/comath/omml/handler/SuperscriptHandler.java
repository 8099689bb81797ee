/*
 * Builds a SuperscriptElement node: sSupPr goes to SuperscriptPropsHandler, e to ArgumentHandler
 * and sup to ElementDispatchHandler, matching how SubSupHandler and PreSubSupHandler handle sup.
 * Each child handler stays in the shared child field from its start to its end, and at the end its
 * node is attached under the matching key.
 */
package com.quaviza.comath.omml.handler;

import com.quaviza.chart3.ElementHandler;
import com.quaviza.comath.fields.omml.SuperscriptElement;
import com.quaviza.drawingml.StyleMap;
import com.quaviza.drawingml.StyleResolver;

import org.xml.sax.Attributes;

public final class SuperscriptHandler extends ElementHandler {

  public SuperscriptHandler(StyleResolver nodeFactory) {
    super(nodeFactory);
  }

  @Override
  public final void onChildStart(String nsURI, String localName, String qName,
                              Attributes attributes) {
    if (localName.equalsIgnoreCase("sSupPr")) {
      child = new SuperscriptPropsHandler(nodeFactory);
      child.beginElement(nsURI, localName, qName, attributes);
    }
    else if (localName.equalsIgnoreCase("e")) {
      child = new ArgumentHandler(nodeFactory);
      child.beginElement(nsURI, localName, qName, attributes);
    }
    else if (localName.equalsIgnoreCase("sup")) {
      child = new ElementDispatchHandler(nodeFactory);
      child.beginElement(nsURI, localName, qName, attributes);
    }
  }

  @Override
  public final void onStart(String localName, Attributes attributes) {
    node = new SuperscriptElement();
  }

  @Override
  public final void onChildEnd(String nsURI, String localName, String qName) {
    // Only sSupPr, e and sup are filed, compared ignoring case; a null node is left out, and so is
    // a sub node, which this class never routes.
    StyleMap n = child.getNode();
    if (n != null) {
      if (n.name.equalsIgnoreCase("sSupPr"))
        node.putChild("sSupPr", n);

      else if (n.name.equalsIgnoreCase("e"))
        node.putChild("e", n);

      else if (n.name.equalsIgnoreCase("sup"))
        node.putChild("sup", n);
    }
  }

}

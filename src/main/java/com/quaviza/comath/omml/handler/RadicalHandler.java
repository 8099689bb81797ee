/*
 * Builds a Radical node by routing its three recognised children to separate handlers: radPr to
 * RadicalPropsHandler, deg to MathElementHandler3 and e to ArgumentHandler. Each handler is stored
 * in the shared child field when its element starts and read back when it ends, and its node is
 * then filed under the matching key.
 */
package com.quaviza.comath.omml.handler;

import com.quaviza.chart3.ElementHandler;
import com.quaviza.comath.fields.omml.Radical;
import com.quaviza.drawingml.StyleMap;
import com.quaviza.drawingml.StyleResolver;

import org.xml.sax.Attributes;

public final class RadicalHandler extends ElementHandler {

  public RadicalHandler(StyleResolver nodeFactory) {
    super(nodeFactory);
  }

  @Override
  public final void onChildStart(String nsURI, String localName, String qName,
                              Attributes attributes) {

    if (localName.equalsIgnoreCase("radPr")) {
      child = new RadicalPropsHandler(nodeFactory);
      child.beginElement(nsURI, localName, qName, attributes);
    }
    else if (localName.equalsIgnoreCase("deg")) {
      child = new MathElementHandler3(nodeFactory);
      child.beginElement(nsURI, localName, qName, attributes);
    }
    else if (localName.equalsIgnoreCase("e")) {
      child = new ArgumentHandler(nodeFactory);
      child.beginElement(nsURI, localName, qName, attributes);
    }
  }

  @Override
  public final void onStart(String localName, Attributes attributes) {
    node = new Radical();
  }


  @Override
  public final void onChildEnd(String nsURI, String localName, String qName) {
    // A null node, or one named other than radPr, deg or e (compared ignoring case), is not
    // attached.
    StyleMap n = child.getNode();
    if (n != null) {
      if (n.name.equalsIgnoreCase("radPr"))
        node.putChild("radPr", n);

      else if (n.name.equalsIgnoreCase("deg"))
        node.putChild("deg", n);

      else if (n.name.equalsIgnoreCase("e"))
        node.putChild("e", n);
    }
  }
}

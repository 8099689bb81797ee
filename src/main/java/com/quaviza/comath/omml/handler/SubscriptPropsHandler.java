/*
 * Builds a SubscriptPrElement node whose only recognised child is ctrlPr; that child is parsed by
 * a RunPropertiesHandler on the same nodeFactory and attached under the key ctrlPr.
 */
package com.quaviza.comath.omml.handler;

import com.quaviza.chart3.ElementHandler;
import com.quaviza.comath.fields.omml.SubscriptPrElement;
import com.quaviza.drawingml.StyleMap;
import com.quaviza.drawingml.StyleResolver;

import org.xml.sax.Attributes;

public final class SubscriptPropsHandler extends ElementHandler {


  public SubscriptPropsHandler(StyleResolver nodeFactory) {
    super(nodeFactory);
  }

  @Override
  public final void onChildStart(String nsURI, String localName, String qName,
                              Attributes attributes) {
    if (localName.equalsIgnoreCase("ctrlPr")) {
      child = new RunPropertiesHandler(nodeFactory);
      child.beginElement(nsURI, localName, qName, attributes);
    }
  }

  @Override
  public final void onStart(String localName, Attributes attributes) {
    node = new SubscriptPrElement();
  }

  @Override
  public final void onChildEnd(String nsURI, String localName, String qName) {
    // The key test uses the finished node's name rather than the localName argument, and a null
    // node is ignored.
    StyleMap n = child.getNode();
    if (n != null) {
      if (n.name.equalsIgnoreCase("ctrlPr"))
        node.putChild("ctrlPr", n);
    }
  }
}

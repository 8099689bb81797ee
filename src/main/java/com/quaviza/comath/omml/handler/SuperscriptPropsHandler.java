/*
 * Builds a SuperscriptPrElement node; its one recognised child, ctrlPr, is parsed by a
 * RunPropertiesHandler sharing this nodeFactory and stored under the key ctrlPr.
 */
package com.quaviza.comath.omml.handler;

import com.quaviza.chart3.ElementHandler;
import com.quaviza.comath.fields.omml.SuperscriptPrElement;
import com.quaviza.drawingml.StyleMap;
import com.quaviza.drawingml.StyleResolver;

import org.xml.sax.Attributes;

public final class SuperscriptPropsHandler extends ElementHandler {

  public SuperscriptPropsHandler(StyleResolver nodeFactory) {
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
    node = new SuperscriptPrElement();
  }

  @Override
  public final void onChildEnd(String nsURI, String localName, String qName) {
    // Filing is decided by the finished node's name, ignoring case; a null node or any other name
    // leaves the properties node as it was.
    StyleMap n = child.getNode();
    if (n != null) {
      if (n.name.equalsIgnoreCase("ctrlPr"))
        node.putChild("ctrlPr", n);
    }
  }
}

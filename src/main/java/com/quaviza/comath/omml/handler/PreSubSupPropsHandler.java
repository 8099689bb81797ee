/*
 * Builds a PreSubSuperscriptProperties node whose only recognised child is ctrlPr; that child is
 * parsed by a RunPropertiesHandler sharing this nodeFactory and is then attached under the key
 * ctrlPr.
 */
package com.quaviza.comath.omml.handler;

import com.quaviza.chart3.ElementHandler;
import com.quaviza.comath.fields.omml.PreSubSuperscriptProperties;
import com.quaviza.drawingml.StyleMap;
import com.quaviza.drawingml.StyleResolver;

import org.xml.sax.Attributes;

public final class PreSubSupPropsHandler extends ElementHandler {


  public PreSubSupPropsHandler(StyleResolver nodeFactory) {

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
    node = new PreSubSuperscriptProperties();
  }

  @Override
  public final void onChildEnd(String nsURI, String localName, String qName) {
    // Only a non-null node named ctrlPr, in any letter case, is kept; anything else ending here
    // leaves the properties node unchanged.
    StyleMap n = child.getNode();
    if (n != null) {
      if (n.name.equalsIgnoreCase("ctrlPr"))
        node.putChild("ctrlPr", n);
    }
  }
}

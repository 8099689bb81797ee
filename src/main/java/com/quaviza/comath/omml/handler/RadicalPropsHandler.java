/*
 * Builds a RadicalProperties node with two recognised children: ctrlPr goes to
 * RunPropertiesHandler and degHide to FlagHandler. Each finished node is attached under its own
 * name.
 */
package com.quaviza.comath.omml.handler;

import com.quaviza.chart3.ElementHandler;
import com.quaviza.comath.fields.omml.RadicalProperties;
import com.quaviza.drawingml.StyleMap;
import com.quaviza.drawingml.StyleResolver;

import org.xml.sax.Attributes;

public final class RadicalPropsHandler extends ElementHandler {

  public RadicalPropsHandler(StyleResolver nodeFactory) {
    super(nodeFactory);
  }

  @Override
  public final void onChildStart(String nsURI, String localName, String qName,
                              Attributes attributes) {
    if (localName.equalsIgnoreCase("ctrlPr")) {
      child = new RunPropertiesHandler(nodeFactory);
      child.beginElement(nsURI, localName, qName, attributes);
    }
    // This is a separate if rather than an else-if, but the two names cannot both match, so at
    // most one handler is created for each child element.
    if (localName.equalsIgnoreCase("degHide")) {
      child = new FlagHandler(nodeFactory);
      child.beginElement(nsURI, localName, qName, attributes);
    }
  }

  @Override
  public final void onStart(String localName, Attributes attributes) {
    node = new RadicalProperties();
  }


  @Override
  public final void onChildEnd(String nsURI, String localName, String qName) {
    // A null node, or a name other than ctrlPr or degHide, adds nothing to the properties node.
    StyleMap n = child.getNode();
    if (n != null) {
      if (n.name.equalsIgnoreCase("ctrlPr"))
        node.putChild("ctrlPr", n);

      else if (n.name.equalsIgnoreCase("degHide"))
        node.putChild("degHide", n);
    }
  }
}

/*
 * Builds a SubSupPrElement node: ctrlPr children go to RunPropertiesHandler and alnScr children to
 * AlignmentHandler, and each finished node is attached under the key that matches its name.
 */
package com.quaviza.comath.omml.handler;

import com.quaviza.chart3.ElementHandler;
import com.quaviza.comath.fields.omml.SubSupPrElement;
import com.quaviza.drawingml.StyleMap;
import com.quaviza.drawingml.StyleResolver;

import org.xml.sax.Attributes;

public final class SubSupPropsHandler extends ElementHandler {


  public SubSupPropsHandler(StyleResolver nodeFactory) {
    super(nodeFactory);
  }


  @Override
  public final void onChildStart(String nsURI, String localName, String qName,
                              Attributes attributes) {

    if (localName.equalsIgnoreCase("ctrlPr")) {
      child = new RunPropertiesHandler(nodeFactory);
      child.beginElement(nsURI, localName, qName, attributes);
    }

    else if (localName.equalsIgnoreCase("alnScr")) {
      child = new AlignmentHandler(nodeFactory);
      child.beginElement(nsURI, localName, qName, attributes);
    }
  }

  @Override
  public final void onStart(String localName, Attributes attributes) {
    node = new SubSupPrElement();
  }

  @Override
  public final void onChildEnd(String nsURI, String localName, String qName) {
    // A null node, or any other name, leaves the node unchanged.
    StyleMap n = child.getNode();
    if (n != null) {
      if (n.name.equalsIgnoreCase("ctrlPr"))
        node.putChild("ctrlPr", n);

      else if (n.name.equalsIgnoreCase("alnScr"))
        node.putChild("alnScr", n);
    }
  }
}

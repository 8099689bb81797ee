package com.quaviza.comath.omml.handler;

import com.quaviza.chart3.ElementHandler;
import com.quaviza.comath.fields.omml.StringValueModel;
import com.quaviza.drawingml.StyleMap;
import com.quaviza.drawingml.StyleResolver;

import org.xml.sax.Attributes;

/**
 * Builds a StringValueModel node and copies the element's value attribute onto it as "val".
 */
public final class StylePropsHandler extends ElementHandler {
  public StylePropsHandler(StyleResolver nodeFactory) {
    super(nodeFactory);
  }

  @Override
  public final void onStart(String localName, Attributes attributes) {
    node = new StringValueModel();
    // the style value is carried in the m:val attribute
    if (localName != null && localName.equalsIgnoreCase("sty")) {
      // The qualified-name lookup finds the attribute only under the literal "m:val". With any
      // other prefix, null is passed on.
      String val = attributes.getValue("m:val");
      node.putAttribute("val", val);

    }
  }

  @Override
  public final void onChildEnd(String nsURI, String localName, String qName) {
    StyleMap n = child.getNode();
    if (n != null) {
      if (n.name.equalsIgnoreCase("sty"))
        node.putChild("sty", n);

    }
  }
}

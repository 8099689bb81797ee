package com.quaviza.comath.omml.handler;

import com.quaviza.chart3.ElementHandler;
import com.quaviza.comath.fields.omml.StringValueModel;
import com.quaviza.drawingml.StyleMap;
import com.quaviza.drawingml.StyleResolver;

import org.xml.sax.Attributes;

/**
 * Builds a StringValueModel node and copies the element's value attribute onto it as "val".
 */
public final class ScriptHandler extends ElementHandler {

  public ScriptHandler(StyleResolver nodeFactory) {
    super(nodeFactory);
  }

  @Override
  public final void onStart(String localName, Attributes attributes) {
    node = new StringValueModel();
    // the script type is carried in the m:val attribute
    if (localName != null && localName.equalsIgnoreCase("scr")) {
      // Attributes.getValue(String) looks up by qualified name, so only an attribute written with
      // the "m" prefix is found. Otherwise null is passed on as "val".
      String val = attributes.getValue("m:val");
      node.putAttribute("val", val);

    }
  }

  @Override
  public final void onChildEnd(String nsURI, String localName, String qName) {
    StyleMap n = child.getNode();
    if (n != null) {
      if (n.name.equalsIgnoreCase("scr"))
        node.putChild("scr", n);

    }
  }
}

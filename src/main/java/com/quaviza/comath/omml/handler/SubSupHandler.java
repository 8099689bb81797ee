/*
 * Builds a SubSupElement node from an element that carries both a subscript and a superscript.
 * onChildStart gives each recognised child its own handler: sSubSupPr to SubSupPropsHandler, e to
 * ArgumentHandler, sup to ElementDispatchHandler and sub to MathElementHandler2, the same sub and
 * sup pairing that PreSubSupHandler uses. onChildEnd then reads the shared child field and files
 * the finished node under its own name.
 */
package com.quaviza.comath.omml.handler;

import com.quaviza.chart3.ElementHandler;
import com.quaviza.comath.fields.omml.SubSupElement;
import com.quaviza.drawingml.StyleMap;
import com.quaviza.drawingml.StyleResolver;

import org.xml.sax.Attributes;

public final class SubSupHandler extends ElementHandler {



  public SubSupHandler(StyleResolver nodeFactory) {
    super(nodeFactory);
  }

  @Override
  public final void onChildStart(String nsURI, String localName, String qName,
                              Attributes attributes) {
    if (localName.equalsIgnoreCase("sSubSupPr")) {
      child = new SubSupPropsHandler(nodeFactory);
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
    else if (localName.equalsIgnoreCase("sub")) {
      child = new MathElementHandler2(nodeFactory);
      child.beginElement(nsURI, localName, qName, attributes);
    }
  }

  @Override
  public final void onStart(String localName, Attributes attributes) {
    node = new SubSupElement();
  }

  @Override
  public final void onChildEnd(String nsURI, String localName, String qName) {
    // Null nodes, and names other than sSubSupPr, e, sup and sub, are dropped. The key depends
    // only on the node's name, not on where the child appears in the input.
    StyleMap n = child.getNode();
    if (n != null) {
      if (n.name.equalsIgnoreCase("sSubSupPr"))
        node.putChild("sSubSupPr", n);

      else if (n.name.equalsIgnoreCase("e"))
        node.putChild("e", n);

      else if (n.name.equalsIgnoreCase("sup"))
        node.putChild("sup", n);

      else if (n.name.equalsIgnoreCase("sub"))
        node.putChild("sub", n);

    }
  }
}

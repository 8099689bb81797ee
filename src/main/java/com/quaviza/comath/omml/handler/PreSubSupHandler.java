/*
 * Builds a PreSubSuperscript node by handing each recognised child element to its own handler and
 * filing the finished child node under a fixed key. onStart creates the node first. onChildStart
 * then sets the shared child field and forwards beginElement, and onChildEnd reads that same
 * child's node, so each child's end must follow its own start. Child names are compared ignoring
 * case, and an unrecognised child name creates no new handler.
 */
package com.quaviza.comath.omml.handler;

import com.quaviza.chart3.ElementHandler;
import com.quaviza.comath.fields.omml.PreSubSuperscript;
import com.quaviza.drawingml.StyleMap;
import com.quaviza.drawingml.StyleResolver;

import org.xml.sax.Attributes;

public final class PreSubSupHandler extends ElementHandler {

  public PreSubSupHandler(StyleResolver nodeFactory) {
    super(nodeFactory);
  }

  @Override
  public final void onChildStart(String nsURI, String localName, String qName,
                              Attributes attributes) {

    if (localName.equalsIgnoreCase("sPrePr")) {
      child = new PreSubSupPropsHandler(nodeFactory);
      child.beginElement(nsURI, localName, qName, attributes);
    }
    else if (localName.equalsIgnoreCase("sub")) {
      child = new MathElementHandler2(nodeFactory);
      child.beginElement(nsURI, localName, qName, attributes);
    }
    else if (localName.equalsIgnoreCase("sup")) {
      // "sup" goes to ElementDispatchHandler and "sub" to MathElementHandler2. SubSupHandler uses
      // the same pairing, so change both together.
      child = new ElementDispatchHandler(nodeFactory);
      child.beginElement(nsURI, localName, qName, attributes);
    }
    else if (localName.equalsIgnoreCase("e")) {
      child = new ArgumentHandler(nodeFactory);
      child.beginElement(nsURI, localName, qName, attributes);
    }
  }

  @Override
  public final void onStart(String localName, Attributes attributes) {
    node = new PreSubSuperscript();
  }

  @Override
  public final void onChildEnd(String nsURI, String localName, String qName) {
    // The key comes from the finished node's own name, not the localName argument; a null node, or
    // one whose name matches none of the four keys, is not attached.
    StyleMap n = child.getNode();
    if (n != null) {
      if (n.name.equalsIgnoreCase("sPrePr"))
        node.putChild("sPrePr", n);

      else if (n.name.equalsIgnoreCase("sub"))
        node.putChild("sub", n);

      else if (n.name.equalsIgnoreCase("sup"))
        node.putChild("sup", n);

      else if (n.name.equalsIgnoreCase("e"))
        node.putChild("e", n);
    }
  }
}

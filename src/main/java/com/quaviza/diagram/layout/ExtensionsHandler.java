/*
 * Collects the children of an extensions element into an ExtensionsNode. Each ext child is parsed
 * by a DataModelExtHandler, anything else by a generic handler, and whatever node the child
 * handler produces is added when that child ends.
 */
package com.quaviza.diagram.layout;

import com.quaviza.drawingml.StyleMap;
import com.quaviza.drawingml.StyleResolver;
import com.quaviza.model.diagram.ExtensionsNode;
import com.quaviza.chart3.ElementHandler;
import com.quaviza.chart3.NamedElementHandler;

import org.xml.sax.Attributes;

/**
 * Handle a diagram extensions element.
 */
public final class ExtensionsHandler extends ElementHandler {
  public ExtensionsHandler(StyleResolver mgr) {
    super(mgr);
  }

  @Override
  public final void onChildStart(String uri, String localName,  String qname, Attributes attributes) {
    // Matching ignores case, so Ext or EXT also reaches DataModelExtHandler.
    if (localName.equalsIgnoreCase("ext")) {
      child = new DataModelExtHandler(nodeFactory);
      child.beginElement(uri, localName, qname, attributes);
    } else {
      child = new NamedElementHandler(nodeFactory);
      child.beginElement(uri, localName, qname, attributes);
    }
  }

  @Override
  public final void onStart(String uri, Attributes attributes) {
    node = new ExtensionsNode();
  }

  @Override
  public final void onChildEnd(String uri, String localName, String qname) {
    // Each ext child is added separately with no key, in the order the children end. A child
    // handler that yields no node is skipped.
    StyleMap ext = child.getNode();
    if (ext != null) {
      node.addChild(ext);
    }
  }


  @Override
  public final void onText(char[] ch, int start, int len) {}


}

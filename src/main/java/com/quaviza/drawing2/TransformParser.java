/*
 * Collects every child of a transform element into a TransformNode keyed by local name, using a
 * NamedElementHandler for each. onStart must create the node before any onChildEnd, and children
 * whose handler yields null are skipped.
 */
package com.quaviza.drawing2;

import com.quaviza.chart3.ElementHandler;
import com.quaviza.chart3.NamedElementHandler;
import com.quaviza.drawingml.StyleMap;
import com.quaviza.drawingml.StyleResolver;
import com.quaviza.drawing.TransformNode;

import org.xml.sax.Attributes;

public final class TransformParser extends ElementHandler
{
  public TransformParser(StyleResolver nodeFactory)
  {
    super(nodeFactory);
  }

  @Override
  public final void onChildStart(String uri, String localName, String qName, Attributes attr)
  {
    this.child = new NamedElementHandler(this.nodeFactory);
    this.child.beginElement(uri, localName, qName, attr);
  }

  @Override
  public final void onStart(String uri, Attributes attr)
  {
    this.node = new TransformNode();
  }

  @Override
  public final void onChildEnd(String uri, String localName, String qName)
  {
    StyleMap element = this.child.getNode();
    if (element != null) {
      this.node.putChild(localName, element);
    }
  }
}

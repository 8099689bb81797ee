/*
 * Collects all child elements of a non-visual shape element into a HyperlinkNode keyed by local
 * name, with a NamedElementHandler for every child. Direct text is dropped, and a child whose
 * handler returns null adds nothing.
 */
package com.quaviza.drawing2;

import com.quaviza.chart3.ElementHandler;
import com.quaviza.chart3.NamedElementHandler;
import com.quaviza.drawingml.StyleMap;
import com.quaviza.drawingml.StyleResolver;
import com.quaviza.drawing.HyperlinkNode;

import org.xml.sax.Attributes;

public final class ShapeNonVisualParser extends ElementHandler
{
  public ShapeNonVisualParser(StyleResolver nodeFactory)
  {
    super(nodeFactory);
  }

  @Override
  public final void onChildStart(String uri, String localName, String qName, Attributes attr)
  {
    // No name is special here, so every child is handled generically, including names that other
    // parsers in this package route elsewhere.
    this.child = new NamedElementHandler(this.nodeFactory);
    this.child.beginElement(uri, localName, qName, attr);
  }

  @Override
  public final void onText(char[] buf, int pos, int len) {}

  @Override
  public final void onStart(String uri, Attributes attr)
  {
    this.node = new HyperlinkNode();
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

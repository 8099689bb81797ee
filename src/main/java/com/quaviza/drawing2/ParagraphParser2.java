/*
 * Collects every child element into a SpacingNode keyed by local name, using a NamedElementHandler
 * for each child and ignoring direct text. onStart must run before the first onChildEnd so the
 * node exists to receive children.
 */
package com.quaviza.drawing2;

import com.quaviza.chart3.ElementHandler;
import com.quaviza.chart3.NamedElementHandler;
import com.quaviza.drawingml.StyleMap;
import com.quaviza.drawingml.StyleResolver;
import com.quaviza.drawing.SpacingNode;

import org.xml.sax.Attributes;

public final class ParagraphParser2 extends ElementHandler
{
  public ParagraphParser2(StyleResolver nodeFactory)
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
  public final void onText(char[] buf, int pos, int len) {}

  @Override
  public final void onStart(String uri, Attributes attr)
  {
    this.node = new SpacingNode();
  }

  @Override
  public final void onChildEnd(String uri, String localName, String qName)
  {
    StyleMap element = this.child.getNode();
    // Children whose handler produces no node are not stored.
    if (element != null) {
      this.node.putChild(localName, element);
    }
  }
}

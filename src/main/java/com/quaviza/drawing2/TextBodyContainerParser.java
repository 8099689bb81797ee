/*
 * Wraps the children of an element in a plain StyleMap: txBody goes to TextBodyParser and anything
 * else to NamedElementHandler. Each finished node is stored under its local name. The class is
 * package-private, so only code in this package can create it.
 */
package com.quaviza.drawing2;

import com.quaviza.chart3.ElementHandler;
import com.quaviza.chart3.NamedElementHandler;
import com.quaviza.drawingml.StyleMap;
import com.quaviza.drawingml.StyleResolver;

import org.xml.sax.Attributes;

final class TextBodyContainerParser extends ElementHandler
{
  public TextBodyContainerParser(StyleResolver nodeFactory)
  {
    super(nodeFactory);
  }

  @Override
  public final void onChildStart(String uri, String localName, String qName, Attributes attr)
  {
    if (localName.equalsIgnoreCase("txBody"))
    {
      this.child = new TextBodyParser(this.nodeFactory);
      this.child.beginElement(uri, localName, qName, attr);
      // The early return keeps the TextBodyParser from being replaced by the generic handler
      // below.
      return;
    }
    this.child = new NamedElementHandler(this.nodeFactory);
    this.child.beginElement(uri, localName, qName, attr);
  }

  @Override
  public final void onStart(String uri, Attributes attr)
  {
    this.node = new StyleMap();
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

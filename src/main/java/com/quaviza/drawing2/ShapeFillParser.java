/*
 * Builds a StyleMap for a fill container: solidFill children are parsed by FillChoiceHandler and
 * all others by NamedElementHandler. Each resulting node is stored under its element's local name.
 * onStart must run first so that node is not null when onChildEnd stores into it.
 */
package com.quaviza.drawing2;

import com.quaviza.chart3.ElementHandler;
import com.quaviza.chart3.NamedElementHandler;
import com.quaviza.handler.fill.FillChoiceHandler;
import com.quaviza.drawingml.StyleMap;
import com.quaviza.drawingml.StyleResolver;

import org.xml.sax.Attributes;

public final class ShapeFillParser extends ElementHandler
{
  public ShapeFillParser(StyleResolver nodeFactory)
  {
    super(nodeFactory);
  }

  @Override
  public final void onStart(String uri, Attributes attr)
  {
    this.node = new StyleMap();
  }

  @Override
  public final void onChildStart(String uri, String localName, String qName, Attributes attr)
  {
    if (localName.equalsIgnoreCase("solidFill")) {
      this.child = new FillChoiceHandler(this.nodeFactory);
    } else {
      this.child = new NamedElementHandler(this.nodeFactory);
    }
    this.child.beginElement(uri, localName, qName, attr);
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

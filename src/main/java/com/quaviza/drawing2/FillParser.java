/*
 * Builds a plain StyleMap from a fill container. solidFill children go to FillChoiceHandler and
 * all others to NamedElementHandler, and each finished child node is stored under its local name.
 * onText is not overridden here, so character data is handled as ElementHandler decides.
 */
package com.quaviza.drawing2;

import com.quaviza.chart3.ElementHandler;
import com.quaviza.chart3.NamedElementHandler;
import com.quaviza.handler.fill.FillChoiceHandler;
import com.quaviza.drawingml.StyleMap;
import com.quaviza.drawingml.StyleResolver;

import org.xml.sax.Attributes;

public final class FillParser extends ElementHandler
{
  public FillParser(StyleResolver nodeFactory)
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
    // solidFill is matched ignoring case, so SolidFill also reaches FillChoiceHandler.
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

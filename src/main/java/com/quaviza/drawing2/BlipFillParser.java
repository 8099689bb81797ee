/*
 * Builds a BlipFillNode tree from a blip fill element. Each child element goes to a handler picked
 * by its local name, and the finished child node is stored in the parent. onStart must run first
 * so that node exists before onChildEnd stores into it. onChildStart and onChildEnd work as a pair
 * through the shared child field. Text directly inside the element is dropped.
 */
package com.quaviza.drawing2;

import com.quaviza.chart3.ElementHandler;
import com.quaviza.chart3.NamedElementHandler;
import com.quaviza.handler.fill.ColorModifierHandler;
import com.quaviza.handler.fill.FillRectHandler;
import com.quaviza.handler.fill.TileRectHandler;
import com.quaviza.drawingml.StyleMap;
import com.quaviza.drawingml.StyleResolver;
import com.quaviza.drawing.BlipFillNode;

import org.xml.sax.Attributes;

public final class BlipFillParser extends ElementHandler
{
  public BlipFillParser(StyleResolver nodeFactory)
  {
    super(nodeFactory);
  }

  @Override
  public final void onChildStart(String uri, String localName, String qName, Attributes attr)
  {
    // Names are matched ignoring case, so Blip and BLIP also go to BlipParser; any unlisted name
    // falls through to NamedElementHandler.
    if (localName.equalsIgnoreCase("blip")) {
      this.child = new BlipParser(this.nodeFactory);
    } else if (localName.equalsIgnoreCase("srcRect")) {
      this.child = new TileRectHandler(this.nodeFactory);
    } else if (localName.equalsIgnoreCase("stretch")) {
      this.child = new FillRectHandler(this.nodeFactory);
    } else if (localName.equalsIgnoreCase("tile")) {
      this.child = new ColorModifierHandler(this.nodeFactory);
    } else {
      this.child = new NamedElementHandler(this.nodeFactory);
    }
    this.child.beginElement(uri, localName, qName, attr);
  }

  @Override
  public final void onText(char[] buf, int pos, int len) {}

  @Override
  public final void onStart(String uri, Attributes attr)
  {
    this.node = new BlipFillNode();
  }

  @Override
  public final void onChildEnd(String uri, String localName, String qName)
  {
    StyleMap element = this.child.getNode();
    if (element != null) {
      // A node whose name is blip in any case is stored under the lower-case key blip. Every other
      // node is keyed by the raw localName, so a srcRect element lands under srcRect.
      if (element.name.equalsIgnoreCase("blip")) {
        this.node.putChild("blip", element);
      } else {
        this.node.putChild(localName, element);
      }
    }
  }
}

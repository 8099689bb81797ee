/*
 * Builds a GraphicObjectNode from a graphic object's children. oleObj and control go to
 * PictureGroupParser, sp to ShapeParser, pic to PictureParser and the rest to NamedElementHandler.
 * Each finished child is stored under its local name.
 */
package com.quaviza.drawing2;

import com.quaviza.chart3.ElementHandler;
import com.quaviza.chart3.NamedElementHandler;
import com.quaviza.drawingml.StyleMap;
import com.quaviza.drawingml.StyleResolver;
import com.quaviza.drawingml.nodes.GraphicObjectNode;

import org.xml.sax.Attributes;

public final class GraphicObjectParser extends ElementHandler
{
  public GraphicObjectParser(StyleResolver nodeFactory)
  {
    super(nodeFactory);
  }

  @Override
  public final void onChildStart(String uri, String localName, String qName, Attributes attr)
  {
    if (localName.equalsIgnoreCase("oleObj"))
    {
      this.child = new PictureGroupParser(this.nodeFactory);
      this.child.beginElement(uri, localName, qName, attr);
    }
    else if (localName.equalsIgnoreCase("control"))
    {
      this.child = new PictureGroupParser(this.nodeFactory);
      this.child.beginElement(uri, localName, qName, attr);
    }
    else if (localName.equals("sp"))
    {
      this.child = new ShapeParser(this.nodeFactory);
      this.child.beginElement(uri, localName, qName, attr);
    }
    else if (localName.equalsIgnoreCase("pic"))
    {
      this.child = new PictureParser(this.nodeFactory);
      this.child.beginElement(uri, localName, qName, attr);
    }
    else
    {
      this.child = new NamedElementHandler(this.nodeFactory);
      this.child.beginElement(uri, localName, qName, attr);
    }
  }

  @Override
  public final void onStart(String uri, Attributes attr)
  {
    this.node = new GraphicObjectNode();
  }

  @Override
  public final void onChildEnd(String uri, String localName, String qName)
  {
    // A child whose handler yields no node is skipped, so nothing is stored for it.
    StyleMap element = this.child.getNode();
    if (element != null) {
      this.node.putChild(localName, element);
    }
  }
}

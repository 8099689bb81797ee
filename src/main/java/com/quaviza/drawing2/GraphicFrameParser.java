/*
 * Builds a GraphicFrameNode from a graphic frame element. The non-visual properties, the transform
 * and the graphic payload each go to a dedicated parser, and anything else goes to
 * NamedElementHandler. onChildEnd files results under fixed keys chosen from the child node's own
 * name, not from the element's local name. Direct text is ignored.
 */
package com.quaviza.drawing2;

import com.quaviza.chart3.ElementHandler;
import com.quaviza.chart3.NamedElementHandler;
import com.quaviza.drawingml.StyleMap;
import com.quaviza.drawingml.StyleResolver;
import com.quaviza.drawing.GraphicFrameNode;

import org.xml.sax.Attributes;

public final class GraphicFrameParser extends ElementHandler
{
  public GraphicFrameParser(StyleResolver nodeFactory)
  {
    super(nodeFactory);
  }

  @Override
  public final void onChildStart(String uri, String localName, String qName, Attributes attr)
  {
    if (localName.equalsIgnoreCase("nvGraphicFramePr"))
    {
      this.child = new GraphicFrameNvParser(this.nodeFactory);
      this.child.beginElement(uri, localName, qName, attr);
    }
    else if (localName.equalsIgnoreCase("xfrm"))
    {
      this.child = new TransformParser(this.nodeFactory);
      this.child.beginElement(uri, localName, qName, attr);
    }
    else if (localName.equalsIgnoreCase("graphic"))
    {
      this.child = new GraphicDataParser(this.nodeFactory);
      this.child.beginElement(uri, localName, qName, attr);
    }
    else
    {
      this.child = new NamedElementHandler(this.nodeFactory);
      this.child.beginElement(uri, localName, qName, attr);
    }
  }

  @Override
  public final void onText(char[] buf, int pos, int len) {}

  @Override
  public final void onStart(String uri, Attributes attr)
  {
    this.node = new GraphicFrameNode();
  }

  @Override
  public final void onChildEnd(String uri, String localName, String qName)
  {
    // Only the four recognised node names are stored, and a child node with any other name is
    // dropped. Both graphicData and graphic map to the single key graphic, so a result named
    // graphicData ends up under graphic.
    StyleMap element = this.child.getNode();
    if (element != null) {
      if (element.name.equalsIgnoreCase("nvGraphicFramePr")) {
        this.node.putChild("nvGraphicFramePr", element);
      } else if (element.name.equalsIgnoreCase("xfrm")) {
        this.node.putChild("xfrm", element);
      } else if (element.name.equalsIgnoreCase("graphicData")) {
        this.node.putChild("graphic", element);
      } else if (element.name.equalsIgnoreCase("graphic")) {
        this.node.putChild("graphic", element);
      }
    }
  }
}

/*
 * Builds a ConnectorShape from a shape element. nvCxnSpPr goes to ShapeTextParser, spPr to
 * ShapePropertiesParser, style to ShapeStyleParser and other children to NamedElementHandler. The
 * three recognised results are stored under fixed keys taken from the child node's name, and
 * anything else is appended with addChild. Direct text is ignored, and onStart must create the
 * node before any child ends.
 */
package com.quaviza.drawing2;

import com.quaviza.chart3.ElementHandler;
import com.quaviza.chart3.NamedElementHandler;
import com.quaviza.drawingml.StyleMap;
import com.quaviza.drawingml.StyleResolver;
import com.quaviza.drawing.ConnectorShape;

import org.xml.sax.Attributes;

public final class ShapeElementParser extends ElementHandler
{
  public ShapeElementParser(StyleResolver nodeFactory)
  {
    super(nodeFactory);
  }

  @Override
  public final void onChildStart(String uri, String localName, String qName, Attributes attr)
  {
    if (localName.equalsIgnoreCase("nvCxnSpPr"))
    {
      this.child = new ShapeTextParser(this.nodeFactory);
      this.child.beginElement(uri, localName, qName, attr);
    }
    else if (localName.equalsIgnoreCase("spPr"))
    {
      this.child = new ShapePropertiesParser(this.nodeFactory);
      this.child.beginElement(uri, localName, qName, attr);
    }
    else if (localName.equalsIgnoreCase("style"))
    {
      this.child = new ShapeStyleParser(this.nodeFactory);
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
    this.node = new ConnectorShape();
  }

  @Override
  public final void onChildEnd(String uri, String localName, String qName)
  {
    StyleMap element = this.child.getNode();
    if (element != null) {
      // The key follows the node name, not the element, so a node named spPr is filed under spPr
      // whichever branch built it.
      if (element.name.equalsIgnoreCase("nvCxnSpPr")) {
        this.node.putChild("nvCxnSpPr", element);
      } else if (element.name.equalsIgnoreCase("spPr")) {
        this.node.putChild("spPr", element);
      } else if (element.name.equalsIgnoreCase("style")) {
        this.node.putChild("style", element);
      } else {
        this.node.addChild(element);
      }
    }
  }
}

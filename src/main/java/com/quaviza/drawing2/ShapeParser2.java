/*
 * Builds a ClipNode from a container of shapes. sp children go to ShapeParser and are stored under
 * the key sp. Other children are handled generically and appended with addChild. Direct text is
 * ignored.
 */
package com.quaviza.drawing2;

import com.quaviza.chart3.ElementHandler;
import com.quaviza.chart3.NamedElementHandler;
import com.quaviza.drawingml.StyleMap;
import com.quaviza.drawingml.StyleResolver;
import com.quaviza.drawing.ClipNode;

import org.xml.sax.Attributes;

public final class ShapeParser2 extends ElementHandler
{
  public ShapeParser2(StyleResolver nodeFactory)
  {
    super(nodeFactory);
  }

  @Override
  public final void onChildStart(String uri, String localName, String qName, Attributes attr)
  {
    if (localName.equalsIgnoreCase("sp"))
    {
      this.child = new ShapeParser(this.nodeFactory);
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
    this.node = new ClipNode();
  }

  @Override
  public final void onChildEnd(String uri, String localName, String qName)
  {
    StyleMap element = this.child.getNode();
    if (element != null) {
      // The key choice uses the resulting node's name, so a node whose name is not sp is appended
      // rather than keyed, whichever element produced it.
      if (element.name.equalsIgnoreCase("sp")) {
        this.node.putChild("sp", element);
      } else {
        this.node.addChild(element);
      }
    }
  }
}

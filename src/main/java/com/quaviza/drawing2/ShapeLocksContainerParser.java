/*
 * Builds an ImageNode from a container whose spLocks child is parsed by EmptyContainerParser and
 * whose other children are parsed by NamedElementHandler. Each finished child node is stored under
 * its local name, and direct text is ignored.
 */
package com.quaviza.drawing2;

import com.quaviza.chart3.ElementHandler;
import com.quaviza.chart3.NamedElementHandler;
import com.quaviza.drawingml.StyleMap;
import com.quaviza.drawingml.StyleResolver;
import com.quaviza.drawing.ImageNode;

import org.xml.sax.Attributes;

public final class ShapeLocksContainerParser extends ElementHandler
{
  public ShapeLocksContainerParser(StyleResolver nodeFactory)
  {
    super(nodeFactory);
  }

  @Override
  public final void onChildStart(String uri, String localName, String qName, Attributes attr)
  {
    // spLocks is matched ignoring case, so SPLOCKS also reaches EmptyContainerParser, while the
    // stored key keeps the element's own spelling.
    if (localName.equalsIgnoreCase("spLocks"))
    {
      this.child = new EmptyContainerParser(this.nodeFactory);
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
    this.node = new ImageNode();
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

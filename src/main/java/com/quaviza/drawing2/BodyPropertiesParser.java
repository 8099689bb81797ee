/*
 * Collects every child element of a body properties element into an OutlineNode keyed by local
 * name. Each child gets a NamedElementHandler whatever its name, and character data is ignored.
 */
package com.quaviza.drawing2;

import com.quaviza.chart3.ElementHandler;
import com.quaviza.chart3.NamedElementHandler;
import com.quaviza.drawingml.StyleMap;
import com.quaviza.drawingml.StyleResolver;
import com.quaviza.drawing.OutlineNode;

import org.xml.sax.Attributes;

public final class BodyPropertiesParser extends ElementHandler
{
  public BodyPropertiesParser(StyleResolver nodeFactory)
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
    this.node = new OutlineNode();
  }

  @Override
  public final void onChildEnd(String uri, String localName, String qName)
  {
    // The null check covers an onChildEnd that arrives while child is still unset; a null node
    // from the child is skipped as well.
    if (this.child != null)
    {
      StyleMap element = this.child.getNode();
      if (element != null) {
        this.node.putChild(localName, element);
      }
    }
  }
}

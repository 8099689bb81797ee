/*
 * Gathers every child of a group properties element into a GroupPropertiesNode under its local
 * name, with a NamedElementHandler for each child whatever its name. No onText override appears
 * here, so text handling is whatever ElementHandler provides.
 */
package com.quaviza.drawing2;

import com.quaviza.chart3.ElementHandler;
import com.quaviza.chart3.NamedElementHandler;
import com.quaviza.drawingml.StyleMap;
import com.quaviza.drawingml.StyleResolver;
import com.quaviza.drawingml.nodes.GroupPropertiesNode;

import org.xml.sax.Attributes;

public final class GroupPropertiesParser extends ElementHandler
{
  public GroupPropertiesParser(StyleResolver nodeFactory)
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
  public final void onStart(String uri, Attributes attr)
  {
    this.node = new GroupPropertiesNode();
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

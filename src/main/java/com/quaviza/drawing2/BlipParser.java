/*
 * Builds a ConnectorNode for a blip element, recording the resolved image path as its embedPath
 * attribute and collecting the effect children. grayscl is handled inline as a GrayscaleNode that
 * carries the element's attributes. duotone, lum and clrChange each get a dedicated handler, and
 * other names get a NamedElementHandler. onChildEnd stores finished child nodes under the child's
 * local name, reading the handler that onChildStart left in child.
 */
package com.quaviza.drawing2;

import com.quaviza.chart3.ElementHandler;
import com.quaviza.chart3.NamedElementHandler;
import com.quaviza.handler.fill.ColorChangeHandler;
import com.quaviza.handler.fill.FillChoiceHandler;
import com.quaviza.handler.fill.SolidFillHandler;
import com.quaviza.drawingml.PackageUtil;
import com.quaviza.drawingml.StyleMap;
import com.quaviza.drawingml.StyleResolver;
import com.quaviza.drawingml.effect.GrayscaleNode;
import com.quaviza.drawing.ConnectorNode;

import org.xml.sax.Attributes;

public final class BlipParser extends ElementHandler
{
  public BlipParser(StyleResolver nodeFactory)
  {
    super(nodeFactory);
  }

  @Override
  public final void onChildStart(String uri, String localName, String qName, Attributes attr)
  {
    // grayscl is built and stored at once, so no child handler is created for it and the method
    // returns before the handler chain below.
    if (localName.equalsIgnoreCase("grayscl"))
    {
      GrayscaleNode map = new GrayscaleNode();
      applyAttributes(map, attr);
      this.node.putChild("grayscl", map);
      return;
    }
    if (localName.equalsIgnoreCase("duotone"))
    {
      // Only the duotone branch passes true as a second constructor argument.
      this.child = new FillChoiceHandler(this.nodeFactory, true);
      this.child.beginElement(uri, localName, qName, attr);
    }
    else if (localName.equalsIgnoreCase("lum"))
    {
      this.child = new SolidFillHandler(this.nodeFactory);
      this.child.beginElement(uri, localName, qName, attr);
    }
    else if (localName.equalsIgnoreCase("clrChange"))
    {
      this.child = new ColorChangeHandler(this.nodeFactory);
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
    this.node = new ConnectorNode();
    // The embed attribute holds a relationship id that is resolved to the image path
    String embed = attr.getValue(PackageUtil.namespaceUri(2), "embed");
    // Nothing is recorded when the attribute is absent, when no resolver was supplied, or when
    // translateName returns null, so embedPath exists only after a successful lookup.
    if (embed != null)
    {
      String path = null;
      if (this.nodeFactory != null) {
        path = this.nodeFactory.translateName(embed);
      }
      if (path != null) {
        this.node.putAttribute("embedPath", path);
      }
    }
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

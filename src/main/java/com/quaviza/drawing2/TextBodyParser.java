/*
 * Builds a LineNode for a text body. p children go to ParagraphParser, lstStyle to
 * ShapeHolderParser, bodyPr to BodyPropertiesParser, and others to NamedElementHandler. lstStyle
 * and bodyPr are stored under fixed keys, while paragraphs and other nodes are appended with
 * addChild. Direct text is ignored.
 */
package com.quaviza.drawing2;

import com.quaviza.chart3.ElementHandler;
import com.quaviza.chart3.NamedElementHandler;
import com.quaviza.drawingml.StyleMap;
import com.quaviza.drawingml.StyleResolver;
import com.quaviza.drawing.LineNode;

import org.xml.sax.Attributes;

public final class TextBodyParser extends ElementHandler
{
  public TextBodyParser(StyleResolver nodeFactory)
  {
    super(nodeFactory);
  }

  @Override
  public final void onChildStart(String uri, String localName, String qName, Attributes attr)
  {
    if (localName.equalsIgnoreCase("p")) {
      this.child = new ParagraphParser(this.nodeFactory);
    } else if (localName.equalsIgnoreCase("lstStyle")) {
      this.child = new ShapeHolderParser(this.nodeFactory);
    } else if (localName.equalsIgnoreCase("bodyPr")) {
      this.child = new BodyPropertiesParser(this.nodeFactory);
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
    this.node = new LineNode();
  }

  @Override
  public final void onChildEnd(String uri, String localName, String qName)
  {
    StyleMap shape = this.child.getNode();
    if (shape != null) {
      // The test is on the node name, so a child whose handler names its node bodyPr is keyed as
      // bodyPr even if it came from another element.
      if (shape.name.equalsIgnoreCase("lstStyle"))
      {
        this.node.putChild("lstStyle", shape);
      }
      else if (shape.name.equalsIgnoreCase("bodyPr"))
      {
        this.node.putChild("bodyPr", shape);
      }
      else
      {
        this.node.addChild(shape);
      }
    }
  }
}

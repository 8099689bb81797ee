/*
 * Builds a TextBoxNode from a run-like element. Its rPr child goes to RunPropertiesParser and its
 * other children go to NamedElementHandler. Every finished child is stored under a key: rPr under
 * the fixed key rPr, others under their local name. Direct text is ignored.
 */
package com.quaviza.drawing2;

import com.quaviza.chart3.ElementHandler;
import com.quaviza.chart3.NamedElementHandler;
import com.quaviza.drawingml.StyleMap;
import com.quaviza.drawingml.StyleResolver;
import com.quaviza.drawing.TextBoxNode;

import org.xml.sax.Attributes;

public final class RunParser2 extends ElementHandler
{
  public RunParser2(StyleResolver nodeFactory)
  {
    super(nodeFactory);
  }

  @Override
  public final void onChildStart(String uri, String localName, String qName, Attributes attr)
  {
    if (localName.equalsIgnoreCase("rPr")) {
      this.child = new RunPropertiesParser(this.nodeFactory);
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
    this.node = new TextBoxNode();
  }

  @Override
  public final void onChildEnd(String uri, String localName, String qName)
  {
    StyleMap element = this.child.getNode();
    if (element != null) {
      // Matching on the node name means an rPr node in any case is filed under the lower-case key
      // rPr.
      if (element.name.equalsIgnoreCase("rPr")) {
        this.node.putChild("rPr", element);
      } else {
        this.node.putChild(localName, element);
      }
    }
  }
}

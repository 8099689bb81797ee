/*
 * Builds a ListNode from a paragraph-like element. pPr and rPr go to their properties parsers and
 * are stored under fixed keys, t goes to TextParser, and every other child is handled generically.
 * Nodes other than pPr and rPr are appended with addChild, so text and other content are not keyed
 * by name. Direct character data is ignored.
 */
package com.quaviza.drawing2;

import com.quaviza.chart3.ElementHandler;
import com.quaviza.chart3.NamedElementHandler;
import com.quaviza.drawingml.StyleMap;
import com.quaviza.drawingml.StyleResolver;
import com.quaviza.drawing.ListNode;

import org.xml.sax.Attributes;

public final class ParagraphContentParser extends ElementHandler
{
  public ParagraphContentParser(StyleResolver nodeFactory)
  {
    super(nodeFactory);
  }

  @Override
  public final void onChildStart(String uri, String localName, String qName, Attributes attr)
  {
    if (localName.equalsIgnoreCase("pPr")) {
      this.child = new ParagraphPropertiesParser(this.nodeFactory);
    } else if (localName.equalsIgnoreCase("rPr")) {
      this.child = new RunPropertiesParser(this.nodeFactory);
    } else if (localName.equalsIgnoreCase("t")) {
      this.child = new TextParser(this.nodeFactory);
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
    this.node = new ListNode();
  }

  @Override
  public final void onChildEnd(String uri, String localName, String qName)
  {
    StyleMap element = this.child.getNode();
    if (element != null) {
      // The key depends on the finished node's name, not on localName, so a node named PPR is
      // still filed under pPr.
      if (element.name.equalsIgnoreCase("pPr")) {
        this.node.putChild("pPr", element);
      } else if (element.name.equalsIgnoreCase("rPr")) {
        this.node.putChild("rPr", element);
      } else {
        this.node.addChild(element);
      }
    }
  }
}

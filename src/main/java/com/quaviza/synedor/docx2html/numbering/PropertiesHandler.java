/*
 * Parses a pPrDefault or rPrDefault wrapper for DefaultsHandler. Its pPr child goes to
 * ParagraphPropsHandler and its rPr child to RunPropertiesParser. Each result is stored in a plain
 * StyleMap under the name its node reports, ready for DefaultsHandler to merge.
 */
package com.quaviza.synedor.docx2html.numbering;

import com.quaviza.chart3.ElementHandler;
import com.quaviza.drawing2.RunPropertiesParser;
import com.quaviza.drawingml.StyleMap;
import com.quaviza.drawingml.StyleResolver;

import org.xml.sax.Attributes;

public final class PropertiesHandler extends ElementHandler {
  public PropertiesHandler(StyleResolver simpleNodeFactory) {
    super(simpleNodeFactory);
  }

  @Override
  public final void onText(char[] ch, int start, int length) {
  }

  @Override
  public final void onStart(String elementName, Attributes attributes) {
    // An existing map is kept, so a handler reused across elements accumulates children.
    if (this.node == null) {
      this.node = new StyleMap();
    }
  }

  @Override
  public final void onChildStart(String uri, String localName, String qName, Attributes attributes) {
    if (localName.equalsIgnoreCase("pPr")) {
      this.child = new ParagraphPropsHandler(this.nodeFactory);
      this.child.beginElement(uri, localName, qName, attributes);
    } else if (localName.equalsIgnoreCase("rPr")) {
      this.child = new RunPropertiesParser(this.nodeFactory);
      this.child.beginElement(uri, localName, qName, attributes);
    }
  }

  @Override
  public final void onChildEnd(String uri, String localName, String qName) {
    StyleMap childNode = this.child.getNode();
    // A null node from the child handler adds nothing.
    if (childNode != null) {
      this.node.putChild(childNode.name, childNode);
    }
  }
}

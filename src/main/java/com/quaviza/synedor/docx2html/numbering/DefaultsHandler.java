/*
 * Gathers document default properties into one StyleMap. Both pPrDefault and rPrDefault are parsed
 * by a PropertiesHandler, and each result's children are merged into the same map, so paragraph
 * and run defaults end up side by side.
 */
package com.quaviza.synedor.docx2html.numbering;

import com.quaviza.chart3.ElementHandler;
import com.quaviza.drawingml.StyleMap;
import com.quaviza.drawingml.StyleResolver;

import org.xml.sax.Attributes;

public final class DefaultsHandler extends ElementHandler {
  private ElementHandler pendingHandler = null;

  public DefaultsHandler(StyleResolver simpleNodeFactory) {
    super(simpleNodeFactory);
  }

  @Override
  public final void onText(char[] ch, int start, int length) {
  }

  @Override
  public final void onStart(String elementName, Attributes attributes) {
    // A map already present is kept, so a reused handler adds to it rather than starting over.
    if (this.node == null) {
      this.node = new StyleMap();
    }
  }

  @Override
  public final void onChildStart(String uri, String localName, String qName, Attributes attributes) {
    if (localName.equalsIgnoreCase("pPrDefault") || localName.equalsIgnoreCase("rPrDefault")) {
      this.child = new PropertiesHandler(this.nodeFactory);
      this.child.beginElement(uri, localName, qName, attributes);
    }
  }

  @Override
  public final void onChildEnd(String uri, String localName, String qName) {
    StyleMap childNode = this.child.getNode();
    // A wrapper that produced no children adds nothing and is skipped.
    if (childNode != null && childNode.childrenByName != null) {
      this.node.mergeChildren(childNode);
    }
  }
}

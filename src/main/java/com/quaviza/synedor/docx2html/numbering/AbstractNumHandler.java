/*
 * Builds an AbstractNumbering node from an abstract numbering element during SAX parsing. onStart
 * records its abstractNumId, and each lvl child is parsed by a LevelHandler. When that child ends,
 * the finished level is stored under its ilvl value, so levels can be looked up by level number.
 */
package com.quaviza.synedor.docx2html.numbering;

import com.quaviza.chart3.ElementHandler;
import com.quaviza.synedor.document.OoxmlConstants;
import com.quaviza.synedor.docx2html.model.numbering.AbstractNumbering;
import com.quaviza.drawingml.StyleMap;
import com.quaviza.drawingml.StyleResolver;

import org.xml.sax.Attributes;

public final class AbstractNumHandler extends ElementHandler {
  public AbstractNumHandler(StyleResolver simpleNodeFactory) {
    super(simpleNodeFactory);
  }

  @Override
  public final void onChildStart(String uri, String localName, String qName, Attributes attributes) {
    // Children other than lvl are skipped here and get no handler.
    if (localName.equalsIgnoreCase("lvl")) {
      this.child = new LevelHandler(this.nodeFactory);
      this.child.beginElement(uri, localName, qName, attributes);
    }
  }

  @Override
  public final void onStart(String elementName, Attributes attributes) {
    this.node = new AbstractNumbering();
    this.node.putAttribute("abstractNumId", attributes.getValue(OoxmlConstants.getMainNamespace(0), "abstractNumId"));
  }

  @Override
  public final void onText(char[] ch, int start, int length) {
  }

  @Override
  public final void onChildEnd(String uri, String localName, String qName) {
    StyleMap childNode = this.child.getNode();
    if (childNode != null && localName.equalsIgnoreCase("lvl")) {
      String attribute = childNode.getAttribute("ilvl");
      // A level without an ilvl attribute has no key and is dropped.
      if (attribute != null) {
        this.node.putChild(attribute, childNode);
      }
    }
  }
}

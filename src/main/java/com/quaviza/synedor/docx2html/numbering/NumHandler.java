/*
 * Builds a NumberingInstance from a num element. onStart records numId, and the abstractNumId
 * child's val is stored as a value-only child map naming the abstract numbering this instance
 * refers to.
 */
package com.quaviza.synedor.docx2html.numbering;

import com.quaviza.chart3.ElementHandler;
import com.quaviza.synedor.document.OoxmlConstants;
import com.quaviza.synedor.docx2html.model.numbering.NumberingInstance;
import com.quaviza.drawingml.StyleMap;
import com.quaviza.drawingml.StyleResolver;

import org.xml.sax.Attributes;

public final class NumHandler extends ElementHandler {
  public NumHandler(StyleResolver simpleNodeFactory) {
    super(simpleNodeFactory);
  }

  @Override
  public final void onText(char[] ch, int start, int length) {
  }

  @Override
  public final void onStart(String elementName, Attributes attributes) {
    this.node = new NumberingInstance();
    this.node.putAttribute("numId", attributes.getValue(OoxmlConstants.getMainNamespace(0), "numId"));
  }

  @Override
  public final void onChildStart(String uri, String localName, String qName, Attributes attributes) {
    if (localName.equalsIgnoreCase("abstractNumId")) {
      String value = attributes.getValue(OoxmlConstants.getMainNamespace(0), "val");
      // Without a val nothing is stored, so the instance has no abstractNumId child; every other
      // child element is ignored.
      if (value != null) {
        StyleMap styleMap = new StyleMap();
        styleMap.value = value;
        this.node.putChild("abstractNumId", styleMap);
      }
    }
  }

  @Override
  public final void onChildEnd(String uri, String localName, String qName) {
  }
}

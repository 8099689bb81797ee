/*
 * Collects paragraph border sides into a Color2 node for the pBdr element that
 * ParagraphPropsHandler hands over. Each recognised side element becomes a leaf through
 * addLeafElement, carrying its own attributes.
 */
package com.quaviza.synedor.docx2html.numbering;

import com.quaviza.chart3.ElementHandler;
import com.quaviza.synedor.docx2html.model.numbering.Color2;
import com.quaviza.drawingml.StyleResolver;

import org.xml.sax.Attributes;

public final class BorderHandler extends ElementHandler {
  public BorderHandler(StyleResolver simpleNodeFactory) {
    super(simpleNodeFactory);
  }

  @Override
  public final void onText(char[] ch, int start, int length) {
  }

  @Override
  public final void onStart(String elementName, Attributes attributes) {
    this.node = new Color2();
  }

  @Override
  public final void onChildStart(String uri, String localName, String qName, Attributes attributes) {
    // Ten side names are accepted, matched without regard to case; any other child is ignored, and
    // since no child handler is created there is nothing for onChildEnd to collect.
    if (localName.equalsIgnoreCase("top") || localName.equalsIgnoreCase("left") || localName.equalsIgnoreCase("bottom") || localName.equalsIgnoreCase("right") || localName.equalsIgnoreCase("between") || localName.equalsIgnoreCase("bar") || localName.equalsIgnoreCase("insideH") || localName.equalsIgnoreCase("insideV") || localName.equalsIgnoreCase("start") || localName.equalsIgnoreCase("end")) {
      addLeafElement(localName, attributes);
    }
  }

  @Override
  public final void onChildEnd(String uri, String localName, String qName) {
  }
}

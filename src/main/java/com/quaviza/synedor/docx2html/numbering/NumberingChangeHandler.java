/*
 * Parses the numPr block of paragraph properties into a NumberingProperties node, keeping ilvl,
 * numId, numberingChange and ins as leaf elements with their attributes. ParagraphPropsHandler
 * stores the result under its name when numPr ends.
 */
package com.quaviza.synedor.docx2html.numbering;

import com.quaviza.chart3.ElementHandler;
import com.quaviza.synedor.docx2html.model.numbering.NumberingProperties;
import com.quaviza.drawingml.StyleResolver;

import org.xml.sax.Attributes;

public final class NumberingChangeHandler extends ElementHandler {
  public NumberingChangeHandler(StyleResolver simpleNodeFactory) {
    super(simpleNodeFactory);
  }

  @Override
  public final void onText(char[] ch, int start, int length) {
  }

  @Override
  public final void onStart(String elementName, Attributes attributes) {
    this.node = new NumberingProperties();
  }

  @Override
  public final void onChildStart(String uri, String localName, String qName, Attributes attributes) {
    // Any other child is ignored, and no child handler is created for it.
    if (localName.equalsIgnoreCase("ilvl") || localName.equalsIgnoreCase("numId") || localName.equalsIgnoreCase("numberingChange") || localName.equalsIgnoreCase("ins")) {
      addLeafElement(localName, attributes);
    }
  }

  @Override
  public final void onChildEnd(String uri, String localName, String qName) {
  }
}

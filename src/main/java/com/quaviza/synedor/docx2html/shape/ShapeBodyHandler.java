/*
 * Parses the body of a text box into a VmlFormulaNode. Paragraphs, tables and structured document
 * tags are each handed to their own handler, and every finished child node is appended in document
 * order. Paragraphs are also switched to Paragraph.WRAP_MODE_NONE after being added, so the
 * ShapeStyleHandler that owns this body receives paragraphs with that wrap mode.
 */
package com.quaviza.synedor.docx2html.shape;

import com.quaviza.chart3.ElementHandler;
import com.quaviza.synedor.document.OoxmlConstants;
import com.quaviza.synedor.docx2html.body.ParagraphParser;
import com.quaviza.synedor.docx2html.body.SdtHandler;
import com.quaviza.synedor.docx2html.model.shape2.VmlFormulaNode;
import com.quaviza.synedor.docx2html.table.TableHandler;
import com.quaviza.drawing.Paragraph;
import com.quaviza.drawingml.StyleMap;
import com.quaviza.drawingml.StyleResolver;

import org.xml.sax.Attributes;

public final class ShapeBodyHandler extends ElementHandler {
  public ShapeBodyHandler(StyleResolver simpleNodeFactory) {
    super(simpleNodeFactory);
  }

  @Override
  public final void onChildStart(String uri, String localName, String qName, Attributes attributes) {
    // Only p, tbl and sdt children get handlers; anything else in the body is skipped.
    if (localName.equalsIgnoreCase("p")) {
      this.child = new ParagraphParser(this.nodeFactory);
      this.child.beginElement(uri, localName, qName, attributes);
    } else if (localName.equalsIgnoreCase("tbl")) {
      this.child = new TableHandler(this.nodeFactory);
      this.child.beginElement(uri, localName, qName, attributes);
    } else if (localName.equalsIgnoreCase("sdt")) {
      this.child = new SdtHandler(this.nodeFactory);
      this.child.beginElement(uri, localName, qName, attributes);
    }
  }

  @Override
  public final void onStart(String elementName, Attributes attributes) {
    this.node = new VmlFormulaNode();
  }

  @Override
  public final void onChildEnd(String uri, String localName, String qName) {
    StyleMap childNode = this.child.getNode();
    if (childNode != null) {
      // The type code decides the case: paragraphs get their wrap mode reset after being appended,
      // while tables and any other node type are appended unchanged.
      if (childNode.type == OoxmlConstants.PARAGRAPH.intValue()) {
        this.node.addChild(childNode);
        ((Paragraph) childNode).wrapMode = Paragraph.WRAP_MODE_NONE;
      } else if (childNode.type != OoxmlConstants.TABLE.intValue()) {
        this.node.addChild(childNode);
      } else {
        this.node.addChild(childNode);
      }
    }
  }
}

/*
 * Builds a VmlFillNode for a VML text box element. onStart reads the inset list, and from the
 * inline style it reads the fit-shape-to-text setting. The txbxContent child is parsed by
 * ShapeBodyHandler and attached when it ends.
 */
package com.quaviza.synedor.docx2html.shape;

import android.text.TextUtils;

import com.quaviza.chart3.ElementHandler;
import com.quaviza.synedor.DocxStyleUtils;
import com.quaviza.synedor.document.OoxmlConstants;
import com.quaviza.synedor.docx2html.model.shape2.VmlFillNode;
import com.quaviza.synedor.docx2html.vml.path.CssValueParser;
import com.quaviza.drawingml.StyleMap;
import com.quaviza.drawingml.StyleResolver;

import java.util.ArrayList;

import org.xml.sax.Attributes;

public final class ShapeStyleHandler extends ElementHandler {
  public ShapeStyleHandler(StyleResolver simpleNodeFactory) {
    super(simpleNodeFactory);
  }

  @Override
  public final void onChildStart(String uri, String localName, String qName, Attributes attributes) {
    if (localName.equalsIgnoreCase(OoxmlConstants.TXBX_CONTENT)) {
      this.child = new ShapeBodyHandler(this.nodeFactory);
      this.child.beginElement(uri, localName, qName, attributes);
    }
  }

  @Override
  public final void onStart(String elementName, Attributes attributes) {
    this.node = new VmlFillNode();
    // The inset attribute is a comma-separated list of lengths; only the first and fourth entries
    // are stored, as left and bottom insets.
    String value = attributes.getValue(OoxmlConstants.INSET);
    if (value != null) {
      String[] parts = value.split(",");
      for (int i = 0; i < parts.length; i++) {
        if (parts[i] != null) {
          String inset = null;
          ArrayList<String> numbers = CssValueParser.findNumbers(parts[i]);
          if (numbers != null && numbers.size() > 0) {
            // For points, the first number found is kept as written. For millimetres it is scaled,
            // so 2mm gives 2.0 * 2.83 = 5.66. Entries in other units, or with no number, produce
            // no inset and are skipped.
            if (parts[i].contains("pt")) {
              inset = numbers.get(0);
            } else if (parts[i].contains("mm")) {
              // millimetres to points
              inset = String.valueOf(DocxStyleUtils.parseFloatOrDefault(numbers.get(0), 0.0f) * 2.83d);
            }
          }
          if (inset != null) {
            if (i == 0) {
              this.node.putAttribute(OoxmlConstants.LEFT_INSET_KEY, inset);
            } else if (i == 3) {
              // The fourth entry is stored from the first number found in it, as written.
              this.node.putAttribute(OoxmlConstants.BOTTOM_INSET_KEY, numbers.get(0));
            }
          }
        }
      }
    }
    String style = attributes.getValue(OoxmlConstants.STYLE);
    if (style != null) {
      // Each semicolon-separated declaration is split at colons; only the fit-shape-to-text
      // property with a non-empty name and value is kept, and its raw value is stored.
      for (String declaration : style.split(";", 0)) {
        if (declaration != null) {
          String[] pair = declaration.split(":", 0);
          if (pair.length > 1 && !TextUtils.isEmpty(pair[0]) && !TextUtils.isEmpty(pair[1]) && pair[0].equalsIgnoreCase(OoxmlConstants.MSO_FIT_SHAPE_TO_TEXT)) {
            this.node.putAttribute(OoxmlConstants.MSO_FIT_SHAPE_TO_TEXT, pair[1]);
          }
        }
      }
    }
  }

  @Override
  public final void onChildEnd(String uri, String localName, String qName) {
    StyleMap childNode = this.child.getNode();
    // Only a child whose node reports the text box content type is attached.
    if (childNode != null && childNode.type == OoxmlConstants.TYPE_TEXTBOX_CONTENT.intValue()) {
      this.node.addChild(childNode);
    }
  }
}

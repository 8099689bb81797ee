/*
 * Parses one conditional table-style part (tblStylePr) into a Paragraph node. onStart copies its
 * type attribute. Cell properties go to CellPropertiesHandler, run properties to
 * RunPropertiesParser and any other child to NamedElementHandler, and each result is stored by
 * node name when it closes. StyleHandler reads the type back to build the key for this part.
 */
package com.quaviza.synedor.docx2html.table;

import com.quaviza.synedor.docx2html.model.elements.Paragraph;
import com.quaviza.synedor.document.OoxmlConstants;
import com.quaviza.drawingml.StyleResolver;
import com.quaviza.drawingml.StyleMap;
import com.quaviza.drawing2.RunPropertiesParser;
import com.quaviza.chart3.ElementHandler;
import com.quaviza.chart3.NamedElementHandler;

import org.xml.sax.Attributes;

public final class TableStyleHandler extends ElementHandler
{
  public TableStyleHandler(StyleResolver nodeFactory)
  {
    super(nodeFactory);
  }

  @Override
  public final void onStart(String parentName, Attributes atts)
  {
    node = new Paragraph();

    String styleType = atts.getValue(OoxmlConstants.getMainNamespace(0), OoxmlConstants.TYPE);

    // The type is stored even when it is absent. StyleHandler reads it back after casting this
    // node, so a missing type makes its key end in the text null.
    node.putAttribute(OoxmlConstants.TYPE, styleType);
  }

  @Override
  public final void onText(char[] chars, int offset, int length) {}

  @Override
  public final void onChildStart(String parentName, String elem, String qname, Attributes atts)
  {
    if(elem.equalsIgnoreCase("tcPr")) {

      child = new CellPropertiesHandler(nodeFactory);
      child.beginElement(parentName, elem, qname, atts);
    }

    else if(elem.equalsIgnoreCase("rPr")) {

      child = new RunPropertiesParser(nodeFactory);
      child.beginElement(parentName, elem, qname, atts);
    }

    else {
      child = new NamedElementHandler(nodeFactory);
      child.beginElement(parentName, elem, qname, atts);
    }
  }

  @Override
  public final void onChildEnd(String parentName, String elem, String qname)
  {
    StyleMap styleNode = child.getNode();

    if(styleNode != null)
    {
      node.putChild(styleNode.name, styleNode);
    }
  }
}

/*
 * Builds a PassthroughNode for one style element. onStart copies the type, styleId and default
 * attributes, and the values of the name and basedOn children become attributes. Property blocks
 * (pPr, rPr, tblPr, trPr, tcPr, tblStylePr) go to their own sub-handlers, each stored in child and
 * started at once. When a property block closes, onChildEnd stores its node as a named child of
 * the style. tblStylePr parts get a key that also includes their type, so several conditional
 * table parts can sit side by side.
 */
package com.quaviza.synedor.docx2html.numbering;

import com.quaviza.synedor.docx2html.model.PassthroughNode;
import com.quaviza.synedor.docx2html.model.elements.Paragraph;
import com.quaviza.synedor.docx2html.table.CellPropertiesHandler;
import com.quaviza.synedor.docx2html.table.TablePropertiesHandler;
import com.quaviza.synedor.docx2html.table.TableRowPropsParser;
import com.quaviza.synedor.docx2html.table.TableStyleHandler;
import com.quaviza.synedor.document.OoxmlConstants;
import com.quaviza.drawing2.RunPropertiesParser;
import com.quaviza.drawingml.StyleResolver;
import com.quaviza.drawingml.StyleMap;
import com.quaviza.chart3.ElementHandler;

import org.xml.sax.Attributes;

public final class StyleHandler extends ElementHandler
{
  public StyleHandler(StyleResolver nodeFactory)
  {
    super(nodeFactory);
  }

  @Override
  public final void onStart(String parentName, Attributes atts)
  {
    // A fresh node for each style element; every later putAttribute and putChild call in this
    // handler writes to it.
    node = new PassthroughNode();

    String styleId = atts.getValue(OoxmlConstants.getMainNamespace(0), OoxmlConstants.STYLE_ID);
    String styleType = atts.getValue(OoxmlConstants.getMainNamespace(0), OoxmlConstants.TYPE);
    String styleDefault = atts.getValue(OoxmlConstants.getMainNamespace(0), OoxmlConstants.DEFAULT);
    // Attributes missing on the element are skipped, so no key is written for them.
    if(styleType != null) {
        node.putAttribute(OoxmlConstants.TYPE, styleType);
    }
    if(styleId != null) {
        node.putAttribute(OoxmlConstants.STYLE_ID, styleId);
    }
    if(styleDefault != null) {
        node.putAttribute(OoxmlConstants.DEFAULT, styleDefault);
    }
  }

  @Override
  public final void onText(char[] chars, int offset, int length) {}

  @Override
  public final void onChildStart(String parentName, String elem, String qname, Attributes atts)
  {
    if(elem.equalsIgnoreCase("pPr")) {
        child = new ParagraphPropsHandler(nodeFactory);
        child.beginElement(parentName, elem, qname, atts);
    }

    else if(elem.equalsIgnoreCase("rPr")) {

        child = new RunPropertiesParser(nodeFactory);
        child.beginElement(parentName, elem, qname, atts);
    }

    else if(elem.equalsIgnoreCase("tblPr")) {

        child = new TablePropertiesHandler(nodeFactory);
        child.beginElement(parentName, elem, qname, atts);
    }

    else if(elem.equalsIgnoreCase("trPr")) {

        child = new TableRowPropsParser(nodeFactory);
        child.beginElement(parentName, elem, qname, atts);
    }

    else if(elem.equalsIgnoreCase("tcPr")) {

        child = new CellPropertiesHandler(nodeFactory);
        child.beginElement(parentName, elem, qname, atts);
    }

    else if(elem.equalsIgnoreCase("tblStylePr")) {

        child = new TableStyleHandler(nodeFactory);
        child.beginElement(parentName, elem, qname, atts);
    }

    else if(elem.equalsIgnoreCase("name")) {

      // Unlike the style attributes copied in onStart, val is stored here even when it is null.
      String val = atts.getValue(OoxmlConstants.getMainNamespace(0), "val");
      node.putAttribute("name", val);
    }

    else if(elem.equalsIgnoreCase("basedOn")) {

        String val = atts.getValue(OoxmlConstants.getMainNamespace(0), "val");
        node.putAttribute("basedOn", val);
    }
  }

  @Override
  public final void onChildEnd(String parentName, String name, String qname)
  {
    StyleMap styleNode = child.getNode();

    if(styleNode != null) {

        // Table style parts are keyed by their name plus their type attribute
        if(styleNode.type == OoxmlConstants.TABLE_STYLE_PROPERTIES_TYPE.intValue())
        {
            // TableStyleHandler.onStart creates a Paragraph node and sets this type attribute on
            // it, which is what makes the cast and the lookup work.
            String paragStyleId = ((Paragraph) styleNode).getAttribute(
                    OoxmlConstants.TYPE);

            // The type is appended straight after the name with no separator, so parts of type
            // firstRow and lastRow get different keys and do not share the one key the name alone
            // would give.
            String key = styleNode.name + paragStyleId;
            node.putChild(key, styleNode);
        }

        else {

            node.putChild(styleNode.name, styleNode);
        }
    }
  }
}

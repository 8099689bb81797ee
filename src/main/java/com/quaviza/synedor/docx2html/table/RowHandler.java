/*
 * Builds a TableRow for a tr element, copying the row's attributes in onStart. Cells go to
 * CellHandler, tblPrEx to TablePropertiesHandler and trPr to TableRowPropsParser. sdt and
 * sdtContent go back into a RowHandler, so cells wrapped in them are flattened into this row.
 * Cells are appended in order, and a cell that continues a vertical merge marks the whole row with
 * level 1.
 */
package com.quaviza.synedor.docx2html.table;

import com.quaviza.synedor.document.OoxmlConstants;
import com.quaviza.synedor.document.table.TableRow;
import com.quaviza.drawingml.StyleResolver;
import com.quaviza.drawingml.StyleMap;
import com.quaviza.chart3.ElementHandler;
import com.quaviza.chart3.NamedElementHandler;

import org.xml.sax.Attributes;

public final class RowHandler extends ElementHandler
{
  public RowHandler(StyleResolver nodeFactory)
  {
    super(nodeFactory);
  }

  @Override
  public final void onStart(String parentName, Attributes atts)
  {
    node = new TableRow();
    applyAttributes(atts);
  }

  @Override
  public final void onText(char[] chars, int offset, int length) {}

  @Override
  public final void onChildStart(String parentName, String elem, String qname, Attributes atts)
  {
    if(nodeFactory != null) nodeFactory.endBlock();
    if(elem.equalsIgnoreCase("tc"))
    {
      child = new CellHandler(nodeFactory);
    }

    else if(elem.equalsIgnoreCase("tblPrEx")) {

    	child = new TablePropertiesHandler(nodeFactory);
    }

    else if(elem.equalsIgnoreCase("trPr")) {

      child = new TableRowPropsParser(nodeFactory);
    }

    else if(elem.equalsIgnoreCase("sdt") || elem.equalsIgnoreCase("sdtContent")) {

      child = new RowHandler(nodeFactory);

    }else {
      child = new NamedElementHandler(nodeFactory);
    }

    child.beginElement(parentName, elem, qname, atts);
  }

  @Override
  public final void onChildEnd(String parentName, String elem, String qname)
  {
    StyleMap wrapperNode = child.getNode();

    if(wrapperNode != null)
    {
      if(wrapperNode.type == OoxmlConstants.TYPE_TABLE_CELL.intValue())
      {
        node.addChild(wrapperNode);

        // The row's level only rises to 1 and is never lowered here; for example, cells with
        // levels 0, 1, 0 leave the row at 1.
        if(wrapperNode.level == 1 && node.level != 1) {
          node.level = 1;
        }
      }

      else if(elem.equalsIgnoreCase("sdt")) {

          StyleMap sdtContent = wrapperNode.getChild("sdtContent");
          if(sdtContent != null && sdtContent.childList != null) {
              node.addChildren(sdtContent.childList);
          }
      }

      else {
        node.putChild(wrapperNode.name, wrapperNode);
      }
    }
  }
}

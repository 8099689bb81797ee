/*
 * Builds a TableBody for one table cell by passing each child element to a sub-handler. Paragraphs
 * go to ParagraphParser, nested tables to TableHandler, cell properties to CellPropertiesHandler,
 * and sdt or sdtContent wrappers to another CellHandler. When a child closes, paragraphs are
 * marked as sitting in a table cell and, like nested tables, appended in order. Cell properties
 * are stored by name and their level is copied to the cell. sdt wrappers are unwrapped so their
 * content joins the cell directly.
 */
package com.quaviza.synedor.docx2html.table;

import com.quaviza.synedor.docx2html.body.ParagraphParser;
import com.quaviza.synedor.document.OoxmlConstants;
import com.quaviza.synedor.document.table.TableBody;
import com.quaviza.drawing.Paragraph;
import com.quaviza.drawingml.StyleResolver;
import com.quaviza.drawingml.StyleMap;
import com.quaviza.chart3.ElementHandler;
import com.quaviza.chart3.NamedElementHandler;

import org.xml.sax.Attributes;

/**
 * <p><b>解析表格的Cell</b><p>
 *
 */
public final class CellHandler extends ElementHandler
{
  public CellHandler(StyleResolver nodeFactory)
  {
    super(nodeFactory);
  }

  @Override
  public final void onStart(String parentName, Attributes atts)
  {
    node = new TableBody();
  }

  @Override
  public final void onText(char[] chars, int offset, int length)
  {
  }

  @Override
  public final void onChildStart(String parentName, String elem, String qname, Attributes atts)
  {
    // endBlock is called on the resolver, when there is one, before each child element starts.
    if(nodeFactory != null) nodeFactory.endBlock();
    if(elem.equalsIgnoreCase("p"))
    {
      child = new ParagraphParser(nodeFactory);
    }

    else if(elem.equalsIgnoreCase("tbl"))
    {
      child = new TableHandler(nodeFactory);
    }

    else if(elem.equalsIgnoreCase("tcPr"))
    {
      child = new CellPropertiesHandler(nodeFactory);
    }

    else if(elem.equalsIgnoreCase("sdt") || elem.equalsIgnoreCase("sdtContent"))
    {
      // Reusing this handler parses the wrapped content with the same rules as direct cell
      // content.
      child = new CellHandler(nodeFactory);
    }

    else {
      child = new NamedElementHandler(nodeFactory);
    }

    child.beginElement(parentName, elem, qname, atts);
  }

  @Override
  public final void onChildEnd(String parentName, String elem, String qname)
  {
    StyleMap wrapperNode = child.getNode();

    /**
     * Add the paragraph to the cell.
     */
    if(wrapperNode != null)
    {
      if(wrapperNode.type == OoxmlConstants.PARAGRAPH.intValue())
      {
        node.addChild(wrapperNode);
        ((Paragraph) wrapperNode).location = Paragraph.LOCATION_TABLE_CELL;
      }

      else if(wrapperNode.type == OoxmlConstants.TABLE.intValue()) {

        node.addChild(wrapperNode);
      }

      else if(wrapperNode.type == OoxmlConstants.TYPE_CELL_PROPERTIES.intValue()) {

        node.putChild(wrapperNode.name, wrapperNode);
        // CellPropertiesHandler sets level 1 for a vMerge continuation; copying it here lets
        // RowHandler see that this cell continues a vertical merge.
        node.level = wrapperNode.level;
      }

      else if(elem.equalsIgnoreCase("sdt")) {

          // The children of the sdt's sdtContent node are spliced into this cell; a missing or
          // empty sdtContent adds nothing.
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

/*
 * Builds a TableGrid from a tblGrid element. Each gridCol becomes a StyleMap named gridCol with
 * its attributes, appended in column order so column widths can be read by index. Other children
 * are parsed by NamedElementHandler and stored under their element name when they close.
 */
package com.quaviza.synedor.docx2html.table;

import com.quaviza.synedor.document.table.TableGrid;
import com.quaviza.drawingml.StyleResolver;
import com.quaviza.drawingml.StyleMap;
import com.quaviza.chart3.ElementHandler;
import com.quaviza.chart3.NamedElementHandler;

import org.xml.sax.Attributes;

/**
 * <p><b>解析TblGrid表格</b><p>
 *
 */
public final class GridHandler extends ElementHandler
{
  public GridHandler(StyleResolver nodeFactory)
  {
    super(nodeFactory);
  }

  @Override
  public final void onStart(String parentName, Attributes atts)
  {
    node = new TableGrid();
  }

  @Override
  public final void onText(char[] chars, int offset, int length)
  {
  }

  @Override
  public final void onChildStart(String parentName, String elem, String qname, Attributes atts)
  {
    if(elem.equalsIgnoreCase("gridCol"))
    {
    	StyleMap wrappedNode = new StyleMap();
        wrappedNode.name = "gridCol";

        applyAttributes(wrappedNode, atts);
        node.addChild(wrappedNode);
    }
    else
    {
      child = new NamedElementHandler(nodeFactory);
      child.beginElement(parentName, elem, qname, atts);
    }
  }

  @Override
  public final void onChildEnd(String parentName, String elem, String qname)
  {
    StyleMap wrapperNode = child.getNode();

    if(wrapperNode != null)
    {
      // gridCol never starts a sub-handler, so when it ends, child's node is not stored again
      // under gridCol.
      if(!elem.equalsIgnoreCase("gridCol")) {
    	  node.putChild(elem, wrapperNode);
      }
    }
  }
}

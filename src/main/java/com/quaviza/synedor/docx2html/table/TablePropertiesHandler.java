/*
 * Parses tblPr, and tblPrEx when RowHandler sends it, into a TableProperties node. Scalar settings
 * such as style, width, justification, indentation, layout and shading are stored as leaf
 * elements. Borders go to BorderHandler, cell margins to CellMarginsHandler, and tblLook and
 * unknown children to NamedElementHandler. Sub-handler results are stored under their node name
 * when the element closes.
 */
package com.quaviza.synedor.docx2html.table;

import com.quaviza.synedor.docx2html.numbering.BorderHandler;
import com.quaviza.synedor.document.table.TableProperties;
import com.quaviza.drawingml.StyleResolver;
import com.quaviza.drawingml.StyleMap;
import com.quaviza.chart3.ElementHandler;
import com.quaviza.chart3.NamedElementHandler;

import org.xml.sax.Attributes;

public final class TablePropertiesHandler extends ElementHandler
{
  public TablePropertiesHandler(StyleResolver nodeFactory)
  {
    super(nodeFactory);
  }

  @Override
  public final void onStart(String parentName, Attributes atts)
  {
    node = new TableProperties();
  }

  @Override
  public final void onText(char[] chars, int offset, int length) {}

  @Override
  public final void onChildStart(String parentName, String elem, String qname, Attributes atts)
  {
    if(elem.equalsIgnoreCase("tblStyle"))
    {
      // The val of tblStyle names a styleId, the same key under which StylesHandler indexes
      // styles.
      addLeafElement(elem, atts);
    }
    else if(elem.equalsIgnoreCase("tblpPr"))
    {
      // tblpPr holds the position of a floating table; as a leaf, only its attributes are kept.
      addLeafElement(elem, atts);
    }
    else if(elem.equalsIgnoreCase("tblOverlap"))
    {
      addLeafElement(elem, atts);
    }
    else if(elem.equalsIgnoreCase("bidiVisual"))
    {
      addLeafElement(elem, atts);
    }
    else if(elem.equalsIgnoreCase("tblStyleRowBandSize"))
    {
      addLeafElement(elem, atts);
    }
    else if(elem.equalsIgnoreCase("tblStyleColBandSize"))
    {
      addLeafElement(elem, atts);
    }
    else if(elem.equalsIgnoreCase("tblW"))
    {
      addLeafElement(elem, atts);
    }
    else if(elem.equalsIgnoreCase("jc"))
    {
      addLeafElement(elem, atts);
    }
    else if(elem.equalsIgnoreCase("tblCellSpacing"))
    {
      addLeafElement(elem, atts);
    }
    else if(elem.equalsIgnoreCase("tblInd"))
    {
      addLeafElement(elem, atts);
    }
    else if(elem.equalsIgnoreCase("tblBorders"))
    {
      // Borders hold one element per edge, so they get their own handler.
      child = new BorderHandler(nodeFactory);
      child.beginElement(parentName, elem, qname, atts);
    }
    else if(elem.equalsIgnoreCase("shd"))
    {
      addLeafElement(elem, atts);
    }
    else if(elem.equalsIgnoreCase("tblLayout"))
    {
      addLeafElement(elem, atts);
    }
    else if(elem.equalsIgnoreCase("tblCellMar"))
    {
      // Margins hold one child per side, which CellMarginsHandler gathers into a single node.
      child = new CellMarginsHandler(nodeFactory);
      child.beginElement(parentName, elem, qname, atts);
    }
    else if(elem.equalsIgnoreCase("tblLook"))
    {
      // tblLook takes the same path as an unknown element.
      child = new NamedElementHandler(nodeFactory);
      child.beginElement(parentName, elem, qname, atts);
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
      node.putChild(wrapperNode.name, wrapperNode);
    }
  }
}

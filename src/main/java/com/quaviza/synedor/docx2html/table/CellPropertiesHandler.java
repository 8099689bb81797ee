/*
 * Parses a tcPr element into a TableCell node. Simple properties such as width, grid span, shading
 * and alignment are stored as leaf elements. vMerge is kept as a named child and can also set the
 * cell's level. tcBorders and unknown children are parsed by NamedElementHandler and stored by
 * name when they close. CellHandler copies the level set here, and RowHandler checks it to find
 * rows that continue a vertical merge.
 */
package com.quaviza.synedor.docx2html.table;

import com.quaviza.synedor.document.OoxmlConstants;
import com.quaviza.synedor.document.table.TableCell;
import com.quaviza.drawingml.StyleResolver;
import com.quaviza.drawingml.StyleMap;
import com.quaviza.chart3.ElementHandler;
import com.quaviza.chart3.NamedElementHandler;

import org.xml.sax.Attributes;

public final class CellPropertiesHandler extends ElementHandler
{
  public CellPropertiesHandler(StyleResolver nodeFactory)
  {
    super(nodeFactory);
  }

  @Override
  public final void onStart(String parentName, Attributes atts)
  {
    node = new TableCell();
  }

  @Override
  public final void onText(char[] chars, int offset, int length) {}

  @Override
  public final void onChildStart(String parentName, String elem, String qname, Attributes atts)
  {
    if(elem.equalsIgnoreCase("cnfStyle"))
    {
      addLeafElement(elem, atts);
    }
    else if(elem.equalsIgnoreCase("tcW"))
    {
      addLeafElement(elem, atts);
    }
    else if(elem.equalsIgnoreCase("gridSpan"))
    {
      addLeafElement(elem, atts);
    }
    else if(elem.equalsIgnoreCase("hMerge"))
    {
      addLeafElement(elem, atts);
    }
    else if(elem.equalsIgnoreCase("vMerge"))
    {
      StyleMap wrappedNode = new StyleMap();
      wrappedNode.name = elem;
      String val = atts.getValue(OoxmlConstants.getMainNamespace(0), "val");
      // A vMerge without a value or with "continue" continues the merge from the cell above
      if(val == null || val.equalsIgnoreCase("continue"))
        node.level = 1;
      // "restart" starts a merge and leaves level unchanged here.
      applyAttributes(wrappedNode, atts);
      // Stored under the fixed key vMerge rather than the node's name.
      node.putChild("vMerge", wrappedNode);
    }
    else if(elem.equalsIgnoreCase("tcBorders"))
    {
      // Borders hold one child element per side, so they need a sub-handler instead of a leaf
      // entry.
      child = new NamedElementHandler(nodeFactory);
      child.beginElement(parentName, elem, qname, atts);
    }
    else if(elem.equalsIgnoreCase("shd"))
    {
      addLeafElement(elem, atts);
    }
    else if(elem.equalsIgnoreCase("noWrap"))
    {
      addLeafElement(elem, atts);
    }
    else if(elem.equalsIgnoreCase("textDirection"))
    {
      addLeafElement(elem, atts);
    }
    else if(elem.equalsIgnoreCase("tcFitText"))
    {
      addLeafElement(elem, atts);
    }
    else if(elem.equalsIgnoreCase("vAlign"))
    {
      addLeafElement(elem, atts);
    }
    else if(elem.equalsIgnoreCase("HideMark"))
    {
      // The match ignores case, so the schema spelling hideMark also lands here.
      addLeafElement(elem, atts);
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
      // Results are stored by node name, so tcBorders and unknown elements are looked up by name,
      // not by position.
      node.putChild(wrapperNode.name, wrapperNode);
    }
  }
}

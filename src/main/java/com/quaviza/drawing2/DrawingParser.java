/*
 * Turns the children of a drawing container into a TableCellNode whose children are appended with
 * addChild. Chart and relIds elements are resolved at once through the StyleResolver and added
 * directly. Other elements are delegated by name to AlternateContentParser, PictureGroupParser,
 * PictureParser, ShapeParser, GroupShapeParser or NamedElementHandler, and their finished nodes
 * are appended in onChildEnd. onStart must create the node before any child arrives.
 */
package com.quaviza.drawing2;

import com.quaviza.chart3.ElementHandler;
import com.quaviza.chart3.NamedElementHandler;
import com.quaviza.drawingml.PackageUtil;
import com.quaviza.drawingml.StyleMap;
import com.quaviza.drawingml.StyleResolver;
import com.quaviza.chart.series.ChartHolder;
import com.quaviza.drawing.ParagraphNode;
import com.quaviza.drawing.TableCellNode;

import org.xml.sax.Attributes;

public final class DrawingParser extends ElementHandler
{
  public DrawingParser(StyleResolver nodeFactory)
  {
    super(nodeFactory);
  }

  @Override
  public final void onChildStart(String uri, String name, String qName, Attributes attr)
  {
    StyleMap map;
    if (name.equalsIgnoreCase("tbl"))
    {
      this.child = null;
      if (this.child == null) {
        this.child = new NamedElementHandler(this.nodeFactory);
      }
      this.child.beginElement(uri, name, qName, attr);
    }
    else if (name.equalsIgnoreCase("relIds"))
    {
      // Diagram parts are referenced through relationship ids and resolved here
      ParagraphNode pNode = new ParagraphNode();
      pNode.name = name;
      applyAttributes(pNode, attr);
      // Without a resolver the relIds node is still added, just with no diagram_node child.
      if (this.nodeFactory != null)
      {
        // The four relationship ids dm, cs, qs and lo are read from the same namespace and passed
        // to createElement in that order. Any of them is null when its attribute is absent, as SAX
        // getValue returns null for missing attributes.
        String id1 = attr.getValue(PackageUtil.namespaceUri(2), "dm");
        String id2 = attr.getValue(PackageUtil.namespaceUri(2), "cs");
        String id3 = attr.getValue(PackageUtil.namespaceUri(2), "qs");
        String id4 = attr.getValue(PackageUtil.namespaceUri(2), "lo");
        map = this.nodeFactory.createElement(id1, id2, id3, id4);
        if (map != null) {
          // The resolved node is marked not visible before it is attached; a null result is still
          // passed to putChild.
          map.visible = false;
        }
        pNode.putChild("diagram_node", map);
      }
      this.node.addChild(pNode);
    }
    else if (name.equalsIgnoreCase("AlternateContent"))
    {
      this.child = new AlternateContentParser(this.nodeFactory);
      this.child.beginElement(uri, name, qName, attr);
    }
    else if (name.equalsIgnoreCase("chart"))
    {
      map = new StyleMap();
      map.name = name;
      applyAttributes(map, attr);
      // The chart's relationship id is looked up through getStyle. Only when that yields a
      // ChartHolder is the wrapper map added, with the holder marked not visible, so an unresolved
      // chart adds nothing to the node.
      String chartId = attr.getValue(PackageUtil.namespaceUri(2), "id");
      ChartHolder chartNode = null;
      if (this.nodeFactory != null) {
        chartNode = this.nodeFactory.getStyle(chartId);
      }
      if (chartNode != null)
      {
        chartNode.visible = false;
        map.putChild("chart", chartNode);
        this.node.addChild(map);
      }
    }
    else if (name.equalsIgnoreCase("oleObj"))
    {
      this.child = new PictureGroupParser(this.nodeFactory);
      this.child.beginElement(uri, name, qName, attr);
    }
    else if (name.equalsIgnoreCase("pic"))
    {
      this.child = new PictureParser(this.nodeFactory);
      this.child.beginElement(uri, name, qName, attr);
    }
    else if (name.equalsIgnoreCase("wsp"))
    {
      this.child = new ShapeParser(this.nodeFactory);
      this.child.beginElement(uri, name, qName, attr);
    }
    else if ((!name.equalsIgnoreCase("wgp")) && (!name.equalsIgnoreCase("wpc")) && (!name.equalsIgnoreCase("lockedCanvas")))
    {
      this.child = new NamedElementHandler(this.nodeFactory);
      this.child.beginElement(uri, name, qName, attr);
    }
    else
    {
      this.child = new GroupShapeParser(this.nodeFactory);
      this.child.beginElement(uri, name, qName, attr);
    }
  }

  @Override
  public final void onStart(String uri, Attributes attr)
  {
    this.node = new TableCellNode();
  }

  @Override
  public final void onChildEnd(String uri, String localName, String qName)
  {
    // Children are appended with addChild rather than stored under a key.
    StyleMap element = this.child.getNode();
    if (element != null) {
      this.node.addChild(element);
    }
  }
}

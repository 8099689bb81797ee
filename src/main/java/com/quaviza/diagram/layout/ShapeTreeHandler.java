/*
 * Parses a shape tree into a GroupNode. The elements sp, pic, graphicFrame, cxnSp, grpSp and
 * AlternateContent each go to a dedicated parser, and the group's own nvGrpSpPr and grpSpPr
 * children go to their property parsers. When a child ends, its node is sorted by the name it
 * carries: nvGrpSpPr and grpSpPr are stored under those keys, and everything else is appended in
 * the order the children end. Character data directly in the tree is ignored.
 */
package com.quaviza.diagram.layout;

import com.quaviza.drawingml.StyleMap;
import com.quaviza.drawingml.StyleResolver;
import com.quaviza.drawing.GroupNode;
import com.quaviza.chart3.ElementHandler;
import com.quaviza.chart3.NamedElementHandler;
import com.quaviza.drawing2.AlternateContentParser;
import com.quaviza.drawing2.GraphicFrameParser;
import com.quaviza.drawing2.GroupNvParser;
import com.quaviza.drawing2.GroupShapeParser;
import com.quaviza.drawing2.GroupShapePropsParser;
import com.quaviza.drawing2.PictureParser;
import com.quaviza.drawing2.ShapeElementParser;
import com.quaviza.drawing2.ShapeParser;

import org.xml.sax.Attributes;

/**
 * Handle a diagram shape tree element.
 */
public final class ShapeTreeHandler extends ElementHandler {
  public ShapeTreeHandler(StyleResolver mgr) {
    super(mgr);
  }

  @Override
  public final void onChildStart(String uri, String localName, String qname, Attributes attributes) {
    // Each branch creates and starts a parser, then leaves it in the child field. onChildEnd reads
    // that field, so it must point at the parser of the element now open.
    if (localName.equalsIgnoreCase("sp")) {
      ElementHandler parser = new ShapeParser(nodeFactory);
      parser.beginElement(uri, localName, qname, attributes);
      child = parser;
    } else if (localName.equalsIgnoreCase("pic")) {
      child = new PictureParser(nodeFactory);
      child.beginElement(uri, localName, qname, attributes);
    } else if (localName.equalsIgnoreCase("graphicFrame")) {
      ElementHandler frame = new GraphicFrameParser(nodeFactory);
      frame.beginElement(uri, localName, qname, attributes);
      child = frame;
    } else if (localName.equalsIgnoreCase("cxnSp")) {
      // cxnSp uses ShapeElementParser, not the ShapeParser that handles sp.
      ElementHandler frame = new ShapeElementParser(nodeFactory);
      frame.beginElement(uri, localName, qname, attributes);
      child = frame;
    } else if (localName.equalsIgnoreCase("grpSp")) {
      ElementHandler frame = new GroupShapeParser(nodeFactory);
      frame.beginElement(uri, localName, qname, attributes);
      child = frame;
    } else if (localName.equalsIgnoreCase("nvGrpSpPr")) {
      ElementHandler frame = new GroupNvParser(nodeFactory);
      frame.beginElement(uri, localName, qname, attributes);
      child = frame;
    } else if (localName.equalsIgnoreCase("grpSpPr")) {
      ElementHandler frame = new GroupShapePropsParser(nodeFactory);
      frame.beginElement(uri, localName, qname, attributes);
      child = frame;
    } else if (localName.equalsIgnoreCase("AlternateContent")) {
      ElementHandler data = new AlternateContentParser(nodeFactory);
      data.beginElement(uri, localName, qname, attributes);
      child = data;
    } else {
      child = new NamedElementHandler(nodeFactory);
      child.beginElement(uri, localName, qname, attributes);
    }
  }

  @Override
  public final void onStart(String uri, Attributes attributes) {
    node = new GroupNode();
  }

  @Override
  public final void onChildEnd(String uri, String localName, String qname) {
    // Routing uses the name set on the child's node, not localName, so it depends on the name each
    // child parser gives its node rather than on the element tag. For example, children sp,
    // grpSpPr and pic give one entry keyed grpSpPr and two appended shapes.
    StyleMap shape = child.getNode();
    if (shape != null) {
      if (shape.name.equalsIgnoreCase("nvGrpSpPr")) {
        node.putChild("nvGrpSpPr", shape);
      } else if (shape.name.equalsIgnoreCase("grpSpPr")) {
        node.putChild("grpSpPr", shape);
      } else {
        node.addChild(shape);
      }
    }
  }
  /**
   * This handler keeps no text of its own.
   */
  @Override
  public final void onText(char[] ch, int start, int len) {}
}

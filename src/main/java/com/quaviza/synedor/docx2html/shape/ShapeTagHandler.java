/*
 * Collects the VML content of an element into a VmlImageNode and links each shape to its shape
 * type. The StyleResolver acts as a shared registry keyed by "#" plus the type id. Groups go to
 * ShapeHandler, while shapes and shape types go to VmlShapeParser. The link works in either order:
 * a shape type seen first is registered and later shapes copy it. A shape seen first is registered
 * under its type reference and receives a copy when the matching shape type arrives.
 */
package com.quaviza.synedor.docx2html.shape;

import com.quaviza.chart3.ElementHandler;
import com.quaviza.synedor.document.OoxmlConstants;
import com.quaviza.synedor.docx2html.model.shape2.VmlImageNode;
import com.quaviza.synedor.docx2html.model.shape2.VmlShape;
import com.quaviza.drawingml.StyleMap;
import com.quaviza.drawingml.StyleResolver;

import org.xml.sax.Attributes;

public final class ShapeTagHandler extends ElementHandler {
  public ShapeTagHandler(StyleResolver simpleNodeFactory) {
    super(simpleNodeFactory);
  }

  @Override
  public final void onChildStart(String uri, String localName, String qName, Attributes attributes) {
    if (localName.equalsIgnoreCase("group")) {
      this.child = new ShapeHandler(this.nodeFactory);
      this.child.beginElement(uri, localName, qName, attributes);
    } else if (localName.equalsIgnoreCase("shape") || localName.equalsIgnoreCase("rect") || localName.equalsIgnoreCase("line") || localName.equalsIgnoreCase("oval") || localName.equalsIgnoreCase("roundrect")) {
      this.child = new VmlShapeParser(this.nodeFactory);
      this.child.beginElement(uri, localName, qName, attributes);
    } else if (localName.equalsIgnoreCase("shapetype")) {
      this.child = new VmlShapeParser(this.nodeFactory);
      this.child.beginElement(uri, localName, qName, attributes);
    }
  }

  @Override
  public final void onStart(String elementName, Attributes attributes) {
    this.node = new VmlImageNode();
  }

  @Override
  public final void onChildEnd(String uri, String localName, String qName) {
    StyleMap childNode = this.child.getNode();
    if (childNode == null) {
      return;
    }
    // A shape type is matched by element name, not by node type, and is stored as a named child
    // rather than appended.
    if (localName.equalsIgnoreCase("shapetype")) {
      StyleResolver factory = this.nodeFactory;
      if (factory != null) {
        VmlShape shapeType = (VmlShape) childNode;
        String shapeTypeId = shapeType.getAttribute("id");
        StringBuilder sb = new StringBuilder();
        sb.append("#");
        sb.append(shapeTypeId);
        // A hit means a shape arrived earlier and was registered under this key while waiting; it
        // now gets a hidden copy of the type as its shapetype child.
        StyleMap target = factory.findElement(sb.toString());
        if (target != null) {
          VmlShape copy = new VmlShape();
          copy.copyFrom((StyleMap) shapeType);
          copy.visible = false;
          target.putChild("shapetype", (StyleMap) copy);
        } else {
          StringBuilder key = new StringBuilder();
          key.append("#");
          key.append(shapeTypeId);
          factory.putElement(key.toString(), (StyleMap) shapeType);
        }
      }
      this.node.putChild(localName, childNode);
    } else if (childNode.type == OoxmlConstants.TYPE_VML_SHAPE.intValue()) {
      VmlShape shape = (VmlShape) childNode;
      String typeRef = shape.getAttribute("type");
      if (typeRef != null) {
        // The reference is used as the lookup key exactly as written, matching the "#" plus id
        // keys that shape types register under.
        StyleMap shapeTypeNode = this.nodeFactory.findElement(typeRef);
        if (shapeTypeNode != null) {
          VmlShape resolved = new VmlShape();
          resolved.visible = false;
          resolved.copyFrom(shapeTypeNode);
          // A hidden copy is attached, so each shape carries its own instance of the type.
          shape.putChild("shapetype", (StyleMap) resolved);
        } else {
          StyleResolver factory = this.nodeFactory;
          if (factory != null) {
            // remember the shape until its shape type is known
            factory.putElement(typeRef, (StyleMap) shape);
          }
        }
      }
      this.node.addChild((StyleMap) shape);
    } else {
      this.node.addChild(childNode);
    }
  }
}

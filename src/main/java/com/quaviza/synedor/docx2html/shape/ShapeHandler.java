/*
 * Parses a VML group into a VmlConnectorNode and recurses into nested groups. onStart copies the
 * coordinate system, id and style attributes onto the node, and VmlShapeParser parses shapes and
 * shape types. Each finished shape type is registered in the node factory under "#" plus its id.
 * Each later shape whose type attribute names a registered shape type gets a hidden copy of that
 * type attached, and shapes and nested groups are appended in document order.
 */
package com.quaviza.synedor.docx2html.shape;

import android.text.TextUtils;

import com.quaviza.chart3.ElementHandler;
import com.quaviza.synedor.DocxStyleUtils;
import com.quaviza.synedor.document.OoxmlConstants;
import com.quaviza.synedor.docx2html.model.shape2.VmlConnectorNode;
import com.quaviza.synedor.docx2html.model.shape2.VmlShape;
import com.quaviza.drawingml.StyleMap;
import com.quaviza.drawingml.StyleResolver;

import org.xml.sax.Attributes;

public final class ShapeHandler extends ElementHandler {
    public ShapeHandler(StyleResolver node) {
        super(node);
    }

    @Override
    public final void onChildStart(String paramString1, String localName, String paramString2, Attributes paramAttributes) {
        if ((localName.equalsIgnoreCase("shape")) || (localName.equalsIgnoreCase("rect")) || (localName.equalsIgnoreCase("line")) || (localName.equalsIgnoreCase("oval")) || (localName.equalsIgnoreCase("roundrect"))) {
            this.child = new VmlShapeParser(this.nodeFactory);
            this.child.beginElement(paramString1, localName, paramString2, paramAttributes);
        } else {
            if (localName.equalsIgnoreCase("shapetype")) {
                this.child = new VmlShapeParser(this.nodeFactory);
                this.child.beginElement(paramString1, localName, paramString2, paramAttributes);
            } else if(localName.equalsIgnoreCase("group")){
                this.child = new ShapeHandler(this.nodeFactory);
                this.child.beginElement(paramString1, localName, paramString2, paramAttributes);
            }else {
                // wrap carries its data in attributes, so it is recorded as a leaf and no child
                // handler is created.
                if (localName.equalsIgnoreCase("wrap"))
                    addLeafElement("wrap", paramAttributes);
            }
        }
    }

    @Override
    public final void onStart(String paramString, Attributes paramAttributes) {
        this.node = new VmlConnectorNode();

        String coordSize = paramAttributes.getValue("coordsize");
        String coordOrigin = paramAttributes.getValue("coordorigin");
        String attrId = paramAttributes.getValue("id");
        if(coordSize != null){
            // coordsize "1000,500" gives coordsizex "1000" and coordsizey "500". A value with one
            // part, such as "1000", or with an empty first part, such as ",500", sets neither.
            String[] coordSizeSplit = coordSize.split(",");
            if(coordSizeSplit.length > 1 && !TextUtils.isEmpty(coordSizeSplit[0]) && !TextUtils.isEmpty(coordSizeSplit[1])) {
                this.node.putAttribute("coordsizex",coordSizeSplit[0]);
                this.node.putAttribute("coordsizey",coordSizeSplit[1]);
            }
        }
        if(coordOrigin != null){
            String[] coordOriginSplit = coordOrigin.split(",");
            if(coordOriginSplit.length > 1 && !TextUtils.isEmpty(coordOriginSplit[0]) && !TextUtils.isEmpty(coordOriginSplit[1])) {
                this.node.putAttribute("coordoriginx",coordOriginSplit[0]);
                this.node.putAttribute("coordoriginy",coordOriginSplit[1]);
            }
        }
        if(attrId != null){
            // The id is written as both type and id; without an id, type is set to an empty string
            // so the attribute is always present.
            this.node.putAttribute("type", ""+attrId);
            this.node.putAttribute("id", attrId);
        }else {
            this.node.putAttribute("type", "");
        }

        String styleValue = paramAttributes.getValue(OoxmlConstants.STYLE);

        // DocxStyleUtils parses the style string into attributes on this node.
        if (styleValue != null)
            DocxStyleUtils.applyStyleAttributes(styleValue, this.node);
    }

    @Override
    public final void onChildEnd(String paramString1, String localName, String paramString2) {
        StyleMap styleMap = this.child.getNode();
        if (styleMap != null)
            if (localName.equalsIgnoreCase("shapetype")) {
                // Register the shape type so later shapes can refer to it
                if (this.nodeFactory != null) {
                    // The cast requires the node to be a VmlShape. An id of "t1" is registered
                    // under "#t1", which a shape whose type attribute is "#t1" finds in the lookup
                    // below.
                    VmlShape vmlShape = (VmlShape)styleMap;
                    String attrT = vmlShape.getAttribute("id");
                    this.nodeFactory.putElement("#" + attrT, vmlShape);
                }
                this.node.putChild(localName,styleMap);
            } else if (styleMap.type == OoxmlConstants.TYPE_VML_SHAPE) {
                VmlShape vmlShape = (VmlShape)styleMap;
                String ooxmlConstants = vmlShape.getAttribute("type");
                if(ooxmlConstants != null){
                    // The lookup happens when the shape ends, so a shape type must appear earlier
                    // in the document to be found; an unknown type attaches nothing.
                    StyleMap local = this.nodeFactory.findElement(ooxmlConstants);
                    if(local != null){
                        // A new invisible VmlShape is filled from the registered one, so the
                        // registered shape type is neither attached to this shape nor marked
                        // invisible itself.
                        VmlShape newShape  = new VmlShape();
                        newShape.visible = false;
                        newShape.copyFrom(local);
                        vmlShape.putChild("shapetype",newShape);
                    }
                }
                this.node.addChild(styleMap);
            } else if (styleMap.type == OoxmlConstants.TYPE_VML_GROUP) {
                // Nodes of any type other than the ones tested above are dropped.
                this.node.addChild(styleMap);
            }
    }
}

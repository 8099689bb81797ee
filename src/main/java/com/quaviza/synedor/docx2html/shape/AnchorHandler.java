/*
 * Parses an inline or anchored drawing into a VmlTextboxNode typed by the element's name. Each
 * child element goes to a parser chosen by its name, while extent, effectExtent and position are
 * recorded directly as leaf elements. When a child finishes, its node is stored under a key chosen
 * by its type or name, so a repeated element of the same kind is stored under the same key again.
 * AlternateContent blocks are merged with any block stored earlier before they are stored.
 */
package com.quaviza.synedor.docx2html.shape;

import com.quaviza.chart3.ElementHandler;
import com.quaviza.chart3.NamedElementHandler;
import com.quaviza.synedor.document.OoxmlConstants;
import com.quaviza.synedor.docx2html.model.shape2.VmlTextboxNode;
import com.quaviza.drawingml.StyleMap;
import com.quaviza.drawingml.StyleResolver;

import org.xml.sax.Attributes;

public final class AnchorHandler extends ElementHandler {
    public AnchorHandler(StyleResolver node) {
        super(node);
    }

    @Override
    public final void onChildStart(String paramString1, String localName, String paramString2, Attributes paramAttributes) {
        // Textbox content goes to RunHandler, which keys its own children by element name.
        if ((localName.equalsIgnoreCase(OoxmlConstants.TXBX_CONTENT)) || (localName.equalsIgnoreCase(OoxmlConstants.TAG_TXBX))) {
            this.child = new RunHandler(this.nodeFactory);
            this.child.beginElement(paramString1, localName, paramString2, paramAttributes);
        } else if ((localName.equalsIgnoreCase(OoxmlConstants.POSITION_H)) || (localName.equalsIgnoreCase(OoxmlConstants.POSITION_V))) {
            this.child = new NamedElementHandler(this.nodeFactory);
            this.child.beginElement(paramString1, localName, paramString2, paramAttributes);
        } else if (localName.equalsIgnoreCase(OoxmlConstants.EXTENT)) {
            // These elements carry their data in attributes, so no child handler is created and
            // this.child is left as it was.
            addLeafElement(localName,paramAttributes);
        } else if (localName.equalsIgnoreCase(OoxmlConstants.EFFECT_EXTENT)) {
            addLeafElement(localName,paramAttributes);
        } else if (localName.equalsIgnoreCase(OoxmlConstants.TAG_POSITION)) {
            addLeafElement(localName,paramAttributes);
        } else if (localName.equalsIgnoreCase("graphic")) {//graphic
            this.child = new GraphicHandler(this.nodeFactory);
            this.child.beginElement(paramString1, localName, paramString2, paramAttributes);
        } else if (localName.equals(OoxmlConstants.WRAP_SQUARE)) {
            this.child = new NamedElementHandler(this.nodeFactory);
            this.child.beginElement(paramString1, localName, paramString2, paramAttributes);
        } else if (localName.equals(OoxmlConstants.WRAP_TIGHT)) {
            this.child = new NamedElementHandler(this.nodeFactory);
            this.child.beginElement(paramString1, localName, paramString2, paramAttributes);
        } else if (localName.equals(OoxmlConstants.WRAP_THROUGH)) {
            this.child = new NamedElementHandler(this.nodeFactory);
            this.child.beginElement(paramString1, localName, paramString2, paramAttributes);
        } else if (localName.equals(OoxmlConstants.WRAP_TOP_AND_BOTTOM)) {
            this.child = new NamedElementHandler(this.nodeFactory);
            this.child.beginElement(paramString1, localName, paramString2, paramAttributes);
        } else if (localName.equalsIgnoreCase("AlternateContent")) {//AlternateContent
            this.child = new AlternateContentHandler(this.nodeFactory);
            this.child.beginElement(paramString1, localName, paramString2, paramAttributes);
        } else {
            this.child = new NamedElementHandler(this.nodeFactory);
            this.child.beginElement(paramString1, localName, paramString2, paramAttributes);
        }
    }

    @Override
    public final void onStart(String paramString, Attributes paramAttributes) {
        this.node = new VmlTextboxNode();
        // Only inline and anchor set a type, and DrawingHandler relies on these types to add the
        // node to its child list. Any other element name leaves the node's type untouched.
        if(paramString.equalsIgnoreCase(OoxmlConstants.INLINE)){
            this.node.type = OoxmlConstants.TYPE_INLINE;
        }else if(paramString.equalsIgnoreCase("anchor")){
            this.node.type = OoxmlConstants.TYPE_ANCHOR;
        }
    }

    @Override
    public final void onChildEnd(String paramString1, String localName, String paramString2) {
        StyleMap styleMap = this.child.getNode();
        if (styleMap != null) {
            // The checks run in order, so a TYPE_POSITION node is stored under TAG_POSITION
            // whatever its name. The name checks below ignore case.
            if (styleMap.type == OoxmlConstants.TYPE_POSITION){
                this.node.putChild(OoxmlConstants.TAG_POSITION,styleMap);
            }else if (styleMap.name.equalsIgnoreCase("graphic")){
                this.node.putChild("graphic",styleMap);
            }else if (styleMap.name.equalsIgnoreCase(OoxmlConstants.TXBX_CONTENT)){
                this.node.putChild(OoxmlConstants.TXBX_CONTENT,styleMap);
            }else if (styleMap.name.equalsIgnoreCase(OoxmlConstants.TAG_TXBX)){
                this.node.putChild(OoxmlConstants.TAG_TXBX,styleMap);
            }else if(styleMap.type == OoxmlConstants.TYPE_ALTERNATE_CONTENT){
                ((AlternateContentHandler)this.child).collect(this.node.getChild(styleMap.name));
                this.node.putChild("AlternateContent",this.child.getNode());
            }else {
                this.node.putChild(styleMap.name,styleMap);
            }
        }
    }

    @Override
    public final void onText(char[] paramArrayOfChar, int paramInt1, int paramInt2) {
    }
}

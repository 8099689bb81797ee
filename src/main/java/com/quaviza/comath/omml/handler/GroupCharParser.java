/*
 * Builds a GroupCharacter node from a group-character element, creating it at element start. The
 * groupChrPr child is parsed by GroupCharPrParser and the e child by ArgumentHandler. Once either
 * child closes, its node is stored on the GroupCharacter under groupChrPr or e.
 */
package com.quaviza.comath.omml.handler;

import com.quaviza.chart3.ElementHandler;
import com.quaviza.comath.fields.omml.GroupCharacter;
import com.quaviza.drawingml.StyleMap;
import com.quaviza.drawingml.StyleResolver;

import org.xml.sax.Attributes;

public final class GroupCharParser extends ElementHandler {
	public GroupCharParser(StyleResolver context) {
        super(context);
    }

    @Override
    public final void onChildStart(
            String url, String localName, String qName, Attributes atts) {

        if (localName.equalsIgnoreCase("groupChrPr")) {
            child = new GroupCharPrParser(nodeFactory);
            child.beginElement(url, localName, qName,atts );
        }
        else if (localName.equalsIgnoreCase("e")) {
            child = new ArgumentHandler(nodeFactory);
            child.beginElement(url, localName, qName,atts );
        }
    }

    @Override
    public final void onStart(String uri, Attributes atts ) {
        node = new GroupCharacter();
    }

    @Override
    public final void onChildEnd(String url, String localName, String qName) {
        // The key is picked from the child node's name, ignoring case; a null node adds nothing.
        StyleMap childNode = child.getNode();
        if (childNode != null) {
            if (childNode.name.equalsIgnoreCase("groupChrPr")) {
                node.putChild("groupChrPr", childNode);
            }
            else if (childNode.name.equalsIgnoreCase("e")) {
                node.putChild("e", childNode);
            }
        }
    }

}

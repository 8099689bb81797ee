/*
 * Gathers six kinds of property children of an element into a Box node. For each recognized tag,
 * onChildStart starts a dedicated sub-handler; once the tag closes, onChildEnd stores that
 * handler's node in the Box under the tag's name. The same names appear in both methods, so
 * renaming a tag means editing a branch in each.
 */
package com.quaviza.comath.omml.handler;

import com.quaviza.chart3.ElementHandler;
import com.quaviza.comath.fields.omml.Box;
import com.quaviza.drawingml.StyleMap;
import com.quaviza.drawingml.StyleResolver;

import org.xml.sax.Attributes;

public final class PhantomPrHandler extends ElementHandler {

    /**constructor*/
    public PhantomPrHandler(StyleResolver resolver) {
        super(resolver);
    }

    @Override
    public void onChildStart(String uri, String localName, String
            qName, Attributes attrs) {
        // ctrlPr is read with RunPropertiesHandler, the same class NaryPrHandler uses for its
        // ctrlPr; each of the other five tags maps to a handler class of its own. Tags are matched
        // on local name, ignoring case.
        if (localName.equalsIgnoreCase("ctrlPr")) {
            child = new RunPropertiesHandler(nodeFactory);
            child.beginElement(uri, localName, qName, attrs);
        } else if (localName.equalsIgnoreCase("show")) {
            child = new CharacterPropsHandler(nodeFactory);
            child.beginElement(uri, localName, qName, attrs);
        } else if (localName.equalsIgnoreCase("zeroWid")) {
            child = new SpacingHandler2(nodeFactory);
            child.beginElement(uri, localName, qName, attrs);
        } else if (localName.equalsIgnoreCase("zeroAsc")) {
            child = new FlagHandler(nodeFactory);
            child.beginElement(uri, localName, qName, attrs);
        } else if (localName.equalsIgnoreCase("zeroDesc")) {
            child = new OptionHandler(nodeFactory);
            child.beginElement(uri, localName, qName, attrs);
        } else if (localName.equalsIgnoreCase("transp")) {
            child = new AttrHandler(nodeFactory);
            child.beginElement(uri, localName, qName, attrs);
        }
    }

    /**
     * Each start replaces node with a fresh Box, which the following onChildEnd calls fill.
     */
    @Override
    public void onStart(String uri, Attributes attrs) {
        node = new Box();
    }

    /**
     * Keys equal the tag names; for example, a zeroAsc node is stored as zeroAsc. If a tag appears
     * twice, putChild is called twice with the same key. A null node, or a node with an unlisted
     * name, is not stored.
     */
    @Override
    public void onChildEnd(String uri, String localName, String qName) {
        StyleMap child_map = child.getNode();
        if (child_map != null) {
            if (child_map.name.equalsIgnoreCase("ctrlPr")) {
                node.putChild("ctrlPr", child_map);
            } else if (child_map.name.equalsIgnoreCase("show")) {
                node.putChild("show", child_map);
            } else if (child_map.name.equalsIgnoreCase("zeroWid")) {
                node.putChild("zeroWid", child_map);
            } else if (child_map.name.equalsIgnoreCase("zeroAsc")) {
                node.putChild("zeroAsc", child_map);
            } else if (child_map.name.equalsIgnoreCase("zeroDesc")) {
                node.putChild("zeroDesc", child_map);
            } else if (child_map.name.equalsIgnoreCase("transp")) {
                node.putChild("transp", child_map);
            }
        }
    }
}

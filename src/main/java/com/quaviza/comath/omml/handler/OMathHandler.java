/*
 * Builds a Group node for one math zone from its content elements, in document order. Each child
 * tag is handled in two steps: onChildStart maps the tag's local name to one of twenty
 * sub-handlers and starts it, and onChildEnd takes that handler's node, marks it with an integer
 * kind from 2 to 21 and appends it to the Group. The branch list and the code list are the same as
 * those in MathElementHandler, so a change to the supported kinds has to be made in both files and
 * in both methods of each. OMathParaHandler uses this handler for oMath and gives its node type 1.
 */
package com.quaviza.comath.omml.handler;

import com.quaviza.chart3.ElementHandler;
import com.quaviza.comath.fields.omml.Group;
import com.quaviza.drawingml.StyleMap;
import com.quaviza.drawingml.StyleResolver;

import org.xml.sax.Attributes;

public final class OMathHandler extends ElementHandler {

    /**constructor*/
    public OMathHandler(StyleResolver resolver) {
        super(resolver);
    }

    /**
     * The comparison ignores case and the namespace prefix, since only localName is tested. When
     * no name matches, no handler is started and child is not reassigned.
     */
    @Override
    public void onChildStart(String uri, String localName, String
            qName, Attributes attrs) {
        if (localName.equalsIgnoreCase("acc")) {
            // Every branch follows the same pattern: create the handler with nodeFactory, then
            // call beginElement with this tag's arguments so that the new handler starts on this
            // element.
            child = new AccentParser(nodeFactory);
            child.beginElement(uri, localName, qName, attrs);
        } else if (localName.equalsIgnoreCase("bar")) {
            child = new BarHandler(nodeFactory);
            child.beginElement(uri, localName, qName, attrs);
        } else if (localName.equalsIgnoreCase("box")) {
            child = new BoxHandler(nodeFactory);
            child.beginElement(uri, localName, qName, attrs);
        } else if (localName.equalsIgnoreCase("borderBox")) {
            child = new BorderBoxHandler(nodeFactory);
            child.beginElement(uri, localName, qName, attrs);
        } else if (localName.equalsIgnoreCase("d")) {
            child = new DelimiterHandler(nodeFactory);
            child.beginElement(uri, localName, qName, attrs);
        } else if (localName.equalsIgnoreCase("eqArr")) {
            child = new EquationArrayHandler(nodeFactory);
            child.beginElement(uri, localName, qName, attrs);
        } else if (localName.equalsIgnoreCase("f")) {
            child = new FractionParser(nodeFactory);
            child.beginElement(uri, localName, qName, attrs);
        } else if (localName.equalsIgnoreCase("func")) {
            child = new FunctionParser(nodeFactory);
            child.beginElement(uri, localName, qName, attrs);
        } else if (localName.equalsIgnoreCase("groupChr")) {
            child = new GroupCharParser(nodeFactory);
            child.beginElement(uri, localName, qName, attrs);
        } else if (localName.equalsIgnoreCase("limLow")) {
            child = new LimLowParser(nodeFactory);
            child.beginElement(uri, localName, qName, attrs);
        } else if (localName.equalsIgnoreCase("limUpp")) {
            child = new LimUppParser(nodeFactory);
            child.beginElement(uri, localName, qName, attrs);
        } else if (localName.equalsIgnoreCase("m")) {
            child = new MatrixParser(nodeFactory);
            child.beginElement(uri, localName, qName, attrs);
        } else if (localName.equalsIgnoreCase("nary")) {
            // nary is parsed by NaryParser; its node is later coded 14.
            child = new NaryParser(nodeFactory);
            child.beginElement(uri, localName, qName, attrs);
        } else if (localName.equalsIgnoreCase("phant")) {
            child = new PhantomHandler(nodeFactory);
            child.beginElement(uri, localName, qName, attrs);
        } else if (localName.equalsIgnoreCase("rad")) {
            child = new RadicalHandler(nodeFactory);
            child.beginElement(uri, localName, qName, attrs);
        } else if (localName.equalsIgnoreCase("sPre")) {
            child = new PreSubSupHandler(nodeFactory);
            child.beginElement(uri, localName, qName, attrs);
        } else if (localName.equalsIgnoreCase("sSub")) {
            child = new SubscriptHandler(nodeFactory);
            child.beginElement(uri, localName, qName, attrs);
        } else if (localName.equalsIgnoreCase("sSubSup")) {
            child = new SubSupHandler(nodeFactory);
            child.beginElement(uri, localName, qName, attrs);
        } else if (localName.equalsIgnoreCase("sSup")) {
            child = new SuperscriptHandler(nodeFactory);
            child.beginElement(uri, localName, qName, attrs);
        } else if (localName.equalsIgnoreCase("r")) {
            // Runs go to RunHandler, and their nodes are later coded 21.
            child = new RunHandler(nodeFactory);
            child.beginElement(uri, localName, qName, attrs);
        }
    }

    /**
     * node becomes a new Group each time this element starts, and onChildEnd adds children to that
     * Group.
     */
    @Override
    public void onStart(String uri, Attributes attrs) {
        node = new Group();
    }

    /**
     * Reads the node that the finished sub-handler built and ignores it if it is null. The kind is
     * chosen by the node's own name field rather than by the localName passed in. Example: a
     * closed d node gets type 6 and is appended after any earlier siblings; a closed rad node gets
     * 16.
     */
    @Override
    public void onChildEnd(String uri, String localName, String qName) {
        StyleMap child_map = child.getNode();
        if (child_map != null) {
            if (child_map.name.equalsIgnoreCase("acc")) {
                // The code is written onto the child's node before addChild, so the Group receives
                // the node already marked.
                child_map.type = 2;
                // Children are added without a key, so two nodes of the same kind are both passed
                // on in closing order.
                node.addChild(child_map);
            } else if (child_map.name.equalsIgnoreCase("bar")) {
                child_map.type = 3;
                node.addChild(child_map);
            } else if (child_map.name.equalsIgnoreCase("box")) {
                child_map.type = 4;
                node.addChild(child_map);
            } else if (child_map.name.equalsIgnoreCase("borderBox")) {
                child_map.type = 5;
                node.addChild(child_map);
            } else if (child_map.name.equalsIgnoreCase("d")) {
                child_map.type = 6;
                node.addChild(child_map);
            } else if (child_map.name.equalsIgnoreCase("eqArr")) {
                child_map.type = 7;
                node.addChild(child_map);
            } else if (child_map.name.equalsIgnoreCase("f")) {
                child_map.type = 8;
                node.addChild(child_map);
            } else if (child_map.name.equalsIgnoreCase("func")) {
                child_map.type = 9;
                node.addChild(child_map);
            } else if (child_map.name.equalsIgnoreCase("groupChr")) {
                child_map.type = 10;
                node.addChild(child_map);
            } else if (child_map.name.equalsIgnoreCase("limLow")) {
                child_map.type = 11;
                node.addChild(child_map);
            } else if (child_map.name.equalsIgnoreCase("limUpp")) {
                child_map.type = 12;
                node.addChild(child_map);
            } else if (child_map.name.equalsIgnoreCase("m")) {
                child_map.type = 13;
                node.addChild(child_map);
            } else if (child_map.name.equalsIgnoreCase("nary")) {
                child_map.type = 14;
                node.addChild(child_map);
            } else if (child_map.name.equalsIgnoreCase("phant")) {
                child_map.type = 15;
                node.addChild(child_map);
            } else if (child_map.name.equalsIgnoreCase("rad")) {
                child_map.type = 16;
                node.addChild(child_map);
            } else if (child_map.name.equalsIgnoreCase("sPre")) {
                child_map.type = 17;
                node.addChild(child_map);
            } else if (child_map.name.equalsIgnoreCase("sSub")) {
                child_map.type = 18;
                node.addChild(child_map);
            } else if (child_map.name.equalsIgnoreCase("sSubSup")) {
                child_map.type = 19;
                node.addChild(child_map);
            } else if (child_map.name.equalsIgnoreCase("sSup")) {
                child_map.type = 20;
                node.addChild(child_map);
            } else if (child_map.name.equalsIgnoreCase("r")) {
                // r takes 21, the highest code; a node with any name not listed here is not added.
                child_map.type = 21;
                node.addChild(child_map);
            }
        }
    }
}

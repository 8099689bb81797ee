/*
 * Turns one math container element into a Numerator node that holds its content elements in
 * document order. As each child tag opens, onChildStart picks a sub-handler by the tag's local
 * name, stores it in the inherited child field and starts it. When that tag closes, onChildEnd
 * reads that handler's node, stamps it with a numeric type code for its kind and appends it to
 * node. The two methods must stay in step: a kind listed only in onChildStart is parsed but never
 * attached, and a kind listed only in onChildEnd gets no handler here. node is created in onStart,
 * and onChildEnd appends to it.
 */
package com.quaviza.comath.omml.handler;

import com.quaviza.chart3.ElementHandler;
import com.quaviza.comath.fields.omml.Numerator;
import com.quaviza.drawingml.StyleMap;
import com.quaviza.drawingml.StyleResolver;

import org.xml.sax.Attributes;

public final class MathElementHandler extends ElementHandler {

    /**constructor*/
    public MathElementHandler(StyleResolver resolver) {
        super(resolver);
    }

    /**
     * Matching uses the local name only and ignores case, so a prefixed m:acc and a bare acc both
     * reach AccentParser. A tag that matches none of the twenty names creates no handler and
     * leaves child as it was.
     */
    @Override
    public void onChildStart(String uri, String localName, String
            qName, Attributes attrs) {
        if (localName.equalsIgnoreCase("acc")) {
            // Each sub-handler is built with this handler's nodeFactory and is given the same
            // start-tag arguments through beginElement, so it begins on the element that selected
            // it.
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
            // An f element goes to FractionParser, and its node later receives type 8 in
            // onChildEnd.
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
            // r, the last branch, sends runs to RunHandler, whose node keeps its parts under keys
            // such as t, wRPr and fldChar.
            child = new RunHandler(nodeFactory);
            child.beginElement(uri, localName, qName, attrs);
        }
    }

    /**
     * Each start of this element replaces node with a new Numerator, so the children gathered by
     * onChildEnd go into the node of the latest element.
     */
    @Override
    public void onStart(String uri, Attributes attrs) {
        node = new Numerator();
    }

    /**
     * Attaches the finished sub-handler's node after its end tag, and skips a null node. The match
     * uses the name stored on that node, not the localName argument. Codes run from 2 to 21 in the
     * same order as the branches in onChildStart; code 1 is used by OMathParaHandler for oMath.
     * Example: a closed sSub node gets type 18 and is appended after any siblings that were added
     * before it.
     */
    @Override
    public void onChildEnd(String uri, String localName, String qName) {
        StyleMap child_map = child.getNode();
        if (child_map != null) {
            if (child_map.name.equalsIgnoreCase("acc")) {
                child_map.type = 2;
                // addChild takes no key, so repeated siblings of one kind, such as two r runs, are
                // each passed on in the order they close.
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
                // Runs close the chain with code 21; a node with a name outside these twenty is
                // not attached.
                child_map.type = 21;
                node.addChild(child_map);
            }
        }
    }
}

/*
 * Collects the recognised constructs among an element's children into a FunctionElement, giving
 * each construct its own handler while it is parsed. onStart sets node to a new FunctionElement.
 * onChildStart chooses a handler from the child's local name, keeps it in child and forwards the
 * start event. onChildEnd pulls that handler's node, tags it with a type code and adds it. child
 * is the state the two child methods share, and onChildEnd relies on onStart having set node
 * first.
 */
package com.quaviza.comath.omml.handler;

import com.quaviza.comath.fields.omml.FunctionElement;
import com.quaviza.drawingml.StyleMap;
import com.quaviza.drawingml.StyleResolver;
import com.quaviza.chart3.ElementHandler;

import org.xml.sax.Attributes;

/**
 * Declared final, so the dispatch cannot be changed through subclasses. The dispatch and codes are
 * identical to ArgumentHandler's; only the kind of node built differs.
 */
public final class OMathHandler2 extends ElementHandler {
    /**
     * Passes the resolver to ElementHandler; the child handlers are built from the inherited
     * nodeFactory.
     */
    public OMathHandler2(StyleResolver styleResolver) {
        super(styleResolver);
    }

    /**
     * The name test ignores case but compares whole names. So "nary" and "NARY" both reach
     * NaryParser, and the three forms sSub, sSubSup and sSup never shadow one another. A name
     * outside the twenty branches creates no handler and starts nothing.
     */
    @Override
    public final void onChildStart(String uri, String localName, String qName, Attributes attributes) {
        if (localName.equalsIgnoreCase("acc")) {
            child = new AccentParser(nodeFactory);
            child.beginElement(uri, localName, qName, attributes);
        } else if (localName.equalsIgnoreCase("bar")) {
            child = new BarHandler(nodeFactory);
            child.beginElement(uri, localName, qName, attributes);
        } else if (localName.equalsIgnoreCase("box")) {
            child = new BoxHandler(nodeFactory);
            child.beginElement(uri, localName, qName, attributes);
        } else if (localName.equalsIgnoreCase("borderBox")) {
            child = new BorderBoxHandler(nodeFactory);
            child.beginElement(uri, localName, qName, attributes);
        } else if (localName.equalsIgnoreCase("d")) {
            child = new DelimiterHandler(nodeFactory);
            child.beginElement(uri, localName, qName, attributes);
        } else if (localName.equalsIgnoreCase("eqArr")) {
            child = new EquationArrayHandler(nodeFactory);
            child.beginElement(uri, localName, qName, attributes);
        } else if (localName.equalsIgnoreCase("f")) {
            child = new FractionParser(nodeFactory);
            child.beginElement(uri, localName, qName, attributes);
        }else if (localName.equalsIgnoreCase("func")) {
            child = new FunctionParser(nodeFactory);
            child.beginElement(uri, localName, qName, attributes);
        } else if (localName.equalsIgnoreCase("groupChr")) {
            child = new GroupCharParser(nodeFactory);
            child.beginElement(uri, localName, qName, attributes);
        } else if (localName.equalsIgnoreCase("limLow")) {
            child = new LimLowParser(nodeFactory);
            child.beginElement(uri, localName, qName, attributes);
        } else if (localName.equalsIgnoreCase("limUpp")) {
            child = new LimUppParser(nodeFactory);
            child.beginElement(uri, localName, qName, attributes);
        }else if (localName.equalsIgnoreCase("m")) {
            child = new MatrixParser(nodeFactory);
            child.beginElement(uri, localName, qName, attributes);
        }else if (localName.equalsIgnoreCase("nary")) {
            child = new NaryParser(nodeFactory);
            child.beginElement(uri, localName, qName, attributes);
        } else if (localName.equalsIgnoreCase("phant")) {
            child = new PhantomHandler(nodeFactory);
            child.beginElement(uri, localName, qName, attributes);
        } else if (localName.equalsIgnoreCase("rad")) {
            child = new RadicalHandler(nodeFactory);
            child.beginElement(uri, localName, qName, attributes);
        } else if (localName.equalsIgnoreCase("sPre")) {
            child = new PreSubSupHandler(nodeFactory);
            child.beginElement(uri, localName, qName, attributes);
        } else if (localName.equalsIgnoreCase("sSub")) {
            child = new SubscriptHandler(nodeFactory);
            child.beginElement(uri, localName, qName, attributes);
        } else if (localName.equalsIgnoreCase("sSubSup")) {
            child = new SubSupHandler(nodeFactory);
            child.beginElement(uri, localName, qName, attributes);
        } else if (localName.equalsIgnoreCase("sSup")) {
            child = new SuperscriptHandler(nodeFactory);
            child.beginElement(uri, localName, qName, attributes);
        } else if(localName.equalsIgnoreCase("r")) {
            child = new RunHandler(nodeFactory);
            child.beginElement(uri, localName, qName, attributes);
        }
    }

    @Override
    public final void onStart(String qName, Attributes attributes) {
        // The new FunctionElement replaces whatever node held before, so children accepted
        // afterwards by onChildEnd are all added to it.
        node = new FunctionElement();
    }

    /**
     * Reads the node of the handler that the preceding onChildStart stored in child. Null nodes
     * are skipped, and nodes whose names are not among the twenty listed are left out of the
     * FunctionElement.
     */
    @Override
    public final void onChildEnd(String uri, String localName, String qName) {
        StyleMap e = child.getNode();
        if (e != null) {
            // Type codes follow the dispatch order, 2 for acc through 21 for r. For instance, a
            // node named "groupChr" gets 10 and one named "sSubSup" gets 19 before addChild
            // receives it.
            if (e.name.equalsIgnoreCase("acc")) {
                e.type = 2;
                node.addChild(e);
            } else if (e.name.equalsIgnoreCase("bar")) {
                e.type = 3;
                node.addChild(e);
            } else if (e.name.equalsIgnoreCase("box")) {
                e.type = 4;
                node.addChild(e);
            } else if (e.name.equalsIgnoreCase("borderBox")) {
                e.type = 5;
                node.addChild(e);
            } else if (e.name.equalsIgnoreCase("d")) {
                e.type = 6;
                node.addChild(e);
            } else if (e.name.equalsIgnoreCase("eqArr")) {
                e.type = 7;
                node.addChild(e);
            } else if (e.name.equalsIgnoreCase("f")) {
                e.type = 8;
                node.addChild(e);
            }else if (e.name.equalsIgnoreCase("func")) {
                e.type = 9;
                node.addChild(e);
            } else if (e.name.equalsIgnoreCase("groupChr")) {
                e.type = 10;
                node.addChild(e);
            } else if (e.name.equalsIgnoreCase("limLow")) {
                e.type = 11;
                node.addChild(e);
            } else if (e.name.equalsIgnoreCase("limUpp")) {
                e.type = 12;
                node.addChild(e);
            }else if (e.name.equalsIgnoreCase("m")) {
                e.type = 13;
                node.addChild(e);
            }else if (e.name.equalsIgnoreCase("nary")) {
                e.type = 14;
                node.addChild(e);
            } else if (e.name.equalsIgnoreCase("phant")) {
                e.type = 15;
                node.addChild(e);
            } else if (e.name.equalsIgnoreCase("rad")) {
                e.type = 16;
                node.addChild(e);
            } else if (e.name.equalsIgnoreCase("sPre")) {
                e.type = 17;
                node.addChild(e);
            } else if (e.name.equalsIgnoreCase("sSub")) {
                e.type = 18;
                node.addChild(e);
            } else if (e.name.equalsIgnoreCase("sSubSup")) {
                e.type = 19;
                node.addChild(e);
            } else if (e.name.equalsIgnoreCase("sSup")) {
                e.type = 20;
                node.addChild(e);
            } else if (e.name.equalsIgnoreCase("r")) {
                e.type = 21;
                node.addChild(e);
            }
        }
    }
}

/*
 * Builds a BaseElement from an element's children by handing each recognised child element to its
 * own handler and collecting what that handler produces. onStart creates the fresh BaseElement.
 * onChildStart picks a handler by the child's local name, stores it in the shared child field and
 * forwards the start event. onChildEnd takes that handler's finished node, stamps it with a
 * numeric type code and passes it to addChild. So a child's end must follow the start that set
 * child, and onStart must have set node before any child ends.
 */
package com.quaviza.comath.omml.handler;

import com.quaviza.comath.fields.omml.BaseElement;
import com.quaviza.drawingml.StyleMap;
import com.quaviza.drawingml.StyleResolver;
import com.quaviza.chart3.ElementHandler;

import org.xml.sax.Attributes;

/**
 * Declared final, so subclasses cannot change the dispatch. The name-to-handler and name-to-code
 * tables match those in OMathHandler2; only the node created in onStart differs.
 */
public final class ArgumentHandler extends ElementHandler {

    /**
     * The resolver goes only to the ElementHandler constructor; every child handler below is built
     * from the inherited nodeFactory instead.
     */
    public ArgumentHandler(StyleResolver styleResolver){
        super(styleResolver);
    }

    /**
     * Matching ignores case but compares whole names. So "SSUB" starts a SubscriptHandler, and
     * "sSubSup" is its own case that never falls into the sSub branch. A name outside the twenty
     * branches creates no handler and starts nothing. Each branch forwards the complete start
     * event, so the new handler receives the child element's own attributes.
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
        // Assigning here replaces any earlier node, so every child accepted by onChildEnd is added
        // to the BaseElement created by the most recent start.
        node = new BaseElement();
    }

    /**
     * Works on whichever handler the preceding onChildStart stored in child. A null node is
     * skipped. A node whose name matches none of the twenty names is dropped without reaching
     * addChild.
     */
    @Override
    public final void onChildEnd(String uri, String localName, String qName) {
        StyleMap e = child.getNode();
        if (e != null) {
            // Codes follow the order of the dispatch chain above, from 2 for acc to 21 for r. For
            // example, a node named "f" gets type 8, and a node named "R" matches "r" and gets 21,
            // before it is handed to addChild.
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
                // m nodes get 13, which sits between limUpp at 12 and nary at 14, mirroring the
                // branch order used when the handler was chosen.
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

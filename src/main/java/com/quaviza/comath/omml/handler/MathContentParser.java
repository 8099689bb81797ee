/*
 * Collects the content of a math element into a FunctionName node, created at element start.
 * Twenty child names are recognised: acc, bar, box, borderBox, d, eqArr, f, func, groupChr,
 * limLow, limUpp, m, nary, phant, rad, sPre, sSub, sSubSup, sSup and r. Each is routed to its own
 * handler, which is given the start event. When a child ends, its node is tagged with a numeric
 * type and added with addChild, rather than put under a name key as the property handlers do.
 * Repeated children such as several r elements are therefore each added.
 */
package com.quaviza.comath.omml.handler;

import com.quaviza.chart3.ElementHandler;
import com.quaviza.comath.fields.omml.FunctionName;
import com.quaviza.drawingml.StyleMap;
import com.quaviza.drawingml.StyleResolver;

import org.xml.sax.Attributes;

public final class MathContentParser extends ElementHandler {
	public MathContentParser(StyleResolver context) {
        super(context);
    }

    @Override
    public final void onChildStart(
            String url, String localName, String qName, Attributes atts) {

        // Names are compared with equalsIgnoreCase, which tests whole strings. sSub, sSubSup and
        // sSup never match each other, so the order of the branches does not decide which one
        // wins.
        if (localName.equalsIgnoreCase("acc")) {
            child = new AccentParser(nodeFactory);
            child.beginElement(url, localName, qName,atts );
        }
        else if (localName.equalsIgnoreCase("bar")) {
            child = new BarHandler(nodeFactory);
            child.beginElement(url, localName, qName,atts );
        }
        else if (localName.equalsIgnoreCase("box")) {
            child = new BoxHandler(nodeFactory);
            child.beginElement(url, localName, qName,atts );
        }
        else if (localName.equalsIgnoreCase("borderBox")) {
            child = new BorderBoxHandler(nodeFactory);
            child.beginElement(url, localName, qName,atts );
        }
        else if (localName.equalsIgnoreCase("d")) {
            child = new DelimiterHandler(nodeFactory);
            child.beginElement(url, localName, qName,atts );
        }
        else if (localName.equalsIgnoreCase("eqArr")) {
            child = new EquationArrayHandler(nodeFactory);
            child.beginElement(url, localName, qName,atts );
        }
        else if (localName.equalsIgnoreCase("f")) {
            child = new FractionParser(nodeFactory);
            child.beginElement(url, localName, qName,atts );
        }
        else if (localName.equalsIgnoreCase("func")) {
            // FunctionParser hands its fName child back to a MathContentParser, so a func nested
            // inside function-name content recurses through these two handlers to whatever depth
            // the document has.
            child = new FunctionParser(nodeFactory);
            child.beginElement(url, localName, qName,atts );
        }
        else if (localName.equalsIgnoreCase("groupChr")) {
            child = new GroupCharParser(nodeFactory);
            child.beginElement(url, localName, qName,atts );
        }
        else if (localName.equalsIgnoreCase("limLow")) {
            child = new LimLowParser(nodeFactory);
            child.beginElement(url, localName, qName,atts );
        }
        else if (localName.equalsIgnoreCase("limUpp")) {
            child = new LimUppParser(nodeFactory);
            child.beginElement(url, localName, qName,atts );
        }
        else if (localName.equalsIgnoreCase("m")) {
            child = new MatrixParser(nodeFactory);
            child.beginElement(url, localName, qName,atts );
        }
        else if (localName.equalsIgnoreCase("nary")) {
            child = new NaryParser(nodeFactory);
            child.beginElement(url, localName, qName,atts );
        }
        else if (localName.equalsIgnoreCase("phant")) {
            child = new PhantomHandler(nodeFactory);
            child.beginElement(url, localName, qName,atts );
        }
        else if (localName.equalsIgnoreCase("rad")) {
            child = new RadicalHandler(nodeFactory);
            child.beginElement(url, localName, qName,atts );
        }
        else if (localName.equalsIgnoreCase("sPre")) {
            child = new PreSubSupHandler(nodeFactory);
            child.beginElement(url, localName, qName,atts );
        }
        else if (localName.equalsIgnoreCase("sSub")) {
            child = new SubscriptHandler(nodeFactory);
            child.beginElement(url, localName, qName,atts );
        }
        else if (localName.equalsIgnoreCase("sSubSup")) {
            child = new SubSupHandler(nodeFactory);
            child.beginElement(url, localName, qName,atts );
        }
        else if (localName.equalsIgnoreCase("sSup")) {
            child = new SuperscriptHandler(nodeFactory);
            child.beginElement(url, localName, qName,atts );
        }
        else if (localName.equalsIgnoreCase("r")) {
            child = new RunHandler(nodeFactory);
            child.beginElement(url, localName, qName,atts );
        }
    }

    @Override
    public final void onStart(String uri, Attributes atts ) {
        // A new FunctionName is made per element start; children that close afterwards are added
        // to this instance.
        node = new FunctionName();
    }

    @Override
    public final void onChildEnd(String url, String localName, String qName) {
        // The type code is chosen from the name of the finished node and written onto it before
        // addChild. The codes rise by one in the same order as the branches, from 2 for acc to 21
        // for r. For example, a closing f child whose node is named f gets type 8 and is added. A
        // node named oMath matches no branch and is dropped.
        StyleMap childNode = child.getNode();
        if (childNode != null) {
            if (childNode.name.equalsIgnoreCase("acc")) {
                // type is assigned on the node object returned by the child handler, so any later
                // reader of this child sees the value set here.
                childNode.type = 2;
                node.addChild(childNode);
            }
            else if (childNode.name.equalsIgnoreCase("bar")) {
                childNode.type = 3;
                node.addChild(childNode);
            }
            else if (childNode.name.equalsIgnoreCase("box")) {
                childNode.type = 4;
                node.addChild(childNode);
            }
            else if (childNode.name.equalsIgnoreCase("borderBox")) {
                childNode.type = 5;
                node.addChild(childNode);
            }
            else if (childNode.name.equalsIgnoreCase("d")) {
                childNode.type = 6;
                node.addChild(childNode);
            }
            else if (childNode.name.equalsIgnoreCase("eqArr")) {
                childNode.type = 7;
                node.addChild(childNode);
            }
            else if (childNode.name.equalsIgnoreCase("f")) {
                childNode.type = 8;
                node.addChild(childNode);
            }
            else if (childNode.name.equalsIgnoreCase("func")) {
                childNode.type = 9;
                node.addChild(childNode);
            }
            else if (childNode.name.equalsIgnoreCase("groupChr")) {
                childNode.type = 10;
                node.addChild(childNode);
            }
            else if (childNode.name.equalsIgnoreCase("limLow")) {
                childNode.type = 11;
                node.addChild(childNode);
            }
            else if (childNode.name.equalsIgnoreCase("limUpp")) {
                childNode.type = 12;
                node.addChild(childNode);
            }
            else if (childNode.name.equalsIgnoreCase("m")) {
                childNode.type = 13;
                node.addChild(childNode);
            }
            else if (childNode.name.equalsIgnoreCase("nary")) {
                childNode.type = 14;
                node.addChild(childNode);
            }
            else if (childNode.name.equalsIgnoreCase("phant")) {
                childNode.type = 15;
                node.addChild(childNode);
            }
            else if (childNode.name.equalsIgnoreCase("rad")) {
                childNode.type = 16;
                node.addChild(childNode);
            }
            else if (childNode.name.equalsIgnoreCase("sPre")) {
                childNode.type = 17;
                node.addChild(childNode);
            }
            else if (childNode.name.equalsIgnoreCase("sSub")) {
                childNode.type = 18;
                node.addChild(childNode);
            }
            else if (childNode.name.equalsIgnoreCase("sSubSup")) {
                childNode.type = 19;
                node.addChild(childNode);
            }
            else if (childNode.name.equalsIgnoreCase("sSup")) {
                childNode.type = 20;
                node.addChild(childNode);
            }
            else if (childNode.name.equalsIgnoreCase("r")) {
                // r, the last branch, gets 21, the highest code. A new element kind needs both a
                // handler branch in onChildStart and a matching branch with its own code here;
                // without the second, its node is discarded.
                childNode.type = 21;
                node.addChild(childNode);
            }
        }
    }

}

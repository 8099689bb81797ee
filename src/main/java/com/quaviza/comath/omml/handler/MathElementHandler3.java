/*
 * Parses a container of math objects into an EqArrElement. onChildStart recognises twenty child
 * names, matched without case, and starts a dedicated handler for each. onChildEnd takes the
 * finished node, stamps it with a numeric type fixed per name, and adds it with addChild rather
 * than under a key. The child field links the two calls: it is set when a child element opens and
 * read when it closes. Unrecognised child names start no handler.
 */
package com.quaviza.comath.omml.handler;

import com.quaviza.chart3.ElementHandler;
import com.quaviza.comath.fields.omml.EqArrElement;
import com.quaviza.drawingml.StyleMap;
import com.quaviza.drawingml.StyleResolver;

import org.xml.sax.Attributes;

public final class MathElementHandler3 extends ElementHandler
{
    public MathElementHandler3(StyleResolver factory)
    {
        super(factory);
    }

    @Override
    public final void onChildStart(String uri, String localName, String rawName, Attributes attributes)
    {
        // Each branch builds a new handler from the shared nodeFactory and forwards the start
        // event unchanged, so the child handler sees the same uri, names and attributes as this
        // one.
        if (localName.equalsIgnoreCase("acc"))
        {
            child = new AccentParser(nodeFactory);
            child.beginElement(uri, localName, rawName, attributes);
        }
        else if (localName.equalsIgnoreCase("bar"))
        {
            child = new BarHandler(nodeFactory);
            child.beginElement(uri, localName, rawName, attributes);
        }
        else if (localName.equalsIgnoreCase("box"))
        {
            // box goes to BoxHandler, which in turn delegates its boxPr and e children, so a box
            // found here is parsed two handler levels down.
            child = new BoxHandler(nodeFactory);
            child.beginElement(uri, localName, rawName, attributes);
        }
        else if (localName.equalsIgnoreCase("borderBox"))
        {
            child = new BorderBoxHandler(nodeFactory);
            child.beginElement(uri, localName, rawName, attributes);
        }
        else if (localName.equalsIgnoreCase("d"))
        {
            // d goes to DelimiterHandler, whose arguments receive type 23, a code outside the 2 to
            // 21 range used in this class.
            child = new DelimiterHandler(nodeFactory);
            child.beginElement(uri, localName, rawName, attributes);
        }
        else if (localName.equalsIgnoreCase("eqArr"))
        {
            // An eqArr inside this container is parsed by EquationArrayHandler, not by this class,
            // even though this class also builds an EqArrElement.
            child = new EquationArrayHandler(nodeFactory);
            child.beginElement(uri, localName, rawName, attributes);
        }
        else if (localName.equalsIgnoreCase("f"))
        {
            child = new FractionParser(nodeFactory);
            child.beginElement(uri, localName, rawName, attributes);
        }
        else if (localName.equalsIgnoreCase("func"))
        {
            child = new FunctionParser(nodeFactory);
            child.beginElement(uri, localName, rawName, attributes);
        }
        else if (localName.equalsIgnoreCase("groupChr"))
        {
            child = new GroupCharParser(nodeFactory);
            child.beginElement(uri, localName, rawName, attributes);
        }
        else if (localName.equalsIgnoreCase("limLow"))
        {
            child = new LimLowParser(nodeFactory);
            child.beginElement(uri, localName, rawName, attributes);
        }
        else if (localName.equalsIgnoreCase("limUpp"))
        {
            child = new LimUppParser(nodeFactory);
            child.beginElement(uri, localName, rawName, attributes);
        }
        else if (localName.equalsIgnoreCase("m"))
        {
            child = new MatrixParser(nodeFactory);
            child.beginElement(uri, localName, rawName, attributes);
        }
        else if (localName.equalsIgnoreCase("nary"))
        {
            child = new NaryParser(nodeFactory);
            child.beginElement(uri, localName, rawName, attributes);
        }
        else if (localName.equalsIgnoreCase("phant"))
        {
            child = new PhantomHandler(nodeFactory);
            child.beginElement(uri, localName, rawName, attributes);
        }
        else if (localName.equalsIgnoreCase("rad"))
        {
            child = new RadicalHandler(nodeFactory);
            child.beginElement(uri, localName, rawName, attributes);
        }
        else if (localName.equalsIgnoreCase("sPre"))
        {
            child = new PreSubSupHandler(nodeFactory);
            child.beginElement(uri, localName, rawName, attributes);
        }
        else if (localName.equalsIgnoreCase("sSub"))
        {
            child = new SubscriptHandler(nodeFactory);
            child.beginElement(uri, localName, rawName, attributes);
        }
        else if (localName.equalsIgnoreCase("sSubSup"))
        {
            child = new SubSupHandler(nodeFactory);
            child.beginElement(uri, localName, rawName, attributes);
        }
        else if (localName.equalsIgnoreCase("sSup"))
        {
            child = new SuperscriptHandler(nodeFactory);
            child.beginElement(uri, localName, rawName, attributes);
        }
        else if (localName.equalsIgnoreCase("r"))
        {
            // r is the last branch and maps to type 21 in onChildEnd, the highest code this class
            // assigns.
            child = new RunHandler(nodeFactory);
            child.beginElement(uri, localName, rawName, attributes);
        }
    }

    @Override
    public final void onStart(String uri, Attributes attributes)
    {
        // Uri and attributes are ignored, and every child object is added later in onChildEnd.
        node = new EqArrElement();
    }

    @Override
    public final void onChildEnd(String uri, String localName, String rawName)
    {
        // Dispatch uses child_node.name, so the code a node gets depends on the name its handler
        // recorded, not on localName. Codes run from 2 for acc to 21 for r, in the same order as
        // the branches of onChildStart and one apart each; for example, f gets 8 and sSup gets 20.
        // A null node or an unlisted name adds nothing.
        StyleMap child_node = child.getNode();
        if (child_node != null)
        {
            // each math object is tagged with its type code before being added
            if (child_node.name.equalsIgnoreCase("acc"))
            {
                child_node.type = 2;
                node.addChild(child_node);
            }
            else if (child_node.name.equalsIgnoreCase("bar"))
            {
                child_node.type = 3;
                node.addChild(child_node);
            }
            else if (child_node.name.equalsIgnoreCase("box"))
            {
                // box, type 4, is the node BoxHandler builds: a BoxElement holding its properties
                // and argument under keys.
                child_node.type = 4;
                node.addChild(child_node);
            }
            else if (child_node.name.equalsIgnoreCase("borderBox"))
            {
                child_node.type = 5;
                node.addChild(child_node);
            }
            else if (child_node.name.equalsIgnoreCase("d"))
            {
                // d is tagged 6 here, while its own arguments were already tagged 23 inside
                // DelimiterHandler, so a delimiter and its contents carry different codes.
                child_node.type = 6;
                node.addChild(child_node);
            }
            else if (child_node.name.equalsIgnoreCase("eqArr"))
            {
                child_node.type = 7;
                node.addChild(child_node);
            }
            else if (child_node.name.equalsIgnoreCase("f"))
            {
                child_node.type = 8;
                node.addChild(child_node);
            }
            else if (child_node.name.equalsIgnoreCase("func"))
            {
                child_node.type = 9;
                node.addChild(child_node);
            }
            else if (child_node.name.equalsIgnoreCase("groupChr"))
            {
                child_node.type = 10;
                node.addChild(child_node);
            }
            else if (child_node.name.equalsIgnoreCase("limLow"))
            {
                child_node.type = 11;
                node.addChild(child_node);
            }
            else if (child_node.name.equalsIgnoreCase("limUpp"))
            {
                child_node.type = 12;
                node.addChild(child_node);
            }
            else if (child_node.name.equalsIgnoreCase("m"))
            {
                child_node.type = 13;
                node.addChild(child_node);
            }
            else if (child_node.name.equalsIgnoreCase("nary"))
            {
                child_node.type = 14;
                node.addChild(child_node);
            }
            else if (child_node.name.equalsIgnoreCase("phant"))
            {
                child_node.type = 15;
                node.addChild(child_node);
            }
            else if (child_node.name.equalsIgnoreCase("rad"))
            {
                child_node.type = 16;
                node.addChild(child_node);
            }
            else if (child_node.name.equalsIgnoreCase("sPre"))
            {
                child_node.type = 17;
                node.addChild(child_node);
            }
            else if (child_node.name.equalsIgnoreCase("sSub"))
            {
                child_node.type = 18;
                node.addChild(child_node);
            }
            else if (child_node.name.equalsIgnoreCase("sSubSup"))
            {
                child_node.type = 19;
                node.addChild(child_node);
            }
            else if (child_node.name.equalsIgnoreCase("sSup"))
            {
                child_node.type = 20;
                node.addChild(child_node);
            }
            else if (child_node.name.equalsIgnoreCase("r"))
            {
                // A new math object needs a branch in both methods: without the onChildStart
                // branch no handler is made for it, and without a branch here its finished node is
                // not added.
                child_node.type = 21;
                node.addChild(child_node);
            }
        }
    }
}

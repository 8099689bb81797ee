/*
 * Collects the math elements found inside one container element into a Limit node. onChildStart
 * picks a handler class from the local name of the opening tag and starts it. onChildEnd takes the
 * node that handler built, stamps it with a numeric type code chosen from the node's name, and
 * appends it with addChild, so the Limit keeps its content as a sequence of typed nodes in the
 * order they close. LimLowParser and LimUppParser send their lim children here.
 */
package com.quaviza.comath.omml.handler;

import com.quaviza.chart3.ElementHandler;
import com.quaviza.comath.fields.omml.Limit;
import com.quaviza.drawingml.StyleMap;
import com.quaviza.drawingml.StyleResolver;

import org.xml.sax.Attributes;

/**
 * This handler handles all the elements in OMath.
 * */
public final class MathElementParser extends ElementHandler {

	public MathElementParser(StyleResolver sf) {
		super(sf);
	}

	/**
	 * Each recognised element gets a new handler built with the shared nodeFactory, and that
	 * handler is stored in child so onChildEnd can read its result.
	 */
	@Override
	public final void onChildStart(String uri, String localName, String name,
			Attributes attributes) {
		// Names match ignoring case. A local name not listed here starts no new handler.
		if (localName.equalsIgnoreCase("acc")) {
			child = new AccentParser(nodeFactory);
			child.beginElement(uri, localName, name, attributes);
		} else if (localName.equalsIgnoreCase("bar")) {
			child = new BarHandler(nodeFactory);
			child.beginElement(uri, localName, name, attributes);
		} else if (localName.equalsIgnoreCase("box")) {
			child = new BoxHandler(nodeFactory);
			child.beginElement(uri, localName, name, attributes);
		} else if (localName.equalsIgnoreCase("borderBox")) {
			child = new BorderBoxHandler(nodeFactory);
			child.beginElement(uri, localName, name, attributes);
		} else if (localName.equalsIgnoreCase("d")) {
			child = new DelimiterHandler(nodeFactory);
			child.beginElement(uri, localName, name, attributes);
		} else if (localName.equalsIgnoreCase("eqArr")) {
			child = new EquationArrayHandler(nodeFactory);
			child.beginElement(uri, localName, name, attributes);
		} else if (localName.equalsIgnoreCase("f")) {
			child = new FractionParser(nodeFactory);
			child.beginElement(uri, localName, name, attributes);
		} else if (localName.equalsIgnoreCase("func")) {
			child = new FunctionParser(nodeFactory);
			child.beginElement(uri, localName, name, attributes);
		} else if (localName.equalsIgnoreCase("groupChr")) {
			child = new GroupCharParser(nodeFactory);
			child.beginElement(uri, localName, name, attributes);
		} else if (localName.equalsIgnoreCase("limLow")) {
			child = new LimLowParser(nodeFactory);
			child.beginElement(uri, localName, name, attributes);
		} else if (localName.equalsIgnoreCase("limUpp")) {
			child = new LimUppParser(nodeFactory);
			child.beginElement(uri, localName, name, attributes);
		} else if (localName.equalsIgnoreCase("m")) {
			child = new MatrixParser(nodeFactory);
			child.beginElement(uri, localName, name, attributes);
		} else if (localName.equalsIgnoreCase("nary")) {
			child = new NaryParser(nodeFactory);
			child.beginElement(uri, localName, name, attributes);
		} else if (localName.equalsIgnoreCase("phant")) {
			child = new PhantomHandler(nodeFactory);
			child.beginElement(uri, localName, name, attributes);
		} else if (localName.equalsIgnoreCase("rad")) {
			child = new RadicalHandler(nodeFactory);
			child.beginElement(uri, localName, name, attributes);
		} else if (localName.equalsIgnoreCase("sPre")) {
			child = new PreSubSupHandler(nodeFactory);
			child.beginElement(uri, localName, name, attributes);
		} else if (localName.equalsIgnoreCase("sSub")) {
			child = new SubscriptHandler(nodeFactory);
			child.beginElement(uri, localName, name, attributes);
		} else if (localName.equalsIgnoreCase("sSubSup")) {
			child = new SubSupHandler(nodeFactory);
			child.beginElement(uri, localName, name, attributes);
		} else if (localName.equalsIgnoreCase("sSup")) {
			child = new SuperscriptHandler(nodeFactory);
			child.beginElement(uri, localName, name, attributes);
		} else if (localName.equalsIgnoreCase("r")) {
			// The list of names here must match the names tested in onChildEnd; a name added here
			// but not there is parsed and then discarded.
			child = new RunHandler(nodeFactory);
			child.beginElement(uri, localName, name, attributes);
		}

	}
	
	
	@Override
	public final void onStart(String uri, Attributes attrs) {
		// The node is a Limit for every element this handler opens, whatever the element's own
		// name.
		node = new Limit();
		
	}
	
	/**
	 * Matching here uses the child node's name field; the localName parameter is not consulted.
	 */
	@Override
	public final void onChildEnd(String uri, String localName, String name) {
		// getNode returns the finished child's node. A null result is skipped, so a child handler
		// that built nothing adds no entry.
		StyleMap child_node = 	child.getNode();
		if (child_node != null)
		{
		// each element kind gets its own numeric type code
		if (child_node.name.equalsIgnoreCase("acc")) {
			 child_node.type = 2;
			node.addChild(child_node);
		}
		else if (child_node.name.equalsIgnoreCase("bar")) {
			 child_node.type = 3;
			node.addChild(child_node);
		}
		else if (child_node.name.equalsIgnoreCase("box")) {
			 child_node.type = 4;
			node.addChild(child_node);
		}
		else if (child_node.name.equalsIgnoreCase("borderBox")) {
			 child_node.type = 5;
			node.addChild(child_node);
		}
		else if (child_node.name.equalsIgnoreCase("d")) {
			 child_node.type = 6;
			node.addChild(child_node);
		}
		else if (child_node.name.equalsIgnoreCase("eqArr")) {
			 child_node.type = 7;
			node.addChild(child_node);
		}
		else if (child_node.name.equalsIgnoreCase("f")) {
			 child_node.type = 8;
			node.addChild(child_node);
		}
		else if (child_node.name.equalsIgnoreCase("func")) {
			 child_node.type = 9;
			node.addChild(child_node);
		}
		else if (child_node.name.equalsIgnoreCase("groupChr")) {
			 child_node.type = 10;
			node.addChild(child_node);
		}
		else if (child_node.name.equalsIgnoreCase("limLow")) {
			 child_node.type = 11;
			node.addChild(child_node);
		}
		else if (child_node.name.equalsIgnoreCase("limUpp")) {
			 child_node.type = 12;
			node.addChild(child_node);
		}
		else if (child_node.name.equalsIgnoreCase("m")) {
			 child_node.type = 13;
			node.addChild(child_node);
		}
		else if (child_node.name.equalsIgnoreCase("nary")) {
			 child_node.type = 14;
			node.addChild(child_node);
		}
		else if (child_node.name.equalsIgnoreCase("phant")) {
			 child_node.type = 15;
			node.addChild(child_node);
		}
		else if (child_node.name.equalsIgnoreCase("rad")) {
			 child_node.type = 16;
			node.addChild(child_node);
		}
		else if (child_node.name.equalsIgnoreCase("sPre")) {
			 child_node.type = 17;
			node.addChild(child_node);
		}
		else if (child_node.name.equalsIgnoreCase("sSub")) {
			 child_node.type = 18;
			node.addChild(child_node);
		}
		else if (child_node.name.equalsIgnoreCase("sSubSup")) {
			 child_node.type = 19;
			node.addChild(child_node);
		}
		else if (child_node.name.equalsIgnoreCase("sSup")) {
			 child_node.type = 20;
			node.addChild(child_node);
		}
		else   if (child_node.name.equalsIgnoreCase("r")) {
			 child_node.type = 21;
			node.addChild(child_node);	
		}
		}
	}
	
}

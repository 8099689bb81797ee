/*
 * Parses a property element into a Bar node, which is created at element start. Six child names
 * are recognised regardless of case: ctrlPr, baseJc, maxDist, objDist, rSpRule and rSp. Each one
 * gets a fresh handler of the type paired with it in onChildStart, and that handler is given the
 * start event and attributes. When the child closes, its node is filed on the Bar under its own
 * name. Any other name starts no handler here.
 */
package com.quaviza.comath.omml.handler;

import com.quaviza.chart3.ElementHandler;
import com.quaviza.comath.fields.omml.Bar;
import com.quaviza.drawingml.StyleMap;
import com.quaviza.drawingml.StyleResolver;

import org.xml.sax.Attributes;

public final class EqArrPrParser extends ElementHandler
{
  public EqArrPrParser(StyleResolver nodeFactory)
  {
    super(nodeFactory);
  }

  @Override
  public final void onChildStart(String uri, String localName, String qName, Attributes attributes)
  {
    // Every branch passes the same inherited nodeFactory to the new child handler, then forwards
    // the start event so that handler can build its own node.
    if (localName.equalsIgnoreCase("ctrlPr"))
    {
      this.child = new RunPropertiesHandler(this.nodeFactory);
      this.child.beginElement(uri, localName, qName, attributes);
    }
    else if (localName.equalsIgnoreCase("baseJc"))
    {
      this.child = new FractionPrHandler(this.nodeFactory);
      this.child.beginElement(uri, localName, qName, attributes);
    }
    else if (localName.equalsIgnoreCase("maxDist"))
    {
      this.child = new MatrixPrParser(this.nodeFactory);
      this.child.beginElement(uri, localName, qName, attributes);
    }
    else if (localName.equalsIgnoreCase("objDist"))
    {
      this.child = new OMathParaModelHandler(this.nodeFactory);
      this.child.beginElement(uri, localName, qName, attributes);
    }
    else if (localName.equalsIgnoreCase("rSpRule"))
    {
      this.child = new DelimiterPropsHandler(this.nodeFactory);
      this.child.beginElement(uri, localName, qName, attributes);
    }
    else if (localName.equalsIgnoreCase("rSp"))
    {
      this.child = new MathPropsHandler(this.nodeFactory);
      this.child.beginElement(uri, localName, qName, attributes);
    }
  }

  @Override
  public final void onStart(String uri, Attributes attributes)
  {
    this.node = new Bar();
  }

  @Override
  public final void onChildEnd(String uri, String localName, String qName)
  {
    StyleMap childNode = this.child.getNode();
    // Without braces, the else-if chain binds to the inner if. A null child node is therefore
    // skipped entirely, and a non-null one is stored under at most one of the six keys. Because
    // the compare ignores case, a node named RSP lands under the key rSp.
    if (childNode != null)
      if (childNode.name.equalsIgnoreCase("ctrlPr"))
        this.node.putChild("ctrlPr", childNode);
      else if (childNode.name.equalsIgnoreCase("baseJc"))
        this.node.putChild("baseJc", childNode);
      else if (childNode.name.equalsIgnoreCase("maxDist"))
        this.node.putChild("maxDist", childNode);
      else if (childNode.name.equalsIgnoreCase("objDist"))
        this.node.putChild("objDist", childNode);
      else if (childNode.name.equalsIgnoreCase("rSpRule"))
        this.node.putChild("rSpRule", childNode);
      else if (childNode.name.equalsIgnoreCase("rSp"))
        this.node.putChild("rSp", childNode);
  
  }
}

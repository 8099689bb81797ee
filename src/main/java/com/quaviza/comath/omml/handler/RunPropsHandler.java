/*
 * Routes each child of a math run-properties element to a dedicated handler chosen by local name,
 * ignoring case. The finished child node is filed under a key taken from that node's own name.
 * Every handler shares the nodeFactory passed in here, and the child field links the start of a
 * child element to its end: onChildStart sets it and onChildEnd reads it. A child named other than
 * lit, nor, scr, sty, brk or aln gets no handler from this class.
 */
package com.quaviza.comath.omml.handler;

import com.quaviza.chart3.ElementHandler;
import com.quaviza.comath.fields.omml.MathRunProperties;
import com.quaviza.drawingml.StyleMap;
import com.quaviza.drawingml.StyleResolver;

import org.xml.sax.Attributes;

/**
 * Builds a MathRunProperties node from a math run-properties element, attaching one child node for
 * each recognised child element.
 */
public final class RunPropsHandler extends ElementHandler {

  public RunPropsHandler(StyleResolver nodeFactory) {
    super(nodeFactory);
  }


  @Override
  public final void onChildStart(String nsURI, String localName, String qName,
                              Attributes attributes) {

    if (localName.equalsIgnoreCase("lit")) {
      child = new LimUppModelParser(nodeFactory);
      child.beginElement(nsURI, localName, qName, attributes);
    }
    else if (localName.equalsIgnoreCase("nor")) {
      child = new FractionHandler(nodeFactory);
      child.beginElement(nsURI, localName, qName, attributes);
    }
    else if (localName.equalsIgnoreCase("scr")) {
      // ScriptHandler reads the m:val attribute of an scr element and stores it as val on its own
      // node.
      child = new ScriptHandler(nodeFactory);
      child.beginElement(nsURI, localName, qName, attributes);
    }
    else if (localName.equalsIgnoreCase("sty")) {
      child = new StylePropsHandler(nodeFactory);
      child.beginElement(nsURI, localName, qName, attributes);
    }
    else if (localName.equalsIgnoreCase("brk")) {
      child = new BreakHandler(nodeFactory);
      child.beginElement(nsURI, localName, qName, attributes);
    }
    else if (localName.equalsIgnoreCase("aln")) {
      child = new AlignmentHandler(nodeFactory);
      child.beginElement(nsURI, localName, qName, attributes);
    }
    else if (localName.equalsIgnoreCase("sty")) {
      child = new StylePropsHandler(nodeFactory);
      child.beginElement(nsURI, localName, qName, attributes);
    }
  }

  @Override
  public final void onStart(String localName, Attributes attributes) {
    node = new MathRunProperties();
  }


  @Override
  public final void onChildEnd(String nsURI, String localName, String qName) {
    // The key is chosen from n.name, not from localName. For example, a child node named SCR
    // matches scr when case is ignored and is stored under the lower-case key scr; a null node is
    // skipped.
    StyleMap n = child.getNode();
    if (n != null) {
      if (n.name.equalsIgnoreCase("lit"))
        node.putChild("lit", n);

      else if (n.name.equalsIgnoreCase("nor"))
        node.putChild("nor", n);

      else if (n.name.equalsIgnoreCase("scr"))
        node.putChild("scr", n);

      else if (n.name.equalsIgnoreCase("sty"))
        node.putChild("sty", n);

      else if (n.name.equalsIgnoreCase("brk"))
        node.putChild("brk", n);

      else if (n.name.equalsIgnoreCase("aln"))
        node.putChild("aln", n);

      else if (n.name.equalsIgnoreCase("sty"))
        node.putChild("sty", n);
    }
  }
}

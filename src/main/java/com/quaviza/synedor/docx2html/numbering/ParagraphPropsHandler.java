/*
 * Turns a pPr-style element into a ParagraphProperties node. Each child is either stored directly
 * as a leaf with its attributes or handed to a dedicated handler, such as those for runs, tabs,
 * numbering, borders, frames and nested change records. That handler's node is stored under its
 * own name when the child ends. A second mode, chosen at construction, sends every child to
 * section-property parsing instead.
 */
package com.quaviza.synedor.docx2html.numbering;

import com.quaviza.chart3.ElementHandler;
import com.quaviza.chart3.NamedElementHandler;
import com.quaviza.synedor.document.paragraph.ParagraphProperties;
import com.quaviza.synedor.docx2html.body.SectionPropertiesHandler;
import com.quaviza.drawing2.RunPropertiesParser;
import com.quaviza.drawingml.StyleMap;
import com.quaviza.drawingml.StyleResolver;

import org.xml.sax.Attributes;

public final class ParagraphPropsHandler extends ElementHandler {
  /**
   * When true, onChildStart bypasses all paragraph rules and routes every child to
   * section-property handlers; the one-argument constructor leaves it false.
   */
  private boolean inSectPr = false;

  public ParagraphPropsHandler(StyleResolver simpleNodeFactory) {
    super(simpleNodeFactory);
  }

  public ParagraphPropsHandler(StyleResolver simpleNodeFactory, boolean inSectPr) {
    super(simpleNodeFactory);
    this.inSectPr = inSectPr;
  }

  @Override
  public final void onStart(String elementName, Attributes attributes) {
    this.node = new ParagraphProperties();
  }

  @Override
  public final void onChildStart(String uri, String localName, String qName, Attributes attributes) {
    if (this.inSectPr) {
      if (localName.equalsIgnoreCase("sectPr")) {
        this.child = new SectionPropertiesHandler(this.nodeFactory);
      } else {
        // Children other than sectPr get a generic named handler that is given a
        // SectionPropertiesHandler as its third argument.
        this.child = new NamedElementHandler(this.nodeFactory, null, new SectionPropertiesHandler(this.nodeFactory));
      }
      this.child.beginElement(uri, localName, qName, attributes);
    } else if (localName.equalsIgnoreCase("pStyle")) {
      addLeafElement(localName, attributes);
    } else if (localName.equalsIgnoreCase("rPr") || localName.equalsIgnoreCase("rPrChange")) {
      this.child = new RunPropertiesParser(this.nodeFactory);
      this.child.beginElement(uri, localName, qName, attributes);
    } else if (localName.equalsIgnoreCase("tabs")) {
      this.child = new TabHandler(this.nodeFactory);
      this.child.beginElement(uri, localName, qName, attributes);
    } else if (localName.equalsIgnoreCase("outlineLvl")) {
      addLeafElement(localName, attributes);
    } else if (localName.equalsIgnoreCase("framePr")) {
      this.child = new NamedElementHandler(this.nodeFactory);
      this.child.beginElement(uri, localName, qName, attributes);
    } else if (localName.equalsIgnoreCase("jc")) {
      addLeafElement(localName, attributes);
    } else if (localName.equalsIgnoreCase("cnfStyle")) {
      addLeafElement(localName, attributes);
    } else if (localName.equalsIgnoreCase("numPr")) {
      // numPr goes to NumberingChangeHandler, which keeps ilvl, numId and the change markers.
      this.child = new NumberingChangeHandler(this.nodeFactory);
      this.child.beginElement(uri, localName, qName, attributes);
    } else if (localName.equalsIgnoreCase("shd")) {
      addLeafElement(localName, attributes);
    } else if (localName.equalsIgnoreCase("pBdr")) {
      this.child = new BorderHandler(this.nodeFactory);
      this.child.beginElement(uri, localName, qName, attributes);
    } else if (localName.equalsIgnoreCase("ind")) {
      addLeafElement(localName, attributes);
    } else if (localName.equalsIgnoreCase("textAlignment")) {
      addLeafElement(localName, attributes);
    } else if (localName.equalsIgnoreCase("snapToGrid")) {
      addLeafElement(localName, attributes);
    } else if (localName.equalsIgnoreCase("spacing")) {
      addLeafElement(localName, attributes);
    } else if (!localName.equalsIgnoreCase("adjustRightInd") && !localName.equalsIgnoreCase("autoSpaceDE") && !localName.equalsIgnoreCase("autoSpaceDN") && !localName.equalsIgnoreCase("pageBreakBefore") && !localName.equalsIgnoreCase("bidi") && !localName.equalsIgnoreCase("contextualSpacing") && !localName.equalsIgnoreCase("keepLines") && !localName.equalsIgnoreCase("keepNext") && !localName.equalsIgnoreCase("kinsoku") && !localName.equalsIgnoreCase("mirrorIndents") && !localName.equalsIgnoreCase("overflowPunct") && !localName.equalsIgnoreCase("suppressAutoHyphens") && !localName.equalsIgnoreCase("suppressLineNumbers") && !localName.equalsIgnoreCase("suppressOverlap") && !localName.equalsIgnoreCase("topLinePunct") && !localName.equalsIgnoreCase("widowControl") && !localName.equalsIgnoreCase("wordWrap")) {
      if (localName.equalsIgnoreCase("divId") || localName.equalsIgnoreCase("textDirection") || localName.equalsIgnoreCase("textboxTightWrap")) {
        addLeafElement(localName, attributes);
      } else if (localName.equalsIgnoreCase("pPrChange")) {
        // A pPrChange holds an earlier set of paragraph properties, so it is parsed recursively by
        // a new handler in normal mode.
        this.child = new ParagraphPropsHandler(this.nodeFactory);
        this.child.beginElement(uri, localName, qName, attributes);
      } else {
        // Unrecognised elements are kept through a generic named handler rather than dropped.
        this.child = new NamedElementHandler(this.nodeFactory);
        this.child.beginElement(uri, localName, qName, attributes);
      }
    } else {
      addLeafElement(localName, attributes);
    }
  }

  @Override
  public final void onChildEnd(String uri, String localName, String qName) {
    // The node built by the current child handler is stored under its own name; a null node adds
    // nothing.
    StyleMap childNode = this.child.getNode();
    if (childNode != null) {
      this.node.putChild(childNode.name, childNode);
    }
  }
}

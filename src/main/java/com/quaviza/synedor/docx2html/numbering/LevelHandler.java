/*
 * Parses one numbering level into a NumberingLevel node. onStart records ilvl and a normalised
 * tentative flag. Simple child elements are stored at once as child maps whose value is their val
 * attribute. pPr, rPr and any unknown element are handed to a child handler and stored under that
 * child's name when it ends. AbstractNumHandler then files the finished level under its ilvl.
 */
package com.quaviza.synedor.docx2html.numbering;

import com.quaviza.chart3.ElementHandler;
import com.quaviza.chart3.NamedElementHandler;
import com.quaviza.synedor.document.OoxmlConstants;
import com.quaviza.synedor.docx2html.model.numbering.NumberingLevel;
import com.quaviza.drawing2.RunPropertiesParser;
import com.quaviza.drawingml.StyleMap;
import com.quaviza.drawingml.StyleResolver;

import org.xml.sax.Attributes;

public final class LevelHandler extends ElementHandler {
  public LevelHandler(StyleResolver simpleNodeFactory) {
    super(simpleNodeFactory);
  }

  @Override
  public final void onText(char[] ch, int start, int length) {
  }

  @Override
  public final void onStart(String elementName, Attributes attributes) {
    this.node = new NumberingLevel();
    this.node.putAttribute("ilvl", attributes.getValue(OoxmlConstants.getMainNamespace(0), "ilvl"));
    String tentative = attributes.getValue(OoxmlConstants.getMainNamespace(0), "tentative");
    if (tentative != null) {
      // The boolean spellings 1, true, on and yes, in any case, become 1 and anything else becomes
      // 0; for example, tentative="false" stores 0.
      this.node.putAttribute("tentative", (tentative.equalsIgnoreCase("1") || tentative.equalsIgnoreCase("true") || tentative.equalsIgnoreCase("on") || tentative.equalsIgnoreCase("yes")) ? "1" : "0");
    }
  }

  @Override
  public final void onChildStart(String uri, String localName, String qName, Attributes attributes) {
    // This is the shared default for the two boolean children, isLgl and lvlText's null flag. It
    // stays 1 unless the value is not a true spelling, so isLgl val="off" stores 0 and val="on"
    // stores 1.
    String flagValue = "1";
    if (localName.equalsIgnoreCase("start")) {
      String value = attributes.getValue(OoxmlConstants.getMainNamespace(0), "val");
      if (value != null) {
        // Children with a val are kept as value-only maps keyed by element name; a missing val
        // stores nothing, so readers must treat that child as absent.
        StyleMap styleMap = new StyleMap();
        styleMap.value = value;
        this.node.putChild("start", styleMap);
      }
    } else if (localName.equalsIgnoreCase("numFmt")) {
      // numFmt keeps its full attribute set through addLeafElement instead of a single value.
      addLeafElement(localName, attributes);
    } else if (localName.equalsIgnoreCase("lvlRestart")) {
      String value = attributes.getValue(OoxmlConstants.getMainNamespace(0), "val");
      if (value != null) {
        StyleMap styleMap = new StyleMap();
        styleMap.value = value;
        this.node.putChild("lvlRestart", styleMap);
      }
    } else if (localName.equalsIgnoreCase("pStyle")) {
      String value = attributes.getValue(OoxmlConstants.getMainNamespace(0), "val");
      if (value != null) {
        StyleMap styleMap = new StyleMap();
        styleMap.value = value;
        this.node.putChild("pStyle", styleMap);
      }
    } else if (localName.equalsIgnoreCase("isLgl")) {
      String value = attributes.getValue(OoxmlConstants.getMainNamespace(0), "val");
      if (value != null) {
        StyleMap styleMap = new StyleMap();
        if (!value.equalsIgnoreCase("1") && !value.equalsIgnoreCase("true") && !value.equalsIgnoreCase("on") && !value.equalsIgnoreCase("yes")) {
            flagValue = "0";
        }
        styleMap.value = flagValue;
        this.node.putChild("isLgl", styleMap);
      }
    } else if (localName.equalsIgnoreCase("suff")) {
      String value = attributes.getValue(OoxmlConstants.getMainNamespace(0), "val");
      if (value != null) {
        StyleMap styleMap = new StyleMap();
        styleMap.value = value;
        this.node.putChild("suff", styleMap);
      }
    } else if (localName.equalsIgnoreCase("lvlText")) {
      String value = attributes.getValue(OoxmlConstants.getMainNamespace(0), "val");
      // The null attribute is normalised like isLgl and attached to the same map that holds the
      // level text.
      String nullValue = attributes.getValue(OoxmlConstants.getMainNamespace(0), "null");
      StyleMap styleMap = new StyleMap();
      if (value != null) {
        styleMap.value = value;
        this.node.putChild("lvlText", styleMap);
      }
      if (nullValue != null) {
        if (!nullValue.equalsIgnoreCase("1") && !nullValue.equalsIgnoreCase("true") && !nullValue.equalsIgnoreCase("on") && !nullValue.equalsIgnoreCase("yes")) {
            flagValue = "0";
        }
        styleMap.putAttribute("null", flagValue);
      }
    } else if (localName.equalsIgnoreCase("lvlJc")) {
      String value = attributes.getValue(OoxmlConstants.getMainNamespace(0), "val");
      if (value != null) {
        StyleMap styleMap = new StyleMap();
        styleMap.value = value;
        this.node.putChild("lvlJc", styleMap);
      }
    } else if (localName.equalsIgnoreCase("pPr")) {
      // The level's own paragraph properties go through ParagraphPropsHandler in its normal mode.
      this.child = new ParagraphPropsHandler(this.nodeFactory);
      this.child.beginElement(uri, localName, qName, attributes);
    } else if (localName.equalsIgnoreCase("rPr")) {
      this.child = new RunPropertiesParser(this.nodeFactory);
      this.child.beginElement(uri, localName, qName, attributes);
    } else {
      // Any element not named above is still kept through a generic NamedElementHandler, so
      // unknown level settings are not lost.
      this.child = new NamedElementHandler(this.nodeFactory);
      this.child.beginElement(uri, localName, qName, attributes);
    }
  }

  @Override
  public final void onChildEnd(String uri, String localName, String qName) {
    // The node built by the current child handler is stored under the name it reports; a null node
    // adds nothing.
    StyleMap childNode = this.child.getNode();
    if (childNode != null) {
      this.node.putChild(childNode.name, childNode);
    }
  }
}

/*
 * Builds a RunProperties node from a run-properties element. onChildStart handles each child in
 * one of several ways. Simple value and flag elements are passed to addLeafElement. Typeface
 * elements (latin, ea, cs, sym) are recorded at once as TextRunProperties in a typeface group. shd
 * is parsed in place. Fill, line, shadow and hyperlink elements get a dedicated child handler.
 * onChildEnd then keys the node returned by the current child handler under the element name.
 */
package com.quaviza.drawing2;

import android.text.TextUtils;

import com.quaviza.chart3.ElementHandler;
import com.quaviza.chart3.NamedElementHandler;
import com.quaviza.handler.fill.FillChoiceHandler;
import com.quaviza.handler.fill.FillTypeHandler;
import com.quaviza.handler.fill.GradientFillHandler;
import com.quaviza.handler.fill.PatternFillHandler;
import com.quaviza.handler.fill.SimpleFillHandler;
import com.quaviza.handler.line.LineHandler;
import com.quaviza.handler.paragraph.HyperlinkHandler;
import com.quaviza.drawingml.StyleMap;
import com.quaviza.drawingml.StyleResolver;
import com.quaviza.drawing.RunProperties;
import com.quaviza.model.paragraph.TextRunProperties;

import org.xml.sax.Attributes;

public final class RunPropertiesParser extends ElementHandler {
    public RunPropertiesParser(StyleResolver styleResolver) {
        super(styleResolver);
    }

    @Override
    public final void onChildStart(String namespace, String name, String qName, Attributes attrs) {
        // Leaf elements are passed to addLeafElement with their name and attributes, and no child
        // handler is started for them here.
        if (name.equalsIgnoreCase("rStyle")) {
            addLeafElement(name, attrs);
        } else if (name.equalsIgnoreCase("sz")) {
            addLeafElement(name, attrs);
        } else if (name.equalsIgnoreCase("szCs")) {
            addLeafElement(name, attrs);
        } else if (name.equalsIgnoreCase("rFonts")) {
            addLeafElement(name, attrs);
        } else if (name.equalsIgnoreCase("latin") || name.equalsIgnoreCase("ea") || name.equalsIgnoreCase("cs") || name.equalsIgnoreCase("sym")) {
            // All four typeface kinds share one typeface group, created with visible set to false
            // on the first such element and reused afterwards. For example, latin then ea gives
            // one group holding two TextRunProperties entries.
            StyleMap styleMap = node.getChild("typeface");
            if (styleMap == null) {
                styleMap = new StyleMap();
                styleMap.visible = false;
                node.putChild("typeface", styleMap);
            }
            TextRunProperties textRunProperties = new TextRunProperties();
            styleMap.addChild(textRunProperties);
            String value = attrs.getValue("typeface");
            String value2 = attrs.getValue("panose");
            String value3 = attrs.getValue("charset");
            String value4 = attrs.getValue("pitchFamily");
            // The element name (latin, ea, cs or sym) goes into fontFace, the typeface attribute
            // into name, and the panose attribute into fontFamily.
            textRunProperties.fontFace = name;
            textRunProperties.fontFamily = value2;
            textRunProperties.name = value;
            // charset is parsed as a decimal int into startNumber only when it is present and
            // non-empty. For example, charset="0" gives 0, while a non-numeric value prints the
            // exception and leaves startNumber unchanged.
            if (!TextUtils.isEmpty(value3)) {
                try {
                    textRunProperties.startNumber = (Integer.parseInt(value3));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            // pitchFamily is handled the same way and stored in indent; for example, "34" gives
            // 34.
            if (!TextUtils.isEmpty(value4)) {
                try {
                    textRunProperties.indent = Integer.parseInt(value4);
                } catch (NumberFormatException e2) {
                    e2.printStackTrace();
                }
            }
            // A NamedElementHandler is still started for the typeface element, so its end event
            // has a child to read. That node, if any, is also keyed by element name in onChildEnd.
            this.child = new NamedElementHandler(this.nodeFactory);
            this.child.beginElement(namespace, name, qName, attrs);
        } else if (name.equalsIgnoreCase("bdr")) {
            addLeafElement(name, attrs);
        } else if (name.equalsIgnoreCase("color")) {
            addLeafElement(name, attrs);
        } else if (name.equalsIgnoreCase("highlight")) {
            addLeafElement(name, attrs);
        } else if (name.equalsIgnoreCase("i") || name.equalsIgnoreCase("strike") || name.equalsIgnoreCase("dstrike") || name.equalsIgnoreCase("b") || name.equalsIgnoreCase("bCs") || name.equalsIgnoreCase("vanish")) {
            addLeafElement(name, attrs);
        } else if (name.equalsIgnoreCase("u")) {
            addLeafElement(name, attrs);
        } else if (name.equalsIgnoreCase("vertAlign")) {
            addLeafElement(name, attrs);
        } else if (name.equalsIgnoreCase("shd")) {
            // shd is converted straight from its attributes by StyleResolver.parseColorElement and
            // stored under shd, with no child handler.
            node.putChild("shd", StyleResolver.parseColorElement(attrs));
        } else if (name.equalsIgnoreCase("shadow")) {
            this.child = new ShadowParser(this.nodeFactory);
            this.child.beginElement(namespace, name, qName, attrs);
        } else if (name.equalsIgnoreCase("textOutline")) {
            this.child = new LineHandler(this.nodeFactory);
            this.child.beginElement(namespace, name, qName, attrs);
        } else if (name.equalsIgnoreCase("textFill")) {
            // textFill goes to FillParser, while each bare fill element below gets a handler for
            // its own fill kind.
            this.child = new FillParser(this.nodeFactory);
            this.child.beginElement(namespace, name, qName, attrs);
        } else if (name.equalsIgnoreCase("noFill")) {
            this.child = new FillTypeHandler(this.nodeFactory);
            this.child.beginElement(namespace, name, qName, attrs);
        } else if (name.equalsIgnoreCase("solidFill")) {
            this.child = new FillChoiceHandler(this.nodeFactory);
            this.child.beginElement(namespace, name, qName, attrs);
        } else if (name.equalsIgnoreCase("gradFill")) {
            this.child = new GradientFillHandler(this.nodeFactory);
            this.child.beginElement(namespace, name, qName, attrs);
        } else if (name.equalsIgnoreCase("blipFill")) {
            this.child = new BlipFillParser(this.nodeFactory);
            this.child.beginElement(namespace, name, qName, attrs);
        } else if (name.equalsIgnoreCase("pattFill")) {
            this.child = new PatternFillHandler(this.nodeFactory);
            this.child.beginElement(namespace, name, qName, attrs);
        } else if (name.equalsIgnoreCase("grpFill")) {
            this.child = new SimpleFillHandler(nodeFactory);
            this.child.beginElement(namespace, name, qName, attrs);
        } else if (name.equalsIgnoreCase("hlinkClick")) {
            this.child = new HyperlinkHandler(nodeFactory);
            this.child.beginElement(namespace, name, qName, attrs);
        } else if (name.equalsIgnoreCase("spacing")) {
            addLeafElement(name, attrs);
        } else if (name.equalsIgnoreCase("w")) {
            addLeafElement(name, attrs);
        } else if (name.equalsIgnoreCase("rPrChange")) {
            this.child = new NamedElementHandler(this.nodeFactory);
            this.child.beginElement(namespace, name, qName, attrs);
        } else if (name.equalsIgnoreCase("position")) {
            addLeafElement(name, attrs);
        } else if (name.equalsIgnoreCase("eastAsianLayout")) {
            addLeafElement(name, attrs);
        } else if (name.equalsIgnoreCase("fitText")) {
            addLeafElement(name, attrs);
        } else {
            this.child = new NamedElementHandler(this.nodeFactory);
            this.child.beginElement(namespace, name, qName, attrs);
        }
    }

    @Override
    public final void onStart(String name, Attributes attrs) {
        node = new RunProperties();
    }

    @Override
    public final void onChildEnd(String namespace, String name, String qName) {
        StyleMap styleMap = this.child.getNode();
        if (styleMap == null) {
            return;
        }
        // Keyed by the element name from the end event, so for example a solidFill child is stored
        // under solidFill.
        node.putChild(name, styleMap);
    }
}

/*
 * Reads a settings part into a StyleMap created when the settings root element starts. The compat
 * element goes to DocumentRouter and clrSchemeMapping to NamedElementHandler; their nodes are
 * stored under those names on close. A few flags and values are recorded directly as attributes or
 * small child maps. The settings root must open first, because every other branch writes to node.
 */
package com.quaviza.synedor.docx2html.parser;

import com.quaviza.chart3.DocumentHandler;
import com.quaviza.chart3.NamedElementHandler;
import com.quaviza.synedor.document.OoxmlConstants;
import com.quaviza.drawingml.StyleMap;
import com.quaviza.drawingml.StyleResolver;

import org.xml.sax.Attributes;

public final class SettingsParser extends DocumentHandler {
    public SettingsParser(StyleResolver styleMapping) {
        super(styleMapping);
    }

    @Override
    public final void onElementStart(String uri, String name, String qName, Attributes atts) {
        if (name.equalsIgnoreCase(OoxmlConstants.COMPAT)) {
            child = new DocumentRouter(nodeFactory);
            child.beginElement(uri, name, qName, atts);
        } else if (name.equalsIgnoreCase("clrSchemeMapping")) {
            child = new NamedElementHandler(nodeFactory);
            child.beginElement(uri, name, qName, atts);
        } else if (name.equalsIgnoreCase("displayBackgroundShape")) {
            // Only the element's presence matters here; any attributes on it are ignored.
            node.putAttribute("displayBackgroundShape","true");
        } else if (name.equalsIgnoreCase(OoxmlConstants.EVEN_AND_ODD_HEADERS)) {
            StyleMap style = new StyleMap();
            // An on/off element with no val attribute counts as true. Because of that, the bare
            // element is stored as val "true".
            String defaultTabValue = atts.getValue("val");
            if (defaultTabValue != null) {
                style.putAttribute("val", defaultTabValue);
            } else {
                style.putAttribute("val", "true");
            }
            node.putChild(OoxmlConstants.EVEN_AND_ODD_HEADERS, style);
        } else if (name.equalsIgnoreCase("defaultTabStop")) {
            // If no val attribute is present, an empty map is stored under defaultTabStop, with no
            // default value filled in.
            StyleMap style = new StyleMap();
            String defaultTabValue = atts.getValue("val");
            if (defaultTabValue != null) {
                style.putAttribute("val", defaultTabValue);
            }
            node.putChild("defaultTabStop", style);
        } else if (name.equalsIgnoreCase("settings")) {
            node = new StyleMap();
        } else if (name.equalsIgnoreCase("footnotePr")) {
            child = new FootnotesParser(nodeFactory);
            child.beginElement(uri, name, qName, atts);
        }
    }

    @Override
    public final void onElementClosed(String name) {
        // This runs for every closing element while some child is set. Storing only happens when
        // the closing name is compat or clrSchemeMapping.
        StyleMap child = this.child.getNode();
        if (child != null)
            if (name.equalsIgnoreCase(OoxmlConstants.COMPAT)) {
                node.putChild(OoxmlConstants.COMPAT, child);
            } else if (name.equalsIgnoreCase("clrSchemeMapping")) {
                node.putChild("clrSchemeMapping", child);
            }
    }
}

/*
 * Turns a relationships listing into a RelationshipMap. Each Relationship becomes a PlainElement
 * with Id, Type, Target and optional TargetMode, stored under its Id. Theme, chart style, styles,
 * font table, numbering, settings and footnotes relationships are also stored under one fixed type
 * key each, so callers can find them without knowing the id.
 */
package com.quaviza.synedor.docx2html.parser;

import com.quaviza.chart3.DocumentHandler;
import com.quaviza.synedor.docx2html.model.RelationshipMap;
import com.quaviza.drawingml.PlainElement;
import com.quaviza.drawingml.StyleResolver;

import org.xml.sax.Attributes;

public final class RelationshipsParser extends DocumentHandler {

    public RelationshipsParser(StyleResolver styleMapping) {
        super(styleMapping);
    }

    @Override
    public final void startDocument() {
        node = new RelationshipMap();
    }

    @Override
    public final void startElement(String uri, String name, String qName, Attributes atts) {
        // Every element start, including non-Relationship ones, ends the current block in
        // nodeFactory.
        if (nodeFactory != null) {
            nodeFactory.endBlock();
        }

        if (name.equalsIgnoreCase("Relationship")) {
            PlainElement r = new PlainElement();
            String id = atts.getValue("Id");
            String type = atts.getValue("Type");
            // Interning makes the many equal type strings share one instance.
            if (type != null)
                type = type.intern();
            r.putAttribute("Id", id);
            r.putAttribute("Type", type);
            String target = atts.getValue("Target");
            // Only hyperlink targets are passed through the map's own intern.
            if (type != null && target != null && type.intern()
                    .equalsIgnoreCase("http://schemas.openxmlformats.org/officeDocument/2006/relationships/hyperlink"))
                target = ((RelationshipMap) node).intern(target);

            r.putAttribute("Target", target);
            String targetMode = atts.getValue("TargetMode");
            if (targetMode != null)
                r.putAttribute("TargetMode", targetMode.intern());
            // The Id lookup always happens, whether or not a fixed type key below also matches.
            node.putChild(id, r);

            // Matching is by suffix, so a type ending in /relationships/styles in either the
            // transitional or the strict namespace lands under the one transitional styles key.
            // The footnotes test has no leading slash.
            if (type.endsWith("/relationships/theme"))
                node.putChild("http://schemas.openxmlformats.org/officeDocument/2006/relationships/theme", r);
            else if (type.endsWith("/relationships/chartStyle"))
                node.putChild("http://schemas.microsoft.com/office/2011/relationships/chartStyle", r);
            else if (type.endsWith("/relationships/styles"))
                node.putChild("http://schemas.openxmlformats.org/officeDocument/2006/relationships/styles", r);
            else if (type.endsWith("/relationships/fontTable"))
                node.putChild("http://schemas.openxmlformats.org/officeDocument/2006/relationships/fontTable", r);
            else if (type.endsWith("/relationships/numbering"))
                node.putChild("http://schemas.openxmlformats.org/officeDocument/2006/relationships/numbering", r);
            else if (type.endsWith("/relationships/settings"))
                node.putChild("http://schemas.openxmlformats.org/officeDocument/2006/relationships/settings", r);
            else if (type.endsWith("relationships/footnotes"))
                node.putChild("http://schemas.openxmlformats.org/officeDocument/2006/relationships/footnotes", r);
        }
    }

    @Override
    public final void endElement(String uri, String name, String qName) {}

    @Override
    public final void endDocument() {}
}

/*
 * Scans a relationships listing for the officeDocument relationship, which names the main document
 * part. The node is a PartName created at document start. Its value and attributes come from the
 * matching Relationship.
 */
package com.quaviza.synedor.docx2html.parser;

import com.quaviza.chart3.DocumentHandler;
import com.quaviza.comath.fields.omml.PartName;
import com.quaviza.drawingml.StyleResolver;

import org.xml.sax.Attributes;

public final class OfficeDocumentRelParser extends DocumentHandler {
    public OfficeDocumentRelParser(StyleResolver styleMapping) {
        super(styleMapping);
    }

    @Override
    public final void onDocumentStart2() {
        node = new PartName(null);
    }

    @Override
    public final void onElementStart(String uri, String name, String prefix, Attributes atts) {
        if (name.equalsIgnoreCase("Relationship")) {
            String type = atts.getValue("Type");
            // The type is accepted in both its transitional and its strict OOXML form, with case
            // ignored.
            if (type.equalsIgnoreCase("http://schemas.openxmlformats.org/officeDocument/2006/relationships/officeDocument")
                    || type.equalsIgnoreCase("http://purl.oclc.org/ooxml/officeDocument/relationships/officeDocument")) {
                // If several relationships match, value ends up as the Target of the last one.
                node.value = atts.getValue("Target");
                node.putAttribute("Target", atts.getValue("Target"));
                node.putAttribute("Id", atts.getValue("Id"));
                node.putAttribute("Type", atts.getValue("Type"));
            }
        }
    }

    @Override
    public final void onElementClosed(String name) {}

    @Override
    public final void onDocumentEnd() {}
}

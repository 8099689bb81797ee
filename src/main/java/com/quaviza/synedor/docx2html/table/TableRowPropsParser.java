/*
 * Builds a TableRowProperties node from a table row's property element. Twelve known property
 * names are recorded through addLeafElement as they start, with no child handler. Any other child
 * is parsed by NamedElementHandler and stored under its node name when it ends.
 */
package com.quaviza.synedor.docx2html.table;

import com.quaviza.chart3.ElementHandler;
import com.quaviza.chart3.NamedElementHandler;
import com.quaviza.synedor.docx2html.model.table.TableRowProperties;
import com.quaviza.drawingml.StyleMap;
import com.quaviza.drawingml.StyleResolver;

import org.xml.sax.Attributes;

public final class TableRowPropsParser extends ElementHandler {

    public TableRowPropsParser(StyleResolver nodeFactory) {
        super(nodeFactory);
    }

    @Override
    public final void onChildStart(String uri, String localname, String name,
                                Attributes attributes) {

        // Names are matched ignoring case. Every branch of this chain takes the same leaf path,
        // and none of them assigns child.
        if (localname.equalsIgnoreCase("cnfStyle")) {
            addLeafElement(localname, attributes);
        } else if (localname.equalsIgnoreCase("gridBefore")) {
            addLeafElement(localname, attributes);
        }else if (localname.equalsIgnoreCase("gridAfter")) {
            addLeafElement(localname, attributes);
        }else if (localname.equalsIgnoreCase("wBefore")) {
            addLeafElement(localname, attributes);
        }else if (localname.equalsIgnoreCase("wAfter")) {
            addLeafElement(localname, attributes);
        }else if (localname.equalsIgnoreCase("cantSplit")) {
            addLeafElement(localname, attributes);
        }else if (localname.equalsIgnoreCase("trHeight")) {
            addLeafElement(localname, attributes);
        }else if (localname.equalsIgnoreCase("tblHeader")) {
            addLeafElement(localname, attributes);
        }else if (localname.equalsIgnoreCase("tblCellSpacing")) {
            addLeafElement(localname, attributes);
        }else if (localname.equalsIgnoreCase("jc")) {
            addLeafElement(localname, attributes);
        }else if (localname.equalsIgnoreCase("hidden")) {
            addLeafElement(localname, attributes);
        }else if (localname.equalsIgnoreCase("del")) {
            addLeafElement(localname, attributes);
        } else {
            // Only names outside the list create a child handler, and onChildEnd stores that
            // handler's result.
            child = new NamedElementHandler(nodeFactory);
            child.beginElement(uri, localname, name, attributes);
        }

    }

    @Override
    public final void onStart(String localname, Attributes attributes) {
        // Each start creates a fresh TableRowProperties.
        node = new TableRowProperties();
    }

    /**
     * Character data directly inside the properties element is ignored.
     */
    @Override
    public final void onText(char[] ch, int start, int length) {
    }

    @Override
    public final void onChildEnd(String uri, String localname, String name) {
        StyleMap childNode = child.getNode();
        if (childNode != null) {
            // Generic children are keyed by node name, not by the local name passed in.
            String key = childNode.name;
            node.putChild(key, childNode);
        }
    }

}

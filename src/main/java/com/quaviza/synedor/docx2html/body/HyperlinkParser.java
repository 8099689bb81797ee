/*
 * Builds a HyperlinkNode from a hyperlink element, choosing a handler for each child by local name
 * and appending accepted results in document order. Runs, content controls, customXml wrappers and
 * nested hyperlinks are kept. Other children are parsed but not attached.
 */
package com.quaviza.synedor.docx2html.body;

import com.quaviza.chart3.ElementHandler;
import com.quaviza.chart3.NamedElementHandler;
import com.quaviza.synedor.document.OoxmlConstants;
import com.quaviza.synedor.nodes.inline.HyperlinkNode;
import com.quaviza.drawingml.StyleMap;
import com.quaviza.drawingml.StyleResolver;

import org.xml.sax.Attributes;

final public class HyperlinkParser extends ElementHandler {

    public HyperlinkParser(StyleResolver nodeFactory) {
        super(nodeFactory);
    }

    @Override
    public final void onStart(String localname, Attributes attributes) {
        node = new HyperlinkNode();
    }

    @Override
    public final void onChildStart(String uri, String localname, String name,
                                Attributes attributes) {
        if (localname.equalsIgnoreCase("r")) {
            child = new RunHandler(nodeFactory);
        } else if (localname.equalsIgnoreCase("sdt")) {
            child = new SdtHandler(nodeFactory);
        }else if (localname.equalsIgnoreCase("customXml")) {
            child = new CustomXmlParser(nodeFactory);
        }else if (localname.equalsIgnoreCase("hyperlink") ) {
            child = new HyperlinkParser(nodeFactory);
        } else {
            child = new NamedElementHandler(nodeFactory);
        }
        child.beginElement(uri, localname, name, attributes);
    }

    @Override
    public final void onChildEnd(String uri, String localname, String name) {
        StyleMap c = child.getNode();
        // Runs and hyperlinks are accepted by node type, but sdt and customXml are accepted by
        // element name. A result matching none of these tests is discarded.
        if (c != null) {
            if (c.type == OoxmlConstants.TYPE_RUN) {
                node.addChild(c);
            } else if (localname.equalsIgnoreCase("sdt") || localname.equalsIgnoreCase("customXml")) {
                node.addChild(c);
            } else if (c.type == OoxmlConstants.HYPERLINK) {
                node.addChild(c);
            }
        }
    }

    /**
     * Character data directly inside the hyperlink element is ignored.
     */
    @Override
    public final void onText(char[] ch, int start, int length) {
    }
  
}

/*
 * Parses a block-level content control into a StyleMap of paragraphs and tables in document order.
 * Nested sdt and sdtContent elements are parsed by further SdtBlockParser instances. The content
 * of a nested control is lifted into this node, so the result stays flat.
 */
package com.quaviza.synedor.docx2html.body;

import com.quaviza.chart3.ElementHandler;
import com.quaviza.chart3.NamedElementHandler;
import com.quaviza.synedor.docx2html.table.TableHandler;
import com.quaviza.synedor.document.OoxmlConstants;
import com.quaviza.drawingml.StyleMap;
import com.quaviza.drawingml.StyleResolver;

import org.xml.sax.Attributes;

public final class SdtBlockParser extends ElementHandler {

    public SdtBlockParser(StyleResolver styleResolver) {
        super(styleResolver);
    }

    @Override
    public final void onChildStart(String uri, String localname, String name,
                                Attributes attributes) {
        if(nodeFactory!= null) nodeFactory.endBlock();
        if (localname.equalsIgnoreCase("p")) {
            // Each paragraph and table gets a fresh handler here, unlike in BodyContentParser,
            // which reuses them.
            child = new ParagraphParser(nodeFactory);
            child.beginElement(uri, localname, name, attributes);
        } else if (localname.equalsIgnoreCase("tbl")) {
            child = new TableHandler(nodeFactory);
            child.beginElement(uri, localname, name, attributes);
        } else if (localname.equalsIgnoreCase("sdt") || localname.equalsIgnoreCase("sdtContent")) {
            child = new SdtBlockParser(nodeFactory);
            child.beginElement(uri, localname, name, attributes);
        } else {
            child = new NamedElementHandler(nodeFactory);
            child.beginElement(uri, localname, name, attributes);
        }
    }

    @Override
    public final void onStart(String localname, Attributes attributes) {
        node = new StyleMap();
    }

    @Override
    public final void onText(char[] ch, int start, int length) {
    }

    @Override
    public final void onChildEnd(String uri, String localname, String name) {
        StyleMap c = child.getNode();
        if (c != null) {
            // Paragraphs are recognized by node type, and tables by element name.
            if (c.type == OoxmlConstants.PARAGRAPH || localname.equalsIgnoreCase("tbl")) {
                node.addChild(c);
            } else if (localname.equalsIgnoreCase("sdt")) {
                // lift the content's children into this node
                StyleMap content = c.getChild("sdtContent");
                // Example: for sdt > sdtContent > two p, the inner sdtContent parser appends both
                // paragraphs, and the nested sdt parser keys that node as "sdtContent". Here both
                // paragraphs are then appended directly to this node. Other children of the nested
                // sdt are not carried over.
                if(content != null && content.childList != null)  node.addChildren(content.childList);
            }else{           
                // Anything else, including an sdtContent result at this level, is keyed by node
                // name.
                String key = c.name;
                node.putChild(key, c);
            }
        }

    }

}

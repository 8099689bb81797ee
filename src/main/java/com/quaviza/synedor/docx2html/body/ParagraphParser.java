/*
 * Builds a Paragraph node by sending each child element to a handler chosen by local name. Each
 * result is then either appended to the ordered child list or stored under its name. In normal
 * mode the handlers cover runs, hyperlinks, tracked changes, fields, smart tags, content controls
 * and math. In section mode only pPr is parsed with the section flag, and other children are
 * parsed generically. Ordered children keep reading order, while property results such as pPr are
 * keyed by name, which is where BodyContentParser looks them up.
 */
package com.quaviza.synedor.docx2html.body;

import com.quaviza.chart3.ElementHandler;
import com.quaviza.chart3.NamedElementHandler;
import com.quaviza.comath.omml.handler.OMathHandler;
import com.quaviza.comath.omml.handler.OMathParaHandler;
import com.quaviza.synedor.docx2html.numbering.ParagraphPropsHandler;
import com.quaviza.synedor.document.OoxmlConstants;
import com.quaviza.drawingml.StyleMap;
import com.quaviza.drawingml.StyleResolver;
import com.quaviza.drawing.Paragraph;
import com.quaviza.xml2.AttributesMap;

import org.xml.sax.Attributes;

public final class ParagraphParser extends ElementHandler {

    // children kept in order instead of stored by name
    private static final String[] FLY_ELEMENTS = new String[]{
            "sdt",
            "oMathPara",
            "fldSimple",
            "fld",
            "proofErr",
            "bookmarkStart",
            "bookmarkEnd"};
    /**
     * True when the paragraph is parsed only for section properties. It is set by the two-argument
     * constructor.
     */
    private boolean inSectPr = false;

    public ParagraphParser(StyleResolver nodeFactory) {
        super(nodeFactory);
    }

    public ParagraphParser(StyleResolver nodeFactory, boolean sectPr) {
        super(nodeFactory);
        this.inSectPr = sectPr;
    }

    @Override
    public final void onChildStart(String uri, String localname, String name, Attributes attributes) {
        // Ends the resolver's current block before every child, as BodyContentParser and
        // SdtBlockParser also do.
        if (nodeFactory != null) nodeFactory.endBlock();
        if (inSectPr) {
            if (localname.equalsIgnoreCase("pPr")) {
                child = new ParagraphPropsHandler(nodeFactory, inSectPr);
            } else {
                // In section mode every child other than pPr is parsed generically, with a
                // SectionPropertiesHandler supplied and no element name given.
                child = new NamedElementHandler(nodeFactory, null, new SectionPropertiesHandler(nodeFactory));
            }
        } else {
            if (localname.equalsIgnoreCase("r")) {
                child = new RunHandler(nodeFactory);
            } else if (localname.equalsIgnoreCase("pPr")) {
                child = new ParagraphPropsHandler(nodeFactory);
            } else if (localname.equalsIgnoreCase("hyperlink")) {
                child = new HyperlinkParser(nodeFactory);
            } else if (localname.equalsIgnoreCase("ins")) {
                child = new InsDelParser(nodeFactory);
            } else if (localname.equalsIgnoreCase("del")) {
                child = new InsDelParser(nodeFactory, true);
            } else if (localname.equalsIgnoreCase("fldSimple")) {
                child = new FieldSimpleParser(nodeFactory);
            } else if (localname.equalsIgnoreCase("smartTag")) {
                child = new SmartTagHandler(nodeFactory);
            } else if (localname.equalsIgnoreCase("sdt")) {
                child = new SdtHandler(nodeFactory);
            } else if (localname.equalsIgnoreCase("fld")) {
                // fld children are parsed by RunParser, which yields a ListNode holding pPr, rPr
                // and ordered text.
                child = new RunParser(nodeFactory);
            } else if (localname.equalsIgnoreCase("oMathPara")) {
                child = new OMathParaHandler(nodeFactory);
            } else if (localname.equalsIgnoreCase("oMath")) {
                child = new OMathHandler(nodeFactory);
            } else if (localname.equalsIgnoreCase("proofErr")) {
                child = new NamedElementHandler(nodeFactory);
            } else {
                child = new NamedElementHandler(nodeFactory);
            }
        }
        child.beginElement(uri, localname, name, attributes);
    }

    @Override
    public final void onStart(String localname, Attributes attributes) {
        node = new Paragraph();
        // BodyContentParser and SdtBlockParser test for the PARAGRAPH type to recognize this node.
        node.type = OoxmlConstants.PARAGRAPH;
        // The offset is recorded only when the attributes arrive as an AttributesMap; otherwise it
        // is left unchanged.
        if (attributes instanceof AttributesMap) {
            offset = ((AttributesMap) attributes).getCurrentIndex();
           }
    }

    /**
     * Character data directly inside the paragraph element is ignored.
     */
    @Override
    public final void onText(char[] ch, int start, int length) {
    }

    @Override
    public final void onChildEnd(String uri, String localname, String name) {
        StyleMap childNode = child.getNode();
        if (childNode != null) {
            // Inline types are appended by type; other results are matched against FLY_ELEMENTS by
            // name, ignoring case. Example: a bookmarkStart result has none of these four types,
            // matches FLY_ELEMENTS, and is appended. A pPr result matches neither test and is
            // stored under "pPr".
            if (childNode.type == OoxmlConstants.TYPE_RUN
                    || childNode.type == OoxmlConstants.HYPERLINK
                    || childNode.type == OoxmlConstants.TYPE_INS_DEL
                    || childNode.type == OoxmlConstants.TYPE_SMART_TAG) {
                node.addChild(childNode);
            } else {
                String key = childNode.name;
                boolean in = false;
                for (String e : FLY_ELEMENTS) {
                    if (e.equalsIgnoreCase(key)) {
                        in = true;
                        break;
                    }
                }
                if (in) {
                    node.addChild(childNode);
                }  else if (childNode.name.equalsIgnoreCase("oMath")) {
                    // oMath results are appended with their type set to 1, instead of being keyed
                    // by name.
                    childNode.type = 1;
                    node.addChild(childNode);
                } else {
                    node.putChild(key, childNode);
                }
            }

        }

    }

}

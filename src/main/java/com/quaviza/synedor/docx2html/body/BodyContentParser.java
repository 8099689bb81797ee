/*
 * Builds a Document from the block-level children of a body-like element, picking a handler for
 * each child by local name and collecting the finished nodes in order. The paragraph and table
 * handlers are created once and reused for every matching child; other handlers are made fresh
 * each time. In section mode only section properties are kept: paragraphs whose pPr holds a
 * sectPr, and a direct sectPr. Outside section mode and below the top level, the Document is
 * handed to the StyleResolver in batches through pushElement.
 */
package com.quaviza.synedor.docx2html.body;

import com.quaviza.chart3.ElementHandler;
import com.quaviza.chart3.NamedElementHandler;
import com.quaviza.synedor.docx2html.model.body.Document;
import com.quaviza.synedor.document.OoxmlConstants;
import com.quaviza.drawingml.StyleMap;
import com.quaviza.drawingml.StyleResolver;

import org.xml.sax.Attributes;

public final class BodyContentParser extends ElementHandler {

    /**
     * Created on first use by getParagraphParser and shared by every paragraph of this body. Its
     * onStart builds a new Paragraph each time, so reuse does not mix paragraphs.
     */
    private com.quaviza.synedor.docx2html.body.ParagraphParser paragraphParser = null;
    /**
     * Also built once, on the first tbl, and given the Document that is current at that moment.
     */
    private com.quaviza.synedor.docx2html.table.TableHandler tableParser = null;

    /**
     * Counts the blocks added since the last pushElement; onChildEnd reads and resets it.
     */
    private int elementCount = 0;
    private boolean inSectPr = false;
    /**
     * When false, finished blocks are pushed to the resolver in batches.
     */
    private boolean topLevel = true;
    private StyleMap lastBlock = null;

    public BodyContentParser(StyleResolver nodeFactory, boolean sectPr, boolean topLevel) {
        super(nodeFactory);
        this.inSectPr = sectPr;
        this.topLevel = topLevel;
    }

    private ParagraphParser getParagraphParser() {
        if (paragraphParser == null) {
            paragraphParser = new ParagraphParser(nodeFactory, inSectPr);
        }
        return paragraphParser;
    }

    @Override
    public final void onChildStart(String uri, String localname, String name, Attributes attributes) {
        // Ends the resolver's current block before each child starts, when a resolver is present.
        if (nodeFactory != null) nodeFactory.endBlock();
        if (inSectPr) {
            if (localname.equalsIgnoreCase("p")) {
                child = getParagraphParser();
            } else if (localname.equalsIgnoreCase("sectPr")) {
                child = new SectionPropertiesHandler(nodeFactory);
            } else {
                // Any other child in section mode is parsed generically, with a
                // SectionPropertiesHandler supplied for sectPr elements nested inside it.
                child = new NamedElementHandler(nodeFactory, "sectPr", new SectionPropertiesHandler(nodeFactory));
            }
        } else {
            if (localname.equalsIgnoreCase("p")) {
                child = getParagraphParser();
            } else if (localname.equalsIgnoreCase("tbl")) {
                if (tableParser == null) {
                    tableParser = new com.quaviza.synedor.docx2html.table.TableHandler(nodeFactory, node);
                }
                child = tableParser;
            } else if (localname.equalsIgnoreCase("sectPr")) {
                // Outside section mode a sectPr is parsed generically, not by
                // SectionPropertiesHandler.
                child = new NamedElementHandler(nodeFactory);
            } else if (localname.equalsIgnoreCase("sdt")) {
                child = new SdtHandler(nodeFactory, node);
            } else if (localname.equalsIgnoreCase("customXml")) {
                child = new CustomXmlParser(nodeFactory);
            } else {
                child = new NamedElementHandler(nodeFactory);
            }
        }
        child.beginElement(uri, localname, name, attributes);
    }

    @Override
    public final void onStart(String localname, Attributes attributes) {
        // Each start gets a fresh Document and a zeroed batch counter.
        node = new Document();
        elementCount = 0;     
    }

    /**
     * Character data directly inside the body element is discarded.
     */
    @Override
    public final void onText(char[] ch, int start, int length) {
    }

    @Override
    public final void onChildEnd(String uri, String localname, String name) {
        StyleMap childNode = child.getNode();
        if (childNode != null) {
            // In section mode only two results are kept: a paragraph whose pPr holds a sectPr,
            // which is appended in order, and a direct sectPr, which is stored under that key.
            // Everything else is dropped, and the method returns before the batching below.
            if (inSectPr) {
                String key = childNode.name;
                if (key != null) {
                    if (childNode.type == OoxmlConstants.PARAGRAPH) {
                        StyleMap pr = childNode.getChild("pPr");
                        StyleMap section = pr != null ? pr.getChild("sectPr") : null;
                        if (section != null) {
                            node.addChild(childNode);
                        }
                    } else if (key.equalsIgnoreCase("sectPr")) {
                        node.putChild("sectPr", childNode);
                    }
                }
                return;
            }
            // sdt and customXml results are appended without the lastBlock check.
            if (localname.equalsIgnoreCase("sdt") || localname.equalsIgnoreCase("customXml")) {
                node.addChild(childNode);
            } else {
                // the reused table parser may hand back the same table node again
                if (lastBlock != childNode) {
                    node.addChild(childNode);
                }
                // Only table nodes are remembered, so the duplicate check can only ever match the
                // table parser's output.
                if (childNode instanceof com.quaviza.synedor.document.table.TableNode) {
                    lastBlock =  childNode;
                }
            }
            // Example with topLevel false: paragraphs raise the count 1, 2, … 30 with no push. The
            // 31st makes it 31, which exceeds 30, so the count resets to 0 and the Document is
            // pushed. sdt and customXml results count the same way as paragraphs.
            if (!topLevel && !inSectPr) {
                // a table flushes at once, other blocks after every 30
                if (localname.equalsIgnoreCase("tbl")) {
                    elementCount = 31;
                } else {
                    ++elementCount;
                }
                if (elementCount > 30) {
                    elementCount = 0;
                    // The cast holds because onStart sets node to a Document.
                    nodeFactory.pushElement((Document) node);
                }
            }
        }

    }

    @Override
    public final boolean endElement(String uri, String localname, String name) {
        return super.endElement(uri, localname, name);
    }

}

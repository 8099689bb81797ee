/*
 * Turns a category-axis element and its subtree into a CategoryAxisParser node during streamed
 * parsing. beginElement creates the node through onStart. Each direct child then arrives at
 * onChildStart, where simple value tags are copied straight into the node's attributes and
 * compound tags are handed to a dedicated child handler. ElementHandler forwards every event
 * inside that child's subtree to it. When the child's closing tag comes back, onChildEnd files the
 * finished sub-node under the child's tag name.
 */
package com.quaviza.chart.plot;

import com.quaviza.chart3.ElementHandler;
import com.quaviza.chart3.NamedElementHandler;
import com.quaviza.drawing2.ShapePropertiesParser;
import com.quaviza.drawingml.StyleMap;
import com.quaviza.drawingml.StyleResolver;
import com.quaviza.chart.series.CategoryAxisParser;

import org.xml.sax.Attributes;

/**
 * 处理分类轴
 *      <c:catAx>
 *         <c:axId val="2096764872" />
 *         <c:scaling>
 *           <c:orientation val="minMax" />
 *         </c:scaling>
 *         <c:delete val="0" />
 *         <c:axPos val="b" />
 *         <c:numFmt formatCode="General" sourceLinked="0" />
 *         <c:majorTickMark val="out" />
 *         <c:minorTickMark val="none" />
 *         <c:tickLblPos val="low" />
 *         <c:spPr>
 *           <a:ln w="28575" cap="flat" cmpd="sng" algn="ctr">
 *             <a:solidFill>
 *               <a:schemeClr val="tx1" />
 *             </a:solidFill>
 *             <a:prstDash val="solid" />
 *             <a:round />
 *           </a:ln>
 *           <a:effectLst />
 *         </c:spPr>
 *         <c:txPr>
 *           <a:bodyPr rot="-60000000" spcFirstLastPara="1" vertOverflow="ellipsis" vert="horz" wrap="square" anchor="ctr" anchorCtr="1" />
 *           <a:lstStyle />
 *           <a:p>
 *             <a:pPr>
 *               <a:defRPr sz="1198" b="0" i="0" u="none" strike="noStrike" kern="1200" baseline="0">
 *                 <a:solidFill>
 *                   <a:schemeClr val="tx1" />
 *                 </a:solidFill>
 *                 <a:latin typeface="+mn-lt" />
 *                 <a:ea typeface="+mn-ea" />
 *                 <a:cs typeface="+mn-cs" />
 *               </a:defRPr>
 *             </a:pPr>
 *             <a:endParaRPr lang="en-US" />
 *           </a:p>
 *         </c:txPr>
 *         <c:crossAx val="2096764296" />
 *         <c:crosses val="autoZero" />
 *         <c:auto val="1" />
 *         <c:lblAlgn val="ctr" />
 *         <c:lblOffset val="100" />
 *         <c:noMultiLvlLbl val="0" />
 *       </c:catAx>
 */
public final class CatAxisHandler extends ElementHandler {

    /**
     * The factory is kept by the base class and passed to every child handler created below, so
     * all sub-nodes of the axis are built with it.
     */
    public CatAxisHandler(StyleResolver nodeFactory) {
        super(nodeFactory);
    }

    /**
     * Runs only for direct children: while a child handler is active, the base class forwards
     * start events to that child instead of calling this method.
     */
    @Override
    public final void onChildStart(String namespaceURI, String localName, String qName, Attributes atts) {
        // beginElement runs right after the assignment so the child's node exists before the first
        // nested element of the title arrives.
        if (localName.equalsIgnoreCase("title")) {
            this.child = new TitleHandler(this.nodeFactory);
            this.child.beginElement(namespaceURI, localName, qName, atts);
        } else {
            // The leaf tags below store their val attribute under a fixed key and create no child
            // handler, so their closing tags never reach onChildEnd. A missing val leaves the key
            // unset rather than storing null.
            if (localName.equalsIgnoreCase("axId")) {
                String val = atts.getValue("val");
                if (val != null) {
                    this.node.putAttribute("axId", val);
                }
            } else {
                if (localName.equalsIgnoreCase("crossAx")) {
                    String val = atts.getValue("val");
                    if (val != null) {
                        this.node.putAttribute("crossAx", val);
                    }
                } else {
                    if (localName.equalsIgnoreCase("axPos")) {
                        String val = atts.getValue("val");
                        if (val != null) {
                            this.node.putAttribute("axPos", val);
                        }
                    } else {
                        if (localName.equalsIgnoreCase("tickLblSkip")) {
                            String val = atts.getValue("val");
                            if (val != null) {
                                this.node.putAttribute("tickLblSkip", val);
                            }
                        } else {
                            // numFmt is the one leaf whose stored value comes from formatCode
                            // instead of val; for numFmt with formatCode General the node gets
                            // numFmt = General.
                            if (localName.equalsIgnoreCase("numFmt")) {
                                String val = atts.getValue("formatCode");
                                if (val != null) {
                                    this.node.putAttribute("numFmt", val);
                                }
                            } else if (localName.equalsIgnoreCase("delete")) {
                                if (atts != null) {
                                    String val = atts.getValue("val");
                                    if (val != null) {
                                        this.node.putAttribute("delete", val);
                                    }
                                }
                            } else {
                                // txPr, majorGridlines and minorGridlines each get their own
                                // handler, and the resulting sub-nodes are filed under those tag
                                // names in onChildEnd.
                                if (localName.equalsIgnoreCase("txPr")) {
                                    this.child = new TextPropsHandler(this.nodeFactory);
                                    this.child.beginElement(namespaceURI, localName, qName, atts);
                                } else {
                                    if (localName.equalsIgnoreCase("majorGridlines")) {
                                        this.child = new MajorGridlinesHandler(this.nodeFactory);
                                        this.child.beginElement(namespaceURI, localName, qName, atts);
                                    } else {
                                        if (localName.equalsIgnoreCase("minorGridlines")) {
                                            this.child = new MinorGridlinesHandler(this.nodeFactory);
                                            this.child.beginElement(namespaceURI, localName, qName, atts);
                                        } else {
                                            if (localName.equalsIgnoreCase("majorTickMark")) {
                                                String val = atts.getValue("val");
                                                if (val != null) {
                                                    this.node.putAttribute("majorTickMark", val);
                                                }
                                            } else {
                                                if (localName.equalsIgnoreCase("minorTickMark")) {
                                                    String val = atts.getValue("val");
                                                    if (val != null) {
                                                        this.node.putAttribute("minorTickMark", val);
                                                    }
                                                } else {
                                                    // The key is stored in lower case whatever the XML
                                                    // spelling: tickLblPos with val low matches
                                                    // case-insensitively and yields ticklblpos = low, so
                                                    // readers must look it up in that form.
                                                    if (localName.equalsIgnoreCase("ticklblpos")) {
                                                        String val = atts.getValue("val");
                                                        if (val != null) {
                                                            this.node.putAttribute("ticklblpos", val);
                                                        }
                                                    } else if (localName.equalsIgnoreCase("spPr")) {
                                                        // spPr, which carries the axis line styling, is
                                                        // parsed by ShapePropertiesParser.
                                                        this.child = new ShapePropertiesParser(this.nodeFactory);
                                                        this.child.beginElement(namespaceURI, localName, qName, atts);
                                                    } else {
                                                        // Any other child, such as scaling, crosses or
                                                        // lblOffset in the sample, is kept as a generic tree
                                                        // of its attributes, nested elements and text.
                                                        this.child = new NamedElementHandler(this.nodeFactory);
                                                        this.child.beginElement(namespaceURI, localName, qName, atts);
                                                    }
                                                }
                                            }
                                        }
                                    }

                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Called by beginElement after it clears the node; the name set here is then replaced by the
     * element's local name, which is catAx for the expected input.
     */
    @Override
    public final void onStart(String localName, Attributes atts) {
        this.node = new CategoryAxisParser(); // cat axis
        this.node.name = "catAx";
    }

    /**
     * Runs once per handled child, when that child's depth count returns to zero at its closing
     * tag; localName is that child's tag. A null sub-node is skipped.
     */
    @Override
    public final void onChildEnd(String namespaceURI, String localName, String qName) {
        StyleMap child = this.child.getNode();
        if (child != null) {
            this.node.putChild(localName, child);
        }
    }

    /**
     * Text directly under the axis is dropped, and so is text inside leaf children, because no
     * handler exists for them and characters stops at this handler.
     */
    @Override
    public final void onText(char[] chars, int off, int len) {
    }
}

package com.quaviza.chart.plot;

import com.quaviza.chart3.ElementHandler;
import com.quaviza.chart3.NamedElementHandler;
import com.quaviza.drawing2.ShapePropertiesParser;
import com.quaviza.drawingml.StyleMap;
import com.quaviza.drawingml.StyleResolver;
import com.quaviza.chart.series.SeriesParser;

import org.xml.sax.Attributes;

/**
 * // 饼状图
 *  <c:ser>
 *     <c:idx val="0" />
 *     <c:order val="0" />
 *     <c:dPt>
 *       <c:idx val="0" />
 *       <c:bubble3D val="0" />
 *       <c:spPr>
 *         <a:solidFill>
 *           <a:schemeClr val="accent1" />
 *         </a:solidFill>
 *         <a:ln w="19050" cap="flat" cmpd="sng" algn="ctr">
 *           <a:solidFill>
 *             <a:schemeClr val="accent1">
 *               <a:shade val="50000" />
 *             </a:schemeClr>
 *           </a:solidFill>
 *           <a:prstDash val="solid" />
 *           <a:round />
 *         </a:ln>
 *         <a:effectLst />
 *       </c:spPr>
 *     </c:dPt>
 *     <c:dPt>
 *       <c:idx val="1" />
 *       <c:bubble3D val="0" />
 *       <c:spPr>
 *         <a:solidFill>
 *           <a:schemeClr val="accent2" />
 *         </a:solidFill>
 *         <a:ln w="19050" cap="flat" cmpd="sng" algn="ctr">
 *           <a:solidFill>
 *             <a:schemeClr val="accent2">
 *               <a:shade val="50000" />
 *             </a:schemeClr>
 *           </a:solidFill>
 *           <a:prstDash val="solid" />
 *           <a:round />
 *         </a:ln>
 *         <a:effectLst />
 *       </c:spPr>
 *     </c:dPt>
 *     <c:dPt>
 *       <c:idx val="2" />
 *       <c:bubble3D val="0" />
 *       <c:spPr>
 *         <a:solidFill>
 *           <a:schemeClr val="accent3" />
 *         </a:solidFill>
 *         <a:ln w="19050" cap="flat" cmpd="sng" algn="ctr">
 *           <a:solidFill>
 *             <a:schemeClr val="accent3">
 *               <a:shade val="50000" />
 *             </a:schemeClr>
 *           </a:solidFill>
 *           <a:prstDash val="solid" />
 *           <a:round />
 *         </a:ln>
 *         <a:effectLst />
 *       </c:spPr>
 *     </c:dPt>
 *     <c:dPt>
 *       <c:idx val="3" />
 *       <c:bubble3D val="0" />
 *       <c:spPr>
 *         <a:solidFill>
 *           <a:schemeClr val="accent4" />
 *         </a:solidFill>
 *         <a:ln w="19050" cap="flat" cmpd="sng" algn="ctr">
 *           <a:solidFill>
 *             <a:schemeClr val="accent4">
 *               <a:shade val="50000" />
 *             </a:schemeClr>
 *           </a:solidFill>
 *           <a:prstDash val="solid" />
 *           <a:round />
 *         </a:ln>
 *         <a:effectLst />
 *       </c:spPr>
 *     </c:dPt>
 *     <c:dPt>
 *       <c:idx val="4" />
 *       <c:bubble3D val="0" />
 *       <c:spPr>
 *         <a:solidFill>
 *           <a:schemeClr val="accent5" />
 *         </a:solidFill>
 *         <a:ln w="19050" cap="flat" cmpd="sng" algn="ctr">
 *           <a:solidFill>
 *             <a:schemeClr val="accent5">
 *               <a:shade val="50000" />
 *             </a:schemeClr>
 *           </a:solidFill>
 *           <a:prstDash val="solid" />
 *           <a:round />
 *         </a:ln>
 *         <a:effectLst />
 *       </c:spPr>
 *     </c:dPt>
 *     <c:dPt>
 *       <c:idx val="5" />
 *       <c:bubble3D val="0" />
 *       <c:spPr>
 *         <a:solidFill>
 *           <a:schemeClr val="accent6" />
 *         </a:solidFill>
 *         <a:ln w="19050" cap="flat" cmpd="sng" algn="ctr">
 *           <a:solidFill>
 *             <a:schemeClr val="accent6">
 *               <a:shade val="50000" />
 *             </a:schemeClr>
 *           </a:solidFill>
 *           <a:prstDash val="solid" />
 *           <a:round />
 *         </a:ln>
 *         <a:effectLst />
 *       </c:spPr>
 *     </c:dPt>
 *     <c:dPt>
 *       <c:idx val="6" />
 *       <c:bubble3D val="0" />
 *       <c:spPr>
 *         <a:solidFill>
 *           <a:schemeClr val="accent1">
 *             <a:lumMod val="60000" />
 *           </a:schemeClr>
 *         </a:solidFill>
 *         <a:ln w="19050" cap="flat" cmpd="sng" algn="ctr">
 *           <a:solidFill>
 *             <a:schemeClr val="accent1">
 *               <a:shade val="50000" />
 *             </a:schemeClr>
 *           </a:solidFill>
 *           <a:prstDash val="solid" />
 *           <a:round />
 *         </a:ln>
 *         <a:effectLst />
 *       </c:spPr>
 *     </c:dPt>
 *     <c:dPt>
 *       <c:idx val="7" />
 *       <c:bubble3D val="0" />
 *       <c:spPr>
 *         <a:solidFill>
 *           <a:schemeClr val="accent2">
 *             <a:lumMod val="60000" />
 *           </a:schemeClr>
 *         </a:solidFill>
 *         <a:ln w="19050" cap="flat" cmpd="sng" algn="ctr">
 *           <a:solidFill>
 *             <a:schemeClr val="accent2">
 *               <a:shade val="50000" />
 *             </a:schemeClr>
 *           </a:solidFill>
 *           <a:prstDash val="solid" />
 *           <a:round />
 *         </a:ln>
 *         <a:effectLst />
 *       </c:spPr>
 *     </c:dPt>
 *     <c:dPt>
 *       <c:idx val="8" />
 *       <c:bubble3D val="0" />
 *       <c:spPr>
 *         <a:solidFill>
 *           <a:schemeClr val="accent3">
 *             <a:lumMod val="60000" />
 *           </a:schemeClr>
 *         </a:solidFill>
 *         <a:ln w="19050" cap="flat" cmpd="sng" algn="ctr">
 *           <a:solidFill>
 *             <a:schemeClr val="accent3">
 *               <a:shade val="50000" />
 *             </a:schemeClr>
 *           </a:solidFill>
 *           <a:prstDash val="solid" />
 *           <a:round />
 *         </a:ln>
 *         <a:effectLst />
 *       </c:spPr>
 *     </c:dPt>
 *     <c:dPt>
 *       <c:idx val="9" />
 *       <c:bubble3D val="0" />
 *       <c:spPr>
 *         <a:solidFill>
 *           <a:schemeClr val="accent4">
 *             <a:lumMod val="60000" />
 *           </a:schemeClr>
 *         </a:solidFill>
 *         <a:ln w="19050" cap="flat" cmpd="sng" algn="ctr">
 *           <a:solidFill>
 *             <a:schemeClr val="accent4">
 *               <a:shade val="50000" />
 *             </a:schemeClr>
 *           </a:solidFill>
 *           <a:prstDash val="solid" />
 *           <a:round />
 *         </a:ln>
 *         <a:effectLst />
 *       </c:spPr>
 *     </c:dPt>
 *     <c:dPt>
 *       <c:idx val="10" />
 *       <c:bubble3D val="0" />
 *       <c:spPr>
 *         <a:solidFill>
 *           <a:schemeClr val="accent5">
 *             <a:lumMod val="60000" />
 *           </a:schemeClr>
 *         </a:solidFill>
 *         <a:ln w="19050" cap="flat" cmpd="sng" algn="ctr">
 *           <a:solidFill>
 *             <a:schemeClr val="accent5">
 *               <a:shade val="50000" />
 *             </a:schemeClr>
 *           </a:solidFill>
 *           <a:prstDash val="solid" />
 *           <a:round />
 *         </a:ln>
 *         <a:effectLst />
 *       </c:spPr>
 *     </c:dPt>
 *     <c:dPt>
 *       <c:idx val="11" />
 *       <c:bubble3D val="0" />
 *       <c:spPr>
 *         <a:solidFill>
 *           <a:schemeClr val="accent6">
 *             <a:lumMod val="60000" />
 *           </a:schemeClr>
 *         </a:solidFill>
 *         <a:ln w="19050" cap="flat" cmpd="sng" algn="ctr">
 *           <a:solidFill>
 *             <a:schemeClr val="accent6">
 *               <a:shade val="50000" />
 *             </a:schemeClr>
 *           </a:solidFill>
 *           <a:prstDash val="solid" />
 *           <a:round />
 *         </a:ln>
 *         <a:effectLst />
 *       </c:spPr>
 *     </c:dPt>
 *     <c:dLbls>
 *       <c:spPr>
 *         <a:noFill />
 *         <a:ln>
 *           <a:noFill />
 *         </a:ln>
 *         <a:effectLst />
 *       </c:spPr>
 *       <c:txPr>
 *         <a:bodyPr rot="0" spcFirstLastPara="1" vertOverflow="ellipsis" vert="horz" wrap="square" lIns="38100" tIns="19050" rIns="38100" bIns="19050" anchor="ctr" anchorCtr="1">
 *           <a:spAutoFit />
 *         </a:bodyPr>
 *         <a:lstStyle />
 *         <a:p>
 *           <a:pPr>
 *             <a:defRPr sz="773" b="0" i="0" u="none" strike="noStrike" kern="1200" baseline="0">
 *               <a:solidFill>
 *                 <a:schemeClr val="tx1" />
 *               </a:solidFill>
 *               <a:latin typeface="+mn-lt" />
 *               <a:ea typeface="+mn-ea" />
 *               <a:cs typeface="+mn-cs" />
 *             </a:defRPr>
 *           </a:pPr>
 *           <a:endParaRPr lang="en-US" />
 *         </a:p>
 *       </c:txPr>
 *       <c:showLegendKey val="0" />
 *       <c:showVal val="1" />
 *       <c:showCatName val="0" />
 *       <c:showSerName val="0" />
 *       <c:showPercent val="0" />
 *       <c:showBubbleSize val="0" />
 *       <c:extLst>
 *         <c:ext uri="{CE6537A1-D6FC-4f65-9D91-7224C49458BB}">
 *           <c15:showLeaderLines val="0" />
 *         </c:ext>
 *       </c:extLst>
 *     </c:dLbls>
 *     <c:cat>
 *       <c:numRef>
 *         <c:f>Sheet1!$A$2:$A$13</c:f>
 *         <c:numCache>
 *           <c:formatCode>General</c:formatCode>
 *           <c:ptCount val="12" />
 *           <c:pt idx="0">
 *             <c:v>1.0</c:v>
 *           </c:pt>
 *           <c:pt idx="1">
 *             <c:v>2.0</c:v>
 *           </c:pt>
 *           <c:pt idx="2">
 *             <c:v>3.0</c:v>
 *           </c:pt>
 *           <c:pt idx="3">
 *             <c:v>4.0</c:v>
 *           </c:pt>
 *           <c:pt idx="4">
 *             <c:v>5.0</c:v>
 *           </c:pt>
 *           <c:pt idx="5">
 *             <c:v>6.0</c:v>
 *           </c:pt>
 *           <c:pt idx="6">
 *             <c:v>7.0</c:v>
 *           </c:pt>
 *           <c:pt idx="7">
 *             <c:v>8.0</c:v>
 *           </c:pt>
 *           <c:pt idx="8">
 *             <c:v>9.0</c:v>
 *           </c:pt>
 *           <c:pt idx="9">
 *             <c:v>10.0</c:v>
 *           </c:pt>
 *           <c:pt idx="10">
 *             <c:v>11.0</c:v>
 *           </c:pt>
 *           <c:pt idx="11">
 *             <c:v>12.0</c:v>
 *           </c:pt>
 *         </c:numCache>
 *       </c:numRef>
 *     </c:cat>
 *     <c:val>
 *       <c:numRef>
 *         <c:f>Sheet1!$B$2:$B$13</c:f>
 *         <c:numCache>
 *           <c:formatCode>General</c:formatCode>
 *           <c:ptCount val="12" />
 *           <c:pt idx="0">
 *             <c:v>6.0</c:v>
 *           </c:pt>
 *           <c:pt idx="1">
 *             <c:v>3.0</c:v>
 *           </c:pt>
 *           <c:pt idx="2">
 *             <c:v>5.0</c:v>
 *           </c:pt>
 *           <c:pt idx="3">
 *             <c:v>8.0</c:v>
 *           </c:pt>
 *           <c:pt idx="4">
 *             <c:v>10.0</c:v>
 *           </c:pt>
 *           <c:pt idx="5">
 *             <c:v>3.5</c:v>
 *           </c:pt>
 *           <c:pt idx="6">
 *             <c:v>2.0</c:v>
 *           </c:pt>
 *           <c:pt idx="7">
 *             <c:v>3.0</c:v>
 *           </c:pt>
 *           <c:pt idx="8">
 *             <c:v>22.0</c:v>
 *           </c:pt>
 *           <c:pt idx="9">
 *             <c:v>12.0</c:v>
 *           </c:pt>
 *           <c:pt idx="10">
 *             <c:v>16.0</c:v>
 *           </c:pt>
 *           <c:pt idx="11">
 *             <c:v>5.0</c:v>
 *           </c:pt>
 *         </c:numCache>
 *       </c:numRef>
 *     </c:val>
 *     <c:extLst>
 *       <c:ext uri="{C3380CC4-5D6E-409C-BE32-E72D297353CC}">
 *         <c16:uniqueId val="{0000000C-FF65-4B26-98A3-625FE3325E60}" />
 *       </c:ext>
 *     </c:extLst>
 *   </c:ser>
 */
public final class SeriesHandler extends ElementHandler {

    public SeriesHandler(StyleResolver nodeFactory) {
        super(nodeFactory);
    }

    @Override
    public final void onChildStart(String namespaceURI, String localName, String qName, Attributes atts) {
        // val and yVal are parsed by the same handler and later stored under the single key yVal,
        // so consumers find the numeric values in one place whichever tag the series used. Tag
        // names are matched ignoring case throughout.
        if (!localName.equalsIgnoreCase("yVal") && !localName.equalsIgnoreCase("val")) {
            if (localName.equalsIgnoreCase("xVal")) {
                // xVal and bubbleSize use the same reference handler as the values. onChildEnd
                // files them under the fixed keys xVal and bubbleSize, whatever the case of the
                // tag.
                this.child = new SeriesRefHandler2(this.nodeFactory);
                this.child.beginElement(namespaceURI, localName, qName, atts);
            } else if (localName.equalsIgnoreCase("bubbleSize")) {
                this.child = new SeriesRefHandler2(this.nodeFactory);
                this.child.beginElement(namespaceURI, localName, qName, atts);
            } else if (localName.equalsIgnoreCase("cat")) {
                // cat has its own handler and, like most children, ends up under its tag name.
                this.child = new CategoryHandler(this.nodeFactory);
                this.child.beginElement(namespaceURI, localName, qName, atts);
            } else if (localName.equalsIgnoreCase("marker")) {
                this.child = new MarkerHandler(this.nodeFactory);
                this.child.beginElement(namespaceURI, localName, qName, atts);
            } else {
                if (localName.equalsIgnoreCase("tx")) {
                    this.child = new SeriesTextHandler(this.nodeFactory);
                    this.child.beginElement(namespaceURI, localName, qName, atts);
                } else {
                    if (localName.equalsIgnoreCase("dLbls")) {
                        // Data labels, shape properties, markers and series text each get a
                        // dedicated handler; their nodes are stored under the tag name.
                        this.child = new DataLabelsHandler(this.nodeFactory);
                        this.child.beginElement(namespaceURI, localName, qName, atts);
                    } else if (localName.equalsIgnoreCase("spPr")) {
                        this.child = new ShapePropertiesParser(this.nodeFactory);
                        this.child.beginElement(namespaceURI, localName, qName, atts);
                    } else {
                        // order, smooth and shape carry a single val and are stored as attributes
                        // of the series node. They create no child handler, so their end tags
                        // never reach onChildEnd. A missing val stores nothing.
                        if (localName.equalsIgnoreCase("order")) {
                            String val = atts.getValue("val");
                            if (val != null) {
                                this.node.putAttribute("order", val);
                            }
                        } else {
                            if (localName.equalsIgnoreCase("smooth")) {
                                String val = atts.getValue("val");
                                if (val != null) {
                                    this.node.putAttribute("smooth", val);
                                }
                            } else if (localName.equalsIgnoreCase("pictureOptions")) {
                                // pictureOptions gets a generic tree, the same as unknown tags.
                                this.child = new NamedElementHandler(this.nodeFactory);
                                this.child.beginElement(namespaceURI, localName, qName, atts);
                            } else {
                                if (localName.equalsIgnoreCase("dPt")) {
                                    // Each dPt is parsed separately; onChildEnd files it under its
                                    // idx value rather than its tag name.
                                    this.child = new DataPointHandler(this.nodeFactory);
                                    this.child.beginElement(namespaceURI, localName, qName, atts);
                                } else {
                                    if (localName.equalsIgnoreCase("trendline")) {
                                        // Each trendline is parsed separately; onChildEnd appends
                                        // it instead of keying it.
                                        this.child = new TrendlineHandler(this.nodeFactory);
                                        this.child.beginElement(namespaceURI, localName, qName, atts);
                                    } else {
                                        if (localName.equalsIgnoreCase("shape")) {
                                            String val = atts.getValue("val");
                                            if (val != null) {
                                                this.node.putAttribute("shape", val);
                                            }
                                        } else {
                                            // Any other tag, e.g. idx or extLst, becomes a generic
                                            // StyleMap tree stored under its tag name.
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
        } else {
            this.child = new SeriesRefHandler2(this.nodeFactory);
            this.child.beginElement(namespaceURI, localName, qName, atts);
        }
    }

    // 当元素开始解析时
    @Override
    public final void onStart(String localName, Attributes atts) {
        // No name is set here; beginElement assigns the tag's local name, e.g. ser.
        this.node = new SeriesParser();
    }

    @Override
    public final void onChildEnd(String namespaceURI, String localName, String qName) {
        // A child handler that produced no node contributes nothing to the series.
        StyleMap child = this.child.getNode();
        if (child != null) {
            // Keys: val and yVal both go to yVal; xVal and bubbleSize go to fixed keys; dPt goes
            // to its idx value; trendline is appended; everything else goes to its tag name.
            if (!localName.equalsIgnoreCase("yVal") && !localName.equalsIgnoreCase("val")) {
                if (localName.equalsIgnoreCase("xVal")) {
                    this.node.putChild("xVal", child);
                } else {
                    if (localName.equalsIgnoreCase("bubbleSize")) {
                        this.node.putChild("bubbleSize", child);
                    } else if (localName.equalsIgnoreCase("dPt")) {
                        // Points are keyed by the idx attribute of the point node, so twelve
                        // points with idx 0 to 11 are stored under "0" to "11". A point without
                        // idx is dropped.
                        String xmlOffset = child.getAttribute("idx");
                        if (xmlOffset != null) {
                            this.node.putChild(xmlOffset, child);
                        }
                    } else if (localName.equalsIgnoreCase("trendline")) {
                        // A series may hold several trendline elements; each one is added with
                        // addChild rather than under a name key.
                        this.node.addChild(child);
                    } else {
                        this.node.putChild(localName, child);
                    }
                }
            } else {
                // val and yVal share this key, so readers of series values look only at yVal.
                this.node.putChild("yVal", child);
            }
        }
    }

    /**
     * Text directly inside ser is ignored.
     */
    @Override
    public final void onText(char[] chars, int off, int len) {
    }
}

package com.quaviza.chart.plot;

import com.quaviza.chart3.ElementHandler;
import com.quaviza.chart3.NamedElementHandler;
import com.quaviza.drawing2.ShapePropertiesParser;
import com.quaviza.drawingml.StyleMap;
import com.quaviza.drawingml.StyleResolver;
import com.quaviza.chart.series.ChartTitleElement;

import org.xml.sax.Attributes;

/**
 * <c:title>
 *   <c:tx>
 *     <c:strRef>
 *       <c:f>Sheet2A!$B$1</c:f>
 *       <c:strCache>
 *         <c:ptCount val="1" />
 *         <c:pt idx="0">
 *           <c:v>图表1</c:v>
 *         </c:pt>
 *       </c:strCache>
 *     </c:strRef>
 *   </c:tx>
 *   <c:overlay val="0" />
 *   <c:spPr>
 *     <a:noFill />
 *     <a:ln>
 *       <a:noFill />
 *     </a:ln>
 *     <a:effectLst />
 *   </c:spPr>
 *   <c:txPr>
 *     <a:bodyPr rot="0" spcFirstLastPara="1" vertOverflow="ellipsis" vert="horz" wrap="square" anchor="ctr" anchorCtr="1" />
 *     <a:lstStyle />
 *     <a:p>
 *       <a:pPr>
 *         <a:defRPr sz="1862" b="0" i="0" u="none" strike="noStrike" kern="1200" spc="0" baseline="0">
 *           <a:solidFill>
 *             <a:schemeClr val="tx1">
 *               <a:lumMod val="75000" />
 *               <a:lumOff val="25000" />
 *             </a:schemeClr>
 *           </a:solidFill>
 *           <a:latin typeface="+mn-lt" />
 *           <a:ea typeface="+mn-ea" />
 *           <a:cs typeface="+mn-cs" />
 *         </a:defRPr>
 *       </a:pPr>
 *       <a:endParaRPr lang="en-US" />
 *     </a:p>
 *   </c:txPr>
 * </c:title>
 */
public final class TitleHandler  extends ElementHandler {

    public TitleHandler(StyleResolver nodeFactory) {
        super(nodeFactory);
    }

    @Override
    public final void onChildStart(String namespaceURI, String localName, String qName, Attributes atts) {
        // tx uses the same handler as a series' tx element.
        if (localName.equalsIgnoreCase("tx")) {
            this.child = new SeriesTextHandler(this.nodeFactory);
            this.child.beginElement(namespaceURI, localName, qName, atts);
        } else if (localName.equalsIgnoreCase("overlay")) {
            // overlay is stored as an attribute of the title node and gets no child handler; a
            // missing val stores nothing.
            String val = atts.getValue("val");
            if (val != null) {
                this.node.putAttribute("overlay", val);
            }
        } else if (localName.equalsIgnoreCase("layout")) {
            this.child = new LayoutHandler(this.nodeFactory);
            this.child.beginElement(namespaceURI, localName, qName, atts);
        } else if (localName.equalsIgnoreCase("spPr")) {
            this.child = new ShapePropertiesParser(this.nodeFactory);
            this.child.beginElement(namespaceURI, localName, qName, atts);
        } else if (localName.equalsIgnoreCase("txPr")) {
            this.child = new TextPropsHandler(this.nodeFactory);
            this.child.beginElement(namespaceURI, localName, qName, atts);
        } else {
            // Any other child becomes a generic StyleMap tree.
            this.child = new NamedElementHandler(this.nodeFactory);
            this.child.beginElement(namespaceURI, localName, qName, atts);
        }
    }

    @Override
    public final void onStart(String localName, Attributes atts) {
        // beginElement gives this node the tag's local name, e.g. title.
        this.node = new ChartTitleElement();
    }

    @Override
    public final void onChildEnd(String namespaceURI, String localName, String qName) {
        // Children are kept under their tag names, e.g. tx, layout, spPr and txPr; a handler that
        // produced no node adds nothing.
        StyleMap child = this.child.getNode();
        if (child != null) {
            this.node.putChild(localName, child);
        }
    }

    /**
     * Text directly inside title is ignored; the title text comes through tx.
     */
    @Override
    public final void onText(char[] chars, int off, int len) {
    }
}

/*
 * Builds a trendline node. Line styling under spPr and the label under trendlineLbl are parsed by
 * their own handlers, while trendlineType, order, dispRSqr and dispEq are copied from their val
 * attributes into the node's attributes. Anything else is kept as a generic tree filed under its
 * tag.
 */
package com.quaviza.chart.plot;

import com.quaviza.chart3.ElementHandler;
import com.quaviza.chart3.NamedElementHandler;
import com.quaviza.drawing2.ShapePropertiesParser;
import com.quaviza.drawingml.StyleMap;
import com.quaviza.drawingml.StyleResolver;

import org.xml.sax.Attributes;

/**
 * <c:trendline>
 *   <c:spPr>
 *     <a:ln w="28575" cap="rnd">
 *       <a:solidFill>
 *         <a:schemeClr val="lt1">
 *           <a:alpha val="30000" />
 *         </a:schemeClr>
 *       </a:solidFill>
 *       <a:prstDash val="sysDash" />
 *     </a:ln>
 *     <a:effectLst />
 *   </c:spPr>
 *   <c:trendlineType val="linear" />
 *   <c:dispRSqr val="0" />
 *   <c:dispEq val="0" />
 * </c:trendline>
 */
public final class TrendlineHandler extends ElementHandler {

    public TrendlineHandler(StyleResolver nodeFactory) {
        super(nodeFactory);
    }

    @Override
    public final void onChildStart(String namespaceURI, String localName, String qName, Attributes atts) {
        // Apart from generic children, spPr and trendlineLbl are the only children whose closing
        // tags reach onChildEnd; the four value tags create no handler.
        if (localName.equalsIgnoreCase("spPr")) {
            this.child = new ShapePropertiesParser(this.nodeFactory);
            this.child.beginElement(namespaceURI, localName, qName, atts);
        } else if (localName.equalsIgnoreCase("trendlineType")) {
            // For the sample the node gets trendlineType = linear, dispRSqr = 0 and dispEq = 0;
            // order is absent there, so no order attribute is set.
            String val = atts.getValue("val");
            if (val != null) {
                this.node.putAttribute("trendlineType", val);
            }
        } else if (localName.equalsIgnoreCase("order")) {
            String val = atts.getValue("val");
            if (val != null) {
                this.node.putAttribute("order", val);
            }
        } else if (localName.equalsIgnoreCase("dispRSqr")) {
            String val = atts.getValue("val");
            if (val != null) {
                this.node.putAttribute("dispRSqr", val);
            }
        } else if (localName.equalsIgnoreCase("dispEq")) {
            String val = atts.getValue("val");
            if (val != null) {
                this.node.putAttribute("dispEq", val);
            }
        } else if (localName.equalsIgnoreCase("trendlineLbl")) {
            this.child = new TrendlineHandler2(this.nodeFactory);
            this.child.beginElement(namespaceURI, localName, qName, atts);
        } else {
            this.child = new NamedElementHandler(this.nodeFactory);
            this.child.beginElement(namespaceURI, localName, qName, atts);
        }
    }

    @Override
    public final void onStart(String localName, Attributes atts) {
        // A plain StyleMap is used, and the name set here is overwritten by beginElement with the
        // element's local name.
        this.node = new StyleMap();
        this.node.name = "trendline";
    }

    @Override
    public final void onChildEnd(String namespaceURI, String localName, String qName) {
        // A label sub-node is stored under trendlineLbl and shape properties under spPr.
        StyleMap child = this.child.getNode();
        if (child != null) {
            this.node.putChild(localName, child);
        }
    }

    @Override
    public final void onText(char[] chars, int off, int len) {
    }
}

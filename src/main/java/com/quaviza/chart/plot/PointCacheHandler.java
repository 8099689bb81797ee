/*
 * Collects a cached point list into a StringCache. Each pt element is parsed by ValueParser and
 * appended, ptCount becomes an attribute, and other children such as formatCode are parsed
 * generically but then dropped.
 */
package com.quaviza.chart.plot;

import com.quaviza.chart3.ElementHandler;
import com.quaviza.chart3.NamedElementHandler;
import com.quaviza.drawingml.StyleMap;
import com.quaviza.drawingml.StyleResolver;
import com.quaviza.chart.series.StringCache;

import org.xml.sax.Attributes;

/**
 *  <c:numCache>
 *     <c:formatCode>General</c:formatCode>
 *     <c:ptCount val="3" />
 *     <c:pt idx="0">
 *       <c:v>140.0</c:v>
 *     </c:pt>
 *     <c:pt idx="1">
 *       <c:v>350.0</c:v>
 *     </c:pt>
 *     <c:pt idx="2">
 *       <c:v>245.0</c:v>
 *     </c:pt>
 *   </c:numCache>
 */
public final class PointCacheHandler extends ElementHandler {

    public PointCacheHandler(StyleResolver nodeFactory) {
        super(nodeFactory);
    }

    @Override
    public final void onChildStart(String namespaceURI, String localName, String qName, Attributes atts) {
        // Points are appended in document order in onChildEnd and idx is not used to place them;
        // in the sample the three points sit at positions 0, 1 and 2 only because they appear in
        // that order.
        if (localName.equalsIgnoreCase("pt")) {
            this.child = new ValueParser(this.nodeFactory);
            this.child.beginElement(namespaceURI, localName, qName, atts);
        } else if (localName.equalsIgnoreCase("ptCount")) {
            // For ptCount with val 3 the node gets ptCount = 3 as a string; it is not compared
            // with the number of pt children.
            String val = atts.getValue("val");
            if (val != null) {
                this.node.putAttribute("ptCount", val);
            }
        } else {
            this.child = new NamedElementHandler(this.nodeFactory);
            this.child.beginElement(namespaceURI, localName, qName, atts);
        }
    }

    @Override
    public final void onStart(String localName, Attributes atts) {
        this.node = new StringCache();
    }

    @Override
    public final void onChildEnd(String namespaceURI, String localName, String qName) {
        StyleMap child = this.child.getNode();
        // formatCode and other generic children reach this point too but fail the pt test, so only
        // points are kept.
        if (child != null && localName.equalsIgnoreCase("pt")) {
            this.node.addChild(child);
        }
    }

    @Override
    public final void onText(char[] chars, int off, int len) {
    }
}

/*
 * Parses a string reference into a PlainChartElement that holds the formula from f and the cached
 * values from strCache, each stored under its tag name. Only strCache is routed to
 * PointCacheHandler; other children take the generic path.
 */
package com.quaviza.chart.plot;

import com.quaviza.chart3.ElementHandler;
import com.quaviza.chart3.NamedElementHandler;
import com.quaviza.drawingml.StyleMap;
import com.quaviza.drawingml.StyleResolver;
import com.quaviza.chart.series.PlainChartElement;

import org.xml.sax.Attributes;

/**
 *
 * <c:strRef>
 *   <c:f>Sheet1!$A$1</c:f>
 *   <c:strCache>
 *     <c:ptCount val="1" />
 *     <c:pt idx="0">
 *       <c:v>种类</c:v>
 *     </c:pt>
 *   </c:strCache>
 * </c:strRef>
 */
public final class SeriesRefHandler extends ElementHandler {

    public SeriesRefHandler(StyleResolver nodeFactory) {
        super(nodeFactory);
    }

    @Override
    public final void onChildStart(String namespaceURI, String localName, String qName, Attributes atts) {
        // The match ignores case, so strcache in any capitalisation is routed to the point cache
        // handler.
        if (localName.equalsIgnoreCase("strCache")) {
            this.child = new PointCacheHandler(this.nodeFactory);
            this.child.beginElement(namespaceURI, localName, qName, atts);
        } else if (localName.equalsIgnoreCase("f")) {
            this.child = new FormulaHandler(this.nodeFactory);
            this.child.beginElement(namespaceURI, localName, qName, atts);
        } else {
            this.child = new NamedElementHandler(this.nodeFactory);
            this.child.beginElement(namespaceURI, localName, qName, atts);
        }
    }

    @Override
    public final void onStart(String localName, Attributes atts) {
        this.node = new PlainChartElement();
    }

    @Override
    public final void onChildEnd(String namespaceURI, String localName, String qName) {
        // With the sample input the node ends up with two children, f and strCache, and strCache
        // holds one point.
        StyleMap child = this.child.getNode();
        if (child != null) {
            this.node.putChild(localName, child);
        }
    }

    @Override
    public final void onText(char[] chars, int off, int len) {
    }
}

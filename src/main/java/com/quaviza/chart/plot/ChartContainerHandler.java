/*
 * Builds a ChartHolder for the outer chart container. The inner chart element goes to
 * ChartHandler, spPr to ShapePropertiesParser and any other child to a generic handler; each
 * finished sub-node is stored under its tag name when the child closes.
 */
package com.quaviza.chart.plot;

import com.quaviza.chart3.ElementHandler;
import com.quaviza.chart3.NamedElementHandler;
import com.quaviza.drawing2.ShapePropertiesParser;
import com.quaviza.drawingml.StyleMap;
import com.quaviza.drawingml.StyleResolver;
import com.quaviza.chart.series.ChartHolder;

import org.xml.sax.Attributes;

/**
 * 图表外层容器，子元素 chart 与 spPr 分别交给对应的处理器
 */
public final class ChartContainerHandler extends ElementHandler {

    public ChartContainerHandler(StyleResolver nodeFactory) {
        super(nodeFactory);
    }

    @Override
    public final void onChildStart(String namespaceURI, String localName, String qName, Attributes atts) {
        // Every child gets a handler here, so no child value is stored as a plain attribute, and
        // onChildEnd runs for every direct child.
        if (localName.equalsIgnoreCase("chart")) {
            this.child = new ChartHandler(this.nodeFactory);
            this.child.beginElement(namespaceURI, localName, qName, atts);
        } else if (localName.equalsIgnoreCase("spPr")) {
            this.child = new ShapePropertiesParser(this.nodeFactory);
            this.child.beginElement(namespaceURI, localName, qName, atts);
        } else {
            this.child = new NamedElementHandler(this.nodeFactory);
            this.child.beginElement(namespaceURI, localName, qName, atts);
        }
    }

    @Override
    public final void onStart(String localName, Attributes atts) {
        this.node = new ChartHolder();
    }

    @Override
    public final void onChildEnd(String namespaceURI, String localName, String qName) {
        // localName is the closing child's tag, so the chart tree ends up under chart and the
        // shape properties under spPr.
        StyleMap child = this.child.getNode();
        if (child != null) {
            this.node.putChild(localName, child);
        }
    }

    @Override
    public final void onText(char[] chars, int off, int len) {
    }
}

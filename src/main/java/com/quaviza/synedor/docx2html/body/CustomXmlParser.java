/*
 * Handles a customXml element entirely through the behavior it inherits from ElementHandler,
 * overriding nothing.
 */
package com.quaviza.synedor.docx2html.body;

import com.quaviza.chart3.ElementHandler;
import com.quaviza.drawingml.StyleResolver;

public final class CustomXmlParser extends ElementHandler {

    public CustomXmlParser(StyleResolver nodeFactory) {
        super(nodeFactory);
    }

}

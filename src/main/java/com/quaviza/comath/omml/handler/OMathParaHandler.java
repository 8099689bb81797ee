/*
 * Parses a math paragraph into a Paragraphs node. Each oMath child is parsed by OMathHandler and
 * appended with type 1, so several zones keep their order; an oMathParaPr child is parsed by
 * OMathParaPrHandler and stored under its own key instead.
 */
package com.quaviza.comath.omml.handler;

import com.quaviza.chart3.ElementHandler;
import com.quaviza.comath.fields.omml.Paragraphs;
import com.quaviza.drawingml.StyleMap;
import com.quaviza.drawingml.StyleResolver;

import org.xml.sax.Attributes;

public final class OMathParaHandler extends ElementHandler {

    /**constructor*/
    public OMathParaHandler(StyleResolver resolver) {
        super(resolver);
    }

    @Override
    public void onChildStart(String uri, String localName, String
            qName, Attributes attrs) {
        // Matching is on the local name without regard to case; other child tags start no handler
        // here.
        if (localName.equalsIgnoreCase("oMath")) {
            child = new OMathHandler(nodeFactory);
            child.beginElement(uri, localName, qName, attrs);
        } else if (localName.equalsIgnoreCase("oMathParaPr")) {
            child = new OMathParaPrHandler(nodeFactory);
            child.beginElement(uri, localName, qName, attrs);
        }
    }

    @Override
    public void onStart(String uri, Attributes attrs) {
        node = new Paragraphs();
    }

    /**
     * oMath nodes take code 1, below the codes 2 to 21 used for content kinds inside a zone. The
     * properties node goes to putChild under oMathParaPr, and a null node is skipped.
     */
    @Override
    public void onChildEnd(String uri, String localName, String qName) {
        StyleMap child_map = child.getNode();
        if (child_map != null) {
            if (child_map.name.equalsIgnoreCase("oMath")) {
                child_map.type = 1;
                node.addChild(child_map);
            } else if (child_map.name.equalsIgnoreCase("oMathParaPr")) {
                node.putChild("oMathParaPr", child_map);
            }
        }
    }
}

/*
 * Builds a FillStyleList from a list of fill elements. Each fill kind, from noFill to grpFill,
 * gets its own handler. Each node is appended in onChildEnd, so a fill keeps its position in the
 * list.
 */
package com.quaviza.p.theme;

import com.quaviza.chart3.ElementHandler;
import com.quaviza.chart3.NamedElementHandler;
import com.quaviza.handler.fill.FillChoiceHandler;
import com.quaviza.handler.fill.FillTypeHandler;
import com.quaviza.handler.fill.GradientFillHandler;
import com.quaviza.handler.fill.PatternFillHandler;
import com.quaviza.handler.fill.SimpleFillHandler;
import com.quaviza.drawing2.BlipFillParser;
import com.quaviza.drawingml.StyleMap;
import com.quaviza.drawingml.StyleResolver;
import com.quaviza.model.props.FillStyleList;

import org.xml.sax.Attributes;

public final class FillStyleListParser extends ElementHandler {

    public FillStyleListParser(StyleResolver nodeFactory) {
        super(nodeFactory);
    }

    @Override
    public final void onStart(String uri, Attributes attr) {
        // The same class serves both fillStyleLst and bgFillStyleLst, so nothing here depends on
        // which list is being read.
        node = new FillStyleList();
    }

    @Override
    public final void onChildStart(String uri, String name, String qName, Attributes attr) {

        // The match ignores case and uses the name parameter. qName is only passed on to the child
        // handler.
        if (name.equalsIgnoreCase("noFill")) {
            child = new FillTypeHandler(nodeFactory);
            child.beginElement(uri, name, qName, attr);
            return;
        }

        if (name.equalsIgnoreCase("solidFill")) {
            child = new FillChoiceHandler(nodeFactory);
            child.beginElement(uri, name, qName, attr);
            return;
        }

        if (name.equalsIgnoreCase("gradFill")) {
            child = new GradientFillHandler(nodeFactory);
            child.beginElement(uri, name, qName, attr);
            return;
        }

        // blipFill is handled by a parser from another package, but its node is collected in the
        // same way as the other fills.
        if (name.equalsIgnoreCase("blipFill")) {
            child = new BlipFillParser(nodeFactory);
            child.beginElement(uri, name, qName, attr);
            return;
        }

        if (name.equalsIgnoreCase("pattFill")) {
            child = new PatternFillHandler(nodeFactory);
            child.beginElement(uri, name, qName, attr);
            return;
        }

        if (name.equalsIgnoreCase("grpFill")) {
            child = new SimpleFillHandler(nodeFactory);
            child.beginElement(uri, name, qName, attr);
            return;
        }

        // An unknown child is still parsed and appended, so it takes a position in the list just
        // as a fill would.
        child = new NamedElementHandler(nodeFactory);
        child.beginElement(uri, name, qName, attr);
    }

    @Override
    public final void onText(char[] ch, int start, int length) {
    }

    @Override
    public final void onChildEnd(String uri, String name, String qName) {

        StyleMap child = this.child.getNode();

        // Example: noFill, solidFill and gradFill in that order give a list whose third entry is
        // the gradient, provided each handler returns a node.
        if (child != null) {
            node.addChild(child);
        }

    }

}

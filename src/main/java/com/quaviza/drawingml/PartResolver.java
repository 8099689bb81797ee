package com.quaviza.drawingml;

import com.quaviza.cache.ShapeCache;
import com.quaviza.chart.series.ChartHolder;
import com.quaviza.chart3.ElementHandler;
import com.quaviza.xml.serializer.TextStyle;

import java.util.ArrayList;
import java.util.List;

/**
 * The node factory a part is read with outside a document body, such as the preset shape
 * definitions: the part's handlers build their nodes themselves, so every hook that feeds a
 * document body refuses the call.
 */
public final class PartResolver extends StyleResolver {
    private final ShapeCache part;
    private final List stack = new ArrayList();

    public PartResolver(ShapeCache part) {
        this.part = part;
    }

    @Override
    public ShapeCache getPart() {
        return this.part;
    }

    @Override
    public List getStack() {
        return this.stack;
    }

    @Override
    public void finishDocument() {
        this.stack.clear();
    }

    @Override
    public void appendText(String text) {
        throw outsideDocument();
    }

    @Override
    public void addDrawing(TextStyle drawing) {
        throw outsideDocument();
    }

    @Override
    public void beginBlock() {
        throw outsideDocument();
    }

    @Override
    public void endBlock() {
        throw outsideDocument();
    }

    @Override
    public void putElement(String name, StyleMap element) {
        throw outsideDocument();
    }

    @Override
    public StyleMap findElement(String name) {
        throw outsideDocument();
    }

    @Override
    public void pushElement(StyleMap element) {
        throw outsideDocument();
    }

    @Override
    public StyleMap createElement(String name, String qName, String uri, String localName) {
        throw outsideDocument();
    }

    @Override
    public String translateName(String name) {
        throw outsideDocument();
    }

    @Override
    public ChartHolder getStyle(String id) {
        throw outsideDocument();
    }

    @Override
    public ElementHandler createVisitor() {
        throw outsideDocument();
    }

    private static UnsupportedOperationException outsideDocument() {
        return new UnsupportedOperationException("A part read outside a document body has no body to feed");
    }
}

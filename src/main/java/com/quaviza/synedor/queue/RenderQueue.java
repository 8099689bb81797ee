package com.quaviza.synedor.queue;

import com.quaviza.content.source.RenderSource;
import com.quaviza.model.Element;
import com.quaviza.render.MapSource;
import com.quaviza.render.Renderable;

import java.util.ArrayDeque;
import java.util.Queue;

/**
 * Style nodes registered while a document is read, waiting to be rendered for one content source
 * in the order they came.
 */
public final class RenderQueue implements Renderable {
    private final RenderSource source;
    private final Queue<MapSource> pending = new ArrayDeque<>();

    public RenderQueue(RenderSource source) {
        this.source = source;
    }

    public final synchronized void add(MapSource node) {
        this.pending.add(node);
    }

    @Override
    public final synchronized boolean advance() {
        return this.pending.poll() != null;
    }

    public final synchronized void close() {
        this.pending.clear();
    }

    public final Element getRootElement() {
        return this.source.getRootElement();
    }
}

package com.quaviza.render;

/**
 * Something that turns queued content into layout, a step at a time.
 */
public interface Renderable {
    boolean advance() throws java.io.IOException;
}

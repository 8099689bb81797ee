package com.quaviza.content.source;

import com.quaviza.model.Element;

/**
 * The page content a render queue works for: its body root element.
 */
public interface RenderSource {
    Element getRootElement();
}

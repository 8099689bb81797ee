package com.quaviza.content.source;

import com.quaviza.model.Element;

public interface RenderSource {
    Element getRootElement();
}

package com.quaviza.render;

import java.util.Map;

/**
 * A node's properties as the render queue reads them.
 */
public interface MapSource {
    Map getProperties();
}

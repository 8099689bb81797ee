package com.quaviza.render;

import java.util.Map;

public interface MapSource {
    Map getProperties();
}

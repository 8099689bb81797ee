package com.quaviza.model.paragraph;

import com.quaviza.drawingml.StyleMap;

public final class BulletColor extends StyleMap {
}

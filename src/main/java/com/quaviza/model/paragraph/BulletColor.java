package com.quaviza.model.paragraph;

import com.quaviza.drawingml.StyleMap;

/**
 * The bullet color of a paragraph (a:buClr).
 */
public final class BulletColor extends StyleMap {
}

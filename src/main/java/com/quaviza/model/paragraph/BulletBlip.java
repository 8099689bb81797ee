/*
 * An empty final StyleMap subclass; only its type sets it apart.
 */
package com.quaviza.model.paragraph;

import com.quaviza.drawingml.StyleMap;

public final class BulletBlip extends StyleMap {

}

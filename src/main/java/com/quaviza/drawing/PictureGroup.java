package com.quaviza.drawing;

import com.quaviza.drawingml.StyleMap;

/**
 * An embedded control or OLE object that shows as a picture.
 */
public final class PictureGroup extends StyleMap {
}

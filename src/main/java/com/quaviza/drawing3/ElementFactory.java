/*
 * Creates a model element from a text block, a source path and a mode value.
 */
package com.quaviza.drawing3;

import com.quaviza.model.Element;
import com.quaviza.layout.TextBlock2;

public interface ElementFactory {
    Element create(TextBlock2 item, String sourcePath, int mode);
}

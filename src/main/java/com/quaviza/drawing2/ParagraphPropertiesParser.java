/*
 * Reuses ParagraphPropsHandler for paragraph properties and changes only the node type:
 * createProperties supplies a ShapeBase as the node object.
 */
package com.quaviza.drawing2;

import com.quaviza.handler.paragraph.ParagraphPropsHandler;
import com.quaviza.drawingml.StyleResolver;
import com.quaviza.drawing.ShapeBase;

public final class ParagraphPropertiesParser extends ParagraphPropsHandler {
    public ParagraphPropertiesParser(StyleResolver styleResolver) {
        super(styleResolver);
    }

    @Override
    public final void createProperties() {
        this.node = new ShapeBase();
    }
}

/*
 * ShapeProcessor creates one of these for each shape whose text-box range it walks, so paragraphs
 * attach to that shape as they are emitted. The owning processor is stored but never read.
 */
package com.quaviza.render.shape;

import java.util.ArrayList;

import com.quaviza.model.ole.RenderListener;
import org.apache.poi.hwpf.WordDocumentCore;

/**
 * Forwards each element of the range walked for one shape to that shape's addTextBoxParagraph(context). The
 * remaining events do nothing.
 */
final class OwnedShapeCallback implements RenderListener{
    private ShapeProcessor owner = null;

    OwnedShapeCallback(ShapeProcessor ownerProcessor, org.apache.poi.hwpf.model.shape.DrawingShape shape) {
        this.owner = ownerProcessor;
        this.shape = shape;
    }

    /**
     * Although declared after the constructor, this initializer runs before the constructor body,
     * so the null default does not overwrite the shape set there.
     */
    private org.apache.poi.hwpf.model.shape.DrawingShape shape = null;

    @Override
    public final void onDocumentStart(WordDocumentCore document) {
    }

    @Override
    public final void onSectionStart(ArrayList items, org.apache.poi.hwpf.model.DopProperties model, Integer value) {
    }

    @Override
    public final void onElement(RenderContext context) {
        this.shape.addTextBoxParagraph(context);
    }

    @Override
    public final void onListEnd(boolean flag, ArrayList items) {
    }

    @Override
    public final void onRangeEnd() {
    }

    @Override
    public final void onSectionEnd() {
    }
}

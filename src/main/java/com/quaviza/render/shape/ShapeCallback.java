/*
 * ShapeWalker creates one for each non-group child that has a text-box range for the page, so each
 * emitted paragraph attaches to that child rather than to the enclosing group. It keeps only the
 * shape.
 */
package com.quaviza.render.shape;

import java.util.ArrayList;

import com.quaviza.model.ole.RenderListener;
import org.apache.poi.hwpf.WordDocumentCore;
import org.apache.poi.hwpf.model.shape.DrawingShape;

/**
 * Forwards each element of a walked shape range to that shape's addTextBoxParagraph(context). All other events are
 * no-ops.
 */
final class ShapeCallback implements RenderListener{
    private DrawingShape shape = null;

    ShapeCallback(DrawingShape shape) {
        this.shape = shape;
    }

    @Override
    public final void onDocumentStart(WordDocumentCore document) {
    }

    @Override
    public final void onSectionStart(ArrayList items, org.apache.poi.hwpf.model.DopProperties model, Integer value) {
    }

    @Override
    public final void onElement(RenderContext context) {
        // shape is non-null here, because ShapeWalker constructs this callback only for non-null
        // children.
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

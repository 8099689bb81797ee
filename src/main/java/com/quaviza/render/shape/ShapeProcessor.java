/*
 * Builds one drawing shape from an anchor, feeds its text-box paragraphs for the context's page to
 * that shape, then records a ShapeAnchor in the context.
 */
package com.quaviza.render.shape;

import com.quaviza.model.ole.DocxToRichConverter;
import org.apache.poi.hwpf.WordDocument;
import org.apache.poi.hwpf.c.AnchoredDrawing;
import org.apache.poi.hwpf.c.DocumentRange;
import org.apache.poi.hwpf.c.CharacterRunRange;

public final class ShapeProcessor {
    public final void renderShape(DocxToRichConverter converter, WordDocument doc, CharacterRunRange model, AnchoredDrawing anchor, RenderContext ctx) {
        org.apache.poi.hwpf.model.shape.DrawingShape shape = anchor.createShape(doc);
        // Without a shape, nothing is walked and nothing is recorded.
        if (shape == null) {
            return;
        }
        // pageIndex selects which text-box range is used; null means no text is walked, but the
        // anchor is still recorded.
        DocumentRange range = shape.getTextBoxRange(ctx.pageIndex);
        if (range != null) {
            // The range is tied to the context's section before the walk, as TableRenderer and
            // ShapeWalker also do.
            range.setEnclosingSection(ctx.drawContext);
            converter.walkRange(doc, range, Integer.MIN_VALUE, new OwnedShapeCallback(this, shape));
        }
        ShapeAnchor shapeAnchor = new ShapeAnchor(model, shape);
        ctx.addItem(shapeAnchor);
    }

}

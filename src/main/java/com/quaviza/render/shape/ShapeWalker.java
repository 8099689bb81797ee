/*
 * Handles a group drawing: it builds the group tree from the anchor, walks each leaf shape's text
 * box for the context's page so that its paragraphs attach to that leaf, then adds one
 * ShapePicture for the whole tree to the context. Nested groups are flattened by recursion, so
 * leaves at any depth are visited in child order.
 */
package com.quaviza.render.shape;

import java.util.List;

import com.quaviza.model.ole.DocxToRichConverter;
import org.apache.poi.hwpf.WordDocument;
import org.apache.poi.hwpf.c.AnchoredDrawing;
import org.apache.poi.hwpf.c.DocumentRange;
import org.apache.poi.hwpf.c.CharacterRunRange;
import org.apache.poi.hwpf.model.shape.DrawingShape;

/**
 * 处理组合shape
 *
 */
public final class ShapeWalker {
    public static void collectShapes(DocxToRichConverter converter, WordDocument doc, CharacterRunRange model, AnchoredDrawing anchor, RenderContext ctx) {
        org.apache.poi.hwpf.model.shape.GroupDrawingShape tree = anchor.createGroupShape(doc);
        // A null tree is tolerated: the walk returns at once, and a ShapePicture holding null is
        // still added.
        collectChildShapes(converter, tree, doc, ctx);
        ShapePicture sp = new ShapePicture(model, tree, anchor);
        // Added after every walk has finished, so the picture follows any items those walks placed
        // in ctx.
        ctx.addItem(sp);

    }

    /**
     * Depth-first walk. Children whose isGroup() is true are recursed into as groups, and the others
     * are walked only when they have a range for the page.
     */
    private static void collectChildShapes(DocxToRichConverter converter, org.apache.poi.hwpf.model.shape.GroupDrawingShape group, WordDocument doc, RenderContext ctx) {
        if (group == null) {
            return;
        }
        // Every leaf, at any depth, uses the same page index, taken from ctx.
        int pageIndex = ctx.pageIndex;
        List children = group.getChildShapes();
        if (children != null) {
            if (children.size() > 0) {
                for(int i = 0; i < children.size(); ++i) {
                    DrawingShape shape = (DrawingShape)children.get(i);
                    if (shape != null) {
                        if (shape.isGroup()) {
                            // The cast relies on isGroup() being true only for GroupDrawingShape
                            // instances.
                            collectChildShapes(converter, (org.apache.poi.hwpf.model.shape.GroupDrawingShape) shape, doc, ctx);
                        } else {
                            if(shape.getTextBoxRange(pageIndex) != null) {
                                DocumentRange shapeRange = shape.getTextBoxRange(pageIndex);
                                // The range is bound to the context's section before walking, so
                                // its paragraphs resolve against that section.
                                shapeRange.setEnclosingSection(ctx.drawContext);
                                converter.walkRange(doc, shapeRange, Integer.MIN_VALUE, new ShapeCallback(shape));
                            }
                        }
                    }
                }
            }
        }
    }

}

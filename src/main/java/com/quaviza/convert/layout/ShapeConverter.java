/*
 * Converts an Apache POI HWPF drawing group into a layout group shape and attaches it to a
 * paragraph as an inline run. drawShape is the entry point. It calls buildGroup with a fresh
 * transform, and buildGroup walks the group's children, recursing into nested groups.
 * computeBounds turns each frame's raw coordinates into twips scaled by the enclosing groups, and
 * each group's child coordinate space sets the offset and extra scale passed down, so scales
 * multiply along the nesting. The instance members hold separate state: a position, a spacing,
 * dirty and locked flags, and an item list that loadItems fills from the owner given to setOwner.
 */
package com.quaviza.convert.layout;

import android.graphics.Rect;

import com.quaviza.diagram.LayoutEngine;
import com.quaviza.synedor.DocumentController;
import com.quaviza.synedor.DocxStyleUtils;
import com.quaviza.synedor.document.DocumentLoader;
import com.quaviza.synedor.layout2.ParagraphLayout;
import com.quaviza.synedor.layout2.ParagraphNode;
import com.quaviza.drawing3.Component;
import com.quaviza.drawing3.Cursor;
import com.quaviza.drawing3.DocElement;
import com.quaviza.drawing3.GroupShape;
import com.quaviza.drawing3.Renderer;
import com.quaviza.drawing3.ShapeFrameCopy;
import com.quaviza.drawing3.ShapeTransform;
import com.quaviza.render.shape.ShapePicture;
import com.quaviza.run.TextRun;

import java.util.ArrayList;
import java.util.List;

import org.apache.poi.e.c.PictureDataStream;
import org.apache.poi.hwpf.usermodel.PictureType;
import org.apache.poi.hwpf.model.shape.DrawingShape;
import org.apache.poi.hwpf.model.shape.GroupDrawingShape;

public class ShapeConverter {
    /**
     * Stays null until loadItems runs; getCount reports that case as 0 and getItems returns it as
     * null.
     */
    private ArrayList items;
    private LayoutEngine owner;
    private boolean dirty = false;
    private boolean locked = false;
    private RelativeBounds drawing = null;
    private int mPos = 0;
    /**
     * getSpacing returns 16 until setSpacing replaces it.
     */
    private int spacing = 0x10;
    public int color = 0xFF000000;
    private DocElement style = null;
    private Renderer shapeView = null;

    /**
     * Returns null for a null shape or for a zero width or height, so every caller must handle a
     * missing frame. Position and size go through longToTwips and are then multiplied by the group
     * scale. pivot and scale are only assigned here when the shape has a child coordinate space.
     */
    private static ShapeFrameCopy computeBounds(DrawingShape shape, ShapeTransform groupTransform) {
        if (shape == null) {
            return null;
        }
        float groupScaleX = groupTransform.scaleX;
        float groupScaleY = groupTransform.scaleY;
        int rawLeft = shape.getLeft();
        int rawTop = shape.getTop();
        // Width and height come from the raw edges before any unit conversion, so the zero check
        // below works on raw units.
        int shapeWidth = shape.getRight() - rawLeft;
        int shapeHeight = shape.getBottom() - rawTop;
        boolean flipY = shape.isFlipVertical();
        boolean flipX = shape.isFlipHorizontal();
        if (shapeWidth == 0 || shapeHeight == 0) {
            return null;
        }
        // These sizes are converted but not multiplied by the group scale, because the child-space
        // ratio further down compares them with an equally unscaled anchor.
        float scaledWidth = DocxStyleUtils.longToTwips(shapeWidth);
        float scaledHeight = DocxStyleUtils.longToTwips(shapeHeight);
        float x = DocxStyleUtils.longToTwips(rawLeft) * groupScaleX;
        float y = DocxStyleUtils.longToTwips(rawTop) * groupScaleY;
        float width = scaledWidth * groupScaleX;
        float height = scaledHeight * groupScaleY;
        // The rotation is stored in 1/60000 of a degree.
        float rotationDegrees = shape.getRotation() / 60000.0f;
        // Near-vertical rotations swap width and height around the frame's centre.
        if ((rotationDegrees >= 45.0f && rotationDegrees < 135.0f)
            || (rotationDegrees >= 225.0f && rotationDegrees < 315.0f)) {
            // Example: width 100 and height 40 at 90 degrees give centerAdjust -30, so x moves
            // right by 30 and y up by 30, and the frame becomes 40 wide and 100 tall about the
            // same centre.
            float centerAdjust = (height - width) / 2.0f;
            x -= centerAdjust;
            y += centerAdjust;
            float temp = width;
            width = height;
            height = temp;
        }
        ShapeFrameCopy bounds = new ShapeFrameCopy();
        bounds.x = x;
        bounds.y = y;
        bounds.width = width;
        bounds.height = height;
        bounds.flipX = flipX;
        bounds.flipY = flipY;
        bounds.rotation = rotationDegrees;
        // The child coordinate space is the rectangle that the group's children are positioned in.
        Rect anchor = shape.getChildCoordinateSpace();
        if (anchor != null) {
            bounds.pivotX = DocxStyleUtils.longToTwips(anchor.left) * groupScaleX;
            bounds.pivotY = DocxStyleUtils.longToTwips(anchor.top) * groupScaleY;
            float anchorWidth = DocxStyleUtils.longToTwips(anchor.width());
            // The size guards avoid division by zero and by near-zero anchors, which would yield
            // huge or infinite scales.
            if (anchorWidth != 0.0f && scaledWidth != 0.0f && Math.abs(anchorWidth) > 0.001) {
                // Example: a shape 2000 twips wide whose child space is 1000 twips wide gives
                // scaleX 2, so child coordinates are stretched to fill the frame.
                bounds.scaleX = scaledWidth / anchorWidth;
            }
            float anchorHeight = DocxStyleUtils.longToTwips(anchor.height());
            if (anchorHeight != 0.0f && scaledHeight != 0.0f && Math.abs(anchorHeight) > 0.001) {
                bounds.scaleY = scaledHeight / anchorHeight;
            }
        }
        return bounds;
    }

    /**
     * Returns null for a null group or one with no children. Otherwise it returns a group holding
     * one mapped shape per non-null child, with the group's hidden state, paint info and flags
     * applied. Each child is mapped with the transform derived from this group's frame.
     */
    private static GroupShape buildGroup(DocumentController sourceView,
                                         DocumentLoader targetView,
                                         GroupDrawingShape shape,
                                         ShapeTransform tx,
                                         Object drawingContext,
                                         int shapeIndex,
                                         int shapeFlags) {
        if (shape == null) {
            return null;
        }
        List children = shape.getChildShapes();
        if (children == null || children.size() <= 0) {
            return null;
        }

        // Only the scales are taken from the parent. The offsets come from this group's own frame,
        // so a parent's offset is not passed on.
        ShapeTransform childTransform = new ShapeTransform();
        childTransform.scaleX = tx.scaleX;
        childTransform.scaleY = tx.scaleY;

        GroupShape result = new GroupShape();
        result.setHidden(RelativeBounds.isHiddenShape(shape.getGroupBooleanProperties()));
        result.setPaintInfo(RelativeBounds.createPositionInfo(shape, drawingContext));

        // The group's own frame is measured with the parent scales, before this group's
        // child-space ratio is applied.
        ShapeFrameCopy frame = computeBounds(shape, childTransform);
        if (frame != null) {
            result.setBaseBounds(frame);
            childTransform.offsetX = frame.pivotX;
            childTransform.offsetY = frame.pivotY;
            // Scales compound through nesting. Example: a parent scale of 2 and a frame scaleX of
            // 1.5 give children a scaleX of 3.
            childTransform.scaleX *= frame.scaleX;
            childTransform.scaleY *= frame.scaleY;
        }

        for (int i = 0; i < children.size(); i++) {
            DrawingShape child = (DrawingShape) children.get(i);
            // Null entries are skipped and leave no placeholder in the result.
            if (child == null) {
                continue;
            }
            Cursor mapped;
            // Children for which isGroup() holds become nested groups. The others use their byte array
            // first, then a k array, then a plain shape.
            if (child.isGroup()) {
                mapped = buildGroup(sourceView, targetView, (GroupDrawingShape) child,
                        childTransform, drawingContext, shapeIndex, shapeFlags);
            } else {
                byte[] blipBytes = child.getPictureData(shapeIndex);
                if (blipBytes != null) {
                    PictureType blipFormat = PictureType.findMatchingType(blipBytes);
                    mapped = RelativeBounds.createTextShape(sourceView, child, blipBytes, blipFormat,
                            null, childTransform, drawingContext, shapeFlags);
                    // The picture bytes are queued on the target's pages against the fill of the
                    // shape just created, together with the file name and the child's size.
                    targetView.getPages().queueImage(mapped.resolveFill((Component) null),
                            blipBytes, blipFormat,
                            child.getPictureFileName(shapeIndex, blipFormat), child.getWidth(), child.getHeight());
                } else {
                    PictureDataStream shapeArray = child.getPictureStream(shapeIndex);
                    if (shapeArray != null) {
                        PictureType blipFormat = PictureType.findMatchingType(shapeArray.getHeader());
                        // blipBytes is known to be null on this path, so the shape is built from
                        // the stream conversion result instead.
                        mapped = RelativeBounds.createTextShape(sourceView, child, blipBytes, blipFormat,
                                targetView.getPages().convertStream(shapeArray, blipFormat,
                                        child.getPictureFileName(shapeIndex, blipFormat)), childTransform,
                                drawingContext, shapeFlags);
                    } else {
                        // Children without picture bytes or a picture stream are mapped as
                        // ordinary shapes.
                        mapped = RelativeBounds.createShape(sourceView, targetView, child,
                                childTransform, drawingContext, shapeIndex, shapeFlags);
                    }
                }
            }
            result.addChild(mapped);
        }

        // Flags are set once all children have been added.
        result.setFlags(shapeFlags);
        return result;
    }

    /**
     * Converts the inline shape's group, wraps it in a text run styled from the section's base
     * style and the host shape's run properties, and adds that run to the section's paragraph
     * layout. The run is not added when its vanish property is set.
     */
    public static void drawShape(DocumentController sourceView,
                                 DocumentLoader targetView,
                                 ParagraphNode section,
                                 ShapePicture inlineShape,
                                 Object drawingContext,
                                 int shapeIndex,
                                 int shapeFlags) {
        GroupShape converted = buildGroup(sourceView, targetView, inlineShape.shape,
                new ShapeTransform(), drawingContext, shapeIndex, shapeFlags);
        ParagraphLayout paragraph;
        // Reuses the section's existing content layout; otherwise it creates one and sets it as
        // the section's delegate.
        if (section.getContentInfo() != null) {
            paragraph = section.getContentInfo();
        } else {
            paragraph = new ParagraphLayout(sourceView, section.getStyleState());
            section.setDelegate(paragraph);
        }
        TextRun runProxy = new TextRun();
        runProxy.applyStyle(section.getStyleState().baseStyle);
        // The host shape's run properties override the base style copied just above, so this call
        // must come after applyStyle.
        RelativeBounds.applyRunProperties(runProxy.style, inlineShape.hostShape, -1);
        runProxy.setContainer(converted);
        // The layout is still created or fetched before this check, so a vanished shape leaves the
        // paragraph in place without a new run.
        if (!runProxy.style.runProps.vanish) {
            paragraph.addRun(runProxy);
        }
    }

    public void setOwner(LayoutEngine layoutEngine) {
        this.owner = layoutEngine;
    }

    public void setPosition(int position) {
        this.mPos = position;
    }

    public int getPosition() {
        return this.mPos;
    }

    /**
     * Once set, nothing in this class clears the flag.
     */
    public void markDirty(boolean force) {
        this.dirty = true;
    }

    public boolean isDirty() {
        return this.dirty;
    }

    public void setLocked(boolean state) {
        this.locked = state;
    }

    public void setDrawing(RelativeBounds drawing) {
        this.drawing = drawing;
    }

    public RelativeBounds getDrawing() {
        return this.drawing;
    }

    /**
     * A null item list, before loadItems has run, counts as 0.
     */
    public int getCount() {
        try {
            return this.items.size();
        } catch (NullPointerException e) {
            return 0;
        }
    }

    /**
     * Any index outside the list, negative included, gives null. A list item that is not a
     * ParagraphConverter still makes the cast throw.
     */
    public ParagraphConverter getItem(int index) {
        try {
            return (ParagraphConverter) this.items.get(index);
        } catch (IndexOutOfBoundsException e) {
            return null;
        }
    }

    public void setSpacing(int spacing) {
        this.spacing = spacing;
    }

    public int getSpacing() {
        return this.spacing;
    }

    /**
     * setOwner must be called first; otherwise the owner is null and this throws.
     */
    public void loadItems() {
        this.items = this.owner.getChildren();
    }

    public void setStyle(DocElement docElement) {
        this.style = docElement;
    }

    public void setShapeView(Renderer shapeView) {
        this.shapeView = shapeView;
    }

    public ArrayList getItems() {
        return this.items;
    }
}

/*
 * Lays out and draws a shape that may carry a text frame. handleTouch lays the frame's paragraphs
 * into a rectangle derived from the shape, sums their heights and widths, and with auto-size or
 * no-wrap may change the bounds and the scaleX/scaleY stretch. It then stores frameRect, which
 * drawSelf later hands to the frame when drawing, so text lands where handleTouch last placed it.
 * handleTouch and drawSelf both point the PageLayout2 tag at this box and put the old tag back
 * afterwards. onVisibilityChange passes visibility on to each paragraph of the frame.
 */
package com.quaviza.synedor.layout2;

import android.graphics.RectF;

import com.quaviza.drawing3.BoxSize;
import com.quaviza.drawing3.Component;
import com.quaviza.drawing3.DocElement;
import com.quaviza.drawing3.Drawable;
import com.quaviza.render.Canvas2;
import com.quaviza.run.TextBox;

import java.util.List;

public final class FrameBox extends Drawable {
    public TextBox frame;
    /**
     * Rectangle the text frame is drawn into. handleTouch sets it from the shape's rect at the
     * width the shape had before any resize, and it stays null until then.
     */
    private RectF frameRect;
    private boolean fixedSize;
    /**
     * Extra stretch applied to the path group in drawSelf. handleTouch multiplies these rather
     * than replacing them, so growth compounds across repeated layouts.
     */
    private float scaleX;
    private float scaleY;

    public FrameBox() {
        this.frame = null;
        this.frameRect = null;
        this.fixedSize = false;
        this.scaleX = 1.0f;
        this.scaleY = 1.0f;
    }

    /**
     * Same defaults as the no-argument constructor, except that fixedSize ends up as the argument.
     */
    public FrameBox(boolean fixed) {
        this.frame = null;
        this.frameRect = null;
        this.fixedSize = false;
        this.scaleX = 1.0f;
        this.scaleY = 1.0f;
        this.fixedSize = fixed;
    }

    @Override
    public void drawSelf(Canvas2 canvas) {
        if (this.hidden) {
            return;
        }
        // This outer save pairs with the restore at the very end, so every translate, scale and
        // rotate below is undone before anything else draws.
        canvas.save();
        BoxSize size = getBounds();
        size.draw(canvas);
        PageLayout2 tag = (PageLayout2) canvas.target;
        // swapTag returns the previous tag, and that tag is swapped back in just before the final
        // restore.
        Object oldTag = tag.swapTag(this);
        if (this.outline != null) {
            // With an outline, everything is shifted right by half its stroke width.
            canvas.translate(this.outline.width / 2.0f, 0.0f);
        }
        try {
            canvas.save();
            RectF rect = new RectF(0.0f, 0.0f, size.width, size.height);
            DocElement paint = resolveFill(canvas.target);
            // Without a path group only the outline rectangle is drawn and the fill goes unused.
            // The scaleX/scaleY stretch touches the shapes alone, because the inner save and
            // restore undo it before the text is drawn.
            if (this.pathGroup == null) {
                if (this.outline != null) {
                    this.outline.drawRect(canvas, rect);
                }
            } else {
                canvas.scale(this.scaleX, this.scaleY);
                this.pathGroup.drawShapes(canvas, paint, this.outline, rect);
            }
            canvas.restore();
        } catch (Exception e2) {
        }
        // Text is drawn in its own try, so an exception while drawing the shape does not keep the
        // text from being drawn.
        try {
            if (this.frame != null) {
                if (this.box != null) {
                    this.box.draw(canvas);
                }
                // Undo the shape's own flips and rotation so the text stays upright.
                if (this.frame.frame.keepUpright) {
                    // Each flip of the shape is undone by mirroring around the far edge, unless
                    // box already flips that axis. For example, flipY on a shape 50 high
                    // translates by 50 and scales y by -1.
                    if (size != null && size.flipY && (this.box == null || !this.box.flipY)) {
                        canvas.translate(0.0f, size.height);
                        canvas.scale(1.0f, -1.0f);
                    }
                    if (size != null && size.flipX && (this.box == null || !this.box.flipX)) {
                        canvas.translate(size.width, 0.0f);
                        canvas.scale(-1.0f, 1.0f);
                    }
                    if (size != null && size.rotation != 0.0f) {
                        canvas.rotate(-size.rotation, size.width / 2.0f, size.height / 2.0f);
                    }
                } else {
                    if (this.frame.frame.textRotation != 0.0f) {
                        canvas.rotate(this.frame.frame.textRotation, size.width / 2.0f, size.height / 2.0f);
                    }
                    // Mirrors horizontally when exactly one axis is flipped: flipX alone, unless
                    // box already flips X, or flipY alone. With both flips set the text is left as
                    // is.
                    if (size != null && (!size.flipY && size.flipX && (this.box == null || !this.box.flipX) || !size.flipX && size.flipY)) {
                        canvas.translate(size.width, 0.0f);
                        canvas.scale(-1.0f, 1.0f);
                    }
                }
                this.frame.draw(canvas, this.frameRect);
            }
        } catch (Exception e3) {
        }
        tag.swapTag(oldTag);
        canvas.restore();
    }

    /**
     * Returns the shape bounds multiplied by scale, then inset by spacing left and right and by
     * padding top and bottom. For example, left 10, scale 2 and spacingLeft 4 give 24. Returns
     * null when there is no text frame.
     */
    public RectF getFrameBounds() {
        if (this.frame != null) {
            RectF tmp = new RectF(getBoundsRect());
            tmp.left = (tmp.left * this.scale) + this.frame.frame.spacingLeft;
            tmp.right = (tmp.right * this.scale) - this.frame.frame.spacingRight;
            tmp.top = (tmp.top * this.scale) + this.frame.frame.paddingTop;
            tmp.bottom = (tmp.bottom * this.scale) - this.frame.frame.paddingBottom;
            return tmp;
        }
        return null;
    }

    @Override
    public boolean handleTouch(Component cparent, int i, int extra) {
        if (this.frame != null) {
            float originalWidth = getBounds().width;
            PageLayout2 tag = (PageLayout2) cparent;
            Object oldTag = tag.swapTag(this);
            TextBox container = this.frame;
            RectF shape = computeRect(0.0f, 0.0f);
            RectF rect = new RectF(shape);
            rect.left += container.frame.spacingLeft;
            // The width and height are divided by the container's scale so that layout runs in
            // unscaled units, and the side spacing is removed.
            rect.right = (shape.left + (shape.width() / container.scaleX)) - container.frame.spacingRight;
            container.offset = 0.0f;
            // The bottom is reduced by both paddings, while top stays at the shape's top.
            rect.bottom = ((rect.top + (rect.height() / container.scaleY)) - container.frame.paddingBottom) - container.frame.paddingTop;
            int endIndex = tag.getPageEndKey();
            float w = rect.width();
            float realWidthMax = 0.0f;
            // With noWrap on a non-fixed frame the rect reaches to the column's right edge. The
            // width then starts from 0 and comes only from the measured lines; otherwise it starts
            // at the shape width.
            if (container.frame.noWrap && !container.frame.fixed) {
                rect.right = tag.getColumnBounds().right - container.frame.spacingRight;
            } else {
                realWidthMax = w;
            }
            if (container.autoSize) {
                rect.bottom = tag.getColumnBounds().bottom - container.frame.paddingBottom;
            }
            BlockElement prev = null;
            // Each paragraph is placed below the previous one, with rect.top and offset advancing
            // by its measured height. The loop stops after the first paragraph whose layoutFrame
            // returns false.
            for (int i2 = 0; i2 < container.children.size(); i2++) {
                boolean finished = true;
                BlockElement para = (BlockElement) container.children.get(i2);
                if (para.getContentInfo() != null) {
                    para.getContentInfo().unlimitedWidth = container.frame.noWrap;
                }
                boolean finished2 = para.layoutFrame(tag, rect, prev, endIndex);
                float paraHeight = para.measureFrame(tag, endIndex);
                container.offset += paraHeight;
                rect.top += paraHeight;
                realWidthMax = Math.max(realWidthMax, para.measureLineHeight(endIndex));
                prev = para;
                if (!finished2) {
                    finished = false;
                }
                if (!finished) {
                    break;
                }
            }
            // Example: heights 20 and 30, padding 4 and 6, scaleY 1 give offset 60.
            container.offset = (container.offset + container.frame.paddingTop + container.frame.paddingBottom) * container.scaleY;
            float realWidthMax2 = (realWidthMax + container.frame.spacingRight + container.frame.spacingLeft) * container.scaleX;
            tag.swapTag(oldTag);
            if (this.frame.autoSize || this.frame.frame.noWrap) {
                getBounds().width = realWidthMax2;
            }
            // frameRect keeps the original width even if the bounds width was just changed.
            this.frameRect = new RectF(computeRect(0.0f, 0.0f));
            this.frameRect.right = this.frameRect.left + originalWidth;
            if (this.frame.autoSize) {
                RectF rectF = this.frameRect;
                rectF.bottom = rectF.top + this.frame.offset;
                // Example: a 60-high frame in 40-high bounds multiplies scaleY by 1.5, and the
                // bounds then take the height 60.
                this.scaleY *= this.frameRect.height() / getBounds().height;
                getBounds().height = this.frameRect.height();
                if (realWidthMax2 > originalWidth) {
                    this.scaleX *= realWidthMax2 / originalWidth;
                    if (this.scale == 1.0f) {
                        getBounds().width = realWidthMax2;
                    } else {
                        // When scale is not 1, the grown width goes to unsetValue instead of the
                        // bounds width.
                        getBounds().unsetValue = realWidthMax2;
                    }
                    RectF rectF2 = this.frameRect;
                    rectF2.right = rectF2.left + originalWidth;
                }
            }
        }
        return super.handleTouch(cparent, i, extra);
    }

    @Override
    public void onVisibilityChange(Component cparent, boolean oddFormat) {
        super.onVisibilityChange(cparent, oddFormat);
        if (this.frame != null) {
            PageLayout2 tag = (PageLayout2) cparent;
            int endIndex = tag.getPageEndKey();
            // Every paragraph of the frame is re-rendered with the same page end key.
            for (BlockElement child : (List<BlockElement>) this.frame.children) {
                child.renderFrame(tag, oddFormat, endIndex);
            }
        }
    }
}

package com.quaviza.drawing3;

import android.graphics.Bitmap;
import android.graphics.RectF;

import com.quaviza.model.Element;
import com.quaviza.xml.drawing.Drawing;
import com.quaviza.xml.serializer.TextStyle;
import com.quaviza.render.Canvas2;

/**
 * Cursor that draws its content element as a rectangle filling its bounds.
 */
public final class ImageBox extends Cursor {
    public ImageElement content;
    private int mode;

    @Override
    public final DocElement resolveFill(Component parent) {
        if (content != null) {
            // Inherited content defers to the parent's fill. Without a parent, the content itself
            // is used even if marked inherited.
            if (content.inherited && this.parent != null) {
                return this.parent.resolveFill(parent);
            } else {
                return content;
            }
        }
        return null;
    }

    public ImageBox() {
        content = null;
        mode = Mode.FIRST;
    }

    @Override
    public final void drawSelf(Canvas2 canvas) {
        if (hidden) {
            return;
        }
        canvas.save();
        try {
            BoxSize bounds = getBounds();
            bounds.draw(canvas);
            // The rect starts at 0,0 and is drawn after bounds.draw(canvas). Size is scaled, e.g.
            // 100x50 at scale 2 gives 200x100.
            RectF bRect = new RectF(0.0f, 0.0f, bounds.width * scale, bounds.height * scale);
            if (content != null) {
                content.drawRect(canvas, bRect);
            }
        } catch (final Exception e) {

        }
        // This runs after the catch, so save/restore stays balanced even when drawing throws.
        canvas.restore();
    }

    @Override
    public final boolean handleTouch(Component parent, int flags, int y) {
        // layoutWith resets scale to 1 and notifies the parent before the base class updates
        // pageId.
        super.layoutWith(parent, flags, y);
        return super.handleTouch(parent, flags, y);
    }

    @Override
    public final void onVisibilityChange(Component parent, boolean shouldBeVisible) {
        super.onVisibilityChange(parent, shouldBeVisible);
    }

    @Override
    public final Cursor hitTest(float x, float y) {
        if (getHitRect().contains(x, y)) {
            return this;
        }
        return null;
    }

    @Override
    public final Bitmap renderBitmap(RectF bgRect) {
        if (content != null) {
            return content.decodeBitmap(bgRect, new Canvas2(null));
        }
        return null;
    }

    @Override
    public final void writeXml(TextStyle itemStyle) {
        // The source run calls this before writing its kept children, its w:drawing among them.
        // An already attached element gets its bounds re-synced on every refresh, with or without
        // a factory.
        Element attachedElement = source.getElement("drawing");
        if (attachedElement != null) {
            Drawing toSync = (Drawing) attachedElement;
            toSync.setBounds(getBounds());
        }
        if (factory == null) {
            return;
        }
        if (attachedElement == null) {
            // content must be non-null here, because its sourcePath is read unconditionally. The
            // factory appends the new drawing to the run, which then writes it with the rest.
            Drawing newElement = (Drawing) factory.create(source, content.sourcePath, mode);
            if (newElement != null) {
                newElement.setBounds(getBounds());
            }
        }
    }
}

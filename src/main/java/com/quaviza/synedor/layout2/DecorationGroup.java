package com.quaviza.synedor.layout2;

import android.graphics.RectF;

import com.quaviza.drawing3.DocElement;
import com.quaviza.render.Canvas2;

/**
 * Contains multiple decorations like a background and a border, which are drawn together.
 */
public final class DecorationGroup {
    /** Background fill. */
    private DocElement background = null;
    /** Border drawing. */
    private DocElement border = null;
    /** Highlight drawn last. */
    private DocElement highlight = null;

    /**
     * Constructor; any part may be null.
     */
    public DecorationGroup(DocElement background, DocElement border, DocElement highlight) {
        this.background = background;
        this.border     = border;
        this.highlight  = highlight;
    }

    /**
     * Draw all present decorations into the given bounds.
     * @param target Canvas.
     * @param bounds Area.
     */
    public final void draw(Canvas2 target, RectF bounds) {
        // Save and restore bracket all parts, so a part that changes the canvas state does not
        // affect later drawing.
        target.save();
        try {
            // Fill background.
            if (null != background) {
                background.drawRect(target, bounds);
            }
            // Paint border.
            if (null != border) {
                border.drawRect(target, bounds);
            }
            // Paint highlight..
            if (null != highlight) {
                highlight.drawRect(target, bounds);
            }
        } catch (Exception exc) {
            // A failing part stops the later parts, but restore() still runs.
            exc.printStackTrace();
        }
        target.restore();
    }
}

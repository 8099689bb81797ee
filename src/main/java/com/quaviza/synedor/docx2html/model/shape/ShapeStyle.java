package com.quaviza.synedor.docx2html.model.shape;

import com.quaviza.drawingml.StyleMap;
import com.quaviza.synedor.DocxStyleUtils;

/**
 * The placement of a VML group (v:group) read from its style and coordinate attributes. Lengths
 * come back in twips; the style keeps them in points. The coordinate space defaults to VML's
 * origin 0,0 and size 1000,1000.
 */
public final class ShapeStyle {
    /** o:editas, e.g. "canvas", or null. */
    public final String editAs;
    /** The style's left and top, in twips, which place a group nested in another group. */
    public final int offsetX;
    public final int offsetY;
    public final float coordOriginX;
    public final float coordOriginY;
    public final float coordWidth;
    public final float coordHeight;
    private final StyleMap group;

    public ShapeStyle(StyleMap group) {
        this.group = group;
        this.editAs = group.getAttribute("editas");
        this.offsetX = twips("left");
        this.offsetY = twips("top");
        this.coordOriginX = number("coordoriginx", 0.0F);
        this.coordOriginY = number("coordoriginy", 0.0F);
        this.coordWidth = number("coordsizex", 1000.0F);
        this.coordHeight = number("coordsizey", 1000.0F);
    }

    public final int getLeft() {
        return twips("margin-left");
    }

    public final int getTop() {
        return twips("margin-top");
    }

    public final int getWidth() {
        return twips("width");
    }

    public final int getHeight() {
        return twips("height");
    }

    public final boolean isFlipX() {
        String flip = this.group.getAttribute("flip");
        return flip != null && flip.contains("x");
    }

    public final boolean isFlipY() {
        String flip = this.group.getAttribute("flip");
        return flip != null && flip.contains("y");
    }

    /** The rotation in 1/60000 degree, turned into 0 to 360 degrees. */
    public final float getRotation() {
        float degrees = number("rotation", 0.0F) % 360.0F;
        if (degrees < 0.0F) {
            degrees += 360.0F;
        }
        return degrees * 60000.0F;
    }

    private int twips(String name) {
        return Math.round(number(name, 0.0F) * 20.0F);
    }

    private float number(String name, float defaultValue) {
        String value = this.group.getAttribute(name);
        return value != null ? DocxStyleUtils.parseFloatOrDefault(value, defaultValue) : defaultValue;
    }
}

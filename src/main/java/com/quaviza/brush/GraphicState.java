/*
 * Holds drawing state: an origin and offset, plus source and view extents that, with the inherited
 * mapMode, turn logical coordinates into device coordinates. It also holds the current brush and
 * pen, which configure an Android Paint. transformPoint maps absolute points and mapDelta maps
 * sizes; mapPoint, mapPointInto and mapRect go through transformPoint, and applyFontTransform uses
 * mapDelta to resize a TextFont. Setters that take a Point2 or ClipRegion first write the old
 * values into it and hand them back to the caller. clone copies the fields, so a snapshot can be
 * kept while this instance changes.
 */
package com.quaviza.brush;

import android.graphics.BitmapShader;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;

import com.quaviza.geometry.ClipRegion;
import com.quaviza.render2.Point2;
import com.quaviza.render2.RenderElement;

public final class GraphicState extends RenderElement implements Cloneable{
    /**
     * Multipliers used by map modes 4, 5 and 6; they are static and not final, so every instance
     * shares them.
     */
    private static float unitScale = 2.54f;
    private static float unitRatio = 1.44f;

    private int originX;
    private int originY;
    private int sourceWidth;
    private int sourceHeight;
    private int offsetX;
    private int offsetY;
    private int viewWidth;
    private int viewHeight;

    private int penStyle;
    private int fillRule;
    private int transformEnabled;
    private int scaleDivisorX;
    private int scaleDivisorY;
    private int scaleFactorX;
    private int scaleFactorY;
    private int fillColor;
    private int strokeColor;

    /**
     * The defaults give a 1x1 source and a 10000x10000 view, so in the default map mode one
     * logical unit maps to 10000 device units until the extents are set.
     */
    public GraphicState() {
        this.originX = 0;
        this.originY = 0;
        this.sourceWidth = 1;
        this.sourceHeight = 1;
        this.offsetX = 0;
        this.offsetY = 0;
        this.viewWidth = 10000;
        this.viewHeight = 10000;

        this.penStyle = 13;
        this.fillRule = 1;
        this.transformEnabled = 1;
        this.scaleDivisorX = 100;
        this.scaleDivisorY = 100;
        this.scaleFactorX = 1;
        this.scaleFactorY = 1;
        this.fillColor = 0;
        this.strokeColor = 0;
    }

    public int getSourceWidth() {
        return this.sourceWidth;
    }

    public int getSourceHeight() {
        return this.sourceHeight;
    }

    public int getViewWidth() {
        return this.viewWidth;
    }

    public int getViewHeight() {
        return this.viewHeight;
    }

    public void setPenStyle(int penStyle) {
        this.penStyle = penStyle;
    }

    public void setFillRule(int fillRule) {
        this.fillRule = fillRule;
    }

    /**
     * Writes the old offset into prevPoint when one is given, then replaces the offset;
     * shiftOffset adds to it instead.
     */
    public void setOffset(int offsetX, int offsetY, Point2 prevPoint) {
        if(prevPoint != null) {
            prevPoint.x = this.offsetX;
            prevPoint.y = this.offsetY;
        }
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }

    public void shiftOffset(int dx, int dy) {
        this.offsetX += dx;
        this.offsetY += dy;
    }

    /**
     * prevSize receives the old view extents. Mode 1 copies the size into both the source and view
     * extents; every other mode changes only the view extents.
     */
    public void setViewSize(int width, int height, ClipRegion prevSize) {
        if(prevSize != null) {
            prevSize.width = this.viewWidth;
            prevSize.height = this.viewHeight;
        }
        if(mapMode == 1) {
            sourceWidth = width;
            viewWidth = width;
            sourceHeight = height;
            viewHeight = height;
        }else if(mapMode == 7 || mapMode == 8){
            viewWidth = width;
            viewHeight = height;
        }else{
            viewWidth = width;
            viewHeight = height;
        }
    }

    /**
     * Scales each view extent by num/den with rounding, e.g. viewWidth 10000 with numX 1 and denX
     * 3 gives round(3333.33) = 3333. The product is formed in int before the float cast.
     */
    public void scaleViewSize(int numX, int denX, int numY, int denY){
        setViewSize(Math.round((float)(this.viewWidth * numX) / denX), Math.round((float)(this.viewHeight * numY) / denY), null);
    }

    public void setOrigin(int originX, int originY, Point2 prevPoint) {
        if(prevPoint != null) {
            prevPoint.x = this.originX;
            prevPoint.y = this.originY;
        }
        this.originX = originX;
        this.originY = originY;
    }

    public void shiftOrigin(int dx, int dy) {
        this.originX += dx;
        this.originY += dy;
    }

    /**
     * Counterpart of setViewSize for the source extents: prevSize receives the old source size.
     * Mode 1 sets both the source and view, modes 7 and 8 set only the source, and any other mode
     * changes nothing.
     */
    public void applySize(int width, int height, ClipRegion prevSize) {
        if(prevSize != null) {
            prevSize.width = this.sourceWidth;
            prevSize.height = this.sourceHeight;
        }
        if(mapMode == 1) {
            this.sourceWidth = width;
            this.viewWidth = width;
            this.sourceHeight = height;
            this.viewHeight = height;
        }else if(mapMode == 7 || mapMode == 8){
            this.sourceWidth = width;
            this.sourceHeight = height;
        }
    }

    /**
     * After the source extents are scaled, the view height is recomputed from the view width in
     * integer arithmetic and made positive, so the view keeps the source's aspect ratio. Example:
     * source 100x50 scaled by 2/1 and 1/1 becomes 200x50, and with viewWidth 1000 the new view
     * height is 1000*50/200 = 250.
     */
    public void rescaleSource(int numX, int denX, int numY, int denY) {
        this.sourceWidth = Math.round((float)(this.sourceWidth * numX) / denX);
        this.sourceHeight = Math.round((float)(this.sourceHeight * numY) / denY);
        int newViewHeight = Math.abs(this.viewWidth * this.sourceHeight / this.sourceWidth);
        setViewSize(this.viewWidth, newViewHeight, null);
    }

    /**
     * Fills and returns prevPoint when one is given instead of allocating a new Point2.
     */
    public Point2 mapPointInto(final float x, final float y, final Point2 prevPoint) {
        return transformPoint(x, y, prevPoint);
    }

    @Override
    public Point2 mapPoint(final float x, final float y) {
        return transformPoint(x, y, null);
    }

    // Maps a logical point according to the current map mode, origin and offset.
    private Point2 transformPoint(float x, float y, Point2 prevPoint){
        // A zero source extent would divide by zero in the default branch, so every point maps to
        // (0,0) instead.
        if(this.sourceWidth == 0 || this.sourceHeight == 0) {
            if(prevPoint != null) {
                prevPoint.x = 0;
                prevPoint.y = 0;
                return prevPoint;
            }else {
                return new Point2(0, 0);
            }
        }
        // When transformEnabled is not 1, x and y pass through unchanged apart from rounding.
        if(this.transformEnabled == 1) {
            switch(mapMode) {
            // Modes 1, 7 and 8 only shift by the origin and mirror any axis whose source extent is
            // negative; the offset and view extents play no part.
            case 1 :
            case 7 :
            case 8 : {
                    x -= this.originX;
                    y -= this.originY;
                    if(this.sourceWidth < 0) x = -x;
                    if(this.sourceHeight < 0) y = -y;
                }
                break;
            // Modes 2 to 6 subtract the origin, flip y by using originY - y, scale by a fixed
            // factor and add the offset. For example, mode 2 with origin (0,0) and offset (0,0)
            // maps (3,4) to (30,-40).
            case 2 : {
                    x = (x - this.originX) * 10f + this.offsetX;
                    y = (this.originY - y) * 10f + this.offsetY;
                }
                break;
            case 3 : {
                    x = (x - this.originX) + this.offsetX;
                    y = (this.originY - y) + this.offsetY;
                }
                break;
            case 4 : {
                    x = (x - this.originX) * unitScale * 10f + this.offsetX;
                    y = (this.originY - y) * unitScale * 10f + this.offsetY;
                }
                break;
            case 5 : {
                    x = (x - this.originX) * unitScale + this.offsetX;
                    y = (this.originY - y) * unitScale + this.offsetY;
                }
                break;
            case 6 : {
                    x = (x - this.originX) * unitScale / unitRatio + this.offsetX;
                    y = (this.originY - y) * unitScale / unitRatio + this.offsetY;
                }
                break;
            default : {
                    // The default mode scales by view/source. For example, origin (0,0), source
                    // 1000x1000, view 500x500 and offset (10,10) map (200,400) to (110,210).
                    y = (y - this.originY) * this.viewHeight / this.sourceHeight + this.offsetY;
                    x = (x - this.originX) * this.viewWidth / this.sourceWidth + this.offsetX;
                }
                break;
            }
        }
        // Results are rounded to whole units. A given prevPoint is filled and returned; otherwise
        // a new Point2 is made.
        if(prevPoint != null) {
            prevPoint.x = Math.round(x);
            prevPoint.y = Math.round(y);
        }else {
            return new Point2(Math.round(x), Math.round(y));
        }
        return prevPoint;
    }

    // Scales a logical extent by the map mode, without origin or offset.
    @Override
    public Point2 mapDelta(float x, float y) {
        // Zero source extents give a zero size rather than a division by zero.
        if(this.sourceWidth == 0 || this.sourceHeight == 0) return new Point2(0, 0);
        if(this.transformEnabled == 1) {
            switch(mapMode) {
            // Modes 1, 7 and 8 leave a size unscaled and, unlike transformPoint, never mirror it.
            case 1 :
            case 7 :
            case 8 :
                break;
            // The fixed-scale modes negate y to match the y flip in transformPoint, so heights can
            // come back negative.
            case 2 : {
                    x *= 10f;
                    y *= -10f;
                }
                break;
            case 3 : {
                    y = -y;
                }
                break;
            case 4 : {
                    x *= unitScale * 10f;
                    y *= -unitScale * 10f;
                }
                break;
            case 5 : {
                    x *= unitScale;
                    y *= -unitScale;
                }
                break;
            case 6 : {
                    x *= unitScale / unitRatio;
                    y *= -unitScale / unitRatio;
                }
                break;
            default : {
                    float px = x / sourceWidth;
                    x = px * viewWidth;
                    float py = y / sourceHeight;
                    y = py * viewHeight;
                    // The factor scaleFactor*100/scaleDivisor is evaluated in integer arithmetic
                    // before the multiply; with the defaults 1 and 100 it is exactly 1.
                    x *= scaleFactorX * 100 / scaleDivisorX;
                    y *= scaleFactorY * 100 / scaleDivisorY;
                }
                break;
            }
        }
        return new Point2(x, y);
    }

    public void applyFontTransform(final TextFont font) {
        // Width and height are mapped as a size, so the origin and offset have no effect.
        Point2 pt = mapDelta(font.getWidth(), font.getHeight());
        float width = pt.x;
        float height = pt.y;
        // Height is made positive because the fixed-scale modes return it negated.
        font.setSize(width, (height < 0) ? -height : height);
        // Source extents with opposite signs are the case transformPoint treats as a mirrored
        // axis, so the orientation is reflected as 3600 minus its value.
        if(sourceWidth * sourceHeight < 0) font.setOrientation(3600 - font.getOrientation());
    }

    @Override
    public void setPosition(float posX, float posY, Point2 prevPoint) {
        if(prevPoint != null) {
            prevPoint.x = this.posX;
            prevPoint.y = this.posY;
        }
        this.posX = posX;
        this.posY = posY;
    }

    /**
     * Returns false when there is no brush or the style is 1, meaning nothing is filled. Style 0
     * sets a solid color, and style 2 installs the hatch tile as a repeating shader and replaces
     * the paint flags. Any other style returns true and leaves the paint unchanged.
     */
    public boolean applyFillPaint(final Paint paint) {
        BitmapBrush brush = super.getBrush();
        if(brush != null && brush.getStyle() != 1) {
            if(brush.getStyle() == 0){
                fillColor = brush.getColor();
                paint.setColor(fillColor);
            }else if(brush.getStyle() == 2) {
               // BitmapBrush creates the tile only for style 2, which is the style this branch
               // checks.
               paint.setShader(new BitmapShader(brush.getBitmap(), Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
               paint.setFlags(Paint.ANTI_ALIAS_FLAG|Paint.FILTER_BITMAP_FLAG|Paint.DITHER_FLAG);
            }
            return true;
        }else {
           return false;
        }
    }

    /**
     * Returns false when there is no pen or the style is 5. Both branches set the pen color and
     * width, and a width below 2 becomes 0, which Android draws as a one-pixel hairline.
     */
    public boolean applyStrokePaint(final Paint paint) {
        BmpPen pen = super.getPen();
        if(pen != null && pen.getStyle() != 5) {
            if(pen.getStyle() == 6){
                strokeColor = pen.getColor();
                paint.setColor(strokeColor);
                float w = pen.getWidth();
                paint.setStrokeWidth(w < 2 ? 0.0f : w);
            }else {
                strokeColor = pen.getColor();
                paint.setColor(strokeColor);
                float w = pen.getWidth();
                paint.setStrokeWidth(w < 2 ? 0.0f : w);
           }
           return true;
        }else{
            return false;
        }
    }

    /**
     * Fill rule 2 selects winding and 1 selects even-odd; other values leave the path's current
     * fill type. The constructor default is 1.
     */
    public void applyFillRule(Path p) {
        if(fillRule == 2) p.setFillType(Path.FillType.WINDING);
        else if(fillRule == 1) p.setFillType(Path.FillType.EVEN_ODD);
    }

    /**
     * Both corners are mapped as points, so in y-flipping modes the resulting top can exceed
     * bottom; RectF does not reorder them.
     */
    public RectF mapRect(Rect source) {
        Point2 p1 = transformPoint(source.left, source.top, null);
        Point2 p2 = transformPoint(source.right, source.bottom, null);
        return new RectF(p1.x, p1.y, p2.x, p2.y);
    }

    /**
     * Object.clone makes a field-by-field copy. The exception cannot occur because the class
     * implements Cloneable, so it is rethrown as an InternalError.
     */
    @Override
    public Object clone() {
        try {
            return (GraphicState)super.clone();
        }catch (CloneNotSupportedException cne) {
            throw new InternalError(cne.getMessage());
        }
    }
}

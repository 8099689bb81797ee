/*
 * Renders drawing commands into an Android bitmap through a Canvas held by the current
 * GraphicState, mapping logical coordinates and sizes through that state. init or reset must run
 * first because every method reads this.state. Size-related setters and setBitmap act before the
 * first drawing call, because each drawing method calls updateBitmap, which creates the bitmap and
 * canvas only while the state has none. Shapes use one shared Paint that the state configures
 * through applyFillPaint and applyStrokePaint; fill always comes before stroke, so outlines lie on
 * top. save and restore keep cloned states on a stack, and restore makes the last state it pops
 * the current one.
 */
package com.quaviza.brush;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;

import com.quaviza.common.Context;
import com.quaviza.geometry.ClipRegion;
import com.quaviza.render2.BitmapHolder;
import com.quaviza.render2.Point2;
import com.quaviza.render2.RenderMarker;
import com.quaviza.render2.RenderTag;
import com.quaviza.render2.TextRun;

import java.util.LinkedList;

public final class PaintCanvas implements BitmapHolder {
    /**
     * Current drawing state; init, reset and restore replace it.
     */
    private GraphicState state = null;
    private Bitmap bitmap = null;
    /**
     * Shared by every draw call; each call sets its own style just before drawing.
     */
    private Paint paint = null;
    /**
     * Holds the last bitmap built by composeBitmap, or null when that call produced nothing.
     */
    private Bitmap layer = null;

    /**
     * Holds GraphicState clones pushed by save; the front holds the oldest entry and the back the
     * newest.
     */
    private LinkedList stateStack = new LinkedList();
    /**
     * A target size of zero means none is set; updateBitmap then falls back to the state's own
     * sizes.
     */
    private float targetWidth = 0.0F;
    private float targetHeight = 0.0F;
    private boolean dirty = false;
    /**
     * Uniform canvas scale; setBitmap sets it, and updateBitmap's non-alignment branch recomputes
     * it.
     */
    private float scale = 1.0F;

    public final GraphicState getState() {
        return this.state;
    }

    /**
     * A null bitmap is ignored; otherwise the state gets a canvas already scaled by the factor, so
     * updateBitmap never creates its own.
     */
    public final void setBitmap(Bitmap bitmap, float scale) {
        if (bitmap != null) {
            this.bitmap = bitmap;
            this.scale = scale;
            Canvas c = new Canvas(bitmap);
            c.scale(scale, scale);
            this.state.setCanvas(c);
        }
    }

    @Override
    public final void setWidth(int w) {
        // Non-positive values are ignored, so a target size that has been set can't be cleared
        // back to zero.
        if (w > 0) {
            this.targetWidth = w;
        }
    }

    @Override
    public final void setHeight(int h) {
        if (h > 0) {
            this.targetHeight = h;
        }
    }

    public final float getTargetWidth() {
        return this.targetWidth;
    }

    /**
     * Example: init(10, 20, 110, 70) gives origin (10, 20) and size 100 x 50.
     */
    public final void init(int l, int t, int r, int b) {
        this.state = new GraphicState();
        this.paint = new Paint();
        this.paint.setAntiAlias(true);
        this.paint.setFilterBitmap(true);
        this.state.setOrigin(l, t, null);
        this.state.applySize(r - l, b - t, null);
    }

    /**
     * Only the state and paint are renewed; the bitmap, scale, target sizes and saved-state stack
     * are left as they are.
     */
    public final void reset() {
        this.state = new GraphicState();
        this.paint = new Paint();
        this.paint.setAntiAlias(true);
        this.paint.setFilterBitmap(true);
    }

    // Creates the backing bitmap on first use, scaled to the requested target size.
    private void updateBitmap() {
        int windowWidth;
        int windowHeight;
        // Alignments 1, 7 and 8 size the bitmap from the source size with separate x and y scales;
        // any other alignment uses the view size with one averaged scale.
        if (this.state.getAlignment() == 1 || this.state.getAlignment() == 7
                || this.state.getAlignment() == 8) {
            int virtualWidth = Math.abs(this.state.getSourceWidth());
            int virtualHeight = Math.abs(this.state.getSourceHeight());
            float xscale;
            float yscale;
            if (this.targetWidth > 0.0F) {
                windowWidth = (int) this.targetWidth;
                if (this.targetHeight > 0.0F) {
                    windowHeight = (int) this.targetHeight;
                } else {
                    // Height follows the source aspect ratio: source 200 x 100 with target width
                    // 400 gives 400 x 200.
                    windowHeight = (int) ((float) virtualHeight * this.targetWidth / (float) virtualWidth);
                }
            } else {
                windowWidth = virtualWidth;
                windowHeight = virtualHeight;
            }

            // A zero source size leads to division by zero here, and a zero window size reaches
            // createBitmap, which rejects non-positive sizes.
            xscale = (float) windowWidth / (float) virtualWidth;
            yscale = (float) windowHeight / (float) virtualHeight;
            if (this.state.getCanvas() == null) {
                this.bitmap = Bitmap.createBitmap(Math.abs(windowWidth), Math.abs(windowHeight), Bitmap.Config.ARGB_8888);
                Canvas c = new Canvas(this.bitmap);
                c.scale(xscale, yscale);
                this.state.setCanvas(c);
            }
        } else {
            windowWidth = Math.abs(this.state.getViewWidth());
            windowHeight = Math.abs(this.state.getViewHeight());
            if (this.targetWidth > 0.0F) {
                // Example: view 100 x 50 with target 300 x 100 gives scale (3 + 2) / 2 = 2.5 and a
                // 250 x 125 bitmap.
                this.scale = this.targetWidth / (float) windowWidth;
                if (this.targetHeight > 0.0F) {
                    this.scale = (this.scale + this.targetHeight / (float) windowHeight) / 2.0F;
                }

                windowWidth = (int) ((float) windowWidth * this.scale);
                windowHeight = (int) ((float) windowHeight * this.scale);
            }

            if (this.state.getCanvas() == null) {
                this.bitmap = Bitmap.createBitmap(Math.abs(windowWidth), Math.abs(windowHeight), Bitmap.Config.ARGB_8888);
                Canvas c = new Canvas(this.bitmap);
                c.scale(this.scale, this.scale);
                this.state.setCanvas(c);
            }
        }

    }

    @Override
    public final Bitmap getBitmap() {
        return this.bitmap;
    }

    /**
     * Strokes an arc of the ellipse inscribed in the first rectangle, running from the ray through
     * the third point to the ray through the fourth point, both taken from the ellipse centre.
     * Nothing is drawn if applyStrokePaint returns false or if either mapped side is zero.
     */
    public final void drawArc3(int x1, int y1, int x2, int y2, int x3, int y3, int x4, int y4) {
        this.updateBitmap();
        if (this.state.applyStrokePaint(this.paint)) {
            RectF rtf = this.state.mapRect(new Rect(x1, y1, x2, y2));
            Point2 ul = this.state.mapPoint(x3, y3);
            Point2 or = this.state.mapPoint(x4, y4);
            double w = (double) Math.abs(rtf.width()) / 2.0D;
            double h = (double) Math.abs(rtf.height()) / 2.0D;
            if (w > 0.0D && h > 0.0D) {
                // The minimum edge plus the half size gives the centre for either corner order of
                // the rectangle.
                double xc = (double) Math.min(rtf.left, rtf.right) + w;
                double yc = (double) Math.min(rtf.top, rtf.bottom) + h;
                // Example: centre (50, 50), start point (100, 50) and end point (50, 100) give a
                // start of 0 degrees and a span of 90; the span can come out negative.
                double fStartAngle = Math.atan2((double) ul.y - yc, (double) ul.x - xc) * 180.0D / Math.PI;
                double fSpanAngle = Math.atan2((double) or.y - yc, (double) or.x - xc) * 180.0D / Math.PI - fStartAngle;
                this.paint.setStyle(Paint.Style.STROKE);
                this.state.getCanvas().drawArc(rtf, (float) fStartAngle, (float) fSpanAngle, false, this.paint);
            }

        }
    }

    /**
     * Builds a TextFont from the font parameters with buffer offset 0, and lets the current state
     * transform it before it is returned.
     */
    public final RenderTag createRecord(int height, int width, int escapement, int orientation, int weight, boolean italic,
            boolean underline, boolean strikeOut, int charset, int outPrecision, int clipPrecision, int quality, int pitchAndFamily,
            byte[] srcBuffer, Context context) {
        TextFont rc = new TextFont(height, width, escapement, orientation, weight, italic, underline, strikeOut, charset,
                outPrecision, clipPrecision, quality, pitchAndFamily, srcBuffer, 0, context);
        this.state.applyFontTransform(rc);
        return rc;
    }

    public final RenderTag createPen(int style, int width, int color) {
        // Only the x component of the mapped delta is used, so the pen width follows the
        // horizontal scale.
        float w = this.state.mapDelta(width, 0.0F).x;
        return new BmpPen(style, w, color);
    }

    /**
     * Decodes the brush as a mutable bitmap and builds a layer from it according to rop, then
     * draws the source rectangle of the layer into the mapped destination rectangle.
     */
    public final void composeBitmap(byte[] brush, int x, int y, int w, int h, int xsrc, int ysrc, int wsrc, int hsrc, long rop) {
        this.updateBitmap();
        Bitmap bb = null;
        this.layer = null;

        try {
            bb = decodeBmp(brush, true, null);
            int rgb1;
            int rgb2;
            int mbr;
            int mbg;
            int mbb;
            int abs;
            int mba;
            int y1;
            int x1;
            // Raster operation codes: 8913094 = SRCAND, 6684742 = SRCINVERT, 13369376 = SRCCOPY.
            if (rop == 8913094L) {
                // The layer starts transparent unless border style 2 fills it with the back
                // colour; setAlpha sets the border style and setFontSize sets the back colour.
                this.layer = Bitmap.createBitmap(Math.abs(w), Math.abs(h), Bitmap.Config.ARGB_8888);
                if (this.state.getBorderStyle() == 2) {
                    this.layer.eraseColor(this.state.getBackColor());
                }

                // Only the overlap of the source size, the brush and the layer is combined; other
                // layer pixels keep their starting colour.
                int rows = Math.min(hsrc, Math.min(bb.getHeight(), this.layer.getHeight()));
                int cols = Math.min(wsrc, Math.min(bb.getWidth(), this.layer.getWidth()));
                for (y1 = 0; y1 < rows; ++y1) {
                    for (x1 = 0; x1 < cols; ++x1) {
                        abs = bb.getPixel(x1, y1);
                        mba = this.layer.getPixel(x1, y1);
                        // Channels are ANDed per pixel, for example brush red 0xF0 with layer red
                        // 0x3C gives 0x30. Color.rgb makes the result opaque, and a transparent
                        // starting layer gives black.
                        mbr = Color.red(abs) & Color.red(mba);
                        mbg = Color.green(abs) & Color.green(mba);
                        mbb = Color.blue(abs) & Color.blue(mba);
                        rgb1 = Color.alpha(abs);
                        rgb2 = Color.alpha(mba);
                        this.layer.setPixel(x1, y1, Color.rgb(mbr, mbg, mbb));
                    }
                }
            } else if (rop == 6684742L) {
                this.layer = Bitmap.createBitmap(Math.abs(w), Math.abs(h), Bitmap.Config.ARGB_8888);
                if (this.state.getBorderStyle() == 2) {
                    this.layer.eraseColor(this.state.getBackColor());
                }

                int rows = Math.min(hsrc, Math.min(bb.getHeight(), this.layer.getHeight()));
                int cols = Math.min(wsrc, Math.min(bb.getWidth(), this.layer.getWidth()));
                for (y1 = 0; y1 < rows; ++y1) {
                    for (x1 = 0; x1 < cols; ++x1) {
                        abs = bb.getPixel(x1, y1);
                        mba = this.layer.getPixel(x1, y1);
                        // XOR on a transparent starting layer reproduces the brush RGB; on a
                        // back-coloured layer, the bits that match the back colour are cleared.
                        mbr = Color.red(abs) ^ Color.red(mba);
                        mbg = Color.green(abs) ^ Color.green(mba);
                        mbb = Color.blue(abs) ^ Color.blue(mba);
                        rgb1 = Color.alpha(abs);
                        rgb2 = Color.alpha(mba);
                        this.layer.setPixel(x1, y1, Color.rgb(mbr, mbg, mbb));
                    }
                }
            } else if (rop == 13369376L) {
                // Copy mode draws the decoded brush itself as the layer.
                this.layer = bb;
            }
        } catch (Throwable ignored) {
            ;
        }

        // Any other rop value leaves the layer null, so nothing is drawn.
        if (this.layer != null) {
            RectF brect = this.state.mapRect(new Rect(x, y, x + w, y + h));
            Rect grect = new Rect(xsrc, ysrc, xsrc + wsrc, ysrc + hsrc);
            this.state.getCanvas().drawBitmap(this.layer, grect, brect, this.paint);
        }
    }

    /**
     * Fills and then strokes the ellipse inscribed in the mapped rectangle; each pass depends on
     * its apply call returning true.
     */
    public final void drawOval3(int x1, int y1, int x2, int y2) {
        this.updateBitmap();
        RectF rtf = this.state.mapRect(new Rect(x1, y1, x2, y2));
        if (this.state.applyFillPaint(this.paint)) {
            this.paint.setStyle(Paint.Style.FILL);
            this.state.getCanvas().drawOval(rtf, this.paint);
        }

        if (this.state.applyStrokePaint(this.paint)) {
            this.paint.setStyle(Paint.Style.STROKE);
            this.state.getCanvas().drawOval(rtf, this.paint);
        }

    }

    public final void draw(TextRun text) {
        this.updateBitmap();
        text.draw(this.state, this.paint);
    }

    /**
     * Draws from the stored position, which is already in device coordinates, to the mapped target
     * point.
     */
    public final void lineTo(int x2, int y2) {
        this.updateBitmap();
        Point2 op = this.state.mapPoint(x2, y2);
        if (this.state.applyStrokePaint(this.paint)) {
            this.paint.setStyle(Paint.Style.STROKE);
            this.state.getCanvas().drawLine(this.state.getPosX(), this.state.getPosY(), op.x, op.y, this.paint);
        }

        // The position moves even when no stroke is drawn, so a following lineTo starts from here.
        this.state.setPosition(op.x, op.y, null);
    }

    /**
     * Moves the current position to the mapped point without drawing anything.
     */
    public final void moveTo(int x2, int y2, Point2 oldPos) {
        Point2 op = this.state.mapPoint(x2, y2);
        this.state.setPosition(op.x, op.y, null);
    }

    public final void translate(int offset1, int offset2) {
        this.state.shiftOffset(offset1, offset2);
    }

    public final void scale(int x, int y) {
        this.state.shiftOrigin(x, y);
    }

    public final void fillRect(int x, int y, int w, int h) {
        this.updateBitmap();
        RectF rtf = this.state.mapRect(new Rect(x, y, x + w, y + h));
        if (this.state.applyFillPaint(this.paint)) {
            this.paint.setStyle(Paint.Style.FILL);
            this.state.getCanvas().drawRect(rtf, this.paint);
        }

    }

    /**
     * Builds one closed path from the mapped points, fills it with the state's fill rule and then
     * strokes it; an empty array draws nothing.
     */
    public final void fillPolygon(Point2[] points) {
        if (points.length > 0) {
            this.updateBitmap();
            Path p = new Path();
            Point2 or = new Point2();
            int i = 0;
            // One Point2 is reused for every vertex, because each mapped value is copied into the
            // path before the next mapping.
            this.state.mapPointInto(points[i].x, points[i].y, or);
            p.moveTo(or.x, or.y);

            for (i = 1; i < points.length; ++i) {
                this.state.mapPointInto(points[i].x, points[i].y, or);
                p.lineTo(or.x, or.y);
            }

            // Closing adds the edge back to the first vertex, so the stroke also outlines that
            // edge.
            p.close();
            if (this.state.applyFillPaint(this.paint)) {
                this.paint.setStyle(Paint.Style.FILL);
                this.state.applyFillRule(p);
                this.state.getCanvas().drawPath(p, this.paint);
            }

            if (this.state.applyStrokePaint(this.paint)) {
                this.paint.setStyle(Paint.Style.STROKE);
                this.state.getCanvas().drawPath(p, this.paint);
            }

        }
    }

    /**
     * Draws each pair of neighbouring mapped points as its own line, so n points give n - 1
     * segments and the ends are never joined; a single point draws nothing.
     */
    public final void strokePolyline(Point2[] points) {
        if (points.length > 0) {
            this.updateBitmap();
            if (this.state.applyStrokePaint(this.paint)) {
                this.paint.setStyle(Paint.Style.STROKE);
                Point2 or = new Point2();
                Point2 ds = new Point2();

                for (int i = 0; i < points.length - 1; ) {
                    this.state.mapPointInto(points[i].x, points[i].y, or);
                    ++i;
                    this.state.mapPointInto(points[i].x, points[i].y, ds);
                    this.state.getCanvas().drawLine(or.x, or.y, ds.x, ds.y, this.paint);
                }
            }

        }
    }

    /**
     * All subpaths go into one Path, so the state's fill rule decides how overlapping subpaths
     * combine, for example whether an inner ring cuts a hole. Every subpath must hold at least one
     * point, because its first point is read without a check.
     */
    public final void fillPaths(Point2[][] paths) {
        if (paths.length > 0) {
            this.updateBitmap();
            Path p = new Path();
            Point2 or = new Point2();

            int i;
            int j;
            for (i = 0; i < paths.length; ++i) {
                j = 0;
                this.state.mapPointInto(paths[i][j].x, paths[i][j].y, or);
                p.moveTo(or.x, or.y);

                for (j = 1; j < paths[i].length; ++j) {
                    this.state.mapPointInto(paths[i][j].x, paths[i][j].y, or);
                    p.lineTo(or.x, or.y);
                }
                p.close();
            }

            if (this.state.applyFillPaint(this.paint)) {
                this.paint.setStyle(Paint.Style.FILL);
                this.state.applyFillRule(p);
                this.state.getCanvas().drawPath(p, this.paint);
            }

            if (this.state.applyStrokePaint(this.paint)) {
                this.paint.setStyle(Paint.Style.STROKE);
                this.state.getCanvas().drawPath(p, this.paint);
            }

        }
    }

    /**
     * The bitmap is created first so that the cloned state holds a canvas whose state saveCanvas
     * can record.
     */
    public final void save() {
        this.updateBitmap();
        GraphicState cur = (GraphicState) this.state.clone();
        cur.saveCanvas();
        this.stateStack.add(cur);
    }

    /**
     * A non-negative level pops from the oldest end, once for level 0 or 1 and level times above
     * that. A negative level pops abs(level) entries from the newest end, and only when the stack
     * holds that many. Example: with stack [A, B, C], restore(-2) pops C and then B and leaves B
     * as the state; restore(1) makes A the state.
     */
    public final void restore(int level) {
        if (this.stateStack.size() == 0) {
            return;
        }

        // A positive level is not checked against the stack size; popping past the end makes
        // LinkedList.removeFirst throw NoSuchElementException.
        if (level >= 0 || this.stateStack.size() >= Math.abs(level)) {
            GraphicState gs = null;
            if (level >= 0) {
                do {
                    gs = (GraphicState) this.stateStack.removeFirst();
                    gs.restoreCanvas();
                } while (--level > 0);
            } else if (level < 0) {
                do {
                    gs = (GraphicState) this.stateStack.removeLast();
                    gs.restoreCanvas();
                } while (++level < 0);
            }

            if (gs != null) {
                this.state = gs;
            }

        }
    }

    public final void drawRect3(int x1, int y1, int x2, int y2) {
        this.updateBitmap();
        RectF rtf = this.state.mapRect(new Rect(x1, y1, x2, y2));
        if (this.state.applyFillPaint(this.paint)) {
            this.paint.setStyle(Paint.Style.FILL);
            this.state.getCanvas().drawRect(rtf, this.paint);
        }

        if (this.state.applyStrokePaint(this.paint)) {
            this.paint.setStyle(Paint.Style.STROKE);
            this.state.getCanvas().drawRect(rtf, this.paint);
        }

    }

    /**
     * Fills and then strokes a rounded rectangle whose corner radii are half of w and h, mapped as
     * deltas.
     */
    public final void drawRoundRect3(int x1, int y1, int x2, int y2, int w, int h) {
        this.updateBitmap();
        RectF rtf = this.state.mapRect(new Rect(x1, y1, x2, y2));
        // Integer halving truncates, so w = 5 gives a radius of 2 before mapping.
        Point2 op = this.state.mapDelta(w / 2, h / 2);
        if (this.state.applyFillPaint(this.paint)) {
            this.paint.setStyle(Paint.Style.FILL);
            this.state.getCanvas().drawRoundRect(rtf, op.x, op.y, this.paint);
        }

        if (this.state.applyStrokePaint(this.paint)) {
            this.paint.setStyle(Paint.Style.STROKE);
            this.state.getCanvas().drawRoundRect(rtf, op.x, op.y, this.paint);
        }

    }

    public final void clipRect(int x, int y, int w, int h, ClipRegion clip) {
        this.state.scaleViewSize(x, y, w, h);
    }

    public final void clipOval(int x, int y, int w, int h, ClipRegion clip) {
        this.state.rescaleSource(x, y, w, h);
    }

    /**
     * BitmapBrush is checked first, then TextFont, then BmpPen; any other marker type changes
     * nothing.
     */
    public final void drawPrimitive(RenderMarker prim) {
        if (!(prim instanceof BitmapBrush)) {
            if (prim instanceof TextFont) {
                this.state.setFont((TextFont) prim);
            } else if (prim instanceof BmpPen) {
                this.state.setPen((BmpPen) prim);
            }
        } else {
            this.state.setBrush((BitmapBrush) prim);
        }

    }

    /**
     * Stores the value as the state's back colour, which composeBitmap uses to fill new layers
     * under border style 2.
     */
    public final void setFontSize(int size) {
        this.state.setBackColor(size);
    }

    /**
     * Stores the value as the state's border style; composeBitmap checks it for 2.
     */
    public final void setAlpha(int a) {
        this.state.setBorderStyle(a);
    }

    /**
     * updateBitmap reads the state's alignment to choose how the first bitmap is sized.
     */
    public final void setAlignment(int align) {
        this.state.setAlignment(align);
    }

    /**
     * The colour is written straight into the shared paint, so later draws see it unless their
     * apply call sets a colour again.
     */
    public final void setPixel(int x, int y, int color) {
        this.updateBitmap();
        this.paint.setColor(color);
        Point2 op = this.state.mapPoint(x, y);
        this.state.getCanvas().drawPoint(op.x, op.y, this.paint);
    }

    /**
     * Stores the value as the state's fill rule, which fillPolygon and fillPaths apply through
     * applyFillRule.
     */
    public final void setLineCap(int cap) {
        this.state.setFillRule(cap);
    }

    public final void setLineJoin(int join) {
        this.state.setPenStyle(join);
    }

    public final void setDashLength(int len) {
        this.state.setFlags(len);
    }

    public final void setTextColor(int color) {
        this.state.setTextColor(color);
    }

    public final void setClipAnchor(int x2, int y2, ClipRegion clip) {
        this.state.setViewSize(x2, y2, null);
    }

    public final void setAnchor(int x2, int y2, Point2 point) {
        this.state.setOffset(x2, y2, null);
    }

    public final void setOrigin(int x2, int y2, ClipRegion clip) {
        this.state.applySize(x2, y2, null);
    }

    public final void setOffset(int x, int y, Point2 point2) {
        this.state.setOrigin(x, y, null);
    }

    /**
     * Scales the source rectangle of the decoded bitmap into the mapped destination; for example,
     * wsrc 10 with w 20 stretches it twice before mapping. Nothing is drawn if decoding fails or
     * returns null.
     */
    public final void drawBitmapBytes(byte[] bitmapBuffer, int x, int y, int w, int h, int xsrc, int ysrc, int wsrc, int hsrc) {
        this.updateBitmap();
        RectF brect = this.state.mapRect(new Rect(x, y, x + w, y + h));
        Rect grect = new Rect(xsrc, ysrc, xsrc + wsrc, ysrc + hsrc);
        Bitmap bb = null;

        try {
            bb = decodeBmp(bitmapBuffer, false, null);
        } catch (Throwable ignored) {
            ;
        }

        if (bb != null) {
            this.state.getCanvas().drawBitmap(bb, grect, brect, this.paint);
        }

    }

    // Prepends a 14-byte BMP file header to the device-independent bitmap data so it can be decoded.
    public static Bitmap decodeBmp(byte[] bitmapBuffer, boolean mutable, Integer offset) {
        // The array is 14 bytes longer than the input, and the input is copied in after those 14
        // bytes.
        byte[] header = new byte[bitmapBuffer.length + 14];
        header[0] = 66;
        header[1] = 77;
        // The total length is written little-endian into bytes 2 to 5, and bytes 6 to 9 stay zero.
        long size = (long) header.length;
        header[2] = (byte) ((int) (size & 255L));
        header[3] = (byte) ((int) (size >> 8 & 255L));
        header[4] = (byte) ((int) (size >> 16 & 255L));
        header[5] = (byte) ((int) (size >> 24 & 255L));
        header[6] = 0;
        header[7] = 0;
        header[8] = 0;
        header[9] = 0;
        long offset2 = 14L;
        long paletteSize = 0L;
        // With an explicit offset, that value is used as the palette size on top of the 14 header
        // bytes, and nothing is read from the buffer. Without one, the buffer must hold at least
        // 36 bytes.
        if (offset != null) {
            paletteSize = (long) offset.intValue();
        } else {
            // The first little-endian 32-bit word of the buffer is added to the 14 header bytes.
            long offsetBits = (bitmapBuffer[0] & 255) + ((bitmapBuffer[1] & 255) << 8) + ((bitmapBuffer[2] & 255) << 16)
                    + ((bitmapBuffer[3] & 255) << 24);
            offset2 = 14L + offsetBits;
            int bitCount = (bitmapBuffer[14] & 255) + ((bitmapBuffer[15] & 255) << 8);
            long clrUsed = (bitmapBuffer[32] & 255) + ((bitmapBuffer[33] & 255) << 8) + ((bitmapBuffer[34] & 255) << 16)
                    + ((bitmapBuffer[35] & 255) << 24);
            // Palette bytes are four per entry: 2 entries at 1 bit, 16 at 4 bits, and clrUsed at
            // 16, 24 or 32 bits; any other bit count adds none.
            switch (bitCount) {
                case 1:
                    paletteSize = 8L;
                    break;
                case 4:
                    paletteSize = 64L;
                    break;
                case 8:
                    // Example: a first word of 40 at 8 bits with clrUsed 0 gives 14 + 40 + 1024 =
                    // 1078 as the pixel data offset.
                    paletteSize = clrUsed != 0L ? clrUsed * 4L : 1024L;
                    break;
                case 16:
                    paletteSize = clrUsed * 4L;
                    break;
                case 24:
                    paletteSize = clrUsed * 4L;
                    break;
                case 32:
                    paletteSize = clrUsed * 4L;
            }
        }
        offset2 += paletteSize;

        header[10] = (byte) ((int) (offset2 & 255L));
        header[11] = (byte) ((int) (offset2 >> 8 & 255L));
        header[12] = (byte) ((int) (offset2 >> 16 & 255L));
        header[13] = (byte) ((int) (offset2 >> 24 & 255L));
        System.arraycopy(bitmapBuffer, 0, header, 14, bitmapBuffer.length);
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inMutable = mutable;
        opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
        // BitmapFactory.decodeByteArray returns null when the bytes can't be decoded, so callers
        // must check the result.
        Bitmap buf = BitmapFactory.decodeByteArray(header, 0, header.length, opts);
        return buf;
    }

    /**
     * Does the same as drawBitmapBytes, with the buffer passed last; a failed or null decode draws
     * nothing.
     */
    public final void drawBitmapBytesAt(int x, int y, int w, int h, int xsrc, int ysrc, int wsrc, int hsrc, byte[] bitmapBuffer) {
        this.updateBitmap();
        RectF brect = this.state.mapRect(new Rect(x, y, x + w, y + h));
        Rect grect = new Rect(xsrc, ysrc, xsrc + wsrc, ysrc + hsrc);
        Bitmap bb = null;

        try {
            bb = decodeBmp(bitmapBuffer, false, null);
        } catch (Throwable ignored) {
            ;
        }

        if (bb != null) {
            this.state.getCanvas().drawBitmap(bb, grect, brect, this.paint);
        }

    }
}

/*
 * Replays vector drawing calls onto an Android Canvas backed by a lazily created ARGB bitmap,
 * keeping pen, brush, font and current position in a ViewTransform. reset must run first to create
 * that state and the shared Paint; the first draw call then sizes the bitmap from the state's clip
 * size and any target width and height. Polygon, polyline and curve calls either draw at once,
 * filling then stroking, or, while path mode is on, add to one pending Path that strokePath,
 * fillPath or fillAndStrokePath later draw and discard. saveState and restoreState keep a stack of
 * cloned states.
 */
package com.quaviza.graphics.canvas;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;

import com.quaviza.common.Context;
import com.quaviza.render2.BitmapHolder;
import com.quaviza.render2.Point2;
import com.quaviza.render2.RenderMarker;
import com.quaviza.render2.TextRun;
import com.quaviza.brush.BitmapBrush;
import com.quaviza.brush.BmpData;
import com.quaviza.brush.BmpPen;
import com.quaviza.brush.TextFont;
import com.quaviza.geometry.ClipRegion;

import java.util.LinkedList;

public final class GraphicsCanvas implements BitmapHolder {
    /**
     * Current drawing state; null until reset, and replaced by restoreState, so anything set on it
     * after a saveState is lost on restore.
     */
    private ViewTransform state = null;
    /**
     * One Paint reused by every draw call; each call sets its style, and applyFill or applyStroke
     * are given it before drawing.
     */
    private Paint paint = null;
    /**
     * Requested output size; non-positive means unset. Only ensureCanvas reads these, so changes
     * after the bitmap exists have no effect.
     */
    private float targetWidth = 0;
    private float targetHeight = 0;
    private float scale = 1.0f;
    /**
     * True while shape calls should add to path instead of drawing; disablePathMode can clear it
     * while path is still held.
     */
    private boolean pathMode = false;
    private Path path = null;
    private Bitmap bitmap = null;
    /**
     * Clones pushed by saveState; the last entry is the most recent save.
     */
    private LinkedList<ViewTransform> stateStack = new LinkedList<>();
    /**
     * Set on the first ensureCanvas so the bitmap is sized and created once.
     */
    private boolean canvasReady = false;

    /**
     * Unlike setWidth, a negative width is stored, which ensureCanvas then treats as unset; the
     * bitmap argument is unused.
     */
    public final void setScaleWidth(Bitmap ctx, float width) {
        if (width != 0) {
            this.targetWidth = width;
        }
    }

    /**
     * Must run before other calls, since ensureCanvas and the drawing methods dereference state
     * and paint.
     */
    public final void reset() {
        this.state = new ViewTransform();
        this.paint = new Paint();
        this.paint.setAntiAlias(true);
        this.paint.setFilterBitmap(true);
    }

    @Override
    public final void setWidth(int w) {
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

    // Lazily creates the backing bitmap, scaled to the requested target size.
    private void ensureCanvas() {
        if (this.canvasReady) {
            return;
        }
        this.canvasReady = true;
        int width = state.getClipWidth();
        int height = state.getClipHeight();
        // With a 100x50 clip, targetWidth 200 and targetHeight 150, scale is 2, then (2 + 3) / 2 =
        // 2.5, giving a 250x125 bitmap; a targetHeight without a targetWidth is ignored.
        if (this.targetWidth > 0) {
            this.scale = this.targetWidth / (float) width;
            if (this.targetHeight > 0) {
                this.scale = (this.scale + (this.targetHeight / (float) height)) / 2;
            }
            width = (int) (width * this.scale);
            height = (int) (height * this.scale);
        }
        // A canvas already held by the state is drawn to directly and no bitmap is made, leaving
        // getBitmap null. Math.abs keeps the size positive when the clip size is negative.
        if (this.state.getCanvas() == null) {
            this.bitmap = Bitmap.createBitmap(
                    Math.abs(width), Math.abs(height), Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(this.bitmap);
            // Drawing coordinates stay in clip units; this scale maps them to bitmap pixels.
            c.scale(this.scale, this.scale);
            this.state.setCanvas(c);
        }
    }

    @Override
    public final Bitmap getBitmap() {
        return this.bitmap;
    }

    /**
     * Enabling starts a fresh empty Path, dropping any pending one; disabling discards it.
     */
    public final void setPathMode(boolean enabled) {
        if (enabled) {
            this.path = new Path();
        } else {
            this.path = null;
        }
        this.pathMode = enabled;
    }

    /**
     * Needs a pending path from setPathMode(true); with none it throws.
     */
    public final void closePath() {
        this.path.close();
    }

    /**
     * Keeps the pending path, so strokePath or fillPath can still draw it and lineTo or
     * appendLines can still extend it.
     */
    public final void disablePathMode() {
        this.pathMode = false;
    }

    public final void strokePath() {
        ensureCanvas();
        if (this.path == null) {
            return;
        }
        // The path is dropped even when no stroke applies.
        if (this.state.applyStroke(this.paint)) {
            this.paint.setStyle(Paint.Style.STROKE);
            this.state.getCanvas().drawPath(this.path, this.paint);
        }
        this.path = null;
    }

    /**
     * Assumes a pending path. Fill is drawn before stroke so the outline lies on top; both use the
     * same path, which is then discarded.
     */
    public final void fillAndStrokePath() {
        ensureCanvas();
        if (this.state.applyFill(this.paint)) {
            this.state.applyFillType(this.path);
            this.paint.setStyle(Paint.Style.FILL);
            this.state.getCanvas().drawPath(this.path, this.paint);
        }
        if (this.state.applyStroke(this.paint)) {
            this.paint.setStyle(Paint.Style.STROKE);
            this.state.getCanvas().drawPath(this.path, this.paint);
        }
        this.path = null;
    }

    public final void fillPath() {
        ensureCanvas();
        // The path is cleared only when a fill was drawn; otherwise it stays pending for a later
        // strokePath.
        if (this.path != null) {
            if (this.state.applyFill(this.paint)) {
                this.state.applyFillType(this.path);
                this.paint.setStyle(Paint.Style.FILL);
                this.state.getCanvas().drawPath(this.path, this.paint);
                this.path = null;
            }
        }
    }

    /**
     * Strokes the part of the ellipse in the mapped rectangle between the angles, seen from its
     * center, of the mapped start and end points.
     */
    public final void drawArc2(int left, int top, int right, int bottom, int startX, int startY, int endX, int endY, boolean boolParam) {
        ensureCanvas();
        if (!this.state.applyStroke(this.paint)) return;

        RectF rect = this.state.toRectF(new Rect(left, top, right, bottom));
        Point2 startPt = this.state.mapPoint(startX, startY);
        Point2 endPt = this.state.mapPoint(endX, endY);

        double width = Math.abs(rect.width()) / 2.0;
        double height = Math.abs(rect.height()) / 2.0;

        // A zero-width or zero-height box has no arc, so nothing is drawn.
        if (width <= 0 || height <= 0) {
            return;
        }

        double centerX = Math.min((double) rect.left, (double) rect.right) + width;
        double centerY = Math.min((double) rect.top, (double) rect.bottom) + height;

        double startDelta = startPt.y - centerY;
        double startX2 = startPt.x - centerX;
        // In canvas coordinates y grows downward, so atan2 gives angles clockwise from the
        // positive x axis, as drawArc expects. With center (50,50), start (100,50) gives 0 and end
        // (50,100) gives 90, a sweep of 90; swapping them gives -90, drawn counterclockwise.
        double startAngle = Math.atan2(startDelta, startX2) * 180.0 / Math.PI;
        double endDelta = endPt.y - centerY;
        double endX2 = endPt.x - centerX;
        double endAngle = Math.atan2(endDelta, endX2) * 180.0 / Math.PI;
        double sweepAngle = endAngle - startAngle;

        this.paint.setStyle(Paint.Style.STROKE);
        this.state.getCanvas().drawArc(rect, (float) startAngle, (float) sweepAngle, false, this.paint);
        // When set, the position moves to the mapped end point, so a following lineTo continues
        // from the arc's end.
        if (boolParam) {
            this.state.setPosition(endPt.x, endPt.y, null);
        }
    }

    /**
     * Builds a TextFont from the given fields and lets the state transform it, but does not select
     * it; passing it to applyElement does that.
     */
    public final TextFont addImage(int width, int height, int type, int subtype,
                             int param1, boolean flag1, boolean flag2, boolean flag3,
                             int param2, int param3, int param4, int param5, int param6, byte[] data, Context ctx) {
        TextFont font = new TextFont(width, height, type, subtype, param1,
                flag1, flag2, flag3, param2, param3, param4, param5, param6,
                data, 0x401, ctx);
        this.state.transformDrawable(font);
        return font;
    }

    public final void drawOval2(Rect r) {
        ensureCanvas();
        // Unlike drawRect2, the rectangle is mapped through the state first; fill then stroke,
        // each only if the state supplies one.
        RectF rectF = this.state.toRectF(r);
        if (this.state.applyFill(this.paint)) {
            this.paint.setStyle(Paint.Style.FILL);
            this.state.getCanvas().drawOval(rectF, this.paint);
        }
        if (this.state.applyStroke(this.paint)) {
            this.paint.setStyle(Paint.Style.STROKE);
            this.state.getCanvas().drawOval(rectF, this.paint);
        }
    }

    public final void lineTo(float x, float y) {
        // Any pending path takes the segment, even after disablePathMode; otherwise a line is
        // drawn from the current position. If path mode is on but strokePath already cleared the
        // path, drawLines adds nothing and only the position moves.
        if (this.path != null) {
            this.path.lineTo(x, y);
        } else {
            drawLines(new Point2[]{
                            new Point2(state.getPosX(), state.getPosY()),
                            new Point2(x, y)
                    }
            );
        }
        this.state.setPosition(x, y, null);
    }

    public final void moveTo(float x, float y, Point2 q) {
        // Unlike lineTo, a move enters the path only while path mode is on; q is unused and the
        // position always updates.
        if (this.pathMode && this.path != null) {
            this.path.moveTo(x, y);
        }
        this.state.setPosition(x, y, null);
    }

    public final void clipPath2() {
        // Clips the state's canvas without ensureCanvas, so the canvas must already exist; the
        // clip applies to all later drawing on it.
        if (this.path == null) {
            return;
        }
        state.getCanvas().clipPath(path);
    }

    public final void drawBitmap2(Bitmap bitmap, Rect src, RectF dst) {
        if (bitmap == null) {
            return;
        }
        ensureCanvas();
        // Uses the shared paint, so settings left on it by earlier calls apply here too; a null
        // src draws the whole bitmap.
        this.state.getCanvas().drawBitmap(
                bitmap, src, dst, paint);
    }

    public final void drawPolygon(Point2[] points) {
        // Empty arrays return before the canvas is created.
        if (points.length <= 0) { return; }
        ensureCanvas();
        Path path = new Path();
        path.moveTo(points[0].x, points[0].y);
        for (int i = 1; i < points.length; i++) {
            path.lineTo(points[i].x, points[i].y);
        }
        // The polygon closes back to its first point; in path mode it joins the pending path as
        // its own contour, otherwise it is filled with the state's fill type and then stroked.
        path.close();
        if (this.pathMode) {
            if (this.path != null) {
                this.path.addPath(path);
            }
        } else {
            if (this.state.applyFill(this.paint)) {
                this.state.applyFillType(path);
                this.paint.setStyle(Paint.Style.FILL);
                this.state.getCanvas().drawPath(path, this.paint);
            }
            if (this.state.applyStroke(this.paint)) {
                this.paint.setStyle(Paint.Style.STROKE);
                this.state.getCanvas().drawPath(path, this.paint);
            }
        }
    }

    /**
     * Extends the pending path with straight segments from its last point whether or not path mode
     * is on; the first point is joined, not moved to.
     */
    public final void appendLines(Point2[] points) {
        if (points.length <= 0) {
            return;
        }
        ensureCanvas();
        if (this.path == null) {
            return;
        }
        for (int i = 0; i < points.length; i++) {
            this.path.lineTo(points[i].x, points[i].y);
        }
    }

    public final void drawLines(Point2[] points) {
        if (points.length <= 0) {
            return;
        }
        ensureCanvas();
        // In path mode every point, including the first, becomes a segment from the path's current
        // point.
        if (this.pathMode) {
            if (this.path != null) {
                for (int i = 0; i < points.length; i++) {
                    this.path.lineTo(points[i].x, points[i].y);
                }
            }
        } else {
            if (!this.state.applyStroke(this.paint)) {
                return;
            }
            this.paint.setStyle(Paint.Style.STROKE);
            // Consecutive pairs are joined, so three points give two lines and a single point
            // draws nothing.
            for (int i = 0; i < points.length - 1; i++) {
                this.state.getCanvas().drawLine(points[i].x, points[i].y, points[i + 1].x, points[i + 1].y, this.paint);
            }
        }
    }

    /**
     * counts splits points into consecutive runs, each starting a subpath with a move: counts {3,
     * 2} over five points give a path through points 0 to 2 and a segment from 3 to 4. Running out
     * of points stops early, and a count of 0 or 1 still uses one point.
     */
    public final void strokePolygons(int[] counts, Point2[] points) {
        ensureCanvas();
        Path path = new Path();
        int index = 0;
        for (int i = 0; i < counts.length && index < points.length; i++) {
            path.moveTo(points[index].x, points[index].y);
            index++;
            for (int j = 1; j < counts[i] && index < points.length; j++) {
                path.lineTo(points[index].x, points[index].y);
                index++;
            }
        }
        path.close();
        if (this.pathMode) {
            if (this.path != null) {
                this.path.addPath(path);
            }
        } else if (this.state.applyStroke(this.paint)) {
            this.paint.setStyle(Paint.Style.STROKE);
            this.state.getCanvas().drawPath(path, this.paint);
        }
    }

    /**
     * Reads points as triples of first control, second control and end, appending each curve from
     * the pending path's last point; seven points give two curves and the seventh is ignored. A
     * pending path is required.
     */
    public final void appendCubics(Point2[] points) {
        this.ensureCanvas();
        int start = 0;
        for (int i = start; i + 2 < points.length; i += 3) {
            Point2 control1 = points[i];
            Point2 control2 = points[i + 1];
            Point2 end = points[i + 2];
            this.path.cubicTo(control1.x, control1.y, control2.x, control2.y, end.x, end.y);
        }
    }

    /**
     * The first point is the start and triples from index 1 give curves, so seven points make
     * curves through points 1 to 3 and 4 to 6; one or two trailing points are ignored.
     */
    public final void drawCubics(Point2[] points) {
        this.ensureCanvas();
        Path path = new Path();
        if (points.length > 0) {
            path.moveTo(points[0].x, points[0].y);
        }

        for (int i = 1; i + 2 < points.length; i += 3) {
            Point2 control1 = points[i];
            Point2 control2 = points[i + 1];
            Point2 end = points[i + 2];
            path.cubicTo(control1.x, control1.y, control2.x, control2.y, end.x, end.y);
        }

        if (this.pathMode) {
            if (this.path != null) {
                this.path.addPath(path);
            }
        } else {
            if (this.state.applyFill(this.paint)) {
                this.state.applyFillType(path);
                this.paint.setStyle(Paint.Style.FILL);
                this.state.getCanvas().drawPath(path, this.paint);
            }
            if (this.state.applyStroke(this.paint)) {
                this.paint.setStyle(Paint.Style.STROKE);
                this.state.getCanvas().drawPath(path, this.paint);
            }
        }
    }

    /**
     * Groups points by counts as strokePolygons does, but closes each sub-polygon, so the state's
     * fill type decides whether nested rings become holes.
     */
    public final void fillPolygons(int[] counts, Point2[] points) {
        this.ensureCanvas();

        Path path = new Path();
        int vertexIndex = 0;
        for (int i = 0; i < counts.length && vertexIndex < points.length; i++) {
            path.moveTo(points[vertexIndex].x, points[vertexIndex].y);
            vertexIndex++;
            for (int j = 1; j < counts[i] && vertexIndex < points.length; j++) {
                path.lineTo(points[vertexIndex].x, points[vertexIndex].y);
                vertexIndex++;
            }
            path.close();
        }

        if (this.pathMode) {
            if (this.path != null) {
                this.path.addPath(path);
            }
        } else {
            if (this.state.applyFill(this.paint)) {
                this.state.applyFillType(path);
                this.paint.setStyle(Paint.Style.FILL);
                this.state.getCanvas().drawPath(path, this.paint);
            }
            if (this.state.applyStroke(this.paint)) {
                this.paint.setStyle(Paint.Style.STROKE);
                this.state.getCanvas().drawPath(path, this.paint);
            }
        }
    }

    /**
     * The rectangle is drawn as given, not mapped through the state.
     */
    public final void drawRect2(RectF rect) {
        ensureCanvas();
        if (this.state.applyFill(this.paint)) {
            this.paint.setStyle(Paint.Style.FILL);
            this.state.getCanvas().drawRect(rect, this.paint);
        }
        if (this.state.applyStroke(this.paint)) {
            this.paint.setStyle(Paint.Style.STROKE);
            this.state.getCanvas().drawRect(rect, this.paint);
        }
    }

    /**
     * Fill then stroke with the same radius on both axes, each only if the state supplies one.
     */
    public final void drawRoundRect2(RectF rect, float radius) {
        ensureCanvas();
        this.state.applyStroke(this.paint);
        this.paint.setStyle(Paint.Style.STROKE);

        if (this.state.applyFill(this.paint)) {
            this.paint.setStyle(Paint.Style.FILL);
            this.state.getCanvas().drawRoundRect(rect, radius, radius, this.paint);
        }
        if (this.state.applyStroke(this.paint)) {
            this.paint.setStyle(Paint.Style.STROKE);
            this.state.getCanvas().drawRoundRect(rect, radius, radius, this.paint);
        }
    }

    /**
     * The canvas is created first so its state can be saved; the clone is pushed while the current
     * state object stays in use.
     */
    public final void saveState() {
        this.ensureCanvas();
        ViewTransform state = (ViewTransform) this.state.clone();
        state.saveCanvas();
        this.stateStack.add(state);
    }

    /**
     * Only a negative n acts: it pops -n saves, restoring the canvas for each, and makes the
     * oldest popped clone current. With saves A, B, C, n = -2 pops C then B and leaves B current;
     * asking for more saves than exist does nothing.
     */
    public final void restoreState(int n) {
        if (this.stateStack.size() == 0 || n >= 0) {
            return;
        }
        if (this.stateStack.size() < Math.abs(n)) {
            return;
        }
        ViewTransform state;
        do {
            state = this.stateStack.removeLast();
            state.restoreCanvas();
        } while (++n < 0);

        if (state != null) {
            this.state = state;
        }
    }

    /**
     * Selects an element into the state by runtime type. A brush and a bitmap fill source exclude
     * each other, so choosing one clears the other; a ShapeStyle sets only its stroke style as the
     * pen, and null or other types are ignored.
     */
    public final void applyElement(RenderMarker element) {
        if (element instanceof BitmapBrush) {
            state.setBrush((BitmapBrush) element);
            state.setFillSource(null);
            return;
        }
        if (element instanceof BmpData) {
            state.setFillSource((BmpData) element);
            state.setBrush(null);
            return;
        }
        if (element instanceof TextFont) {
            state.setFont((TextFont) element);
            return;
        }
        if (element instanceof BmpPen) {
            state.setPen((BmpPen) element);
            return;
        }
        if (element instanceof ShapeStyle) {
            state.setPen(((ShapeStyle) element).getStrokeStyle());
        }
    }

    /**
     * These setters and the text ones below only store values on the current state; drawing
     * happens when renderWith hands the state to a TextRun.
     */
    public final void setFontStyle(int style) {
        this.state.setBorderStyle(style);
    }

    public final void setFontWeight(int weight) {
        this.state.setFlags(weight);
    }

    public final void setFontSize(int size) {
        this.state.setBackColor(size);
    }

    public final void setFontFamily(int family) {
        this.state.setAlignment(family);
    }

    public final void setTextColor(int color) {
        this.state.setTextColor(color);
    }

    /**
     * Sets the origin, then makes sure the canvas exists and resets the shared paint's stroke
     * width to 1 for later drawing.
     */
    public final void moveTextTo(int x, int y) {
        this.state.setOrigin(x, y, null);
        ensureCanvas();
        this.paint.setStrokeWidth(1.0f);
    }

    public final void setTextOffset(int x, int y) {
        this.state.setOffset(x, y);
    }

    public final void drawText(int offset, int length, ClipRegion extra) {
        // Nothing is drawn here: offset and length go to setSize and extra is unused.
        this.state.setSize(offset, length, null);
    }

    public final void drawTextAt(int x, int y, Point2 position) {
        // Only records values through setLayoutSize; position is unused.
        this.state.setLayoutSize(x, y, null);
    }

    public final void renderWith(TextRun run) {
        // The run draws itself using the current state and the shared paint.
        this.ensureCanvas();
        run.draw(this.state, this.paint);
    }

    public final ViewTransform getState() {
        // Returns the live state object, so changes to it affect later drawing.
        return this.state;
    }

    public final void fillBackground(RectF rect, int color) {
        this.ensureCanvas();

        // Fills the rectangle as given, in the selected brush's color if there is one and in color
        // otherwise. A separate Paint leaves the shared one unchanged, and alpha is forced to 255
        // so the fill is opaque even for a translucent color.
        BitmapBrush brush = this.state.getBrush();
        int brushColor = color;
        if (brush != null) {
            brushColor = brush.getColor();
        }
        Paint fillPaint = new Paint();
        fillPaint.setColor(brushColor);
        fillPaint.setAlpha(0xFF);
        fillPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        fillPaint.setAntiAlias(true);

        this.state.getCanvas().drawRect(rect, fillPaint);
    }
}

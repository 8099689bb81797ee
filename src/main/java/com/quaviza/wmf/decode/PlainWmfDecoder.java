package com.quaviza.wmf.decode;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;

import com.quaviza.brush.BitmapBrush;
import com.quaviza.brush.BmpData;
import com.quaviza.brush.BmpPen;
import com.quaviza.brush.PaintCanvas;
import com.quaviza.common.Context;
import com.quaviza.graphics.canvas.DefaultElements;
import com.quaviza.graphics.canvas.ElementTable;
import com.quaviza.graphics.canvas.GraphicsCanvas;
import com.quaviza.graphics.canvas.ShapeStyle;
import com.quaviza.graphics.canvas.ViewTransform;
import com.quaviza.render.bitmap.BitmapRecord;
import com.quaviza.render2.BitmapHolder;
import com.quaviza.render2.Point2;
import com.quaviza.render2.RenderMarker;
import com.quaviza.wmf.util.ByteStreamReader;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.ByteOrder;

/**
 * Plays an enhanced metafile (EMF) onto a GraphicsCanvas. The header sets the picture frame (in
 * hundredths of a millimetre) and the device-to-millimetre scales; every record after it is read
 * whole and dispatched by its type. Logical points are mapped through the canvas state before
 * they are drawn; ellipses and arcs are mapped by the canvas itself. Objects are kept in an
 * ElementTable under the index each record names; stock objects come from DefaultElements.
 */
public final class PlainWmfDecoder implements RecordParser {
    private static final int EMR_HEADER = 1;
    private static final int EMR_POLYBEZIER = 2;
    private static final int EMR_POLYGON = 3;
    private static final int EMR_POLYLINE = 4;
    private static final int EMR_POLYBEZIERTO = 5;
    private static final int EMR_POLYLINETO = 6;
    private static final int EMR_POLYPOLYLINE = 7;
    private static final int EMR_POLYPOLYGON = 8;
    private static final int EMR_SETWINDOWEXTEX = 9;
    private static final int EMR_SETWINDOWORGEX = 10;
    private static final int EMR_SETVIEWPORTEXTEX = 11;
    private static final int EMR_SETVIEWPORTORGEX = 12;
    private static final int EMR_EOF = 14;
    private static final int EMR_SETMAPMODE = 17;
    private static final int EMR_SETBKMODE = 18;
    private static final int EMR_SETPOLYFILLMODE = 19;
    private static final int EMR_SETTEXTALIGN = 22;
    private static final int EMR_SETTEXTCOLOR = 24;
    private static final int EMR_SETBKCOLOR = 25;
    private static final int EMR_MOVETOEX = 27;
    private static final int EMR_SCALEVIEWPORTEXTEX = 31;
    private static final int EMR_SCALEWINDOWEXTEX = 32;
    private static final int EMR_SAVEDC = 33;
    private static final int EMR_RESTOREDC = 34;
    private static final int EMR_SETWORLDTRANSFORM = 35;
    private static final int EMR_MODIFYWORLDTRANSFORM = 36;
    private static final int EMR_SELECTOBJECT = 37;
    private static final int EMR_CREATEPEN = 38;
    private static final int EMR_CREATEBRUSHINDIRECT = 39;
    private static final int EMR_DELETEOBJECT = 40;
    private static final int EMR_ELLIPSE = 42;
    private static final int EMR_RECTANGLE = 43;
    private static final int EMR_ROUNDRECT = 44;
    private static final int EMR_ARC = 45;
    private static final int EMR_LINETO = 54;
    private static final int EMR_ARCTO = 55;
    private static final int EMR_BEGINPATH = 59;
    private static final int EMR_ENDPATH = 60;
    private static final int EMR_CLOSEFIGURE = 61;
    private static final int EMR_FILLPATH = 62;
    private static final int EMR_STROKEANDFILLPATH = 63;
    private static final int EMR_STROKEPATH = 64;
    private static final int EMR_SELECTCLIPPATH = 67;
    private static final int EMR_ABORTPATH = 68;
    private static final int EMR_BITBLT = 76;
    private static final int EMR_STRETCHBLT = 77;
    private static final int EMR_STRETCHDIBITS = 81;
    private static final int EMR_EXTCREATEFONTINDIRECTW = 82;
    private static final int EMR_EXTTEXTOUTA = 83;
    private static final int EMR_EXTTEXTOUTW = 84;
    private static final int EMR_POLYBEZIER16 = 85;
    private static final int EMR_POLYGON16 = 86;
    private static final int EMR_POLYLINE16 = 87;
    private static final int EMR_POLYBEZIERTO16 = 88;
    private static final int EMR_POLYLINETO16 = 89;
    private static final int EMR_POLYPOLYLINE16 = 90;
    private static final int EMR_POLYPOLYGON16 = 91;
    private static final int EMR_CREATEMONOBRUSH = 93;
    private static final int EMR_CREATEDIBPATTERNBRUSHPT = 94;
    private static final int EMR_EXTCREATEPEN = 95;
    private static final int EMR_SMALLTEXTOUT = 108;

    private final Context context;
    private ElementTable objects = null;
    private boolean pathOpen = false;

    public PlainWmfDecoder(Context context) {
        this.context = context;
    }

    /**
     * Returns the number of records played, or -1 when the target is not a GraphicsCanvas or the
     * stream does not start with an EMF header.
     */
    @Override
    public int parseRecord(final ByteStreamReader in, BitmapHolder render, int preread) {
        if (!(render instanceof GraphicsCanvas) || preread != EMR_HEADER) {
            return -1;
        }
        GraphicsCanvas canvas = (GraphicsCanvas) render;
        canvas.reset();
        int count = 0;
        try {
            int size = in.readInt();
            ByteStreamReader header = new ByteStreamReader(new ByteArrayInputStream(in.readBytes(size - 8)), ByteOrder.LITTLE_ENDIAN);
            Rect bounds = header.readRect();
            Rect frame = header.readRect();
            header.readInt();// signature " EMF"
            header.readInt();// version
            header.readInt();// size of the file
            header.readInt();// number of records
            int handles = header.readUnsignedShort();
            header.readUnsignedShort();// reserved
            header.readInt();// description length
            header.readInt();// description offset
            header.readInt();// palette entries
            int deviceWidth = header.readInt();
            int deviceHeight = header.readInt();
            int millimetersWidth = header.readInt();
            int millimetersHeight = header.readInt();

            ViewTransform state = canvas.getState();
            state.setBounds(bounds);
            state.setClip(frame);
            if (deviceWidth > 0 && deviceHeight > 0 && millimetersWidth > 0 && millimetersHeight > 0) {
                state.setScales(deviceWidth, deviceHeight, millimetersWidth, millimetersHeight);
            }
            objects = new ElementTable(handles);
            ++count;

            while (true) {
                int type = in.readInt();
                size = in.readInt();
                if (type == EMR_EOF || size < 8) {
                    break;
                }
                byte[] data = in.readBytes(size - 8);
                ByteStreamReader record = new ByteStreamReader(new ByteArrayInputStream(data), ByteOrder.LITTLE_ENDIAN);
                try {
                    play(canvas, type, record, data);
                } catch (IOException | IndexOutOfBoundsException | NegativeArraySizeException e) {
                    // a record shorter than its fields say, or whose offsets lie outside it: skip it
                }
                ++count;
            }
        } catch (IOException e) {
            if (count == 0) {
                return -1;
            }
        }
        return count;
    }

    private void play(GraphicsCanvas canvas, int type, ByteStreamReader r, byte[] data) throws IOException {
        ViewTransform state = canvas.getState();
        switch (type) {
        case EMR_SETWINDOWEXTEX:
            canvas.drawText(r.readInt(), r.readInt(), null);
            break;
        case EMR_SETWINDOWORGEX:
            canvas.moveTextTo(r.readInt(), r.readInt());
            break;
        case EMR_SETVIEWPORTEXTEX:
            canvas.drawTextAt(r.readInt(), r.readInt(), null);
            break;
        case EMR_SETVIEWPORTORGEX:
            canvas.setTextOffset(r.readInt(), r.readInt());
            break;
        case EMR_SCALEVIEWPORTEXTEX:
        case EMR_SCALEWINDOWEXTEX: {
            int xNum = r.readInt();
            int xDenom = r.readInt();
            int yNum = r.readInt();
            int yDenom = r.readInt();
            if (xDenom == 0 || yDenom == 0) {
                break;
            }
            if (type == EMR_SCALEWINDOWEXTEX) {
                state.rescale(xNum, xDenom, yNum, yDenom);
            } else {
                state.rescaleLayout(xNum, xDenom, yNum, yDenom);
            }
            break;
        }
        case EMR_SETMAPMODE:
            canvas.setFontFamily(r.readInt());
            break;
        case EMR_SETBKMODE:
            canvas.setFontStyle(r.readInt());
            break;
        case EMR_SETPOLYFILLMODE:
            state.setFillRule(r.readInt());
            break;
        case EMR_SETTEXTALIGN:
            canvas.setFontWeight(r.readInt());
            break;
        case EMR_SETTEXTCOLOR:
            canvas.setTextColor(r.readColor());
            break;
        case EMR_SETBKCOLOR:
            canvas.setFontSize(r.readColor());
            break;
        case EMR_SAVEDC:
            canvas.saveState();
            break;
        case EMR_RESTOREDC:
            canvas.restoreState(r.readInt());
            break;
        case EMR_SETWORLDTRANSFORM:
            state.setMatrix(readMatrix(r));
            break;
        case EMR_MODIFYWORLDTRANSFORM: {
            Matrix matrix = readMatrix(r);
            state.concatMatrix(matrix, r.readInt());
            break;
        }
        case EMR_SELECTOBJECT: {
            int index = r.readInt();
            RenderMarker element = (index & 0x80000000) != 0 ? DefaultElements.getPreset(index) : objects.getElement(index);
            if (element != null) {
                canvas.applyElement(element);
            }
            break;
        }
        case EMR_DELETEOBJECT:
            objects.setElement(r.readInt(), null);
            break;
        case EMR_CREATEPEN: {
            int index = r.readInt();
            int style = r.readInt();
            int width = r.readInt();
            r.readInt();// the y of the width point is not used
            int color = r.readColor();
            objects.setElement(index, new BmpPen(style & 0x0F, penWidth(state, width), color));
            break;
        }
        case EMR_EXTCREATEPEN: {
            int index = r.readInt();
            r.readInt();// bitmap info offset
            r.readInt();// bitmap info size
            r.readInt();// bits offset
            r.readInt();// bits size
            int style = r.readInt();
            int width = r.readInt();
            int brushStyle = r.readInt();
            int color = r.readColor();
            int hatch = r.readInt();
            objects.setElement(index, new ShapeStyle(new BmpPen(style & 0x0F, penWidth(state, width), color),
                    new BitmapBrush(brushStyle, color, hatch)));
            break;
        }
        case EMR_CREATEBRUSHINDIRECT: {
            int index = r.readInt();
            int style = r.readInt();
            int color = r.readColor();
            int hatch = r.readInt();
            objects.setElement(index, new BitmapBrush(style, color, hatch));
            break;
        }
        case EMR_CREATEMONOBRUSH:
        case EMR_CREATEDIBPATTERNBRUSHPT: {
            int index = r.readInt();
            r.readInt();// usage
            int bmiOffset = r.readInt();
            int bmiSize = r.readInt();
            int bitsOffset = r.readInt();
            int bitsSize = r.readInt();
            objects.setElement(index, new BmpData(dib(data, bmiOffset, bmiSize, bitsOffset, bitsSize)));
            break;
        }
        case EMR_EXTCREATEFONTINDIRECTW: {
            int index = r.readInt();
            int height = r.readInt();
            int width = r.readInt();
            int escapement = r.readInt();
            int orientation = r.readInt();
            int weight = r.readInt();
            boolean italic = r.readUnsignedByte() != 0;
            boolean underline = r.readUnsignedByte() != 0;
            boolean strikeOut = r.readUnsignedByte() != 0;
            int charset = r.readUnsignedByte();
            int outPrecision = r.readUnsignedByte();
            int clipPrecision = r.readUnsignedByte();
            int quality = r.readUnsignedByte();
            int pitchAndFamily = r.readUnsignedByte();
            byte[] face = r.readBytes(64);
            objects.setElement(index, canvas.addImage(height, width, escapement, orientation, weight, italic, underline,
                    strikeOut, charset, outPrecision, clipPrecision, quality, pitchAndFamily, face, context));
            break;
        }
        case EMR_MOVETOEX: {
            Point2 p = state.mapPoint(r.readInt(), r.readInt());
            canvas.moveTo(p.x, p.y, null);
            break;
        }
        case EMR_LINETO: {
            Point2 p = state.mapPoint(r.readInt(), r.readInt());
            canvas.lineTo(p.x, p.y);
            break;
        }
        case EMR_RECTANGLE:
            canvas.drawRect2(state.toRectF(r.readRect()));
            break;
        case EMR_ROUNDRECT: {
            RectF rect = state.toRectF(r.readRect());
            int cornerWidth = r.readInt();
            canvas.drawRoundRect2(rect, Math.abs(state.mapDelta(cornerWidth / 2f, 0).x));
            break;
        }
        case EMR_ELLIPSE:
            canvas.drawOval2(r.readRect());
            break;
        case EMR_ARC:
        case EMR_ARCTO: {
            Rect box = r.readRect();
            int xStart = r.readInt();
            int yStart = r.readInt();
            int xEnd = r.readInt();
            int yEnd = r.readInt();
            canvas.drawArc2(box.left, box.top, box.right, box.bottom, xStart, yStart, xEnd, yEnd, type == EMR_ARCTO);
            break;
        }
        case EMR_POLYGON:
        case EMR_POLYGON16:
            r.readRect();
            canvas.drawPolygon(readPoints(state, r, r.readInt(), type == EMR_POLYGON16));
            break;
        case EMR_POLYLINE:
        case EMR_POLYLINE16:
            r.readRect();
            canvas.drawLines(readPoints(state, r, r.readInt(), type == EMR_POLYLINE16));
            break;
        case EMR_POLYBEZIER:
        case EMR_POLYBEZIER16:
            r.readRect();
            canvas.drawCubics(readPoints(state, r, r.readInt(), type == EMR_POLYBEZIER16));
            break;
        case EMR_POLYLINETO:
        case EMR_POLYLINETO16:
        case EMR_POLYBEZIERTO:
        case EMR_POLYBEZIERTO16: {
            r.readRect();
            boolean lines = type == EMR_POLYLINETO || type == EMR_POLYLINETO16;
            Point2[] points = readPoints(state, r, r.readInt(), type == EMR_POLYLINETO16 || type == EMR_POLYBEZIERTO16);
            if (points.length == 0) {
                break;
            }
            if (pathOpen) {
                if (lines) {
                    canvas.appendLines(points);
                } else {
                    canvas.appendCubics(points);
                }
            } else {
                // outside a path the figure starts at the current position
                Point2[] from = new Point2[points.length + 1];
                from[0] = new Point2(state.getPosX(), state.getPosY());
                System.arraycopy(points, 0, from, 1, points.length);
                if (lines) {
                    canvas.drawLines(from);
                } else {
                    canvas.drawCubics(from);
                }
            }
            Point2 last = points[points.length - 1];
            state.setPosition(last.x, last.y, null);
            break;
        }
        case EMR_POLYPOLYLINE:
        case EMR_POLYPOLYLINE16:
        case EMR_POLYPOLYGON:
        case EMR_POLYPOLYGON16: {
            r.readRect();
            int groups = r.readInt();
            int total = r.readInt();
            int[] counts = new int[Math.max(groups, 0)];
            for (int i = 0; i < counts.length; i++) {
                counts[i] = r.readInt();
            }
            Point2[] points = readPoints(state, r, total, type == EMR_POLYPOLYLINE16 || type == EMR_POLYPOLYGON16);
            if (type == EMR_POLYPOLYGON || type == EMR_POLYPOLYGON16) {
                canvas.fillPolygons(counts, points);
            } else {
                int start = 0;
                for (int count : counts) {
                    int n = Math.min(count, points.length - start);
                    if (n <= 0) {
                        break;
                    }
                    Point2[] line = new Point2[n];
                    System.arraycopy(points, start, line, 0, n);
                    canvas.drawLines(line);
                    start += n;
                }
            }
            break;
        }
        case EMR_BEGINPATH:
            canvas.setPathMode(true);
            pathOpen = true;
            break;
        case EMR_ENDPATH:
            canvas.disablePathMode();
            pathOpen = false;
            break;
        case EMR_ABORTPATH:
            canvas.setPathMode(false);
            pathOpen = false;
            break;
        case EMR_CLOSEFIGURE:
            if (pathOpen) {
                canvas.closePath();
            }
            break;
        case EMR_FILLPATH:
            canvas.fillPath();
            break;
        case EMR_STROKEANDFILLPATH:
            canvas.fillAndStrokePath();
            break;
        case EMR_STROKEPATH:
            canvas.strokePath();
            break;
        case EMR_SELECTCLIPPATH:
            canvas.clipPath2();
            break;
        case EMR_BITBLT:
        case EMR_STRETCHBLT: {
            r.readRect();// bounds
            int xDest = r.readInt();
            int yDest = r.readInt();
            int cxDest = r.readInt();
            int cyDest = r.readInt();
            r.readInt();// raster operation
            int xSrc = r.readInt();
            int ySrc = r.readInt();
            r.readBytes(24);// source transform
            int backColor = r.readColor();
            r.readInt();// usage
            int bmiOffset = r.readInt();
            int bmiSize = r.readInt();
            int bitsOffset = r.readInt();
            int bitsSize = r.readInt();
            int cxSrc = cxDest;
            int cySrc = cyDest;
            if (type == EMR_STRETCHBLT) {
                cxSrc = r.readInt();
                cySrc = r.readInt();
            }
            RectF dest = state.toRectF(new Rect(xDest, yDest, xDest + cxDest, yDest + cyDest));
            if (bmiSize == 0) {
                // no source bitmap: the destination is filled with the brush
                canvas.fillBackground(dest, backColor);
            } else {
                drawDib(canvas, dib(data, bmiOffset, bmiSize, bitsOffset, bitsSize), xSrc, ySrc, cxSrc, cySrc, dest);
            }
            break;
        }
        case EMR_STRETCHDIBITS: {
            r.readRect();// bounds
            int xDest = r.readInt();
            int yDest = r.readInt();
            int xSrc = r.readInt();
            int ySrc = r.readInt();
            int cxSrc = r.readInt();
            int cySrc = r.readInt();
            int bmiOffset = r.readInt();
            int bmiSize = r.readInt();
            int bitsOffset = r.readInt();
            int bitsSize = r.readInt();
            r.readInt();// usage
            r.readInt();// raster operation
            int cxDest = r.readInt();
            int cyDest = r.readInt();
            if (bmiSize > 0) {
                RectF dest = state.toRectF(new Rect(xDest, yDest, xDest + cxDest, yDest + cyDest));
                drawDib(canvas, dib(data, bmiOffset, bmiSize, bitsOffset, bitsSize), xSrc, ySrc, cxSrc, cySrc, dest);
            }
            break;
        }
        case EMR_EXTTEXTOUTA:
        case EMR_EXTTEXTOUTW:
            if (state.getFont() != null) {
                canvas.renderWith(new BitmapRecord(r, 8, type == EMR_EXTTEXTOUTA));
            }
            break;
        case EMR_SMALLTEXTOUT:
            if (state.getFont() != null) {
                canvas.renderWith(new BitmapRecord(r));
            }
            break;
        default:
            break;
        }
    }

    // A pen width of 0 is one device pixel; others are logical lengths.
    private static float penWidth(ViewTransform state, int width) {
        return Math.abs(state.mapDelta(width, 0).x);
    }

    private static void drawDib(GraphicsCanvas canvas, byte[] dib, int xSrc, int ySrc, int cxSrc, int cySrc, RectF dest) {
        Bitmap bitmap = PaintCanvas.decodeBmp(dib, false, null);
        if (bitmap == null) {
            return;
        }
        canvas.drawBitmap2(bitmap, new Rect(xSrc, ySrc, xSrc + Math.abs(cxSrc), ySrc + Math.abs(cySrc)), dest);
    }

    /**
     * Joins a record's bitmap header and bits into one device-independent bitmap. Offsets count
     * from the start of the record, whose first 8 bytes (type and size) are not in data.
     */
    private static byte[] dib(byte[] data, int bmiOffset, int bmiSize, int bitsOffset, int bitsSize) {
        byte[] dib = new byte[bmiSize + bitsSize];
        System.arraycopy(data, bmiOffset - 8, dib, 0, bmiSize);
        System.arraycopy(data, bitsOffset - 8, dib, bmiSize, bitsSize);
        return dib;
    }

    private static Matrix readMatrix(ByteStreamReader r) throws IOException {
        float m11 = r.readFloat();
        float m12 = r.readFloat();
        float m21 = r.readFloat();
        float m22 = r.readFloat();
        float dx = r.readFloat();
        float dy = r.readFloat();
        Matrix matrix = new Matrix();
        matrix.setValues(new float[] {m11, m21, dx, m12, m22, dy, 0, 0, 1});
        return matrix;
    }

    private static Point2[] readPoints(ViewTransform state, ByteStreamReader r, int count, boolean shorts) throws IOException {
        Point2[] points = new Point2[Math.max(count, 0)];
        for (int i = 0; i < points.length; i++) {
            int x = shorts ? r.readSignedShort() : r.readInt();
            int y = shorts ? r.readSignedShort() : r.readInt();
            points[i] = state.mapPoint(x, y);
        }
        return points;
    }
}

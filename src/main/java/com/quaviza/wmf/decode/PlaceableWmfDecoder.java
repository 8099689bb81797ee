package com.quaviza.wmf.decode;

import com.quaviza.brush.BitmapBrush;
import com.quaviza.brush.PaintCanvas;
import com.quaviza.brush.TextFont;
import com.quaviza.brush.TextRun;
import com.quaviza.common.Context;
import com.quaviza.render2.BitmapHolder;
import com.quaviza.render2.Point2;
import com.quaviza.render2.RenderMarker;
import com.quaviza.wmf.util.ByteStreamReader;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.ByteOrder;

/**
 * Plays a Windows metafile (WMF), with or without the placeable header, onto a PaintCanvas. Each
 * record is read whole and then dispatched by its function number; records the canvas has no
 * handler for are skipped. Objects (pens, brushes, fonts) go into the lowest free slot of the
 * object table, as GDI does, and palettes and regions only hold their slot.
 */
public final class PlaceableWmfDecoder implements RecordParser {
    private static final int PLACEABLE_KEY = 0x9AC6CDD7;

    private static final int META_EOF = 0x0000;
    private static final int META_SAVEDC = 0x001E;
    private static final int META_SETBKMODE = 0x0102;
    private static final int META_SETMAPMODE = 0x0103;
    private static final int META_SETROP2 = 0x0104;
    private static final int META_SETPOLYFILLMODE = 0x0106;
    private static final int META_RESTOREDC = 0x0127;
    private static final int META_SELECTOBJECT = 0x012D;
    private static final int META_SETTEXTALIGN = 0x012E;
    private static final int META_DIBCREATEPATTERNBRUSH = 0x0142;
    private static final int META_DELETEOBJECT = 0x01F0;
    private static final int META_SETBKCOLOR = 0x0201;
    private static final int META_SETTEXTCOLOR = 0x0209;
    private static final int META_SETWINDOWORG = 0x020B;
    private static final int META_SETWINDOWEXT = 0x020C;
    private static final int META_SETVIEWPORTORG = 0x020D;
    private static final int META_SETVIEWPORTEXT = 0x020E;
    private static final int META_OFFSETWINDOWORG = 0x020F;
    private static final int META_OFFSETVIEWPORTORG = 0x0211;
    private static final int META_LINETO = 0x0213;
    private static final int META_MOVETO = 0x0214;
    private static final int META_CREATEPENINDIRECT = 0x02FA;
    private static final int META_CREATEFONTINDIRECT = 0x02FB;
    private static final int META_CREATEBRUSHINDIRECT = 0x02FC;
    private static final int META_POLYGON = 0x0324;
    private static final int META_POLYLINE = 0x0325;
    private static final int META_SCALEWINDOWEXT = 0x0410;
    private static final int META_SCALEVIEWPORTEXT = 0x0412;
    private static final int META_ELLIPSE = 0x0418;
    private static final int META_RECTANGLE = 0x041B;
    private static final int META_SETPIXEL = 0x041F;
    private static final int META_TEXTOUT = 0x0521;
    private static final int META_POLYPOLYGON = 0x0538;
    private static final int META_ROUNDRECT = 0x061C;
    private static final int META_PATBLT = 0x061D;
    private static final int META_CREATEPALETTE = 0x00F7;
    private static final int META_CREATEPATTERNBRUSH = 0x01F9;
    private static final int META_CREATEREGION = 0x06FF;
    private static final int META_ARC = 0x0817;
    private static final int META_DIBBITBLT = 0x0940;
    private static final int META_EXTTEXTOUT = 0x0A32;
    private static final int META_DIBSTRETCHBLT = 0x0B41;
    private static final int META_STRETCHDIB = 0x0F43;

    /** Holds a table slot for an object the canvas does not draw with (palette, region). */
    private static final Object UNUSED_OBJECT = new Object();

    private final Context context;
    private Object[] objects = new Object[0];

    public PlaceableWmfDecoder(Context context) {
        this.context = context;
    }

    /**
     * Returns the number of records played, or -1 when the render target is not a PaintCanvas or
     * the header cannot be read. A record cut short by the end of the stream ends the play.
     */
    @Override
    public int parseRecord(final ByteStreamReader in, BitmapHolder render, int preread) {
        if (!(render instanceof PaintCanvas)) {
            return -1;
        }
        PaintCanvas canvas = (PaintCanvas) render;
        int count = 0;
        try {
            if (preread == PLACEABLE_KEY) {
                in.readSignedShort();// HWmf
                int left = in.readSignedShort();
                int top = in.readSignedShort();
                int right = in.readSignedShort();
                int bottom = in.readSignedShort();
                in.readUnsignedShort();// units per inch
                in.readInt();// reserved
                in.readUnsignedShort();// checksum
                canvas.init(left, top, right, bottom);
                // the metafile header proper: type and header size, then the rest
                in.readInt();
            } else {
                canvas.reset();
            }
            in.readUnsignedShort();// version
            in.readInt();// size in words
            int objectCount = in.readUnsignedShort();
            in.readInt();// largest record
            in.readUnsignedShort();// unused
            objects = new Object[Math.max(objectCount, 1)];

            while (true) {
                long size = in.readUInt32();
                int function = in.readUnsignedShort();
                if (function == META_EOF || size < 3 || size - 3 > Integer.MAX_VALUE / 2) {
                    break;
                }
                int words = (int) (size - 3);
                byte[] params = in.readBytes(words * 2);
                ByteStreamReader record = new ByteStreamReader(new ByteArrayInputStream(params), ByteOrder.LITTLE_ENDIAN);
                try {
                    play(canvas, function, record, words);
                } catch (IOException e) {
                    // a record shorter than its parameters says: skip it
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

    private void play(PaintCanvas canvas, int function, ByteStreamReader r, int words) throws IOException {
        switch (function) {
        case META_SAVEDC:
            canvas.save();
            break;
        case META_RESTOREDC:
            canvas.restore(r.readSignedShort());
            break;
        case META_SETBKMODE:
            canvas.setAlpha(r.readUnsignedShort());
            break;
        case META_SETMAPMODE:
            canvas.setAlignment(r.readUnsignedShort());
            break;
        case META_SETROP2:
            canvas.setLineJoin(r.readUnsignedShort());
            break;
        case META_SETPOLYFILLMODE:
            canvas.setLineCap(r.readUnsignedShort());
            break;
        case META_SETTEXTALIGN:
            canvas.setDashLength(r.readUnsignedShort());
            break;
        case META_SETBKCOLOR:
            canvas.setFontSize(r.readColor());
            break;
        case META_SETTEXTCOLOR:
            canvas.setTextColor(r.readColor());
            break;
        case META_SETWINDOWORG: {
            int y = r.readSignedShort();
            int x = r.readSignedShort();
            canvas.setOffset(x, y, null);
            break;
        }
        case META_SETWINDOWEXT: {
            int y = r.readSignedShort();
            int x = r.readSignedShort();
            canvas.setOrigin(x, y, null);
            break;
        }
        case META_SETVIEWPORTORG: {
            int y = r.readSignedShort();
            int x = r.readSignedShort();
            canvas.setAnchor(x, y, null);
            break;
        }
        case META_SETVIEWPORTEXT: {
            int y = r.readSignedShort();
            int x = r.readSignedShort();
            canvas.setClipAnchor(x, y, null);
            break;
        }
        case META_OFFSETWINDOWORG: {
            int y = r.readSignedShort();
            int x = r.readSignedShort();
            canvas.scale(x, y);
            break;
        }
        case META_OFFSETVIEWPORTORG: {
            int y = r.readSignedShort();
            int x = r.readSignedShort();
            canvas.translate(x, y);
            break;
        }
        case META_SCALEWINDOWEXT:
        case META_SCALEVIEWPORTEXT: {
            int yDenom = r.readSignedShort();
            int yNum = r.readSignedShort();
            int xDenom = r.readSignedShort();
            int xNum = r.readSignedShort();
            if (xDenom == 0 || yDenom == 0) {
                break;
            }
            if (function == META_SCALEWINDOWEXT) {
                canvas.clipOval(xNum, xDenom, yNum, yDenom, null);
            } else {
                canvas.clipRect(xNum, xDenom, yNum, yDenom, null);
            }
            break;
        }
        case META_MOVETO: {
            int y = r.readSignedShort();
            int x = r.readSignedShort();
            canvas.moveTo(x, y, null);
            break;
        }
        case META_LINETO: {
            int y = r.readSignedShort();
            int x = r.readSignedShort();
            canvas.lineTo(x, y);
            break;
        }
        case META_RECTANGLE:
        case META_ELLIPSE: {
            int bottom = r.readSignedShort();
            int right = r.readSignedShort();
            int top = r.readSignedShort();
            int left = r.readSignedShort();
            if (function == META_RECTANGLE) {
                canvas.drawRect3(left, top, right, bottom);
            } else {
                canvas.drawOval3(left, top, right, bottom);
            }
            break;
        }
        case META_ROUNDRECT: {
            int height = r.readSignedShort();
            int width = r.readSignedShort();
            int bottom = r.readSignedShort();
            int right = r.readSignedShort();
            int top = r.readSignedShort();
            int left = r.readSignedShort();
            canvas.drawRoundRect3(left, top, right, bottom, width, height);
            break;
        }
        case META_ARC: {
            int yEnd = r.readSignedShort();
            int xEnd = r.readSignedShort();
            int yStart = r.readSignedShort();
            int xStart = r.readSignedShort();
            int bottom = r.readSignedShort();
            int right = r.readSignedShort();
            int top = r.readSignedShort();
            int left = r.readSignedShort();
            canvas.drawArc3(left, top, right, bottom, xStart, yStart, xEnd, yEnd);
            break;
        }
        case META_POLYGON:
            canvas.fillPolygon(readPoints(r, r.readSignedShort()));
            break;
        case META_POLYLINE:
            canvas.strokePolyline(readPoints(r, r.readSignedShort()));
            break;
        case META_POLYPOLYGON: {
            int polygons = r.readUnsignedShort();
            int[] counts = new int[polygons];
            for (int i = 0; i < polygons; i++) {
                counts[i] = r.readUnsignedShort();
            }
            Point2[][] paths = new Point2[polygons][];
            for (int i = 0; i < polygons; i++) {
                paths[i] = readPoints(r, counts[i]);
            }
            canvas.fillPaths(paths);
            break;
        }
        case META_SETPIXEL: {
            int color = r.readColor();
            int y = r.readSignedShort();
            int x = r.readSignedShort();
            canvas.setPixel(x, y, color);
            break;
        }
        case META_PATBLT: {
            r.readInt();// raster operation
            int height = r.readSignedShort();
            int width = r.readSignedShort();
            int y = r.readSignedShort();
            int x = r.readSignedShort();
            canvas.fillRect(x, y, width, height);
            break;
        }
        case META_TEXTOUT:
            drawText(canvas, new TextRun(r, codePage(canvas)));
            break;
        case META_EXTTEXTOUT:
            drawText(canvas, new TextRun(r, words, codePage(canvas)));
            break;
        case META_DIBBITBLT: {
            r.readInt();// raster operation
            if (words == 9) {
                // no bitmap: the record fills the destination with the brush
                r.readSignedShort();
            }
            int ySrc = r.readSignedShort();
            int xSrc = r.readSignedShort();
            int height = r.readSignedShort();
            int width = r.readSignedShort();
            int yDest = r.readSignedShort();
            int xDest = r.readSignedShort();
            if (words == 9) {
                canvas.fillRect(xDest, yDest, width, height);
            } else {
                canvas.drawBitmapBytesAt(xDest, yDest, width, height, xSrc, ySrc, width, height, r.readBytes(words * 2 - 16));
            }
            break;
        }
        case META_DIBSTRETCHBLT: {
            r.readInt();// raster operation
            if (words == 11) {
                r.readSignedShort();
            }
            int srcHeight = r.readSignedShort();
            int srcWidth = r.readSignedShort();
            int ySrc = r.readSignedShort();
            int xSrc = r.readSignedShort();
            int destHeight = r.readSignedShort();
            int destWidth = r.readSignedShort();
            int yDest = r.readSignedShort();
            int xDest = r.readSignedShort();
            if (words == 11) {
                canvas.fillRect(xDest, yDest, destWidth, destHeight);
            } else {
                canvas.drawBitmapBytes(r.readBytes(words * 2 - 20), xDest, yDest, destWidth, destHeight, xSrc, ySrc, srcWidth, srcHeight);
            }
            break;
        }
        case META_STRETCHDIB: {
            long rop = r.readUInt32();
            r.readUnsignedShort();// color usage
            int srcHeight = r.readSignedShort();
            int srcWidth = r.readSignedShort();
            int ySrc = r.readSignedShort();
            int xSrc = r.readSignedShort();
            int destHeight = r.readSignedShort();
            int destWidth = r.readSignedShort();
            int yDest = r.readSignedShort();
            int xDest = r.readSignedShort();
            canvas.composeBitmap(r.readBytes(words * 2 - 22), xDest, yDest, destWidth, destHeight, xSrc, ySrc, srcWidth, srcHeight, rop);
            break;
        }
        case META_CREATEPENINDIRECT: {
            int style = r.readUnsignedShort();
            int width = r.readSignedShort();
            r.readSignedShort();// the y of the width point is not used
            int color = r.readColor();
            addObject(canvas.createPen(style & 0x0F, width, color));
            break;
        }
        case META_CREATEBRUSHINDIRECT: {
            int style = r.readUnsignedShort();
            int color = r.readColor();
            int hatch = r.readUnsignedShort();
            addObject(new BitmapBrush(style, color, hatch));
            break;
        }
        case META_CREATEFONTINDIRECT: {
            int height = r.readSignedShort();
            int width = r.readSignedShort();
            int escapement = r.readSignedShort();
            int orientation = r.readSignedShort();
            int weight = r.readSignedShort();
            boolean italic = r.readUnsignedByte() != 0;
            boolean underline = r.readUnsignedByte() != 0;
            boolean strikeOut = r.readUnsignedByte() != 0;
            int charset = r.readUnsignedByte();
            int outPrecision = r.readUnsignedByte();
            int clipPrecision = r.readUnsignedByte();
            int quality = r.readUnsignedByte();
            int pitchAndFamily = r.readUnsignedByte();
            byte[] face = r.readBytes(Math.max(0, words * 2 - 18));
            int length = 0;
            while (length < face.length && face[length] != 0) {
                ++length;
            }
            byte[] name = new byte[length];
            System.arraycopy(face, 0, name, 0, length);
            addObject(canvas.createRecord(height, width, escapement, orientation, weight, italic, underline, strikeOut,
                    charset, outPrecision, clipPrecision, quality, pitchAndFamily, name, context));
            break;
        }
        case META_DIBCREATEPATTERNBRUSH:
        case META_CREATEPATTERNBRUSH:
        case META_CREATEPALETTE:
        case META_CREATEREGION:
            addObject(UNUSED_OBJECT);
            break;
        case META_SELECTOBJECT: {
            int index = r.readUnsignedShort();
            if (index < objects.length && objects[index] instanceof RenderMarker) {
                canvas.drawPrimitive((RenderMarker) objects[index]);
            }
            break;
        }
        case META_DELETEOBJECT: {
            int index = r.readUnsignedShort();
            if (index < objects.length) {
                objects[index] = null;
            }
            break;
        }
        default:
            break;
        }
    }

    // Text needs a selected font; the current font's charset decodes the bytes.
    private static void drawText(PaintCanvas canvas, TextRun run) {
        if (canvas.getState().getFont() != null) {
            canvas.draw(run);
        }
    }

    private static int codePage(PaintCanvas canvas) {
        TextFont font = canvas.getState().getFont();
        return font != null ? font.getFontIndex() : 0;
    }

    private void addObject(Object object) {
        for (int i = 0; i < objects.length; i++) {
            if (objects[i] == null) {
                objects[i] = object;
                return;
            }
        }
        Object[] grown = new Object[objects.length * 2];
        System.arraycopy(objects, 0, grown, 0, objects.length);
        grown[objects.length] = object;
        objects = grown;
    }

    private static Point2[] readPoints(ByteStreamReader r, int count) throws IOException {
        Point2[] points = new Point2[Math.max(count, 0)];
        for (int i = 0; i < points.length; i++) {
            int x = r.readSignedShort();
            int y = r.readSignedShort();
            points[i] = new Point2(x, y);
        }
        return points;
    }
}

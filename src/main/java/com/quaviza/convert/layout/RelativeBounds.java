/*
 * Converts legacy Word drawing shapes, read through their Escher property records, into the
 * renderer's drawable objects. createShape builds a FrameBox from the shape's bounds, fill,
 * outline, geometry path and optional text. It hands the outline to getRenderer, wrapping to
 * createPositionInfo, and text to createTextBody or createTextbox. createTextShape builds an
 * ImageBox that carries a PictureRenderer with crop, color and grayscale settings.
 * applyRunProperties separately copies a character run's formatting into a paragraph style, and
 * every method is static.
 */
package com.quaviza.convert.layout;

import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;

import com.quaviza.common.Context;
import com.quaviza.synedor.DocumentController;
import com.quaviza.synedor.DocxStyleUtils;
import com.quaviza.synedor.document.DocumentLoader;
import com.quaviza.synedor.document.ShapeConverter;
import com.quaviza.synedor.layout2.BlockElement;
import com.quaviza.synedor.layout2.ColorFillDecoration;
import com.quaviza.synedor.layout2.FrameBox;
import com.quaviza.synedor.layout2.ParagraphLayout;
import com.quaviza.synedor.layout2.ParagraphNode;
import com.quaviza.synedor.layout2.PictureRenderer;
import com.quaviza.synedor.layout2.PositionSpec;
import com.quaviza.drawing3.BoxSize;
import com.quaviza.drawing3.ColorFill;
import com.quaviza.drawing3.Component;
import com.quaviza.drawing3.Cursor;
import com.quaviza.drawing3.DocElement;
import com.quaviza.drawing3.Drawable;
import com.quaviza.drawing3.ImageBox;
import com.quaviza.drawing3.Renderer;
import com.quaviza.drawing3.ShapeTransform;
import com.quaviza.drawing3.StyleState;
import com.quaviza.drawingml.geometry.GeometryBuilder;
import com.quaviza.drawingml.geometry.PresetGeometries;
import com.quaviza.drawingml.geometry.RectBox;
import com.quaviza.drawingml.shape.ArrowEnd;
import com.quaviza.model.geometry.ShapeGeometry;
import com.quaviza.layout.ParaStyle;
import com.quaviza.layout.RunFonts;
import com.quaviza.layout.RunProperties;
import com.quaviza.layout.Shading;
import com.quaviza.render.shape.RenderContext;
import com.quaviza.run.BoxProperties;
import com.quaviza.run.TextBox;
import com.quaviza.run.TextRun;

import java.util.Iterator;
import java.util.List;

import org.apache.poi.ddf.EscherOptRecord;
import org.apache.poi.ddf.EscherProperty;
import org.apache.poi.ddf.EscherRecord;
import org.apache.poi.ddf.EscherSimpleProperty;
import org.apache.poi.b.a.a.ArgbColor;
import org.apache.poi.hwpf.usermodel.PictureType;
import org.apache.poi.hwpf.c.CharacterRunRange;
import org.apache.poi.hwpf.model.shape.WordArtShape;
import org.apache.poi.hwpf.model.shape.ShapeTypes;
import org.apache.poi.hwpf.model.shape.DrawingShape;

/**
 * Holds four float slots beside the static helpers that turn drawing shapes into drawables.
 */
public class RelativeBounds {
    /**
     * Each value starts as NaN, so any numeric comparison with it is false until a real value is
     * assigned.
     */
    public float x = Float.NaN;
    public float y = Float.NaN;
    public float w = Float.NaN;
    public float rotation = Float.NaN;

    /**
     * Builds a FrameBox for a drawing shape. Bounds go from twips in the shape's rect to EMU in
     * bounds, then to pixels in bounds2. parentSpec scales both the EMU path box and the pixel
     * size, and level becomes the drawable's flags.
     */
    public static Cursor createShape(final DocumentController controller,
                                  final DocumentLoader loader, final DrawingShape shape, final ShapeTransform parentSpec, final Object annotator,
                                  final int index, final int level) {
        boolean hasText;
        final Rect rect = shape.getBounds();

        // hasText is true whenever a parent transform is supplied, whatever the shape holds;
        // below, it only decides whether the pixel position is kept.
        hasText = parentSpec != null;

        float x = rect.left;
        float y = rect.top;
        float w = rect.width();
        float h = rect.height();
        // Rotation is stored in 60000ths of a degree, so 5400000 gives 90. In the 45–135 and
        // 225–315 bands the box is given a quarter turn about its center. For w=100 and h=40, dw
        // is -30, so x moves right by 30 and y up by 30, and width and height become 40 and 100;
        // the center stays where it was.
        float rotation = shape.getRotation() / 60000.0f;
        if ((rotation >= 45 && rotation < 135) || (rotation >= 225 && rotation < 315)) {
            float dw = (h - w) / 2;
            x -= dw;
            y += dw;
            float tmp = w;
            w = h;
            h = tmp;
        }

        final BoxSize bounds = new BoxSize();
        bounds.x = (float) DocxStyleUtils.twipsToEmu(x);
        bounds.y = (float) DocxStyleUtils.twipsToEmu(y);
        bounds.width = (float) DocxStyleUtils.twipsToEmu(w);
        bounds.height = (float) DocxStyleUtils.twipsToEmu(h);
        bounds.flipX = shape.isFlipHorizontal();
        bounds.flipY = shape.isFlipVertical();
        // The raw rotation is kept here, not the degree value; it is divided by 60000 again when
        // bounds2 is filled.
        bounds.rotation = shape.getRotation();

        // Path box in EMU used for building the geometry, scaled by the parent group's factors
        // when the shape sits inside a group.
        final RectBox smallBounds = new RectBox();
        smallBounds.left = bounds.x;
        smallBounds.right = bounds.width + smallBounds.left;
        smallBounds.top = bounds.y;
        smallBounds.bottom = bounds.height + smallBounds.top;

        if (parentSpec != null) {
            smallBounds.left *= parentSpec.scaleX;
            smallBounds.right *= parentSpec.scaleX;
            smallBounds.top *= parentSpec.scaleY;
            smallBounds.bottom *= parentSpec.scaleY;
        }

        // Local box with its origin at zero and the path box's size. It is replaced by the
        // geometry builder's bounds when a geometry is found, and is later converted to pixels as
        // the text clip rectangle.
        RectBox bigBounds = new RectBox();
        bigBounds.left = 0;
        bigBounds.top = 0;
        bigBounds.right = smallBounds.width();
        bigBounds.bottom = smallBounds.height();

        final FrameBox drawable = new FrameBox();
        // Hidden only when both group flag bits tested by isHiddenShape are set. Wrapping and
        // z-order come from createPositionInfo, which returns null for inline shapes.
        drawable.setHidden(isHiddenShape(shape.getGroupBooleanProperties()));
        drawable.setPaintInfo(RelativeBounds.createPositionInfo(shape, annotator));

        // When the drawable reports no paint info and no parent transform is given, the shape is
        // placed at the origin. Otherwise its EMU position, multiplied by the parent scale, is
        // converted to pixels.
        boolean p = drawable.hasNoPaintInfo() && !hasText;
        float px, py;
        float sx = 1, sy = 1;
        if (parentSpec != null) {
            sx = parentSpec.scaleX;
            sy = parentSpec.scaleY;
        }
        if (p) {
            px = 0;
            py = 0;
        } else {
            px = DocxStyleUtils.doubleEmuToPixels(bounds.x * sx);
            py = DocxStyleUtils.doubleEmuToPixels(bounds.y * sy);
        }

        float angle = bounds.rotation / 60000.0f;
        w = DocxStyleUtils.doubleEmuToPixels(bounds.width * sx);
        h = DocxStyleUtils.doubleEmuToPixels(bounds.height * sy);

        final BoxSize bounds2 = new BoxSize();
        bounds2.x = px;
        bounds2.y = py;
        bounds2.width = w;
        bounds2.height = h;
        bounds2.flipX = bounds.flipX;
        bounds2.flipY = bounds.flipY;
        bounds2.rotation = angle;
        // bounds2 carries the pixel size and the rotation in degrees into the drawable.
        drawable.copyBaseBounds(bounds2);

        // Create the shape's fill.
        DocElement fill = null;
        // A null fill color leaves fill null, so the drawable receives no fill at all.
        ArgbColor fillSpec = shape.getFillColor();
        if (fillSpec != null) {
            // Only the first opt record (EscherOptRecord.RECORD_ID) is examined. The loop stops there whether or not
            // an entry with id 384 is found.
            final Iterator<?> props = shape.getShapeContainer().iterator();
            EscherProperty fillInfo = null;
            while (props.hasNext()) {
                final EscherRecord record = (EscherRecord) props.next();
                if (record.getRecordId() == EscherOptRecord.RECORD_ID) {
                    final EscherOptRecord fillProps = (EscherOptRecord) record;
                    if (fillProps != null) {
                        for (final Object o : fillProps.getEscherProperties()) {
                            final EscherProperty p4 = (EscherProperty) o;
                            if (p4.getPropertyNumber() == 384) {
                                fillInfo = p4;
                                break;
                            }
                        }
                    }
                    break;
                }
            }
            // fillType stays 0 when no property 384 is found, and 0 selects a plain color fill.
            int fillType = 0;
            if (fillInfo != null) {
                final EscherSimpleProperty fp = (EscherSimpleProperty) fillInfo;
                fillType = fp.getPropertyValue();
            }
            // Values 2 and 3 take a picture fill; every other value, including 0, fills with the
            // shape's ARGB color.
            switch (fillType) {
                case 2:
                case 3: {
                    // Picture bytes are used when present. Otherwise the picture stream is written
                    // out through the loader's pages and referenced by path, with its type taken
                    // from the stream header; if both are null, the PictureRenderer keeps no
                    // source.
                    byte[] imageData = shape.getFillPictureData(index);
                    PictureRenderer image = new PictureRenderer(controller);
                    if (imageData != null) {
                        image.sourceBytes = imageData;
                        image.pictureType = PictureType.findMatchingType(imageData);
                    } else {
                        org.apache.poi.e.c.PictureDataStream block = shape.getFillPictureStream(index);
                        if (block != null) {
                            final PictureType type = PictureType.findMatchingType(block.getHeader());
                            String path = loader.getPages().convertStream(block, type, shape.getPictureFileName(index, type));
                            image.pictureType = type;
                            image.sourcePath = path;
                        }
                    }
                    fill = image;
                    break;
                }

                default: {
                    fill = new ColorFill(fillSpec.getArgb());
                }
            }
        }
        drawable.setFill(fill);
        // The outline comes from getRenderer, which returns non-null here because shape was
        // already dereferenced above.
        drawable.outline = getRenderer(shape);
        // Create the path.
        final int geometryType = shape.getShapeType();
        ShapeGeometry geometry = null;
        String preset = null;
        // Shape types 0 and 0x64 read the custom geometry stored in the shape; any other type is
        // looked up as a named preset. An unknown name leaves geometry null, so no path is built
        // and the local box keeps its size.
        if (geometryType != 0x0 && geometryType != 0x64) {
            preset = ShapeTypes.typeName(geometryType);
            if (preset != null) {
                geometry = PresetGeometries.preset(preset);
                // For this preset the outline is drawn without miter joins, overriding the value
                // getRenderer set.
                if (preset.equalsIgnoreCase("wedgeRoundRectCallout")) {
                    drawable.outline.miterJoin = false;
                }
            }
        } else {
            geometry = shape.getCustomGeometry();
        }
        if (geometry != null) {
            // The builder lays the geometry into the path box using the shape's adjust values for
            // the preset, and its bounds replace the local box.
            GeometryBuilder buffer = ShapeConverter.createGeometry(smallBounds, preset);
            buffer.setGeometry(geometry, shape.getAdjustValues(preset));
            bigBounds = buffer.bounds;
            drawable.pathGroup = ShapeConverter.buildPath(smallBounds, buffer);
        }
        final RectF rect2 = new RectF();
        // Pixel version of the local box, used to clip whichever text frame is attached below.
        rect2.set(DocxStyleUtils.doubleEmuToPixels(bigBounds.left), DocxStyleUtils.doubleEmuToPixels(bigBounds.top), DocxStyleUtils.doubleEmuToPixels(bigBounds.right), DocxStyleUtils.doubleEmuToPixels(bigBounds.bottom));
        // Create child elements.
        if (!shape.textBoxParagraphs.isEmpty()) {
            // A shape with text-box paragraphs gets a full text body; this case is checked before
            // WordArt, so a shape with paragraphs never takes the WordArt path.
            drawable.frame = createTextBody(controller, loader, drawable, shape);
            drawable.clipRect.set(rect2);
        } else {
            // Without paragraphs, the geometry text flags decide whether a WordArt text box is
            // built; a shape with neither keeps no frame.
            final int flags = shape.getGeometryTextBooleanProperties();
            if (DrawingShape.isWordArt(flags)) {
                drawable.frame = createTextbox(controller, drawable, shape, flags);
                drawable.clipRect.set(rect2);
            }
        }
        // The nesting level is stored as the drawable's flags.
        drawable.setFlags(level);
        return drawable;
    }

    /**
     * Builds an ImageBox for a picture shape. imageData is used as a file path when it is
     * non-empty; otherwise imageContent and picType supply the picture bytes. index becomes the
     * drawable's flags.
     */
    public static Cursor createTextShape(final Context ctx, final DrawingShape shape,
                                      final byte[] imageContent, final PictureType picType, final String imageData,
                                      final ShapeTransform parentSpec, final Object annotator, final int index) {
        // Create the drawable.
        final ImageBox drawable = new ImageBox();
        // Compute the drawable bounds.
        final Rect rect = shape.getBounds();
        drawable.setHidden(isHiddenShape(shape.getGroupBooleanProperties()));
        float x = rect.left;
        float y = rect.top;
        float w = rect.width();
        float h = rect.height();
        final float rotation = shape.getRotation() / 60000.0f;
        // Width and height reach the same final slots as in createShape, by a different route.
        // Outside the quarter-turn bands, w and h are swapped here and swapped back when bounds is
        // filled, so a 100x40 box stays 100 wide. Inside the bands there is no swap here, so the
        // final width is 40 and the height 100, after the same center-keeping shift.
        if ((rotation >= 45 && rotation < 135) || (rotation >= 225 && rotation < 315)) {
            float dw = (h - w) / 2;
            x -= dw;
            y += dw;
        } else {
            float tmp = w;
            w = h;
            h = tmp;
        }
        if (parentSpec != null) {
            x *= parentSpec.scaleX;
            y *= parentSpec.scaleY;
            // At this point h holds the final width, so it takes the horizontal scale and w takes
            // the vertical one.
            h *= parentSpec.scaleX;
            w *= parentSpec.scaleY;
        }
        final BoxSize bounds = new BoxSize();
        bounds.x = DocxStyleUtils.scaleToTwips(x);
        bounds.y = DocxStyleUtils.scaleToTwips(y);
        bounds.width = DocxStyleUtils.scaleToTwips(h);
        bounds.height = DocxStyleUtils.scaleToTwips(w);
        bounds.flipX = shape.isFlipHorizontal();
        bounds.flipY = shape.isFlipVertical();
        // Unlike in createShape, the rotation is stored here in degrees.
        bounds.rotation = rotation;
        drawable.copyBaseBounds(bounds);
        drawable.setPaintInfo(RelativeBounds.createPositionInfo(shape, annotator));
        // Set the picture's data source.
        final PictureRenderer picture = new PictureRenderer(ctx);
        if (!TextUtils.isEmpty(imageData)) {
            picture.sourcePath = imageData;
        } else {
            picture.sourceBytes = imageContent;
            picture.pictureType = picType;
        }
        // Contrast and brightness are multiplied by 100000 before they are handed to the picture
        // renderer.
        picture.setBrightnessContrast(shape.getContrast() * 100000.0f, shape.getBrightness() * 100000.0f);
        final int flags = shape.getBlipBooleanProperties();
        // Grayscale is set only when both flag bits 262144 and 4 are present; either bit alone
        // leaves it off.
        final boolean a = DocxStyleUtils.hasFlag(flags, 262144);
        final boolean b = DocxStyleUtils.hasFlag(flags, 4);
        if (a && b) {
            picture.grayscale = true;
        } else {
            picture.grayscale = false;
        }
        // Null when the shape has no cropping on any edge.
        picture.cropRect = getInsetRect(shape);
        if (shape.hasTransparentColor()) {
            // The transparent color is mapped to the same RGB with a zero alpha byte, so
            // 0xFF00FF00 maps to 0x0000FF00.
            int fillColor = shape.getTransparentColor();
            picture.colorChange = true;
            picture.colorFrom = fillColor;
            picture.colorTo = fillColor & 0xFFFFFF;
        }

        drawable.content = picture;

        drawable.setFlags(index);
        return drawable;
    }

    /**
     * Copies a character run's formatting into drawable's RunProperties and mirrors the font size
     * into drawable.size. A null drawable returns at once, and a null run leaves the properties
     * untouched. parentColor is consulted only when the run's text color is automatic.
     */
    public static void applyRunProperties(ParaStyle drawable, CharacterRunRange runProps, int parentColor) {
        if (drawable == null) {
            return;
        }
        RunProperties props = drawable.runProps;
        if (runProps != null) {
            props.size = DocxStyleUtils.halfPointsToPixels(runProps.getFontSize());
            // The converted vertical offset is stored with its sign flipped.
            props.position = -DocxStyleUtils.halfPointsToPixels(runProps.getVerticalOffset());
            drawable.size = props.size;
            props.italic = runProps.isItalic();
            props.bold = runProps.isBold();
            props.vanish = runProps.isVanished();
            // Single strike takes precedence over double; strike ends up as 1, 2 or 0.
            if (runProps.isStrikeThrough()) {
                props.strike = 1;
            } else if (runProps.isDoubleStrikeThrough()) {
                props.strike = 2;
            } else {
                props.strike = 0;
            }
            // Index 1 maps to vertAlign 2 and index 2 maps to 1; any other index leaves vertAlign
            // as it was.
            short vertAlign = runProps.getSubSuperScriptIndex();
            if (vertAlign == 1) {
                props.vertAlign = 2;
            } else if (vertAlign == 2) {
                props.vertAlign = 1;
            }
            // Small caps wins over all caps; with neither set, caps keeps its previous value.
            if (runProps.isSmallCaps()) {
                props.caps = 2;
            } else if (runProps.isCapitalized()) {
                props.caps = 1;
            }
            props.highlight = DocxStyleUtils.indexedColor(runProps.getHighlightColor());
            props.spacing = DocxStyleUtils.longToTwips(runProps.getCharacterSpacing());
            // The width scale is a percentage, so 150 gives 1.5.
            props.scale = runProps.getCharWidthScale() / 100f;
            if (runProps.hasShading()) {
                // The run shading is resolved through a temporary fill decoration. Its three color
                // fields are then copied into the run's Shading, which is created only when
                // absent.
                ColorFillDecoration fill = new ColorFillDecoration();
                ParagraphConverter.applyShading(fill, runProps.getShading());
                if (props.shading == null) {
                    props.shading = new Shading();
                }
                props.shading.value = fill.colorSource.value;
                props.shading.fillHex = fill.colorSource.fillHex;
                props.shading.colorHex = fill.colorSource.colorHex;
            }
            // The color defaults to opaque black, and 0xFFFFFFFF marks automatic. For automatic
            // text, white is chosen only if the parent's alpha byte is 0xFF (the arithmetic shift
            // gives -1) and each channel is at most 38. So 0xFF202020 gives white, while
            // 0xFF303030, with channels of 48, keeps black. Any other color has red and blue
            // swapped.
            props.color = 0xFF000000;
            int colorValue = runProps.getTextColor();
            if (colorValue != 0xFFFFFFFF) {
                props.color = DocxStyleUtils.swapRedBlue(colorValue);
            } else {
                int alpha = parentColor >> 24;
                if (alpha == -1) {
                    if ((parentColor >> 16 & 0xFF) <= 38 && (parentColor >> 8 & 0xFF) <= 38 && (parentColor & 0xFF) <= 38) {
                        props.color = 0xFFFFFFFF;
                    }
                }
            }
            // Codes above zero are stored as their decimal string. The underline color falls back
            // to the text color set just above, so this step must follow the color step.
            int underline = runProps.getUnderlineCode();
            if (underline > 0) {
                props.underline = String.valueOf(underline);
                if (runProps.getUnderlineColor() != null) {
                    props.underlineColor = DocxStyleUtils.swapRedBlue(runProps.getUnderlineColor().getValue());
                } else {
                    props.underlineColor = props.color;
                }
            }
            // Only the ASCII, high-ANSI and complex-script names fill their slots, the other two
            // slots passed to setFonts are null, and the symbol font is set on its own.
            RunFonts fonts = new RunFonts();
            final String complexScript = runProps.getComplexScriptFontName();
            final String highAnsi = runProps.getHighAnsiFontName();
            props.fonts = fonts;
            fonts.setFonts(null, runProps.getAsciiFontName(), null, highAnsi, complexScript);
            fonts.setSymbolFont(runProps.getSymbolFontName());
            props.shadow = runProps.isShadowed();
            props.emboss = runProps.isEmbossed();
            props.imprint = runProps.isImprinted();
        }
    }

    /**
     * Builds the line style from the shape's Escher line properties, each read with a default of
     * -1. A null shape gives a null renderer.
     */
    private static Renderer getRenderer(DrawingShape shape) {
        if (shape == null) {
            return null;
        }
        Renderer normal = new Renderer();
        // Line width is converted to pixels and raised to at least 1, so a width of 0.3 is drawn
        // at 1.
        double width = DocxStyleUtils.toPixels(shape.getLineWidth());
        normal.width = (float) (width < 1 ? 1 : width);
        int value = shape.getIntProperty((short) 471, -1);
        String caps = null;
        // Property 471 selects the cap: 0 is round, 1 square and 2 flat. Any other value,
        // including the -1 default, leaves the renderer's cap untouched.
        switch (value) {
            case 0:
                caps = "rnd";
                break;
            case 1:
                caps = "sq";
                break;
            case 2:
                caps = "flat";
                break;
        }
        Paint.Cap cap = Paint.Cap.BUTT;
        if (caps != null) {
            if (caps.equalsIgnoreCase("rnd")) {
                cap = Paint.Cap.ROUND;
            } else if (caps.equalsIgnoreCase("sq")) {
                cap = Paint.Cap.SQUARE;
            } else if (caps.equalsIgnoreCase("flat")) {
                cap = Paint.Cap.BUTT;
            }
            normal.cap = cap;
        }
        // Property 470 selects the join: 0 is bevel, 1 miter and 2 round. An absent or unknown
        // value falls back to miter.
        value = shape.getIntProperty((short) 470, -1);
        String join = null;
        switch (value) {
            case 0:
                join = "bevel";
                break;
            case 1:
                join = "miter";
                break;
            case 2:
                join = "round";
                break;
        }
        if (join != null) {
            if (join.equalsIgnoreCase("round")) {
                normal.roundJoin = true;
            } else if (join.equalsIgnoreCase("bevel")) {
                normal.bevelJoin = true;
            } else if (join.equalsIgnoreCase("miter")) {
                normal.miterJoin = true;
            }
        } else {
            normal.miterJoin = true;
        }
        normal.miterJoin = true;
        int lim = shape.getIntProperty((short) 460, -1);
        // The miter limit is 16.16 fixed point: 0x00080000 gives 8.0 and 0x00018000 gives 1.5.
        normal.miterLimit = (lim >> 16) + (lim & 0xffff) / 65536f;
        // A null line color leaves the renderer's fill unset.
        ArgbColor fill = shape.getLineColor();
        if (fill != null) {
            normal.fill = new StyleState();
            normal.fill.shadowEnabled = false;
            normal.fill.color = fill.getArgb();
        }
        // Property 464 sets the head arrow and 465 the tail. Each maps 0 to 5 onto none, block,
        // classic, diamond, oval and open; any other value gives none.
        value = shape.getIntProperty((short) 464, -1);
        String end = "none";
        switch (value) {
            case 0:
                end = "none";
                break;
            case 1:
                end = "block";
                break;
            case 2:
                end = "classic";
                break;
            case 3:
                end = "diamond";
                break;
            case 4:
                end = "oval";
                break;
            case 5:
                end = "open";
                break;
        }
        normal.headEnd = new ArrowEnd(end);
        value = shape.getIntProperty((short) 465, -1);
        end = "none";
        switch (value) {
            case 0:
                end = "none";
                break;
            case 1:
                end = "block";
                break;
            case 2:
                end = "classic";
                break;
            case 3:
                end = "diamond";
                break;
            case 4:
                end = "oval";
                break;
            case 5:
                end = "open";
                break;
        }
        normal.tailEnd = new ArrowEnd(end);
        // Line dash.
        switch (shape.getLineDashing()) {
            // Dash codes 0 to 10 map to named patterns; any other code leaves dashType unchanged.
            case 0: {
                normal.dashType = "solid";
                break;
            }

            case 1: {
                normal.dashType = "shortDash";
                break;
            }

            case 2: {
                normal.dashType = "sysDot";
                break;
            }

            case 3: {
                normal.dashType = "shortDashDot";
                break;
            }
            case 4: {
                normal.dashType = "shortDashDotDot";
                break;
            }
            case 5: {
                normal.dashType = "dot";
                break;
            }
            case 6: {
                normal.dashType = "dash";
                break;
            }
            case 7: {
                normal.dashType = "lgDash";
                break;
            }
            case 8: {
                normal.dashType = "dashDot";
                break;
            }
            case 9: {
                normal.dashType = "lgDashDot";
                break;
            }
            case 10: {
                normal.dashType = "lgDashDotDot";
                break;
            }
        }
        // Line's compound style.
        switch (shape.getLineCompoundStyle()) {
            // Compound codes 0 to 4 map to named styles; any other code falls back to single.
            case 0: {
                normal.compoundType = "single";
                break;
            }

            case 1: {
                normal.compoundType = "thinThin";
                break;
            }

            case 2: {
                normal.compoundType = "thinThick";
                break;
            }

            case 3: {
                normal.compoundType = "thickThin";
                break;
            }
            case 4: {
                normal.compoundType = "thickBetweenThin";
                break;
            }
            default: {
                normal.compoundType = "single";
                break;
            }
        }
        return normal;
    }

    /**
     * Builds the text body for a shape with text-box paragraphs, converting each paragraph in
     * order into the TextBox.
     */
    private static TextBox createTextBody(final DocumentController controller,
                                              final DocumentLoader loader, final Drawable drawable, final DrawingShape shape) {
        final TextBox item = new TextBox();
        final BoxProperties props = item.frame;
        // Insets are read from 129 for left, 131 right, 130 top and 132 bottom, in EMU. Dividing
        // by 12700 gives points, and multiplying by 4/3 gives pixels, truncated. So 91440 becomes
        // 7.2 pt, then 9.6, stored as 9, and 45720 gives 4. Absent values default to 9 for the
        // sides and 4 for top and bottom.
        int value = shape.getIntProperty((short) 129, -1);
        int l_2 = (value == -1) ? 9 : ((int) (value / 12700.0f * 1.3333334f));
        props.spacingLeft = l_2;
        value = shape.getIntProperty((short) 131, -1);
        l_2 = (value == -1) ? 9 : ((int) (value / 12700.0f * 1.3333334f));
        props.spacingRight = l_2;
        value = shape.getIntProperty((short) 130, -1);
        l_2 = (value == -1) ? 4 : ((int) (value / 12700.0f * 1.3333334f));
        props.paddingTop = l_2;
        value = shape.getIntProperty((short) 132, -1);
        l_2 = (value == -1) ? 4 : ((int) (value / 12700.0f * 1.3333334f));
        props.paddingBottom = l_2;
        props.clip = true;
        // The frame is fixed only when property 133 equals 2.
        props.fixed = shape.getIntProperty((short) 133, -1) == 2;
        item.autoSize = shape.isFitShapeToText();
        for (RenderContext child : (List<RenderContext>) shape.textBoxParagraphs) {
            // The shape's resolved fill is looked up for each paragraph; when it is a solid color,
            // that color is stored on the paragraph's context before the paragraph is converted.
            DocElement background = drawable.resolveFill((Component) null);
            if (background instanceof ColorFill) {
                child.lastIndex = ((ColorFill) background).getColor();
            }
            BlockElement para = ParagraphConverter.convertParagraph(controller, loader, child.drawContext, child.layoutContext, child, item);
            item.children.add(para);
        }
        return item;
    }

    /**
     * Produces wrapping and stacking data for a floating shape, or null for an inline one;
     * Annotator is stored as the spec's target.
     */
    public static PositionSpec createPositionInfo(final DrawingShape shape, final Object Annotator) {
        PositionSpec positionIn = null;
        final int positionMode = shape.getWrapMode();
        // The offset 524287 is added for every mode except ou, which subtracts it. With getZOrder() = 0,
        // that gives 524287 or -524287.
        int value = shape.getZOrder() + 524287;
        if (positionMode != org.apache.poi.hwpf.model.PositionMode.INLINE) {
            positionIn = new PositionSpec();
            // wrapType is 0 for in front of or behind text, 1 square, 2 tight, 3 through and 4
            // top-and-bottom. Square and top-and-bottom record the top and bottom distances, while
            // square, tight and through record the left and right ones.
            if (positionMode == org.apache.poi.hwpf.model.PositionMode.IN_FRONT_OF_TEXT) {
                positionIn.serial = value;
                positionIn.wrapType = 0;
            } else if (positionMode == org.apache.poi.hwpf.model.PositionMode.BEHIND_TEXT) {
                // Behind-text shapes subtract the offset, so a z-order of 10 gives -524277 here,
                // against 524297 for the other floating modes.
                positionIn.serial = shape.getZOrder() - 524287;
                positionIn.wrapType = 0;
            } else if (positionMode == org.apache.poi.hwpf.model.PositionMode.SQUARE) {
                positionIn.wrapType = 1;
                positionIn.serial = value;
                positionIn.topPadding = shape.getWrapDistanceTop();
                positionIn.rightMargin = shape.getWrapDistanceRight();
                positionIn.bottomPadding = shape.getWrapDistanceBottom();
                positionIn.leftMargin = shape.getWrapDistanceLeft();
            } else if (positionMode == org.apache.poi.hwpf.model.PositionMode.TIGHT) {
                positionIn.wrapType = 2;
                positionIn.serial = value;
                positionIn.rightMargin = shape.getWrapDistanceRight();
                positionIn.leftMargin = shape.getWrapDistanceLeft();
            } else if (positionMode == org.apache.poi.hwpf.model.PositionMode.THROUGH) {
                positionIn.wrapType = 3;
                positionIn.serial = value;
                positionIn.rightMargin = shape.getWrapDistanceRight();
                positionIn.leftMargin = shape.getWrapDistanceLeft();
            } else if (positionMode == org.apache.poi.hwpf.model.PositionMode.TOP_AND_BOTTOM) {
                positionIn.wrapType = 4;
                positionIn.serial = value;
                positionIn.topPadding = shape.getWrapDistanceTop();
                positionIn.bottomPadding = shape.getWrapDistanceBottom();
            }
        }
        // A non-inline mode not listed above still yields a spec with the default serial and wrap
        // type. That spec still receives the anchors and alignments.
        if (positionIn != null) {
            positionIn.horizontalRelativeTo = shape.getHorizontalRelativeTo();
            positionIn.verticalRelativeTo = shape.getVerticalRelativeTo();
            positionIn.horizontalAlignment = shape.getHorizontalAlignment();
            positionIn.verticalAlignment = shape.getVerticalAlignment();
            positionIn.target = Annotator;
        }
        return positionIn;
    }

    /**
     * Builds a one-paragraph text box from a WordArt shape's text; shape must be a WordArtShape or
     * the cast throws. Null text gives null, and the caller then stores a null frame.
     */
    private static TextBox createTextbox(final DocumentController controller,
                                       final FrameBox drawable, final DrawingShape shape, final int type) {
        TextBox item = null;
        if (shape != null) {
            final WordArtShape textShape = (WordArtShape) shape;
            final String text = textShape.getText();
            if (text != null) {
                item = new TextBox();
                item.frame.clip = false;
                item.frame.fixed = true;
                item.frame.wrapAround = true;
                // The paragraph lays out at its natural width with unit scale and no grid
                // snapping; alignment 3 is passed through unchanged.
                final ParagraphNode para = new ParagraphNode(null);
                final ParagraphLayout layout = new ParagraphLayout(controller, para.getStyleState());
                layout.autoFit = Boolean.TRUE;
                layout.unlimitedWidth = true;
                layout.scaleX = 1.0f;
                layout.scaleY = 1.0f;
                layout.context.snapToGrid = false;
                layout.context.alignment = 3;
                para.setDelegate(layout);
                final TextRun run = new TextRun(text);
                // The base paragraph style is applied first, and the WordArt style for the given
                // flags then overrides it.
                run.applyStyle(para.getStyleState().baseStyle);
                textShape.applyTextStyle(type, run.style);
                layout.addRun(run);
                item.children.add(para);
            }
        }
        // Once text is built, the outline color is set to 0, an ARGB value with zero alpha, so the
        // outline is not visible.
        if (item != null && drawable.outline != null && drawable.outline.fill != null) {
            drawable.outline.fill.color = 0;
        }
        return item;
    }

    /**
     * Crop edges are 16.16 fixed-point fractions of the picture, so 16384 gives 0.25. The method
     * returns null when all four are zero, and RectF takes left, top, right and bottom in that
     * order.
     */
    private static RectF getInsetRect(final DrawingShape shape) {
        final float left = shape.getCropLeft() / 65536.0f;
        final float top = shape.getCropTop() / 65536.0f;
        final float bottom = shape.getCropBottom() / 65536.0f;
        final float right = shape.getCropRight() / 65536.0f;
        if (left != 0 || top != 0 || bottom != 0 || right != 0) {
            return new RectF(left, top, right, bottom);
        }
        return null;
    }

    /**
     * A shape is hidden only when both bit 0x2 and bit 0x20000 are set: 0x20002 is hidden, while
     * 0x2 alone is not.
     */
    public static boolean isHiddenShape(final int flags) {
        return (flags & 0x2) > 0 && (flags & 0x20000) > 0;
    }

}

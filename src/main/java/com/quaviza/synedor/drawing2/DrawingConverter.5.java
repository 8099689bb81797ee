package com.quaviza.synedor.drawing2;

import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.Shader;
import android.text.TextUtils;
import com.quaviza.render.style.CharKind;
import com.quaviza.synedor.DocumentController;
import com.quaviza.synedor.DocxStyleUtils;
import com.quaviza.synedor.docx2html.model.shape.TxShapeTypes;
import com.quaviza.synedor.docx2html.model.shape2.VmlRectNode;
import com.quaviza.synedor.docx2html.model.shape2.VmlShape;
import com.quaviza.synedor.docx2html.vml.path.CssValueParser;
import com.quaviza.synedor.document.GeometryHelper;
import com.quaviza.synedor.document.OoxmlConstants;
import com.quaviza.synedor.document.PageLayout;
import com.quaviza.synedor.layout2.FrameBox;
import com.quaviza.synedor.layout2.PictureRenderer;
import com.quaviza.synedor.layout2.TableLayout;
import com.quaviza.drawing3.BoxSize;
import com.quaviza.drawing3.CropInfo;
import com.quaviza.drawing3.DrawingObject;
import com.quaviza.drawing3.FillInfo;
import com.quaviza.drawing3.ImageBox;
import com.quaviza.drawing3.ShapeTransform;
import com.quaviza.drawingml.StyleHost;
import com.quaviza.drawingml.StyleMap;
import com.quaviza.drawingml.StyleResolver;
import com.quaviza.drawing.BlipFillNode;
import com.quaviza.model.props.EffectStyleList;
import com.quaviza.model.props.StyleSheet;
import com.quaviza.drawingml.fill.ColorModifier;
import com.quaviza.drawingml.fill.FillRect;
import com.quaviza.drawingml.fill.SolidFill;
import com.quaviza.drawingml.fill.SrcRectNode;
import com.quaviza.drawingml.geometry.Geometry;
import com.quaviza.drawingml.geometry.GeometryBuilder;
import com.quaviza.drawingml.geometry.GeometryList;
import com.quaviza.drawingml.geometry.PresetGeometries;
import com.quaviza.drawingml.geometry.RectBox;
import com.quaviza.layout.LayoutState;
import com.quaviza.run.BoxProperties;
import com.quaviza.run.TextBox;

import java.util.ArrayList;
import java.util.HashMap;

/*
 * Converts shape, picture and text-box nodes into drawing objects,
 * including fill, crop and text body properties.
 */
public final class DrawingConverter implements EditStateListener, StyleHost {
    private DocumentController context;
    private LayoutState paragraphProps = null;
    private TableLayout defaultProps = null;
    private PageLayout resources = null;
    private HashMap basedOnVisited = null;

    /**
     * Builds a picture (ImageBox) when the properties child carries an "id", otherwise a vector
     * shape (FrameBox). Returns null when convertShape yields no size. A non-null transform means
     * the shape sits inside a group.
     */
    private DrawingObject buildShape(StyleMap node, ShapeTransform transform) {
        boolean isGroup = false;
        String s = null;
        VmlShape vmlShape = (VmlShape) node;
        if (transform != null) {
            isGroup = true;
        }
        StyleMap child = vmlShape.getChild(OoxmlConstants.PROPERTIES_NODE);
        RectF cropRect = null;
        if (child != null) {
            s = ((VmlRectNode) child).getAttribute("id");
        }
        // No image id, so the node is drawn as a vector shape with fill, stroke, geometry and
        // optional text.
        if (s == null) {
            BoxSize sizeSpec = convertShape(vmlShape, transform);
            if (sizeSpec == null) {
                return null;
            }
            // Edges are derived from the size: right = x + width, bottom = y + height.
            RectBox contentSpec = new RectBox();
            contentSpec.left = sizeSpec.x;
            contentSpec.top = sizeSpec.y;
            double d = sizeSpec.width;
            double d2 = contentSpec.left;
            contentSpec.right = d + d2;
            double d3 = sizeSpec.height;
            double d4 = contentSpec.top;
            contentSpec.bottom = d3 + d4;
            // Group children are scaled per axis. For example, x = 100, width = 200 and scaleX =
            // 0.5 give left = 50 and right = 150.
            if (transform != null) {
                double d5 = contentSpec.left;
                double d6 = transform.scaleX;
                contentSpec.left = d5 * d6;
                double d7 = contentSpec.right;
                double d8 = transform.scaleX;
                contentSpec.right = d7 * d8;
                double d9 = contentSpec.top;
                double d10 = transform.scaleY;
                contentSpec.top = d9 * d10;
                double d11 = contentSpec.bottom;
                double d12 = transform.scaleY;
                contentSpec.bottom = d11 * d12;
            }
            // The default local box is the full scaled size at the origin. Preset or custom
            // geometry below replaces it with the geometry's own bounds.
            RectBox rectBox = new RectBox();
            rectBox.left = 0.0d;
            rectBox.top = 0.0d;
            rectBox.right = contentSpec.width();
            rectBox.bottom = contentSpec.height();
            FrameBox frameBox = new FrameBox();
            String attribute = node.getAttribute("visibility");
            if (!TextUtils.isEmpty(attribute) && attribute.equalsIgnoreCase("hidden")) {
                frameBox.setHidden(true);
            }
            // Only top-level shapes get anchor positioning. Group children are placed by the group
            // transform.
            if (transform == null) {
                frameBox.setPosition(parseAnchorSettings(vmlShape));
            }
            // The last flag is true only for a top-level shape whose box reports no paint info.
            frameBox.setBounds(createBounds(sizeSpec, transform, frameBox.hasNoPaintInfo() && !isGroup));
            String fillColor = vmlShape.getFillColor(true);
            StyleMap styleMap3 = vmlShape.getChild("fill");
            // An image id on the fill child wins over its color. The fill color resolved against
            // the shape color is the fallback. With no fill child, the shape's own fill color is
            // used.
            if (styleMap3 != null) {
                String resolveColor = VmlShape.resolveColor(styleMap3, fillColor);
                String imagePath = DrawingConverter.resolveFillImage(styleMap3.getAttribute("id"));
                if (imagePath != null) {
                    PictureRenderer pictureRenderer = new PictureRenderer(this.context);
                    pictureRenderer.sourcePath = imagePath;
                    frameBox.setFill(pictureRenderer);
                } else {
                    frameBox.setFill(createColorFill(resolveColor));
                }
            } else {
                frameBox.setFill(createColorFill(fillColor));
            }
            frameBox.lineStyle = parseStroke(vmlShape);
            Geometry geometry = null;
            String str3 = TxShapeTypes.typeName(vmlShape.getShapeType());
            if (str3 != null) {
                geometry = PresetGeometries.preset(str3);
                // This preset is stroked without miter joins.
                if (str3.equalsIgnoreCase("wedgeRoundRectCallout")) {
                    frameBox.lineStyle.miterJoin = false;
                }
            }
            if (geometry != null) {
                GeometryBuilder createGeometry = GeometryHelper.createGeometry(contentSpec, str3);
                createGeometry.setGeometry(geometry, (GeometryList) vmlShape.getChild("avLst"));
                rectBox = createGeometry.bounds;
                frameBox.path = GeometryHelper.buildPath(contentSpec, createGeometry);
            } else {
                Geometry geometry2 = (Geometry) vmlShape.getChild("custGeom");
                if (geometry2 != null) {
                    GeometryBuilder geometryBuilder = new GeometryBuilder(contentSpec);
                    geometryBuilder.setGeometry(geometry2, null);
                    rectBox = geometryBuilder.bounds;
                    frameBox.path = GeometryHelper.buildPath(contentSpec, geometryBuilder);
                }
            }
            // Geometry bounds are in EMU and are converted to pixels for the text rectangle.
            RectF rectF = new RectF();
            rectF.set(DocxStyleUtils.doubleEmuToPixels(rectBox.left), DocxStyleUtils.doubleEmuToPixels(rectBox.top), DocxStyleUtils.doubleEmuToPixels(rectBox.right), DocxStyleUtils.doubleEmuToPixels(rectBox.bottom));
            StyleMap innerTextboxShape = vmlShape.getInnerTextboxShape();
            // Text inside an inner textbox is always clipped to the shape.
            if (innerTextboxShape != null) {
                frameBox.frame = createTextBody(innerTextboxShape, vmlShape);
                frameBox.rect.set(rectF);
                if (frameBox.frame != null) {
                    frameBox.frame.properties.clip = true;
                }
            } else {
                TextBox parseTextPath = parseTextPath(vmlShape);
                // With a text path, the stroke fill color is cleared to 0, so only the text is
                // drawn and not the outline.
                if (parseTextPath != null && frameBox.lineStyle != null && frameBox.lineStyle.fill != null) {
                    frameBox.lineStyle.fill.color = 0;
                }
                frameBox.frame = parseTextPath;
                frameBox.rect.set(rectF);
            }
            frameBox.setFlags(vmlShape.getOffset());
            return frameBox;
        }
        BoxSize sizeSpec2 = convertShape(vmlShape, transform);
        if (sizeSpec2 == null) {
            return null;
        }
        ImageBox imageBox = new ImageBox();
        if (transform == null) {
            imageBox.setPosition(parseAnchorSettings(vmlShape));
        }
        imageBox.setBounds(createBounds(sizeSpec2, transform, imageBox.hasNoPaintInfo() && !isGroup));
        PictureRenderer pictureRenderer2 = new PictureRenderer(this.context);
        pictureRenderer2.sourcePath = s;
        StyleMap child2 = vmlShape.getChild(OoxmlConstants.PROPERTIES_NODE);
        // Grayscale is on only when the properties child's enabled attribute is set.
        pictureRenderer2.grayscale = child2 != null && CharKind.isEnabled(((VmlRectNode) child2).getAttribute(OoxmlConstants.ATTR_ENABLED));
        StyleMap child3 = vmlShape.getChild(OoxmlConstants.PROPERTIES_NODE);
        if (child3 != null) {
            String attribute3 = child3.getAttribute(OoxmlConstants.ATTR_COLOR);
            if (attribute3 != null) {
                int pt;
                // The value is tried as given first, then with a "#" prefix for bare hex digits.
                // If both fail, the result is 0.
                try {
                    pt = Color.parseColor(attribute3);
                } catch (Exception e) {
                    try {
                        pt = Color.parseColor("#" + attribute3);
                    } catch (Exception e2) {
                        e2.printStackTrace();
                        pt = 0;
                    }
                }
                // A result of 0 turns color change off. Otherwise the target keeps the same RGB
                // with alpha cleared, e.g. 0xFFFFFFFF becomes 0x00FFFFFF, so that color becomes
                // transparent.
                if (pt != 0) {
                    pictureRenderer2.colorChange = true;
                    pictureRenderer2.colorFrom = pt;
                    pictureRenderer2.colorTo = pt & 16777215;
                }
            }
            float blackLevel = 0.0f;
            if (child3 != null) {
                String attribute4 = child3.getAttribute(OoxmlConstants.ATTR_LEFT);
                String attribute5 = child3.getAttribute(OoxmlConstants.ATTR_RIGHT);
                String attribute6 = child3.getAttribute(OoxmlConstants.ATTR_TOP);
                String attribute7 = child3.getAttribute(OoxmlConstants.ATTR_BOTTOM);
                float parseScale = DocxStyleUtils.parseScale(attribute4, 0.0f);
                float parseScale2 = DocxStyleUtils.parseScale(attribute5, 0.0f);
                float parseScale3 = DocxStyleUtils.parseScale(attribute6, 0.0f);
                float parseScale4 = DocxStyleUtils.parseScale(attribute7, 0.0f);
                // The crop is kept only when at least one side is nonzero. The RectF order is
                // left, top, right, bottom.
                if (parseScale != 0.0f || parseScale2 != 0.0f || parseScale3 != 0.0f || parseScale4 != 0.0f) {
                    cropRect = new RectF(parseScale, parseScale3, parseScale2, parseScale4);
                }
            }
            pictureRenderer2.cropRect = cropRect;
            StyleMap child4 = vmlShape.getChild(OoxmlConstants.PROPERTIES_NODE);
            String attribute8;
            ArrayList findNumbers;
            float f;
            // The gain is read only from values with an "f" suffix. Any other form, or a missing
            // value, falls back to 65536, the neutral value.
            if (child4 != null && (attribute8 = ((VmlRectNode) child4).getAttribute(OoxmlConstants.ATTR_ADJUST)) != null
                    && attribute8.contains("f") && (findNumbers = CssValueParser.findNumbers(attribute8)) != null
                    && findNumbers.size() > 0) {
                f = DocxStyleUtils.parseFloatOrDefault((String) findNumbers.get(0), 0.0f);
            } else {
                f = 65536.0f;
            }
            // Fixed-point adjustment (65536 = neutral) converted to a contrast value
            float contrastPercent;
            // Above neutral the result is (50 - int(51 * 65536 / f)) * 2. For f = 131072 that is
            // (50 - 25) * 2 = 50, and it approaches 100 as f grows. Just above 65536 it is 0.
            if (f > 65536.0f) {
                double d13 = f;
                contrastPercent = (-((int) (1.0d / (d13 / 65536.0d / 51.0d)) - 100.0f) - 50.0f) * 2.0f;
            } else {
                // Below neutral the result is linear: f = 32768 gives -49.5 and f = 0 gives -100.
                // Exactly 65536 is forced to 0, because the formula would give 1.
                contrastPercent = f == 65536.0f ? 0.0f : f * 101.0f / 65536.0f - 100.0f;
            }
            // Percent is scaled to thousandths of a percent, so 50 becomes 50000. This is the same
            // scale as the DrawingML contrast passed to setLuminance in applyBlipEffects.
            float f3 = contrastPercent / 100.0f * 100000.0f;
            StyleMap child5 = vmlShape.getChild(OoxmlConstants.PROPERTIES_NODE);
            if (child5 != null) {
                String attribute9 = ((VmlRectNode) child5).getAttribute(OoxmlConstants.ATTR_ADJ2);
                if (attribute9 != null) {
                    // The black level is read from an "f"-suffixed number, or ".5" maps to 32700.
                    // Any other form leaves it at 0.
                    if (attribute9.contains("f")) {
                        ArrayList findNumbers2 = CssValueParser.findNumbers(attribute9);
                        if (findNumbers2 != null && findNumbers2.size() > 0) {
                            blackLevel = DocxStyleUtils.parseFloatOrDefault((String) findNumbers2.get(0), 0.0f);
                        }
                    } else if (attribute9.equalsIgnoreCase(".5")) {
                        blackLevel = 32700.0f;
                    }
                }
            }
            // The black level is normalised against 32700, so ".5" yields 100000 and 16350 yields
            // 50000.
            pictureRenderer2.setLuminance(f3, blackLevel / 32700.0f * 100000.0f);
        }
        imageBox.content = pictureRenderer2;
        imageBox.setFlags(vmlShape.getOffset());
        return imageBox;
    }

    /**
     * Maps a tile node to offsets, scales and tile modes. A missing or unknown "algn" stays
     * top-left. Offsets default to 0 and scales to 1.
     */
    private static FillInfo buildTileTransform(ColorModifier tileNode) {
        int i2 = ColorModifier.ALIGN_TOP_LEFT;
        String attribute3 = tileNode.getAttribute("algn");
        if (attribute3 != null) {
            if (attribute3.equalsIgnoreCase("tl")) {
                i2 = ColorModifier.ALIGN_TOP_LEFT;
            } else if (attribute3.equalsIgnoreCase("t")) {
                i2 = ColorModifier.ALIGN_TOP;
            } else if (attribute3.equalsIgnoreCase("tr")) {
                i2 = ColorModifier.ALIGN_TOP_RIGHT;
            } else if (attribute3.equalsIgnoreCase("l")) {
                i2 = ColorModifier.ALIGN_LEFT;
            } else if (attribute3.equalsIgnoreCase("ctr")) {
                i2 = ColorModifier.ALIGN_CENTER;
            } else if (attribute3.equalsIgnoreCase("r")) {
                i2 = ColorModifier.ALIGN_RIGHT;
            } else if (attribute3.equalsIgnoreCase("bl")) {
                i2 = ColorModifier.ALIGN_BOTTOM_LEFT;
            } else if (attribute3.equalsIgnoreCase("b")) {
                i2 = ColorModifier.ALIGN_BOTTOM;
            } else if (attribute3.equalsIgnoreCase("br")) {
                i2 = ColorModifier.ALIGN_BOTTOM_RIGHT;
            }
        }
        float parseOffset = CharKind.parseOffset(tileNode.getAttribute("tx"), 0.0f);
        float parseOffset2 = CharKind.parseOffset(tileNode.getAttribute("ty"), 0.0f);
        float parseScale = CharKind.parseScale(tileNode.getAttribute("sx"), 1.0f);
        float parseScale2 = CharKind.parseScale(tileNode.getAttribute("sy"), 1.0f);
        String attribute4 = tileNode.getAttribute("flip");
        // The horizontal axis mirrors for "x" or "xy". "none", "y", an unknown value or no value
        // repeats.
        Shader.TileMode tileMode = Shader.TileMode.REPEAT;
        if (attribute4 != null && !attribute4.equalsIgnoreCase("none")) {
            if (attribute4.equalsIgnoreCase("x")) {
                tileMode = Shader.TileMode.MIRROR;
            } else if (!attribute4.equalsIgnoreCase("y") && attribute4.equalsIgnoreCase("xy")) {
                tileMode = Shader.TileMode.MIRROR;
            }
        }
        String attribute = tileNode.getAttribute("flip");
        // The vertical axis mirrors for "y" or "xy". All other values repeat.
        Shader.TileMode tileMode2 = Shader.TileMode.REPEAT;
        if (attribute != null && !attribute.equalsIgnoreCase("none") && !attribute.equalsIgnoreCase("x")) {
            if (attribute.equalsIgnoreCase("y")) {
                tileMode2 = Shader.TileMode.MIRROR;
            } else if (attribute.equalsIgnoreCase("xy")) {
                tileMode2 = Shader.TileMode.MIRROR;
            }
        }
        FillInfo fillInfo = new FillInfo();
        fillInfo.scaleX = parseScale;
        fillInfo.scaleY = parseScale2;
        fillInfo.offsetX = parseOffset;
        fillInfo.offsetY = parseOffset2;
        fillInfo.tileModeX = tileMode;
        fillInfo.tileModeY = tileMode2;
        return fillInfo;
    }

    /**
     * Returns null for a null stretch. Each side is read from the source rectangle.
     */
    private static CropInfo buildRectOffsets(FillRect fillRect) {
        String str = null;
        if (fillRect == null) {
            return null;
        }
        SrcRectNode leftRect = fillRect.getSrcRect();
        float parseScale = CharKind.parsePercent(leftRect != null ? leftRect.getAttribute("l") : null);
        SrcRectNode rightRect = fillRect.getSrcRect();
        float parseScale2 = CharKind.parsePercent(rightRect != null ? rightRect.getAttribute("r") : null);
        SrcRectNode topRect = fillRect.getSrcRect();
        float parseScale3 = CharKind.parsePercent(topRect != null ? topRect.getAttribute("t") : null);
        SrcRectNode bottomRect = fillRect.getSrcRect();
        float parseScale4 = CharKind.parsePercent(bottomRect != null ? bottomRect.getAttribute("b") : str);
        CropInfo cropInfo = new CropInfo();
        cropInfo.bottom = parseScale4;
        cropInfo.top = parseScale3;
        cropInfo.right = parseScale2;
        cropInfo.left = parseScale;
        return cropInfo;
    }

    /**
     * Copies blip effects onto the renderer. It does nothing without a blip fill or a blip child.
     */
    private static void applyBlipEffects(PictureRenderer pictureRenderer, BlipFillNode blipFill, StyleMap styleNode, StyleSheet sheet) {
        if (blipFill == null) {
            return;
        }
        StyleMap blipNode = blipFill.getChild("blip");
        if (blipNode == null) {
            return;
        }
        StyleMap grayNode = blipNode.getChild("grayscl");
        // Grayscale is always reset to whether the grayscl child is present.
        pictureRenderer.grayscale = grayNode != null;
        SolidFill duotone2 = (SolidFill) blipNode.getChild("duotone");
        // The first duotone child is the dark color and the second is the light one. If either
        // does not resolve, duotone is turned off.
        if (duotone2 != null) {
            pictureRenderer.duotone = true;
            StyleMap duotoneFirst2 = duotone2.getChildAt(0);
            StyleMap duotoneSecond2 = duotone2.getChildAt(1);
            String colorStr1 = StyleResolver.resolveColor(duotoneFirst2, styleNode, null, sheet);
            if (colorStr1 != null) {
                pictureRenderer.duotoneDark = Color.parseColor(colorStr1);
            } else {
                pictureRenderer.duotone = false;
            }
            String colorStr2 = StyleResolver.resolveColor(duotoneSecond2, styleNode, null, sheet);
            if (colorStr2 != null) {
                pictureRenderer.duotoneLight = Color.parseColor(colorStr2);
            } else {
                pictureRenderer.duotone = false;
            }
        }
        StyleMap changeNode = blipNode.getChild("clrChange");
        // Colors are stored as they parse, but color change is enabled only when both from and to
        // parse.
        if (changeNode != null) {
            boolean z;
            boolean z2 = false;
            String colorStr12 = StyleResolver.resolveColorChoice(changeNode.getChild("clrFrom"), styleNode, null, sheet);
            if (colorStr12 != null) {
                try {
                    pictureRenderer.colorFrom = Color.parseColor(colorStr12);
                    z = true;
                } catch (Exception e) {
                    z = false;
                }
            } else {
                z = false;
            }
            String colorStr22 = StyleResolver.resolveColorChoice(changeNode.getChild("clrTo"), styleNode, null, sheet);
            if (colorStr22 != null) {
                try {
                    pictureRenderer.colorTo = Color.parseColor(colorStr22);
                    z2 = true;
                } catch (Exception e2) {
                }
            }
            if (z && z2) {
                pictureRenderer.colorChange = true;
            }
        }
        EffectStyleList lumNode = (EffectStyleList) blipNode.getChild("lum");
        // Missing bright or contrast counts as 0. An unparsable number skips setLuminance
        // entirely.
        if (lumNode != null) {
            try {
                String brightStr = lumNode.getAttribute("bright");
                float parseFloat = brightStr != null ? Float.valueOf(brightStr).floatValue() : 0.0f;
                String contrastStr = lumNode.getAttribute("contrast");
                pictureRenderer.setLuminance(contrastStr != null ? Float.valueOf(contrastStr).floatValue() : 0.0f, parseFloat);
            } catch (NumberFormatException e3) {
                e3.printStackTrace();
            }
        }
        StyleMap biLevelNode = blipNode.getChild("biLevel");
        if (biLevelNode != null) {
            String threshStr = biLevelNode.getAttribute("thresh");
            // A missing or unparsable threshold is stored as -1.
            int threshold = -1;
            try {
                threshold = Integer.parseInt(threshStr);
            } catch (Exception e4) {
            }
            pictureRenderer.threshold = threshold;
        }
        StyleMap alphaNode = blipNode.getChild("alphaModFix");
        if (alphaNode != null) {
            String amtStr = alphaNode.getAttribute("amt");
            try {
                // The amount is in thousandths of a percent, so 50000 becomes 0.5. An unparsable
                // value leaves the previous modulation.
                pictureRenderer.alphaModulation = Integer.parseInt(amtStr) / 100000.0f;
            } catch (Exception e5) {
            }
        }
        FillRect fillRect = blipFill.getStretch();
        ColorModifier tileMod = blipFill.getTile();
        // Tiling takes precedence. The stretch crop is applied only when there is no tile.
        if (tileMod != null) {
            pictureRenderer.tileInfo = buildTileTransform(tileMod);
            return;
        }
        pictureRenderer.cropInfo = buildRectOffsets(fillRect);
    }

    /**
     * Fills text box properties from bodyPr, either directly on the node or under txBody. A null
     * node leaves the properties unchanged.
     */
    private static void applyBodyProperties(BoxProperties properties, StyleMap node) {
        if (node != null) {
            StyleMap bodyPr = node.getChild("bodyPr");
            if (bodyPr == null) {
                StyleMap txBody = node.getChild("txBody");
                if (txBody != null) {
                    bodyPr = txBody.getChild("bodyPr");
                }
            }
            String leftIns = null;
            String rightIns;
            String topIns;
            String bottomIns;
            if (bodyPr != null) {
                leftIns = bodyPr.getAttribute("lIns");
                rightIns = bodyPr.getAttribute("rIns");
                topIns = bodyPr.getAttribute("tIns");
                bottomIns = bodyPr.getAttribute("bIns");
                String vert = bodyPr.getAttribute(OoxmlConstants.ATTR_VERT);
                // Any vert value other than "horz" counts as vertical.
                if (vert != null && !vert.equals("horz")) {
                    properties.verticalMode = 1;
                } else {
                    properties.verticalMode = 0;
                }
                String rot = bodyPr.getAttribute("rot");
                if (rot != null) {
                    properties.rotation = DocxStyleUtils.parseRotation(rot);
                }
                String anchor = bodyPr.getAttribute("anchor");
                // t, b and ctr map to 1, 2 and 3. Other values keep the existing anchor.
                if (anchor != null) {
                    if (anchor.equals("t")) {
                        properties.anchor = 1;
                    } else if (anchor.equals("b")) {
                        properties.anchor = 2;
                    } else if (anchor.equals("ctr")) {
                        properties.anchor = 3;
                    }
                }
                String wrap = bodyPr.getAttribute("wrap");
                if (wrap != null && wrap.equalsIgnoreCase("none")) {
                    properties.noWrap = true;
                }
                String clip = bodyPr.getAttribute(OoxmlConstants.ATTR_CLIP);
                if (clip != null && clip.equals("1")) {
                    properties.clip = true;
                }
            } else {
                rightIns = null;
                topIns = null;
                bottomIns = null;
            }
            // The default insets are 91440 EMU (0.1 inch) left and right and 45720 EMU (0.05 inch)
            // top and bottom.
            String right = rightIns != null ? rightIns : "91440";
            String top = topIns == null ? "45720" : topIns;
            String bottom = bottomIns != null ? bottomIns : "45720";
            properties.leftInset = DocxStyleUtils.parseInset(leftIns == null ? "91440" : leftIns);
            properties.rightInset = DocxStyleUtils.parseInset(right);
            properties.topInset = DocxStyleUtils.parseInset(top);
            properties.bottomInset = DocxStyleUtils.parseInset(bottom);
            // The node's wrap style can also turn wrapping off. Neither path ever sets noWrap back
            // to false.
            String wrapStyle = node.getAttribute(OoxmlConstants.ATTR_WRAP_STYLE);
            if (wrapStyle != null && wrapStyle.equalsIgnoreCase("none")) {
                properties.noWrap = true;
            }
        }
    }

    /**
     * Reads l, r, t, b as scaled percentages. Returns null when the node is null or all four are
     * 0, so "no crop" is always null.
     */
    private static RectF readRect(StyleMap node) {
        if (node == null) {
            return null;
        }
        String s1 = node.getAttribute("l");
        String s2 = node.getAttribute("r");
        String s3 = node.getAttribute("t");
        String s4 = node.getAttribute("b");
        float b1 = DocxStyleUtils.parseScaledPercent(s1, 0.0f);
        float b2 = DocxStyleUtils.parseScaledPercent(s2, 0.0f);
        float b3 = DocxStyleUtils.parseScaledPercent(s3, 0.0f);
        float b4 = DocxStyleUtils.parseScaledPercent(s4, 0.0f);
        if (b1 == 0.0f && b2 == 0.0f && b3 == 0.0f && b4 == 0.0f) {
            return null;
        }
        return new RectF(b1, b3, b2, b4);
    }

}

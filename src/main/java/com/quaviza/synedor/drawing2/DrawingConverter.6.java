package com.quaviza.synedor.drawing2;

import android.graphics.Color;
import android.graphics.RectF;
import android.text.TextUtils;
import com.quaviza.base.units.PercentParser;
import com.quaviza.common.Context;
import com.quaviza.synedor.DocumentController;
import com.quaviza.synedor.DocxStyleUtils;
import com.quaviza.synedor.document.OoxmlConstants;
import com.quaviza.synedor.document.PageLayout;
import com.quaviza.synedor.docx2html.vml.path.CssValueParser;
import com.quaviza.synedor.docx2html.model.shape2.VmlShape;
import com.quaviza.synedor.layout2.ParagraphLayout;
import com.quaviza.synedor.layout2.ParagraphNode;
import com.quaviza.synedor.layout2.PictureRenderer;
import com.quaviza.synedor.layout2.TableLayout;
import com.quaviza.drawingml.StyleHost;
import com.quaviza.drawingml.StyleMap;
import com.quaviza.drawingml.StyleResolver;
import com.quaviza.drawingml.fill.FillRect;
import com.quaviza.drawingml.fill.GradientFill;
import com.quaviza.drawingml.fill.GradientStop;
import com.quaviza.drawingml.fill.LinearGradient;
import com.quaviza.drawingml.fill.PatternFill;
import com.quaviza.drawingml.fill.SolidFill;
import com.quaviza.drawingml.fill.SrcRectNode;
import com.quaviza.drawingml.fill.TileNode;
import com.quaviza.drawingml.geom.ArrowEnd;
import com.quaviza.drawingml.geom.PathGradient;
import com.quaviza.drawing.BlipFillNode;
import com.quaviza.model.props.ColorMap;
import com.quaviza.model.props.EffectStyleList;
import com.quaviza.model.props.StyleSheet;
import com.quaviza.layout.LayoutState;
import com.quaviza.layout.RunProperties;
import com.quaviza.drawing3.BoxSize;
import com.quaviza.drawing3.ColorFill;
import com.quaviza.paint.FillStyle;
import com.quaviza.paint.GradientFillStyle;
import com.quaviza.paint.GradientStopStyle;
import com.quaviza.paint.PatternFillStyle;
import com.quaviza.drawing3.ShapeTransform;
import com.quaviza.paint.StrokeProperties;
import com.quaviza.drawing3.StyleState;
import com.quaviza.render.PatternPresets;
import com.quaviza.run.TextRun;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/*
 * Converts DrawingML and VML shape markup into render objects.
 */
public final class DrawingConverter implements EditStateListener, StyleHost {

    private LayoutState layoutState = null;

    private TableLayout tableLayout = null;

    /**
     * This starts null; parseShapePosition dereferences it for zero-width horizontal rules.
     */
    private PageLayout resources = null;

    private DocumentController context;

    /**
     * Converts the legacy v:shape text decoration into a compatibility text box.
     *
     * @param shape VML shape XML node.
     * @return {@link com.quaviza.run.TextBox} instance or null when no fallback text is present.
     */
    private com.quaviza.run.TextBox parseTextPath(final VmlShape shape) {
        if (shape == null) {
            return null;
        }
        final StyleMap textPathNode = shape.getChild("textpath");
        if (textPathNode == null) {
            return null;
        }

        final StyleMap shapeTypeNode = shape.getChild("shapetype");
        StyleMap shapeTypeTextPathNode = null;
        if (shapeTypeNode != null) {
            shapeTypeTextPathNode = shapeTypeNode.getChild("textpath");
        }

        boolean isTextPathEnabled = false;
        String isTextPathOn = textPathNode.getAttribute("on");
        // The shapetype's textpath is consulted only when the shape's own textpath lacks "on". Any
        // value other than 0, false or f (any case) enables it, and absence on both disables it.
        if (isTextPathOn == null && shapeTypeTextPathNode != null) {
            isTextPathOn = shapeTypeTextPathNode.getAttribute("on");
        }
        if (isTextPathOn != null
                && !isTextPathOn.equalsIgnoreCase("0")
                && !isTextPathOn.equalsIgnoreCase("false")
                && !isTextPathOn.equalsIgnoreCase("f")) {
            isTextPathEnabled = true;
        }

        if(!isTextPathEnabled) {
            return null;
        }

        final String textPathString = textPathNode.getAttribute("string");
        if(textPathString == null) {
            return null;
        }

        // create textbox for decoration string
        final com.quaviza.run.TextBox textbox = new com.quaviza.run.TextBox();
        textbox.frame.label = true;
        textbox.frame.overlay = true;

        // create the paragraph layout and attach it to the textbox
        final ParagraphNode paragraph = new ParagraphNode(null);
        final ParagraphLayout paragraphLayout = new ParagraphLayout(
                                                   this.context,
                                                   paragraph.getParentLayout(),
                                                   shape.getOffset());
        // autoFit starts TRUE but stays on only when fitshape resolves to a value other than 0,
        // false or f.
        paragraphLayout.autoFit = Boolean.TRUE;

        String autofitAttr = textPathNode.getAttribute("fitshape");
        if (autofitAttr == null && shapeTypeTextPathNode != null) {
            autofitAttr = shapeTypeTextPathNode.getAttribute("fitshape");
        }
        // if fitshape is not specified, the autosize should not be applied.
        if (autofitAttr == null
            || autofitAttr.equalsIgnoreCase("0")
            || autofitAttr.equalsIgnoreCase("false")
            || autofitAttr.equalsIgnoreCase("f")) {
            paragraphLayout.autoFit = Boolean.FALSE;
        }
        paragraphLayout.unlimitedWidth = true;
        paragraphLayout.scaleX = 1.0f;
        paragraphLayout.scaleY = 1.0f;

        paragraphLayout.properties.autoSize = false;
        paragraphLayout.properties.alignment = 3;
        paragraph.setDelegate(paragraphLayout);

        // now create the text run in paragraph layout
        final TextRun watermarkRun = new TextRun();
        // The parent layout style is applied first, so the shape's text style below overrides it.
        watermarkRun.applyStyle(paragraph.getParentLayout().style);
        final RunProperties runProperties = watermarkRun.runProps.textProperties;

        runProperties.applyTextStyle(shape.textStyle);

        // setup text color
        String colorStr = shape.getFillColor(false);
        if(colorStr != null) {
            runProperties.color = Color.parseColor(colorStr);
        }
        // get default text size from shape height property
        final float autoSize = shape.getDimension(OoxmlConstants.HEIGHT);
        // The default size comes from the shape height in points, capped at 36, so a height of 50
        // gives 36pt.
        runProperties.fontSize = DocxStyleUtils.pointsToPixels(
                Math.min(autoSize, 36));

        // check if the text path asks for bold text
        String fontWeight = textPathNode.getAttribute("font-weight");
        if (fontWeight != null && fontWeight.equalsIgnoreCase("bold")) {
            runProperties.bold = true;
        }
        String cssStyleAttr = textPathNode.getAttribute(OoxmlConstants.STYLE);
        if (cssStyleAttr != null) {
            StyleMap decorationStylesParser = new StyleMap();
            // Declarations are split on ';' and then ':' without trimming, so a key with leading
            // spaces does not match any name below. Entries with an empty name or value are
            // skipped.
            String[] styles = cssStyleAttr.split(";");
            for (int j = 0; j < styles.length; j++) {
                if (styles[j] != null) {
                    String[] parsedStyle = styles[j].split(":");
                    if (parsedStyle.length > 1 && !TextUtils.isEmpty(parsedStyle[0]) && !TextUtils.isEmpty(parsedStyle[1])) {
                        if (parsedStyle[0].equalsIgnoreCase("font-family")) {
                            decorationStylesParser.setAttribute("font-family", parsedStyle[1]);
                        } else if (parsedStyle[0].equalsIgnoreCase("font-size")) {
                            ArrayList<String> numbers = CssValueParser.findNumbers(parsedStyle[1]);
                            if (numbers != null && numbers.size() > 0) {
                                // The unit is found by substring, and "pt" is tested before "in".
                                // For example, "0.5in" becomes 36 points, and a bare "720" becomes
                                // 720 / 20 = 36.
                                if (parsedStyle[1].contains("pt")) {
                                    decorationStylesParser.setAttribute("font-size", numbers.get(0));
                                } else if (parsedStyle[1].contains("in")) {
                                    // font-size is given in inches, so convert to points.
                                    decorationStylesParser.setAttribute("font-size",
                                            String.valueOf(Float.parseFloat(numbers.get(0)) * 72));
                                } else {
                                    // any other unit is divided by 20 to get points.
                                    decorationStylesParser.setAttribute("font-size",
                                            String.valueOf(Float.parseFloat(numbers.get(0)) / 20));
                                }
                            }
                        } else if (parsedStyle[0].equalsIgnoreCase("font-style")) {
                            decorationStylesParser.setAttribute("font-style",
                                    parsedStyle[1]);
                        } else if (parsedStyle[0].equalsIgnoreCase("font-weight")) {
                            decorationStylesParser.setAttribute("font-weight",
                                    parsedStyle[1]);
                        } else if (parsedStyle[0]
                                .equalsIgnoreCase("v-text-align")) {
                            decorationStylesParser.setAttribute("v-text-align",
                                    parsedStyle[1]);
                        }

                    }
                }

            }
            final String fontSize = decorationStylesParser.getAttribute("font-size");
            if (fontSize != null) {
                // The parsed point size is doubled, so "18" yields twice the pixel size of 18pt.
                runProperties.fontSize = DocxStyleUtils.parsePointsToPixels(fontSize) * 2;
            }

            final String fontStyle = decorationStylesParser.getAttribute("font-style");
            if (fontStyle != null && fontStyle.equalsIgnoreCase("italic")) {
                runProperties.italic = true;
            }

            // A CSS font-weight replaces the bold flag set from the textpath attribute. Any value
            // other than "bold", such as "normal", clears it.
            fontWeight = decorationStylesParser.getAttribute("font-weight");
            if (fontWeight != null) {
                runProperties.bold = false;
                if (fontWeight.equalsIgnoreCase("bold")) {
                    runProperties.bold = true;
                }
            }

        }

        String shapeIdentifier = shape.getAttribute("id");
        // This override uses the raw shape height without the 36 cap and replaces any CSS
        // font-size. For example, a height of 133 passes 100 to toPixels.
        if (shapeIdentifier != null && shapeIdentifier.contains("PowerPlusWaterMarkObject")) {
            runProperties.fontSize = DocxStyleUtils.toPixels(Double.valueOf(autoSize / 1.33));
        }

        // This is recorded only after every size override above, so the base size matches the
        // final font size.
        watermarkRun.runProps.baseFontSize = runProperties.fontSize;

        // add a text run for each line
        if (textPathString.contains("\n")) {
            // Multi-line text shares the size across the lines, so 3 lines at 60 become 20 each.
            // String.split drops trailing empty strings, so "a\nb\n" counts 2 lines, and "\n"
            // alone yields no lines and adds no runs.
            final String[] lines = textPathString.split("\n");
            // scale font
            int scaleFactor = 1;
            int linesCount = lines.length;
            // The zero check matters because split can return an empty array; without it the
            // division would divide by zero.
            if (linesCount != 0) {
                scaleFactor = linesCount;
                runProperties.fontSize = runProperties.fontSize / scaleFactor;
            }
            // This must follow the scaling, because every line run copies watermarkRun.runProps
            // and would otherwise keep the unscaled size.
            watermarkRun.runProps.baseFontSize = runProperties.fontSize;

            for (int i = 0; i < linesCount; i++) {
                if (lines[i] != null) {
                    final TextRun textRun = new TextRun(lines[i]);
                    textRun.runProps.copyFrom(watermarkRun.runProps);
                    paragraphLayout.addRun(textRun);
                    // A separate newline run is placed between lines but not after the last one.
                    if (i != linesCount - 1) {
                        final TextRun binRun = new TextRun("\n");
                        binRun.runProps.copyFrom(watermarkRun.runProps);
                        paragraphLayout.addRun(binRun);
                    }
                }
            }
        } else {
            // The single-line case reuses watermarkRun itself instead of copying its properties
            // into a new run.
            watermarkRun.setText(textPathString);
            paragraphLayout.addRun(watermarkRun);
        }

        textbox.paragraphs.add(paragraph);

        return textbox;
    }

    /**
     * Convert the position and size of the shape into {@link BoxSize}.
     *
     * @param shape           {@link VmlShape} instance.
     * @param t           {@link ShapeTransform} instance.
     * @return the position and size, or null when the shape has no size.
     */
    private BoxSize parseShapePosition(VmlShape shape, ShapeTransform t) {
        float offsetX = 0, offsetY = 0;
        // With a transform or a "from" attribute, left/top are read. Otherwise the offset
        // attributes are used and reset as described below.
        if(t != null || shape.getAttribute("from") != null) {
            offsetX = shape.getDimension("left");
            offsetY = shape.getDimension("top");
        } else {
            offsetX = shape.getDimension(OoxmlConstants.HORIZONTAL_OFFSET);
            offsetY = shape.getDimension(OoxmlConstants.VERTICAL_OFFSET);
            // ignore the position if 'mso-position-horizontal-relative'
            // and 'mso-position-horizontal' are set
            String posHor = shape
                    .getAttribute(OoxmlConstants.HORIZONTAL_RELATIVE);
            String msoPosHor = shape
                    .getAttribute(OoxmlConstants.HORIZONTAL_POSITION);
            // The offset is dropped only when both the relative and the position attribute are set
            // and the position is one of the listed keywords.
            if(posHor != null && msoPosHor != null) {
                if(msoPosHor.equalsIgnoreCase("left")
                || msoPosHor.equalsIgnoreCase("center")
                || msoPosHor.equalsIgnoreCase("right")) {
                    offsetX = 0;
                }
            }

            // the same check that verifies offsetX also
            // needs to be applied for offsetY
            String posVert = shape
                    .getAttribute(OoxmlConstants.VERTICAL_RELATIVE);
            String msoPosVert = shape
                    .getAttribute(OoxmlConstants.VERTICAL_POSITION);
            if(posVert != null && msoPosVert != null) {
                if(msoPosVert.equalsIgnoreCase("top")
                || msoPosVert.equalsIgnoreCase("center")
                || msoPosVert.equalsIgnoreCase("bottom")
                || msoPosVert.equalsIgnoreCase("outside")
                || msoPosVert.equalsIgnoreCase("inside")) {
                    offsetY = 0;
                }
            }
        }
        float width = shape.getDimension(OoxmlConstants.WIDTH);
        float height = shape.getDimension(OoxmlConstants.HEIGHT);
        // horizontal rule line
        if ("t".equals(shape.getAttribute("hr")) && width == 0) {
            width = this.resources.findPageByPosition(
                    shape.getOffset()).getWidth() * 0.75f;
        }

        // Lines with exactly one zero dimension get 1 so the size check below keeps them. A line
        // with both dimensions zero is still dropped.
        if (shape.isLine()) {
            if (width == 0 && height != 0) {
                width = 1;
            }
            if (height == 0 && width != 0) {
                height = 1;
            }
        }

        // shape with no size information should not be rendered
        if (width == 0 || height == 0) {
            return null;
        }

        BoxSize result = new BoxSize();
        // coordinate origin
        String coords = shape.getAttribute("coordorigin");

        float coordInX = 0.0f, coordInY = 0.0f;

        // coordorigin must be "x,y" with both parts non-empty, for example "-10,20". Otherwise the
        // origin stays 0,0, and an unparsable part also defaults to 0.
        if (!TextUtils.isEmpty(coords)) {
            String[] coordOrigin = coords.split(",");

            if (coordOrigin.length > 1 && !TextUtils.isEmpty(coordOrigin[0])
                    && !TextUtils.isEmpty(coordOrigin[1])) {
                coordInX = DocxStyleUtils.parseFloatOrDefault(coordOrigin[0],
                        0f);
                coordInY = DocxStyleUtils.parseFloatOrDefault(coordOrigin[1],
                        0f);
            }
        }

        // check the dimension scaling mode from source VML
        if(t != null && t.inTwips) {
            // dimensions in twips
            result.x = offsetX * 20;
            result.y = offsetY * 20;
            result.coordOriginX = coordInX;
            result.coordOriginY = coordInY;
            result.width = width * 20;
            result.height = height * 20;
        } else {
            result.x = (float) DocxStyleUtils.pointsToEmu(offsetX);
            result.y = (float) DocxStyleUtils.pointsToEmu(offsetY);
            result.coordOriginX = DocxStyleUtils.scaleToTwips(coordInX);
            result.coordOriginY = DocxStyleUtils.scaleToTwips(coordInY);
            result.width = (float) DocxStyleUtils.pointsToEmu(width);
            result.height = (float) DocxStyleUtils.pointsToEmu(height);
        }

        // check for vertical and horizontal flipping
        result.flipHorizontal = shape.isFlippedHorizontally();
        result.flipVertical = shape.isFlippedVertically();
        result.rotation = shape.getRotation();

        return result;
    }

    /**
     * This returns the first stop, in document order rather than by position, whose color parses.
     * It returns 0, which is also transparent black, when there are fewer than two stops or none
     * parse.
     */
    private static int firstGradientColor(GradientFill fillNode,
                                          StyleMap themeNode, StyleMap theme,
                                          StyleSheet styleSet) {
        StyleMap gradient = fillNode.getChild("gsLst");
        if (gradient == null || gradient.childList == null
                || gradient.childList.size() <= 1) {
            return 0;
        }

        for (StyleMap node : (List<StyleMap>) gradient.childList) {
            if (node == null) {
                continue;
            }

            final GradientStop stop = (GradientStop) node;

            // read the position information
            DocxStyleUtils.parseScaledValue(stop.getAttribute("pos"));

            // parse the stop color information
            String colorStr = StyleResolver.resolveChildColor(stop,
                    themeNode, theme,
                    styleSet);

            try {
                final int color = Color.parseColor(colorStr);
                return color;
            } catch (Exception e) {
                continue;
            }
        }

        return 0;
    }

    /**
     * Parses stroke information from {@link VmlShape}.
     *
     * @param shape    {@link VmlShape} instance.
     * @return {@link StrokeProperties} instance.
     */
    private static StrokeProperties parseStroke(final VmlShape shape) {
        if(shape == null) {
            return null;
        }
        final StrokeProperties pen = new StrokeProperties();
        double stroke = 0.75;
        // parse the 'strokeweight' attribute if present
        String strokeWeight = shape.getAttribute("strokeweight");
        ArrayList<String> weightNumbers = null;
        // Only weights containing "pt" are read, and other units fall back to the stroke child and
        // then to 0.75pt. A "pt" value whose number fails to parse gives 0, not the default.
        if(strokeWeight != null && strokeWeight.contains("pt")) {
            weightNumbers = CssValueParser.findNumbers(strokeWeight);
        }
        if(weightNumbers != null && weightNumbers.size() > 0) {
            stroke = DocxStyleUtils.parseFloatOrDefault(weightNumbers.get(0), 0);
        } else {
            // try finding the stroke weight in the stroke element
            StyleMap msoStrokeStyle = shape.getChild(OoxmlConstants.STROKE);
            if(msoStrokeStyle != null) {
                String msoStrokeWeight = msoStrokeStyle.getAttribute(OoxmlConstants.STROKE_WEIGHT);
                if(msoStrokeWeight != null && msoStrokeWeight.contains("pt")) {
                    ArrayList<String> numbers = CssValueParser.findNumbers(msoStrokeWeight);
                    if(numbers != null && numbers.size() > 0) {
                        stroke = DocxStyleUtils.parseFloatOrDefault(numbers.get(0), 0);
                    }
                }
            }
        }
        pen.width = DocxStyleUtils.toPixels(stroke);

        String strokeJoinStyle = shape.getAttribute(OoxmlConstants.JOIN_STYLE);
        // An unrecognised join value sets no join flag; only an absent attribute defaults to
        // miter.
        if(strokeJoinStyle != null) {
            if(strokeJoinStyle.equalsIgnoreCase("round")) {
                pen.roundJoin = true;
            } else if(strokeJoinStyle.equalsIgnoreCase("bevel")) {
                pen.bevelJoin = true;
            } else if(strokeJoinStyle.equalsIgnoreCase("miter")) {
                pen.miterJoin = true;
            }
        } else {
            // miter is the default join
            pen.miterJoin = true;
        }

        String msoMiterLimit = shape.getAttribute(OoxmlConstants.MITER_LIMIT);
        // A miter limit forces miterJoin on even when round or bevel was chosen, so two flags can
        // be set together.
        if (msoMiterLimit != null) {
            pen.miterJoin = true;
            pen.miterLimit = DocxStyleUtils.parsePercentValue(
                    msoMiterLimit, 1.0f);
        }

        String strokeColor = shape.getStrokeColor();
        // "auto" or an unparsable color still creates an opaque paint with color 0.
        if(strokeColor != null) {
            int color = 0;
            try {
                if(strokeColor != null && !strokeColor.equals("auto")) {
                    color = Color.parseColor(strokeColor);
                }
            } catch(Exception e ) {}

            pen.paint = new StyleState();
            pen.paint.transparent = false;
            pen.paint.color = color;
        }

        StyleMap msoStrokeStyle = shape.getChild(OoxmlConstants.STROKE);
        // Arrows are created only when a stroke child exists, and a missing arrow attribute
        // becomes an empty ArrowEnd. dashStyle can stay null.
        if(msoStrokeStyle != null) {
            String arrowStart = msoStrokeStyle.getAttribute(OoxmlConstants.START_ARROW);
            if(arrowStart == null) {
                arrowStart = "";
            }

            pen.startArrow = new ArrowEnd(arrowStart);

            String arrowEnd = msoStrokeStyle.getAttribute(OoxmlConstants.END_ARROW);
            if(arrowEnd == null) {
                arrowEnd = "";
            }
            pen.endArrow = new ArrowEnd(arrowEnd);

            // dash style
            pen.dashStyle = msoStrokeStyle.getAttribute(OoxmlConstants.DASH_STYLE);
        }

        return pen;
    }

    /**
     * Parses 'a:solidFill' element.
     *
     * @param solidFill     {@link SolidFill} instance.
     * @param colorScheme  {@link StyleMap} instance.
     * @param theme         {@link StyleMap} instance.
     * @param styleSet   {@link StyleSheet} instance.
     * @return {@link FillStyle} instance.
     */
    public static FillStyle parseSolidFill(final SolidFill solidFill,
                                             final StyleMap colorScheme,
                                             final StyleMap theme,
                                             final StyleSheet styleSet) {

        // parse colour information
        final String colorStr = StyleResolver.resolveChildColor(solidFill,
                colorScheme, theme,
                styleSet);

        // A null color yields the default ColorFill. Unlike gradient stops, a string that
        // Color.parseColor rejects is not caught here.
        if(colorStr != null) {
            final int color = Color.parseColor(colorStr);
            return new ColorFill(color);
        }

        return new ColorFill();
    }

    /**
     * Parses 'gradFill' element.
     *
     * @param fillNode     {@link GradientFill} instance.
     * @param themeNode  {@link StyleMap} instance.
     * @param theme        {@link StyleMap} instance.
     * @param styleSet  {@link StyleSheet} instance.
     * @return {@link GradientFillStyle} instance.
     */
    public static GradientFillStyle parseGradientFill(
            final GradientFill fillNode,
            final StyleMap themeNode,
            final StyleMap theme,
            final StyleSheet styleSet) {

        final GradientFillStyle result = new GradientFillStyle();

        StyleMap gradient = fillNode.getChild("gsLst");
        StyleMap linear = fillNode.getChild("lin");
        LinearGradient linearNode =
                (linear != null) ? (LinearGradient)linear : null;
        StyleMap path = fillNode.getChild("path");
        PathGradient pathNode =
                (path != null) ? (PathGradient)path : null;

        // linear gradient requirements
        if(linearNode != null) {
            // get gradient angle information
            String angle = linearNode.getAttribute("ang");
            double degrees = DocxStyleUtils.parseAngle(angle);
            result.angle = (float) Math.toRadians(degrees);
        } else if(pathNode != null) {
            result.path = pathNode.getAttribute("path");

            // check radial gradient does provide fill-to rectangle
            StyleMap fillToRect = pathNode.getChild("fillToRect");
            if(fillToRect != null) {
                SrcRectNode rectNode =
                        (SrcRectNode)fillToRect;

                float left = PercentParser.parse(rectNode.getAttribute("l"));
                float right = PercentParser.parse(rectNode.getAttribute("r"));
                float top = PercentParser.parse(rectNode.getAttribute("t"));
                float bottom = PercentParser.parse(rectNode.getAttribute("b"));

                // When a fillToRect pair's insets sum past 1, the side above one half becomes the
                // overflow and the other is kept. For example, l=0.8 and r=0.5 sum to 1.3, so left
                // becomes 0.3 and right stays 0.5. For l=0.4 and r=0.9, right becomes 0.3.
                float sum = left + right;
                if(sum > 1) {
                    if(left > 0.5) {
                        left = sum - 1;
                    } else {
                        right = sum - 1;
                    }
                }
                sum = top + bottom;
                if(sum > 1) {
                    if(top > 0.5) {
                        top = sum - 1;
                    } else {
                        bottom = sum - 1;
                    }
                }

                // The RectF fields hold insets from each edge, not coordinates, so right and
                // bottom may be smaller than left and top.
                result.fillToRect = new RectF(left, top, right, bottom);
            } else {
                // A path gradient without fillToRect gets an all-zero inset rectangle.
                result.fillToRect = new RectF();
            }
        }

        // return if there are fewer than two gradient stops
        if (gradient == null
                || gradient.childList == null
                || gradient.childList.size() <= 1) {
            return result;
        }

        // populate with color stops
        for (StyleMap s : (List<StyleMap>) gradient.childList) {
            if(s == null) {
                continue;
            }

            final GradientStop stop = (GradientStop) s;

            // get position information
            String position = stop.getAttribute("pos");
            float offset = DocxStyleUtils.parseScaledValue(position);

            // parse child color information
            String colorStr = StyleResolver.resolveChildColor(stop,
                    themeNode, theme,
                    styleSet);
            // Unlike firstGradientColor, a stop with an unparsable color is kept with color 0
            // rather than skipped.
            int color = 0;
            try {
                color = Color.parseColor(colorStr);
            } catch(Exception e) {
                // an unparsable color leaves the stop color at 0
            }

            final GradientStopStyle stopElement = new GradientStopStyle();
            stopElement.color = color;
            stopElement.position = offset;

            result.stops.add(stopElement);
        }

        // sort the stop positions
        Collections.sort(result.stops);

        return result;
    }

    /**
     * Parses image fill element.
     *
     * @param context     {@link Context} instance.
     * @param blipFillNode   {@link BlipFillNode} instance.
     * @param themeNode {@link StyleMap} instance.
     * @param colors    {@link StyleMap} instance.
     * @param styleSet {@link StyleSheet} instance.
     * @return {@link PictureRenderer} instance.
     */
    public static PictureRenderer parseBlipFill(
            final Context context,
            final BlipFillNode blipFillNode,
            final StyleMap themeNode, final StyleMap colors,
            final StyleSheet styleSet) {

        final PictureRenderer renderer = new PictureRenderer(context);
        // Each early return gives a renderer with default settings, never null.
        if(blipFillNode == null) {
            return renderer;
        }

        StyleMap blip = blipFillNode.getChild("blip");
        if(blip == null) {
            return renderer;
        }

        String source = blip.getAttribute("embedPath");
        if(source == null) {
            return renderer;
        }
        renderer.sourcePath = (source != null) ?
                source.replace("file://", "") : source;

        // check if image needs cropping
        renderer.cropRect = readRect(blipFillNode.getRectNode());

        // check if image should be rendered as gray scale
        boolean grayscale = blip.getChild("grayscl") != null;
        renderer.grayscale = grayscale;

        // check if duotone effect is applied on the image
        SolidFill colorPair = (SolidFill)blip.getChild("duotone");
        // Duotone stays on only if both the first and the second child colors resolve. A failed
        // first color still lets the second one be stored.
        if(colorPair != null) {
            renderer.duotone = true;

            StyleMap color1Node = colorPair.getChildAt(0);
            StyleMap color2Node = colorPair.getChildAt(1);

            String color1 = StyleResolver.resolveColor(color1Node,
                    themeNode, colors, styleSet);
            if(color1 != null) {
                renderer.duotoneColor1 = Color.parseColor(color1);
            } else {
                renderer.duotone = false;
            }
            String color2 = StyleResolver.resolveColor(color2Node,
                    themeNode, colors, styleSet);
            if(color2 != null) {
                renderer.duotoneColor2 = Color.parseColor(color2);
            } else {
                renderer.duotone = false;
            }
        }

        StyleMap colorChange = blip.getChild("clrChange");
        if(colorChange != null) {
            StyleMap colorFrom = colorChange.getChild("clrFrom");
            String color = StyleResolver.resolveChildColor(colorFrom,
                    themeNode, colors, styleSet);
            boolean setFrom = false;
            if(color != null) {
                try {
                    final int replColor = Color.parseColor(color);
                    renderer.replaceFrom = replColor;
                    setFrom = true;
                } catch(Exception e) {
                }
            }

            boolean setTo = false;
            StyleMap colorTo = colorChange.getChild("clrTo");
            color = StyleResolver.resolveChildColor(colorTo,
                    themeNode, colors, styleSet);
            if(color != null) {
                try {
                    final int replColor = Color.parseColor(color);
                    renderer.replaceTo = replColor;
                    setTo = true;
                } catch(Exception e) {
                }
            }

            // The color change is enabled only when both the from and the to colors parse.
            if(setFrom && setTo) {
                renderer.colorChange = true;
            }
        }

        // check if luminance is applied on the image
        EffectStyleList luminNode = (EffectStyleList)blip.getChild("lum");
        if(luminNode != null) {
            // Missing values count as 0. A non-numeric value skips setLuminance entirely,
            // including the part that did parse.
            try {
                String value = luminNode.getAttribute("bright");
                float bright = (value != null) ? Float.valueOf(value) : 0;
                value = luminNode.getAttribute("contrast");
                float contrast = (value != null ) ? Float.valueOf(value): 0;
                renderer.setLuminance(contrast, bright);
            } catch(NumberFormatException e) {
                e.printStackTrace();
            }
        }

        StyleMap biLevel = blip.getChild("biLevel");
        if(biLevel != null) {
            String value = biLevel.getAttribute("thresh");
            // The threshold is always assigned and is -1 when thresh is missing or not an integer.
            int threshold = -1;
            try {
                threshold = Integer.parseInt(value);
            } catch(Exception exc) {
            }
            renderer.threshold = threshold;
        }

        StyleMap alphaMod = blip.getChild("alphaModFix");
        if(alphaMod != null) {
            String value = alphaMod.getAttribute("amt");
            try {
                // amt is in 1/100000 units, so 50000 gives 0.5. A missing or bad value leaves
                // alpha unchanged.
                int alphaMod100p = Integer.parseInt(value);
                renderer.alpha = alphaMod100p / 100000.0f;
            } catch(Exception exc) {
            }
        }

        FillRect srcRect = blipFillNode.getSourceRect();
        TileNode tileRect = blipFillNode.getTile();
        // a tile takes precedence over the source rectangle
        if(tileRect != null) {
            renderer.tile = buildTileTransform(tileRect);
        } else {
            renderer.sourceRect = buildRectOffsets(srcRect);
        }

        return renderer;
    }

    /**
     * Parse {@link PatternFill}.
     *
     * @param context  {@link Context} instance.
     * @param patternFillNode   {@link PatternFill} instance.
     * @param colors   {@link StyleMap} instance.
     * @param theme    {@link StyleMap} instance.
     * @param styleSet {@link StyleSheet} instance.
     *
     * @return {@link FillStyle} instance.
     */
    public static FillStyle parsePatternFill(
                    final Context context,
                    final PatternFill patternFillNode,
                    final StyleMap colors, final StyleMap theme,
                    final StyleSheet styleSet) {
        PatternFillStyle fillShape = new PatternFillStyle(context);

        // A null node returns a pattern fill with default type and colors. Colors that do not
        // resolve keep their defaults.
        if(patternFillNode != null) {
            fillShape.type = PatternPresets.fromPreset(
                patternFillNode.getAttribute("prst"));
            StyleMap bgColorNode = patternFillNode.getChild("bgClr");
            ColorMap bgColor =
                (bgColorNode != null) ?
                    (ColorMap)bgColorNode : null;
            if(bgColor != null) {
                String bgColorStr = StyleResolver.resolveChildColor(bgColor,
                        colors, theme, styleSet);
                if(bgColorStr != null) {
                    fillShape.bgColor = Color.parseColor(bgColorStr);
                }
            }
            StyleMap fgColorNode = patternFillNode.getChild("fgClr");
            ColorMap fgColor =
                (fgColorNode != null) ?
                    (ColorMap)fgColorNode : null;
            if(fgColor != null) {
                String fgColorStr = StyleResolver.resolveChildColor(fgColor,
                        colors, theme, styleSet);
                if(fgColorStr != null) {
                    fillShape.foregroundColor = Color.parseColor(fgColorStr);
                }
            }
        }

        return fillShape;
    }
}

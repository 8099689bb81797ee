/*
 * Turns parsed DrawingML nodes (groups, shapes, connectors, chart frames and SmartArt drawings)
 * into drawable objects with pixel bounds, fills, outlines, geometry paths and text. The three
 * public convert methods are the entry points: convertGroupShape walks a group's children in
 * document order and recurses into nested groups, and convertShape hands bounds, fill, line and
 * geometry to fillShape before attaching text. A ShapeTransform carries the accumulated scale down
 * the tree; each group copies its parent's values into a new transform, so a child group never
 * changes its parent's scale. Geometry is resolved by a GeometryBuilder and then turned by
 * buildPath into PathCommand lists in pixels, while createFill sends each fill tag to the matching
 * DrawingConverter parser. Theme data comes from casting the DrawingConverter's document to
 * DocumentSettings, for the style sheet and the color scheme mapping.
 */
package com.quaviza.synedor.document;

import android.graphics.Point;
import android.graphics.RectF;
import android.text.TextUtils;

import com.quaviza.synedor.drawing2.EffectListParser;
import com.quaviza.synedor.DocxStyleUtils;
import com.quaviza.synedor.drawing2.DrawingConverter;
import com.quaviza.synedor.layout2.FrameBox;
import com.quaviza.drawing3.BoxSize;
import com.quaviza.drawing3.PageRenderer;

import com.quaviza.drawing3.DocElement;
import com.quaviza.drawing3.InheritedShapeStyle;
import com.quaviza.drawing3.PathCommand;
import com.quaviza.drawing3.PathShape;
import com.quaviza.drawing3.ShapeTransform;

import com.quaviza.drawing3.Drawable;
import com.quaviza.drawing3.GroupShape;
import com.quaviza.drawing3.ShapeGroup;

import com.quaviza.layout.EffectRenderer;
import com.quaviza.synedor.DocumentController;
import com.quaviza.drawingml.StyleMap;
import com.quaviza.drawingml.StyleResolver;
import com.quaviza.chart.series.ChartHolder;
import com.quaviza.model.revision.GradientFill;
import com.quaviza.drawingml.fill.SimpleFill;
import com.quaviza.drawingml.fill.FillType;
import com.quaviza.model.revision.PatternFill;
import com.quaviza.model.revision.SolidFill;
import com.quaviza.drawingml.geometry.GeometryList;
import com.quaviza.model.geometry.ArcTo;
import com.quaviza.drawingml.geometry.RectBox;
import com.quaviza.model.geometry.CubicBezTo;
import com.quaviza.ooxml.geometry.EclipseArcSegment;
import com.quaviza.model.geometry.LineTo;
import com.quaviza.model.geometry.MoveTo;
import com.quaviza.drawingml.geometry.GeometryBuilder;
import com.quaviza.model.geometry.PathGradient;
import com.quaviza.model.geometry.PathList;
import com.quaviza.drawingml.geometry.PresetGeometries;
import com.quaviza.model.geometry.ShapeGeometry;
import com.quaviza.model.geometry.QuadBezTo;
import com.quaviza.drawing.BodyNode;
import com.quaviza.drawing.BlipFillNode;
import com.quaviza.drawing.GraphicFrameNode;
import com.quaviza.drawing.StyleRef;
import com.quaviza.drawing.ConnectorShape;
import com.quaviza.drawing.GraphicData;
import com.quaviza.drawing.GroupNode;
import com.quaviza.drawing.GroupShapeProps;
import com.quaviza.drawing.GroupNv;
import com.quaviza.drawing.BlipFillShape;
import com.quaviza.drawing.ShapeProps;
import com.quaviza.drawing.ShapeNode;
import com.quaviza.drawing.FillNode;
import com.quaviza.drawing.TransformNode;
import com.quaviza.model.props.FillStyleList;
import com.quaviza.model.props.FillStyle;
import com.quaviza.model.props.StyleSheet;
import com.quaviza.model.props.ThemeElements;
import com.quaviza.run.TextBox;

import java.util.List;

/**
 * Converts DrawingML XML AST nodes into rendering-ready objects.
 *
 * The convertXxx methods transform AST shapes into FrameBox, GroupShape,
 * SmartArt and similar drawables.
 */
public final class ShapeConverter {

    /**
     * Only createFill reads this field, passing it to DrawingConverter's blip and pattern fill
     * parsers.
     */
    private DocumentController themeSource;
    /**
     * Supplies the document that holds the theme and color mapping, and builds pictures, charts
     * and text bodies; nearly every conversion path reaches it.
     */
    private DrawingConverter drawingBuilder;

    /**
     * Both collaborators are stored exactly as given, with no null checks, so a null
     * drawingBuilder throws NullPointerException on its first use.
     */
    public ShapeConverter(DocumentController themeSource, DrawingConverter drawingBuilder) {
        this.themeSource = themeSource;
        this.drawingBuilder = drawingBuilder;
    }

    /**
     * Converts a GroupNode AST into a GroupShape with all child shapes,
     * connectors, charts, and pictures resolved.
     *
     * @param groupShapeNode the GroupNode to convert
     * @param frameWidth available parent frame width in pixels
     * @param frameHeight available parent frame height in pixels
     * @param parentScale parent scale context, or null for top-level
     * @return the converted GroupShape, or null if input is invalid
     */
    public GroupShape convertGroupShape(GroupNode groupShapeNode, float frameWidth, float frameHeight,
            ShapeTransform parentScale) {
        // Returns null for a missing node or a node with no child list. The nested-group branch
        // below passes such a null straight to addChild.
        if (groupShapeNode == null || groupShapeNode.childList == null) {
            return null;
        }

        // The theme style sheet is used only for the group's own fill. This cast sits outside the
        // per-child try block, so a document that is not a DocumentSettings throws
        // ClassCastException out of the whole conversion.
        StyleSheet stylesheet = ((com.quaviza.synedor.docx2html.model.DocumentSettings) drawingBuilder.getDocument()).getTheme();
        // Gets a fresh transform for each group. Copying the parent's four values into it means
        // the changes made below for this group's children never touch the parent's transform
        // object.
        ShapeTransform scale = new ShapeTransform();

        // Inherit scaling & positioning from outer context
        if (parentScale != null) {
            scale.scaleX = parentScale.scaleX;
            scale.scaleY = parentScale.scaleY;
            scale.ratioX = parentScale.ratioX;
            scale.ratioY = parentScale.ratioY;
        }

        GroupShape shapeGroup = new GroupShape();

        // 1. Handle Hidden: own cNvPr first, then nvGrpSpPr/cNvPr
        boolean hidden = false;
        // Only the exact string "1" hides the group. If the group's own cNvPr carries a hidden
        // attribute, that value wins and the one under nvGrpSpPr is never read.
        StyleMap ownCNvPr = groupShapeNode.getChild("cNvPr");
        if (ownCNvPr != null && ownCNvPr.getAttribute("hidden") != null) {
            String hiddenVal = ownCNvPr.getAttribute("hidden");
            hidden = hiddenVal.equals("1");
        } else {
            StyleMap nvPr = groupShapeNode.getChild("nvGrpSpPr");
            StyleMap nvGrpSpPr = nvPr != null ? (GroupNv) nvPr : null;
            if (nvGrpSpPr != null) {
                StyleMap cNvPr = nvGrpSpPr.getChild("cNvPr");
                if (cNvPr != null && cNvPr.getAttribute("hidden") != null) {
                    String hiddenVal = cNvPr.getAttribute("hidden");
                    hidden = hiddenVal.equals("1");
                }
            }
        }
        shapeGroup.setHidden(hidden);

        // 2. TRANSFORM TO BOUNDS
        StyleMap nodeTr2D = groupShapeNode.getProperties();
        TransformNode transform2D = null;
        if (nodeTr2D != null) {
            StyleMap spPr = nodeTr2D.getChild("xfrm");
            if (spPr != null) {
                transform2D = (TransformNode) spPr;
            }
        }

        // Stays null unless the xfrm has all four of off x, off y, ext cx and ext cy; the default
        // below then applies.
        BoxSize bounds = null;
        if (transform2D != null) {
            float scaleX = scale.scaleX;
            float scaleY = scale.scaleY;
            String offX = transform2D.getOffX();
            String offY = transform2D.getOffY();
            String cx = transform2D.getExtX();
            String cy = transform2D.getExtY();
            boolean flipH = transform2D.isFlipH();
            boolean flipV = transform2D.isFlipV();
            String rotShape = transform2D.getRot();
            // DrawingML stores rotation in 60000ths of a degree, so rot="5400000" becomes 90.0. A
            // non-numeric value throws NumberFormatException here, outside the per-child guard.
            float rotation = rotShape != null ? Float.valueOf(rotShape).floatValue() / 60000.0F : 0.0F;
            if (cx != null && cy != null && offX != null && offY != null) {
                // Offsets and extents go from EMU to pixels and are then multiplied by the
                // inherited scale, which places the group inside its parent's child coordinate
                // space.
                float x = DocxStyleUtils.doubleEmuToPixels(Double.parseDouble(offX));
                float y = DocxStyleUtils.doubleEmuToPixels(Double.parseDouble(offY));
                float w = DocxStyleUtils.doubleEmuToPixels(Double.parseDouble(cx));
                float h = DocxStyleUtils.doubleEmuToPixels(Double.parseDouble(cy));
                bounds = new BoxSize();
                bounds.x = x * scaleX;
                bounds.y = y * scaleY;
                bounds.width = w * scaleX;
                bounds.height = h * scaleY;
                bounds.flipX = flipH;
                bounds.flipY = flipV;
                bounds.rotation = rotation;

                // Child coordinate space (chOff / chExt)
                StyleMap chOff = transform2D.getChild("chOff");
                String childOffX = chOff != null ? chOff.getAttribute("x") : null;
                String childOffY = chOff != null ? chOff.getAttribute("y") : null;
                StyleMap chExt = transform2D.getChild("chExt");
                String childCx = chExt != null ? chExt.getAttribute("cx") : null;
                String childCy = chExt != null ? chExt.getAttribute("cy") : null;
                // The child offset is stored as the pivot, scaled the same way as the group's own
                // offset.
                if (childOffX != null) {
                    bounds.pivotX = DocxStyleUtils.doubleEmuToPixels(Double.parseDouble(childOffX)) * scaleX;
                }
                if (childOffY != null) {
                    bounds.pivotY = DocxStyleUtils.doubleEmuToPixels(Double.parseDouble(childOffY)) * scaleY;
                }
                if (childCx != null) {
                    float childWidth = DocxStyleUtils.doubleEmuToPixels(Double.parseDouble(childCx));
                    // A zero or near-zero child extent leaves bounds.scaleX at its default instead
                    // of dividing by it. For example, a group 100 px wide with a chExt of 200 px
                    // gets scaleX 0.5, so every child coordinate is halved.
                    if (childWidth != 0.0F && w != 0.0F && Math.abs(childWidth) > 0.001) {
                        bounds.scaleX = w / childWidth;
                    }
                }
                if (childCy != null) {
                    float childHeight = DocxStyleUtils.doubleEmuToPixels(Double.parseDouble(childCy));
                    if (childHeight != 0.0F && h != 0.0F && Math.abs(childHeight) > 0.001) {
                        bounds.scaleY = h / childHeight;
                    }
                }
            }
        }

        // Used when there is no complete xfrm. Nested groups are called with a frame size of 0 by
        // their parent, so such a group ends up 0 by 0.
        if (bounds == null) {
            // safe default
            bounds = new BoxSize();
            bounds.width = frameWidth;
            bounds.height = frameHeight;
        }

        // Top-level group: fit the group into the available frame
        if (parentScale == null) {
            // Example: a 300 px frame and a 150 px wide group give ratioX 2. With an inherited
            // scaleX of 1 this makes scaleX 2, and the group's width is replaced by the frame
            // width.
            scale.ratioX = (frameWidth / bounds.width);
            scale.ratioY = (frameHeight / bounds.height);
            scale.scaleX *= scale.ratioX;
            scale.scaleY *= scale.ratioY;
            bounds.width = (frameWidth);
            bounds.height = (frameHeight);
            // The offsets and pivots were already multiplied by the inherited scale above, and
            // here they are multiplied again by the fitted scale.
            bounds.x *= scale.scaleX;
            bounds.y *= scale.scaleY;
            bounds.pivotX *= scale.scaleX;
            bounds.pivotY *= scale.scaleY;
        }

        // The bounds are handed over before the chExt ratio is folded into scale. The group keeps
        // its own pixel size, and only its children see the child coordinate ratio.
        shapeGroup.setBaseBounds(bounds);

        // Children are laid out in the group's child coordinate space
        scale.scaleX *= bounds.scaleX;
        scale.scaleY *= bounds.scaleY;

        // 3. FILL HANDLING
        StyleMap fill = null;
        // The group fill comes only from its own spPr. No theme fillRef or modifier node is
        // consulted at group level, which is why createFill gets null for modifiers.
        GroupShapeProps shapeProperties = groupShapeNode.getProperties();
        if (shapeProperties != null) {
            fill = shapeProperties.getFill();
        }

        if (fill != null) {
            // createFill returns null for an unrecognised fill tag, and that null is passed on to
            // setFill.
            shapeGroup.setFill(createFill(fill, getThemeFillOrDefault(), null, stylesheet));
        }

        // 4. RECURSIVE CHILDREN
        for (StyleMap child : (List<StyleMap>) groupShapeNode.childList) {
            if (child == null) continue;
            try {
                // Shapes get a frame size of 0 by 0. Because scale is never null here, fillShape
                // uses the xfrm-derived bounds and not the frame size.
                if (child.name.equalsIgnoreCase("sp") || child.name.equalsIgnoreCase(OoxmlConstants.WSP)) {
                    ShapeNode shape = (ShapeNode) child;
                    FrameBox frame = convertShape(shape, 0, 0, scale);
                    shapeGroup.addChild(frame);
                } else if (child.name.equalsIgnoreCase("pic")) {
                    BlipFillShape pic = (BlipFillShape) child;
                    // Pictures are built by drawingBuilder from the enclosing group node, the
                    // picture node and the current accumulated scale.
                    shapeGroup.addChild(drawingBuilder.createPicture(groupShapeNode, pic, scale));
                } else if (child.name.equalsIgnoreCase("graphicFrame")) {
                    GraphicFrameNode chartFrame = (GraphicFrameNode) child;
                    GraphicData graphicData = chartFrame.getGraphicData();
                    // The first child of <a:graphicData> names the embedded object
                    String uri = null;
                    if (graphicData != null) {
                        StyleMap chartRef = graphicData.getChildAt(0); // <c:chart> or <dgm:relIds>
                        if (chartRef != null) {
                            uri = chartRef.name; // e.g., "chart" or "relIds"
                        }
                    }
                    // A frame with no graphicData or no first child is skipped. The continue moves
                    // the loop to the next child, and the surrounding try does not catch it.
                    if (uri == null) continue;
                    // ONLY PROCEED IF IT IS THE CHART URI
                    if (uri.equalsIgnoreCase("chart")) {
                        StyleMap xfrmChart = chartFrame.getChild("xfrm");
                        TransformNode transform2D1 = null;
                        if (xfrmChart != null) {
                            transform2D1 = (TransformNode) xfrmChart;
                        }

                        // Passing a non-null scale makes computeBounds include the frame's offset.
                        // With no xfrm the result is null, and no chart is created.
                        BoxSize bounds1 = computeBounds(transform2D1, scale, false);

                        PageRenderer chartDrawable = null;
                        if (bounds1 != null) {
                            GraphicData graphicData1 = chartFrame.getGraphicData();
                            if (graphicData1 != null && graphicData1.childList != null) {
                                StyleMap graphicDataChild = graphicData1.getChildAt(0);
                                if (graphicDataChild != null && graphicDataChild.childList != null) {
                                    // The chart reference node is searched for its own "chart"
                                    // child, which holds the parsed ChartHolder; the first match
                                    // wins.
                                    for (StyleMap styleMap : (List<StyleMap>) graphicDataChild.childList) {
                                        if (styleMap != null && styleMap.name != null
                                                && styleMap.name.equalsIgnoreCase("chart")) {
                                            if (styleMap != null) {
                                                ChartHolder chartData = (ChartHolder) styleMap.getChild("chart");
                                                // The chart is sized from the scaled pixel width and
                                                // height, and it takes the frame's hidden flag. The
                                                // break keeps the first matching chart reference
                                                // only.
                                                chartDrawable = drawingBuilder.createChart(
                                                        chartFrame,
                                                        chartData,
                                                        bounds1.width,
                                                        bounds1.height,
                                                        scale);
                                                chartDrawable.setHidden(chartFrame.isHidden());
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        shapeGroup.addChild(chartDrawable);
                    }
                }
                else if (child.name.equalsIgnoreCase("grpSp")) {
                    GroupNode gr = (GroupNode) child;
                    // The recursion passes the current scale as parentScale, so the nested group
                    // skips fit-to-frame and starts from this group's accumulated child scale.
                    GroupShape frame = convertGroupShape(gr, 0, 0, scale);
                    shapeGroup.addChild(frame);
                }
                else if (child.name.equalsIgnoreCase("cxnSp")) {
                    ConnectorShape conShape = (ConnectorShape) child;
                    // The theme sheet is fetched again for each connector and resolves the lnRef
                    // line, the fill and the outline below.
                    StyleSheet connectorSheet = ((com.quaviza.synedor.docx2html.model.DocumentSettings) drawingBuilder.getDocument()).getTheme();
                    // Transform
                    TransformNode xfrm = null;
                    if (conShape != null) {
                        // The connector's spPr, reached through getFillNode, supplies the xfrm,
                        // the geometry, the fill and the line read in the next steps.
                        StyleMap spPr = conShape.getFillNode();
                        if (spPr != null) {
                            StyleMap xLeft = spPr.getChild("xfrm");
                            if (xLeft != null) {
                                xfrm = (TransformNode) xLeft;
                            }
                        }
                    }
                    // Geometry
                    StyleMap geo = null;
                    if (conShape != null) {
                        StyleMap geo_st_prst = conShape.getFillNode();
                        if (geo_st_prst != null) {
                            // A prstGeom takes priority. custGeom is read only when there is no
                            // preset element.
                            geo = geo_st_prst.getChild("prstGeom");
                            if (geo == null) {
                                geo = geo_st_prst.getChild("custGeom");
                            }
                        }
                    }
                    // FILL
                    StyleMap fillStyle = null;
                    if (conShape != null) {
                        FillNode spPr = conShape.getFillNode();
                        if (spPr != null) {
                            fillStyle = spPr.getFillElement();
                        }
                    }
                    // LINE STYLE
                    FillStyle ownLine = null;
                    if (conShape != null) {
                        FillNode spPr = conShape.getFillNode();
                        if (spPr != null) {
                            ownLine = spPr.getLine();
                        }
                    }
                    // BORDER STYLE (theme line referenced by lnRef)
                    FillStyle borderStyle = null;
                    StyleRef colorRef = null;
                    if (conShape != null) {
                        // The lnRef index picks a line style from the theme sheet. With no lnRef
                        // or no sheet, borderStyle stays null.
                        colorRef = conShape.getLnRef();
                        if (colorRef != null) {
                            int idx = colorRef.getIdx();
                            if (connectorSheet != null) {
                                borderStyle = connectorSheet.getLineStyle(idx);
                            }
                        }
                    }
                    // The lnRef is read again and then cleared when no theme line was found, so
                    // parseLineStyle gets a style-reference color only together with a theme line.
                    colorRef = conShape == null ? null : conShape.getLnRef();
                    if (borderStyle == null) {
                        borderStyle = null;
                        colorRef = null;
                    }
                    // The theme line is merged first and the connector's own line second. When
                    // only one of them exists, it is returned as it is.
                    FillStyle lnStyleRef = mergeLines(borderStyle, ownLine);

                    FrameBox groupShape = null;
                    // A connector is built only when off and ext are complete. Otherwise
                    // groupShape stays null, and that null is what gets added to the group.
                    if (xfrm != null) {
                        String offX = xfrm.getOffX();
                        String offY = xfrm.getOffY();
                        String cx = xfrm.getExtX();
                        String cy = xfrm.getExtY();
                        if (cx != null && cy != null && offX != null && offY != null) {
                            groupShape = new FrameBox();
                            boolean hidden2 = false;
                            // Unlike the group check, this one skips an empty value and compares
                            // "1" without regard to case.
                            StyleMap nvPr2 = conShape.getChild("nvCxnSpPr");
                            if (nvPr2 != null) {
                                StyleMap cNvPr = nvPr2.getChild("cNvPr");
                                if (cNvPr != null) {
                                    String hiddenVal = cNvPr.getAttribute("hidden");
                                    if (!TextUtils.isEmpty(hiddenVal)) {
                                        hidden2 = hiddenVal.equalsIgnoreCase("1");
                                    }
                                }
                            }
                            groupShape.setHidden(hidden2);
                            // computeBounds gives the pixel bounds, with the offset included
                            // because scale is non-null.
                            BoxSize size = computeBounds(xfrm, scale, false);
                            if (size != null) {
                                groupShape.setBaseBounds(size);
                            }
                            if (fillStyle != null) {
                                groupShape.setFill(createFill(fillStyle, getThemeFillOrDefault(), null, connectorSheet));
                            }
                            if (lnStyleRef != null) {
                                // The outline is parsed from the merged line, the document's color
                                // mapping and the lnRef, if one was kept.
                                groupShape.outline = DrawingConverter.parseLineStyle(lnStyleRef, getThemeFillOrDefault(),
                                        colorRef, connectorSheet);
                            }
                            // Unlike computeBounds, this rectangle stays in EMU: from off to off
                            // plus ext, then multiplied by scale. Example: off 914400, ext 914400
                            // and scaleX 2 give left 1828800 and right 3657600.
                            RectBox BoundsRect_bounds = new RectBox();
                            double x = Double.parseDouble(offX);
                            double y = Double.parseDouble(offY);
                            BoundsRect_bounds.left = (x);
                            BoundsRect_bounds.top = (y);
                            BoundsRect_bounds.right = (Double.parseDouble(cx) + BoundsRect_bounds.left);
                            BoundsRect_bounds.bottom = (Double.parseDouble(cy) + BoundsRect_bounds.top);

                            float scaleX = scale.scaleX;
                            float scaleY = scale.scaleY;

                            BoundsRect_bounds.left *= scaleX;
                            BoundsRect_bounds.right *= scaleX;
                            BoundsRect_bounds.top *= scaleY;
                            BoundsRect_bounds.bottom *= scaleY;

                            RectBox BoundsRect_right = new RectBox();
                            BoundsRect_right.left = (0.0);
                            BoundsRect_right.top = (0.0);
                            BoundsRect_right.right = BoundsRect_bounds.width();
                            BoundsRect_right.bottom = BoundsRect_bounds.height();
                            // A rectangle at the origin with the scaled size. It is kept as the
                            // final bounds when there is no geometry or the preset name resolves
                            // to no shape.
                            RectBox finalBoundsRect = new RectBox();
                            finalBoundsRect.left = 0.0;
                            finalBoundsRect.top = 0.0;
                            finalBoundsRect.right = BoundsRect_bounds.width();
                            finalBoundsRect.bottom = BoundsRect_bounds.height();

                            if (geo != null && geo.name != null) {
                                if (geo.name.equalsIgnoreCase("custGeom")) {
                                    // A custom geometry builder works on the positioned, scaled
                                    // EMU rectangle, and its resulting bounds replace the default
                                    // rectangle.
                                    GeometryBuilder builder = new GeometryBuilder(BoundsRect_bounds);
                                    builder.setGeometry((ShapeGeometry) geo, null);
                                    finalBoundsRect = builder.bounds;
                                    groupShape.pathGroup = buildPath(BoundsRect_bounds, builder);
                                }
                                else if (geo.name.equalsIgnoreCase("prstGeom")) {
                                    ShapeProps gnew = (ShapeProps) geo;
                                    String adj = gnew.getAttribute("prst");
                                    GeometryList adjList = gnew.getGeometry();
                                    ShapeGeometry presetShape = null;

                                    if (adj != null) {
                                        presetShape = PresetGeometries.preset(adj);
                                        if (adj.equalsIgnoreCase("wedgeRoundRectCallout")) {
                                            // For this one preset, miter joins on the connector
                                            // outline are switched off.
                                            groupShape.outline.miterJoin = false;
                                        }
                                    }

                                    if (presetShape != null) {
                                        // createGeometry picks the builder constructor by preset
                                        // name, and the preset's adjustment list is applied by
                                        // setGeometry.
                                        GeometryBuilder builder = createGeometry(BoundsRect_bounds, adj);
                                        builder.setGeometry(presetShape, adjList);
                                        finalBoundsRect = builder.bounds;

                                        groupShape.pathGroup = (buildPath(BoundsRect_bounds, builder));
                                    }
                                }
                            }
                            final RectF rect = new RectF();
                            rect.set(DocxStyleUtils.doubleEmuToPixels(finalBoundsRect.left),
                                    DocxStyleUtils.doubleEmuToPixels(finalBoundsRect.top),
                                    DocxStyleUtils.doubleEmuToPixels(finalBoundsRect.right),
                                    DocxStyleUtils.doubleEmuToPixels(finalBoundsRect.bottom));

                            // The connector takes its flags from the node's offset value, as every
                            // other converted element does.
                            groupShape.setFlags(conShape.getOffset());
                        }
                    }
                    shapeGroup.addChild(groupShape);
                }
                else if (child.name.equalsIgnoreCase("AlternateContent")) {
                    // AlternateContent is not converted
                }
            } catch (Exception e) {
                // The failing child is logged and left out of the group, and conversion goes on
                // with the next child.
                e.printStackTrace();
            }
        }

        // The group's flags are set after all children have been added, from the group node's
        // offset value.
        shapeGroup.setFlags(groupShapeNode.getOffset());
        return shapeGroup;
    }

    /**
     * Converts a ShapeNode AST into a FrameBox with fill, line, text, and geometry.
     *
     * @param shapeNode the ShapeNode to convert
     * @param frameWidth available parent frame width in pixels
     * @param frameHeight available parent frame height in pixels
     * @param scale parent scale context
     * @return the converted FrameBox, or null if shapeNode is null
     */
    public FrameBox convertShape(ShapeNode shapeNode, float frameWidth, float frameHeight,
                                          ShapeTransform scale) {
        // A null node gives null, and convertGroupShape adds that null to the group without a
        // check.
        if (shapeNode == null) return null;

        // The node's fixed-size flag goes into the FrameBox constructor.
        FrameBox frameBox = new FrameBox(shapeNode.isFixedSize());

        // The hidden flag is set here from the node and set again inside fillShape from the same
        // source.
        frameBox.setHidden(shapeNode.isHidden());
        // fillShape sets the bounds, fill, outline, path and effects. It returns the geometry
        // bounds in pixels, or null when the xfrm is missing or incomplete, in which case no clip
        // rectangle is set below.
        RectF shapeRect = fillShape(frameBox, shapeNode, frameWidth, frameHeight, scale);

        // Holds the color resolved from the shape's fontRef, or null without one. It is handed to
        // both text builders.
        String color = getShapeName(shapeNode);
        // First try: <p:txBody>
        StyleMap txBody = shapeNode.getTxBodyElement();
        if (txBody == null) {
            // When there is no primary text body, the node's fallback text body is used.
            txBody = shapeNode.getFallbackTextBody();
        }
        if (txBody != null) {

            // The text frame is built from the text body, the shape node and the fontRef color.
            frameBox.frame = drawingBuilder.createShapeText(txBody, shapeNode, color);

            // The shape geometry is the first clip. A text xfrm below may replace it.
            if (shapeRect != null) {
                frameBox.clipRect.set(shapeRect);
            }

            TransformNode transform2D = shapeNode.getTextXfrm();
            // When a separate text transform exists, the text box gets its own bounds. For
            // example, a shape at x 100 with text at x 120 leaves the text box at x 20 relative to
            // the shape.
            if (transform2D != null) {
                BoxSize size = computeBounds(transform2D, scale, false);
                if (size != null) {
                    // The text box then clips to its own size at the origin, overriding the
                    // geometry clip set just above.
                    frameBox.box = size;
                    // Text position is relative to the shape's own bounds
                    frameBox.box.x -= frameBox.getBounds().x;
                    frameBox.box.y -= frameBox.getBounds().y;

                    // Content Frame for Wrapping
                    frameBox.clipRect.set(0, 0, size.width, size.height);
                }

            }
        } else {
            // Text Box (txSp)
            StyleMap txSp = shapeNode.getChild("txSp");
            // A txSp text body is used only when neither of the txBody lookups found one.
            if (txSp != null) {
                txBody = txSp.getChild("txBody");
                if (txBody != null) {
                    TextBox box = drawingBuilder.parseTextBody(txBody, color);

                    // Only the fit-to-frame ratio is applied here, not the full accumulated scale.
                    box.scaleX = scale.ratioX;
                    box.scaleY = scale.ratioY;

                    // Auto-sizing is switched off for this text box.
                    box.autoSize = false;

                    frameBox.frame = box;
                    if (shapeRect != null) {
                        frameBox.clipRect.set(shapeRect);
                    }
                }
            }
        }
        // The shape's flags come from the node's offset value, the same as for groups and
        // connectors.
        frameBox.setFlags(shapeNode.getOffset());
        return frameBox;
    }

    /**
     * Converts a SmartArt drawing node into a SmartArt drawable.
     *
     * @param smartArtNode the SmartArt drawing node to convert
     * @param frameWidth available parent frame width in pixels
     * @param frameHeight available parent frame height in pixels
     * @return the converted SmartArt, or null if input is invalid
     */
    public com.quaviza.drawing3.GroupNode convertDiagram(StyleMap smartArtNode,
                                                float frameWidth, float frameHeight) {

        // A missing node or a node without children yields null.
        if (smartArtNode == null) return null;

        if (smartArtNode.childList == null) return null;

        com.quaviza.drawing3.GroupNode drawable = new com.quaviza.drawing3.GroupNode();

        if (smartArtNode.getChild("bg") != null) {

            // The background node is cast to BodyNode, so a bg child of another class throws
            // ClassCastException, and nothing here catches it.
            BodyNode bg = (BodyNode) smartArtNode.getChild("bg");

            StyleSheet styleSheet =
                    ((com.quaviza.synedor.docx2html.model.DocumentSettings) drawingBuilder.getDocument()).getTheme();

            StyleMap child = bg.getChild("noFill");
            DocElement element = null;
            // -------- backgroundRoot --------
            StyleMap backgroundRoot = null;
            // Fill tags are tried in a fixed order: noFill, solidFill, gradFill, blipFill,
            // pattFill, grpFill. The first one present wins, and each is cast to its concrete node
            // class.
            if (child != null)
                backgroundRoot = (FillType) child;
            if (backgroundRoot == null) {
                child = bg.getChild("solidFill");
                if (child != null) {
                    backgroundRoot = (SolidFill) child;
                }
            }
            if (backgroundRoot == null) {
                child = bg.getChild("gradFill");
                if (child != null) {
                    backgroundRoot = (GradientFill) child;
                }
            }
            if (backgroundRoot == null) {
                child = bg.getChild("blipFill");
                if (child != null) {
                    backgroundRoot = (BlipFillNode) child;
                }
            }
            if (backgroundRoot == null) {
                child = bg.getChild("pattFill");
                if (child != null) {
                    backgroundRoot = (PatternFill) child;
                }
            }
            if (backgroundRoot == null) {
                child = bg.getChild("grpFill");
                if (child != null) {
                    backgroundRoot = (SimpleFill) child;
                }
            }

            // When none of the six tags is present, createFill receives null, returns null, and
            // the drawable's fill is set to null. No style-reference node is used.
            element = createFill(backgroundRoot, getThemeFillOrDefault(), null, styleSheet);
            drawable.setFill(element);
        }

        if (smartArtNode.getChild("whole") != null) {
            // The whole-drawing outline is read from whole/ln. The ln child is cast to FillStyle
            // and parsed with no style-reference color.
            if ((smartArtNode.getChild("whole").getChild("ln")) != null)
            {
                StyleSheet styleSheet =
                        ((com.quaviza.synedor.docx2html.model.DocumentSettings) drawingBuilder.getDocument()).getTheme();
                FillStyle lines = (FillStyle) smartArtNode.getChild("whole").getChild("ln");
                StyleMap styleMap = null;
                drawable.setLineStyle(DrawingConverter.parseLineStyle(lines, getThemeFillOrDefault(), styleMap, styleSheet));
            }
        }
        // ROOT Bounds
        BoxSize rootBounds = new BoxSize();
        // The root takes the full frame size, and its position is left at the BoxSize defaults.
        rootBounds.width = frameWidth;
        rootBounds.height = frameHeight;

        drawable.setBaseBounds(rootBounds);

        // Initial scale context
        ShapeTransform scale = new ShapeTransform();

        // Convert all <dgm:sp> children
        for (StyleMap child : (List<StyleMap>) smartArtNode.childList) {
            // All shapes share one default transform. Because it is non-null, each child's bounds
            // come from its own xfrm and not from the frame size passed along.
            if (child != null)
            {
                // Only ShapeNode children with a name are converted. Every other child is ignored.
                if (child.name != null && child instanceof ShapeNode)
                {
                    // These markers are written onto the AST node itself before conversion and
                    // stay on it afterwards.
                    child.putAttribute("isDrawingXML", "true");
                    child.putAttribute("isSmartArtSpNode", "true");
                    FrameBox box = convertShape((ShapeNode) child,
                            frameWidth, frameHeight, scale);
                    drawable.addChild(box);
                }
            }
        }
        // The drawing's flags come from its node offset, as they do for every other converted
        // element.
        drawable.setFlags(smartArtNode.getOffset());
        return drawable;
    }

    //----------------------------------------------------------------------

    private String getShapeName(ShapeNode sp) {
        if (sp == null) return null;

        // Only the fontRef is consulted. Its color is resolved against the document's color
        // mapping and theme sheet, and without a fontRef the result is null.
        StyleRef ref = sp.getFontRef();

        if (ref != null) {
            StyleSheet styleSheet = ((com.quaviza.synedor.docx2html.model.DocumentSettings) drawingBuilder.getDocument()).getTheme();
            return StyleResolver.resolveColorChoice(ref, getThemeFillOrDefault(), null, styleSheet);
        }

        return null;
    }

    private static StyleMap getStyleElement(ShapeNode sp) {
        if (sp == null) return null;

        // The fillRef node is returned as it is. fillShape passes it as the modifier node when the
        // fill comes from the theme.
        StyleMap styleNode = sp.getFillRef();
        if (styleNode == null) return null;

        return styleNode;
    }

    private static StyleMap getFillStyle(ShapeNode sp,
                                                  StyleSheet styleSheet) {
        if (sp == null) return null;

        StyleRef fillRef = sp.getFillRef();
        if (fillRef == null) return null;

        // Indexes from 1 to 999 select fillStyleLst entry idx minus 1, and indexes above 1000
        // select bgFillStyleLst entry idx minus 1001. For example, idx 3 gives fillStyleLst entry
        // 2 and idx 1002 gives bgFillStyleLst entry 1.
        int idx = fillRef.getIdx();

        FillStyleList fillStyles = null;
        StyleMap fill = null;

        if (styleSheet != null) {
            StyleSheet themeHolder = styleSheet;
            if (themeHolder != null) {
                ThemeElements themeElements = themeHolder.getThemeElements();
                // An index of 0 or below, or exactly 1000, returns null, and so does a theme with
                // no element list.
                if (themeElements != null && idx > 0) {
                    if (idx != 1000)
                    {
                        if (idx < 1000) {
                            fillStyles = (FillStyleList) themeElements.getChild("fillStyleLst");
                            if (fillStyles != null) {
                                idx -= 1;
                                fill = fillStyles.getStyleAt(idx);
                            }
                        } else {
                            // bgFillStyleLst (1001, 1002..)
                            fillStyles = (FillStyleList) themeElements.getChild("bgFillStyleLst");
                            if (fillStyles != null) {
                                idx -= 1001;
                                fill = fillStyles.getStyleAt(idx);
                            }
                        }
                    }
                }
            }
        }

        return fill;
    }

    private static FillStyle mergeLines(FillStyle a, FillStyle b) {
        // When either input is null, the other is returned itself rather than a copy, so the
        // caller may hold the theme object directly.
        if (a == null) return b;
        if (b == null) return a;

        // Both present: a new FillStyle takes a's values first and then b's. Callers pass the
        // theme line as a and the shape's own line as b.
        FillStyle merged = new FillStyle();
        merged.mergeFrom(a);
        merged.mergeFrom(b);
        return merged;
    }

    private static FillStyle getLineStyle(ShapeNode sp, StyleSheet styleSheet) {
        if (sp == null) return null;

        // A theme line style is looked up by the lnRef index. It is null when there is no lnRef or
        // no style sheet.
        StyleRef lineRef = sp.getLnRef();
        if (lineRef == null) return null;

        int idx = lineRef.getIdx();
        if (styleSheet != null) {
            return styleSheet.getLineStyle(idx);
        }
        return null;
    }

    private static StyleMap getLinkStyle(ShapeNode sp) {
        if (sp == null) return null;

        // The lnRef node itself is returned, to serve as the style-reference color for
        // parseLineStyle.
        return sp.getLnRef();
    }

    /**
     * Computes the shape bounds from XML static geometry (a:off/a:ext).
     *
     * Converts coordinates to pixels, scales them according to the current
     * scaling, swaps the axis scales for shapes rotated towards the vertical,
     * and returns the final shape bounds. Offsets are only used when a scale
     * context is given or ignoreOffset is true.
     */
    public static BoxSize computeBounds(TransformNode transform2D,
                                        ShapeTransform scale,
                                        boolean ignoreOffset) {
        BoxSize bounds1 = null;
        // A missing transform gives null. Otherwise a BoxSize is always returned, even when every
        // attribute is absent.
        if (transform2D == null) return null;
        float scaleX_new = 1.0F;
        float scaleY_new = 1.0F;

        // Without a scale context, both scales stay at 1.0 and no offset is applied.
        if (scale != null)
        {
            scaleX_new = scale.scaleX;
            scaleY_new = scale.scaleY;
        }

        String offX = transform2D.getOffX();
        String offY = transform2D.getOffY();
        String cx   = transform2D.getExtX();
        String cy   = transform2D.getExtY();
        boolean flipH = transform2D.isFlipH();
        boolean flipV = transform2D.isFlipV();
        String rotShape = transform2D.getRot();
        float rotation = 0.0f;
        if (rotShape != null) {
            // Example: rot="5400000" gives 90 degrees, where the tangent is huge, so the two axis
            // scales swap. At 30 degrees the tangent is about 0.58, so there is no swap.
            float f = Float.valueOf(rotShape) / 60000.0F;
            // The explicit diagonal checks catch the cases where the floating tangent lands just
            // below 1.0.
            if (Math.abs(Math.tan(Math.toRadians(f))) >= 1.0 || f == 45.0f || f == 135.0f || f == 225.0f || f == 315.0f)
            {
                float swap = scaleY_new;
                scaleY_new = scaleX_new;
                scaleX_new = swap;
            }
            rotation = f;
        }
        boolean useOffset = ignoreOffset || scale != null;

        float x = 0, y = 0, w = 0, h = 0;
        if (offX != null && useOffset) x = DocxStyleUtils.doubleEmuToPixels(Double.parseDouble(offX));
        if (offY != null && useOffset) y = DocxStyleUtils.doubleEmuToPixels(Double.parseDouble(offY));
        if (cx != null) w = DocxStyleUtils.doubleEmuToPixels(Double.parseDouble(cx));
        if (cy != null) h = DocxStyleUtils.doubleEmuToPixels(Double.parseDouble(cy));

        // A zero width with a non-zero height becomes 1 px before scaling, and the height gets the
        // same treatment below. A zero-by-zero extent stays zero.
        if (w == 0 && h != 0) w = 1;

        float scaledXPixels = x * scaleX_new;
        float scaledYPixels = y * scaleY_new;
        float scaledWidth  = w * scaleX_new;
        if (h == 0 && w != 0) h = 1;
        float scaledHeight = h * scaleY_new;

        bounds1 = new BoxSize();
        bounds1.x = (scaledXPixels);
        bounds1.y = (scaledYPixels);
        bounds1.width = (scaledWidth);
        bounds1.height = (scaledHeight);
        bounds1.flipX = flipH;
        bounds1.flipY = flipV;
        bounds1.rotation = rotation;

        return bounds1;
    }

    private RectF fillShape(Drawable frameBox, ShapeNode shape, float frameWidth, float frameHeight,
                                                ShapeTransform scale) {
        if (shape == null) return null;

        // The hidden flag repeats the one already set by convertShape from the same node.
        frameBox.setHidden(shape.isHidden());

        // =========================================
        // TRANSFORM / GEOMETRY
        // =========================================
        TransformNode xfrm = shape.getXfrm();
        StyleMap geo = shape.getGeometry();
        // =========================================
        // FILL / LINE / STYLE
        // =========================================
        StyleSheet stylesheet = ((com.quaviza.synedor.docx2html.model.DocumentSettings) drawingBuilder.getDocument()).getTheme();
        // The shape's own fill wins. Only when it is absent is the theme fill found through
        // fillRef, and only then is the fillRef passed along as the modifier node.
        StyleMap fill = shape.getFillElement();
        StyleMap styleNode = null;
        if (fill == null) {
            fill = getFillStyle(shape, stylesheet);
            styleNode = getStyleElement(shape);
        }

        FillStyle ln = shape.getLine();
        // The theme line from lnRef is merged under the shape's own line. Without a theme line,
        // the lnRef color reference is dropped too.
        FillStyle borderStyle = getLineStyle(shape, stylesheet);
        StyleMap linkStyle = getLinkStyle(shape);

        if (borderStyle == null) {
            borderStyle = null;
            linkStyle = null;
        }

        ln = mergeLines(borderStyle, ln);

        // Without an xfrm nothing is set on the frame: no bounds, fill, outline or path. The fill
        // and line resolved above are then discarded.
        if (xfrm == null) {
            return null;
        }

        {
            String offX = xfrm.getOffX();
            String offY = xfrm.getOffY();
            String cx   = xfrm.getExtX();
            String cy   = xfrm.getExtY();

            boolean validXfrm = !(cx == null || cy == null || offX == null || offY == null);

            // All four off and ext attributes must be present. Otherwise the frame gets no bounds,
            // fill or line, and null is returned.
            if (validXfrm) {
                StyleMap unifiedStyle = getThemeFillOrDefault();
                DocElement element = null;

                BoxSize bounds1 = computeBounds(xfrm, scale, false);
                if (bounds1 != null) {
                    // With no scale context, computeBounds left the offsets at 0 and the shape
                    // simply fills the whole frame.
                    if (scale == null) {
                        bounds1.width = frameWidth;
                        bounds1.height = frameHeight;
                    }
                    frameBox.setBaseBounds(bounds1);
                }
                // ---- FILL ----
                if (fill != null) {
                    // Any effect list below attaches to this fill element, so a shape with no fill
                    // gets no effects.
                    element = createFill(fill, unifiedStyle, styleNode, stylesheet);
                    frameBox.setFill(element);
                }
                // ---- LINE ----
                if (ln != null) {
                    // The outline is parsed from the merged line, the color mapping and the lnRef,
                    // if one is kept.
                    frameBox.outline = DrawingConverter.parseLineStyle(ln, unifiedStyle, linkStyle, stylesheet);
                }

                // The geometry rectangle is built in EMU from off to off plus ext, before any
                // scaling.
                RectBox bounds = new RectBox();
                double x = Double.parseDouble(offX);
                double y = Double.parseDouble(offY);
                bounds.left = (x);
                bounds.top = (y);
                bounds.right = (Double.parseDouble(cx) + bounds.left);
                bounds.bottom = (Double.parseDouble(cy) + bounds.top);
                if (scale != null)
                {
                    float scaleX = scale.scaleX;
                    float scaleY = scale.scaleY;

                    // Unrotated shapes swap the locals so x ends up scaled by scaleX
                    if (!(Math.abs(Math.tan(Math.toRadians(bounds1.rotation))) >= 1.0) && bounds1.rotation != 45.0f
                            && bounds1.rotation != 135.0f && bounds1.rotation != 225.0f && bounds1.rotation != 315.0f)
                    {
                        float swap = scaleX;
                        scaleX = scaleY;
                        scaleY = swap;
                    }

                    // Example: with rotation 0, scaleX 2 and scaleY 3, the locals swap, so left is
                    // multiplied by 2 and top by 3. At 90 degrees they stay, so left is multiplied
                    // by 3 and top by 2, matching the swapped width and height from computeBounds.
                    bounds.left *= scaleY;
                    bounds.right *= scaleY;
                    bounds.top *= scaleX;
                    bounds.bottom *= scaleX;
                }
                else {

                    // With no scale, the frame size is converted back to EMU and replaces the
                    // extent, while the xfrm offset is kept.
                    double width  = DocxStyleUtils.pixelsToEmu(frameWidth);
                    double height = DocxStyleUtils.pixelsToEmu(frameHeight);

                    bounds.right = width + bounds.left;
                    bounds.bottom = height + bounds.top;
                }

                // This rectangle at the origin with the scaled size is returned when no geometry
                // builder supplies bounds.
                RectBox BoundsRect_bounds = new RectBox();
                BoundsRect_bounds.left = (0.0);
                BoundsRect_bounds.top = (0.0);
                BoundsRect_bounds.right = bounds.width();
                BoundsRect_bounds.bottom = bounds.height();
                RectBox finalBoundsRect = BoundsRect_bounds;

                if (geo != null) {
                    String tagName = geo.name;
                    if (tagName != null) {
                        if (tagName.equalsIgnoreCase("custGeom")) {
                            // --- Custom geometry ---
                            GeometryBuilder builder = new GeometryBuilder(bounds);
                            builder.setGeometry((ShapeGeometry) geo, null);
                            finalBoundsRect = builder.bounds;
                            ShapeGroup data = buildPath(bounds, builder);
                            frameBox.pathGroup = data;

                        } else if (tagName.equalsIgnoreCase("prstGeom")) {
                            // --- Preset geometry ---
                            ShapeProps presetGeom = (ShapeProps) geo;
                            String adjList = presetGeom.getAttribute("prst");
                            GeometryList adjustList = presetGeom.getGeometry();
                            ShapeGeometry presetShape = null;
                            if (adjList != null) {
                                // When the preset name is missing or resolves to no shape, no path
                                // is built and the rectangle at the origin is kept.
                                presetShape = PresetGeometries.preset(adjList);
                            }
                            if (presetShape != null) {
                                GeometryBuilder builder = createGeometry(bounds, adjList);
                                builder.setGeometry(presetShape, adjustList);
                                finalBoundsRect = builder.bounds;
                                ShapeGroup data = buildPath(bounds, builder);
                                frameBox.pathGroup = data;
                            }
                        }
                    }
                }

                {
                    StyleMap spPr = shape.getFillNode();

                    if (spPr != null)
                    {
                        // Effects are parsed only when spPr has an effectLst and a fill element
                        // was created; the fill's alpha goes into the effect parser.
                        StyleMap effectLst = spPr.getChild("effectLst");
                        if (effectLst != null && element != null)
                        {
                            EffectRenderer finalEffect = EffectListParser.parse(effectLst, element.getAlpha(), drawingBuilder);
                            // apply to this frame's fill so the shape can draw the effect
                            element.setEffect(finalEffect);
                            // The same EffectRenderer is set both on the fill element and as the
                            // frame's page transform.
                            frameBox.setPageTransform(finalEffect);
                        }
                    }

                }
                final RectF rect = new RectF();
                // The final bounds are converted from EMU to pixels. convertShape uses this
                // rectangle as the initial clip for the text.
                rect.set(DocxStyleUtils.doubleEmuToPixels(finalBoundsRect.left),
                        DocxStyleUtils.doubleEmuToPixels(finalBoundsRect.top),
                        DocxStyleUtils.doubleEmuToPixels(finalBoundsRect.right),
                        DocxStyleUtils.doubleEmuToPixels(finalBoundsRect.bottom));

                return rect;
            }
        }

        return null;
    }

    /**
     * Returns the document's color scheme mapping, fetched again on each call. The cast throws
     * ClassCastException when the document is not a DocumentSettings.
     */
    private StyleMap getThemeFillOrDefault() {
        StyleMap themeRoot =
                ((com.quaviza.synedor.docx2html.model.DocumentSettings) drawingBuilder.getDocument())
                        .getColorSchemeMapping();
        return themeRoot;
    }

    private static boolean approxEquals(double a, double b) {
        // Two angles in radians count as equal when they differ by less than 1e-4.
        return Math.abs(a - b) < 1.0E-4F;
    }

    private static double arcAngle(double theta, double rx, double ry) {
        // Maps a polar angle on an ellipse with radii rx and ry to the ellipse's parametric angle,
        // and keeps the result in the same quadrant as the input.
        double normTheta = DocxStyleUtils.normalizeRadians(theta);
        if (normTheta < 0) normTheta += Math.PI * 2;

        // shortcuts at the axis angles
        if (approxEquals(normTheta, 0)) return 0.0;
        if (approxEquals(normTheta, Math.PI / 2)) return Math.PI / 2;
        if (approxEquals(normTheta, Math.PI)) return Math.PI;
        if (approxEquals(normTheta, 3 * Math.PI / 2)) return 3 * Math.PI / 2;
        if (approxEquals(normTheta, Math.PI * 2)) return Math.PI * 2;

        int n;
        // atan only returns values between -π/2 and π/2, so n adds π or 2π to move the result back
        // into the input's quadrant.
        if (normTheta > Math.PI / 2 && normTheta < 3 * Math.PI / 2) {
            n = 1;          // quadrants II and III
        } else if (normTheta > 3 * Math.PI / 2) {
            n = 2;          // quadrant IV
        } else {
            n = 0;          // quadrant I
        }

        // Example: θ = π/4 with rx 2 and ry 1 gives atan(2), about 1.107. θ = 3π/4 with equal
        // radii gives -π/4 + π = 3π/4.
        double normEcc = Math.atan(Math.tan(normTheta) * rx / ry);
        return normEcc + n * Math.PI;
    }

    /**
     * Turns a built GeometryBuilder into drawing commands in pixels. It returns null when there is no
     * builder or the path list is empty, and skips null entries and paths with no segments.
     */
    public static ShapeGroup buildPath(RectBox bounds, GeometryBuilder builder) {
        RectF rF = new RectF();
        rF.set(0, 0,
                DocxStyleUtils.doubleEmuToPixels(bounds.width()),
                DocxStyleUtils.doubleEmuToPixels(bounds.height()));

        // Null is returned when there is no builder or when the path list is missing or empty.
        if (builder == null) return null;
        if (builder.pathList == null) return null;

        PathList pathList = builder.pathList;
        if (pathList == null || pathList.childList == null || pathList.childList.size() <= 0) return null;

        ShapeGroup finalData = new ShapeGroup();
        // The builder's ratio is copied into the group's scaleY.
        finalData.scaleY = builder.ratio;

        // Each non-null, non-empty path becomes one PathShape, and shapes are added in path order.
        for (StyleMap next1 : (List<StyleMap>) pathList.childList) {
            if (next1 == null) continue;
            PathGradient path = (PathGradient) next1;

            // The path's own w and h define its coordinate space, which the builder resolves
            // against to get EMU values.
            long w = path.getW();
            long h = path.getH();
            boolean filled = path.isFill();
            String stroke = path.getStroke();
            if (path.childList == null || path.childList.size() <= 0) continue;

            PathShape pData = new PathShape();
            // The path's fill attribute is copied as the style name.
            pData.styleName = path.getAttribute("fill");

            if (path.childList == null) continue;

            // The first point with its direction and the last point with its direction are tracked
            // across segments and stored on the PathShape after the loop.
            Point lastPoint = new Point();

            Point lastMove = new Point();

            double pathStartAngle = 0.0;
            double pathEndAngle = 0.0;

            double curX = 0.0;
            double curY = 0.0;
            double moveX = 0.0;
            double moveY = 0.0;
            // Stays true until the first drawing segment. A moveTo does not clear it.
            boolean firstPoint = true;

            for (StyleMap next2 : (List<StyleMap>) path.childList) {
                if (next2 == null || next2.name == null) continue;

                String tagName = next2.name;
                // A moveTo sets both the current point and the subpath start, in pixels. It
                // records no angle.
                if (tagName.equalsIgnoreCase("moveTo")) {

                    MoveTo path2 = (MoveTo) next2;
                    String xStr = path2.getX();
                    String yStr = path2.getY();
                    if (xStr == null || yStr == null) continue;

                    double x = builder.resolveX(xStr, w);
                    double y = builder.resolveY(yStr, h);

                    x += 0;
                    y += 0;

                    moveX = curX = DocxStyleUtils.doubleEmuToPixels(x);
                    moveY = curY = DocxStyleUtils.doubleEmuToPixels(y);

                    PathCommand cmd = new PathCommand();
                    cmd.type = PathCommand.CMD_MOVE;
                    cmd.x1 = (float) moveX;
                    cmd.y1 = (float) moveY;
                    pData.commands.add(cmd);

                } else if (tagName.equalsIgnoreCase("lnTo")) {

                    LineTo path2 = (LineTo) next2;
                    String xStr = path2.getX();
                    String yStr = path2.getY();
                    if (xStr == null || yStr == null) continue;

                    double x = builder.resolveX(xStr, w);
                    double y = builder.resolveY(yStr, h);

                    x += 0;
                    y += 0;

                    x = DocxStyleUtils.doubleEmuToPixels(x);
                    y = DocxStyleUtils.doubleEmuToPixels(y);

                    PathCommand cmd = new PathCommand();
                    cmd.type = PathCommand.CMD_LINE;
                    cmd.x1 = (float) x;
                    cmd.y1 = (float) y;
                    pData.commands.add(cmd);

                    // The first drawing segment records the move point as the start, and the
                    // direction from it toward this segment's first point.
                    if (firstPoint) {
                        lastPoint.x = (int) moveX;
                        lastPoint.y = (int) moveY;
                        pathStartAngle = DocxStyleUtils.angleBetween(moveX, moveY, x, y);
                        firstPoint = false;
                    }

                    // Every drawing segment overwrites the end point, together with the angle from
                    // the new point back toward the previous current point.
                    lastMove.x = (int) x;
                    lastMove.y = (int) y;
                    pathEndAngle = DocxStyleUtils.angleBetween(x, y, curX, curY);
                    curX = x;
                    curY = y;

                } else if (tagName.equalsIgnoreCase("arcTo")) {

                    ArcTo path2 = (ArcTo) next2;
                    String wR = path2.getAttribute("wR");
                    String hR = path2.getAttribute("hR");
                    String stAngleStr = path2.getAttribute("stAng");
                    String swAngleStr = path2.getAttribute("swAng");

                    // An arc that is missing any of its four attributes is skipped, and the
                    // current point does not move.
                    if (wR == null || hR == null || stAngleStr == null || swAngleStr == null) continue;

                    double scaleX = 1.0;
                    double scaleY = 1.0;

                    // Ratio of the builder's shape size to the path's coordinate size on each
                    // axis. It stays 1 when the path has no w or h.
                    if (w != 0) {
                        scaleX = builder.shapeWidth / ((double) w);
                    }
                    if (h != 0) {
                        scaleY = builder.shapeHeight / ((double) h);
                    }

                    double xR = builder.resolveX(wR, w);
                    double yR = builder.resolveY(hR, h);

                    double angleStart = builder.resolveAngle(stAngleStr);
                    double angleArc = builder.resolveAngle(swAngleStr);

                    xR = DocxStyleUtils.doubleEmuToPixels(xR);
                    yR = DocxStyleUtils.doubleEmuToPixels(yR);

                    angleStart = DocxStyleUtils.angleUnitsToDegrees(angleStart);
                    angleArc = DocxStyleUtils.angleUnitsToDegrees(angleArc);

                    angleStart = Math.toRadians(angleStart);
                    angleArc = Math.toRadians(angleArc);

                    angleStart = DocxStyleUtils.normalizeRadians(angleStart);
                    angleArc = DocxStyleUtils.normalizeRadians(angleArc);

                    // The radii are divided by the size ratios before the angles are mapped.
                    double startAngle = arcAngle(angleStart, xR / scaleX, yR / scaleY);
                    double endAngle   = arcAngle(angleStart + angleArc, xR / scaleX, yR / scaleY);
                    double sweepAngle = endAngle - startAngle;

                    // The sign of the sweep follows the requested sweep. Example: a start at 3π/2
                    // and an end mapped to π/2 give -π, and a positive request turns that into π.
                    if (angleArc > 0 && sweepAngle <= 0)   sweepAngle += Math.PI * 2;
                    if (angleArc < 0 && sweepAngle > 0)    sweepAngle -= Math.PI * 2;
                    // A requested sweep of zero whose mapped ends still differ is drawn as a full
                    // turn.
                    if (angleArc == 0 && sweepAngle != 0)  sweepAngle = Math.PI * 2;

                    // The current point lies on the ellipse at the start angle, so the center is
                    // worked backwards from it. Example: current (100, 50), xR 40 and start 0 give
                    // center (60, 50) and an arc box from x 20 to x 100.
                    double centerX = curX - (xR * Math.cos(startAngle));
                    double centerY = curY - (yR * Math.sin(startAngle));

                    PathCommand cmd = new PathCommand();
                    cmd.type = PathCommand.CMD_ARC;
                    // Angles are stored in degrees, and the arc box is centered on the computed
                    // center with the pixel radii.
                    cmd.startAngle = (float) Math.toDegrees(startAngle);
                    cmd.sweepAngle = (float) Math.toDegrees(sweepAngle);

                    cmd.arcRect = new RectF(
                            (float) (centerX - xR),
                            (float) (centerY - yR),
                            (float) (centerX + xR),
                            (float) (centerY + yR)
                    );
                    pData.commands.add(cmd);

                    if (firstPoint) {
                        lastPoint.x = (int) moveX;
                        lastPoint.y = (int) moveY;
                        // For arcs, the start direction is the start angle plus π/2, and the end
                        // direction below is the end angle minus π/2.
                        pathStartAngle = startAngle + Math.PI / 2;
                        firstPoint = false;
                    }

                    // The current point moves to the arc's end on the same ellipse.
                    curX = centerX + (xR * Math.cos(endAngle));
                    curY = centerY + (yR * Math.sin(endAngle));

                    lastMove.x = (int) curX;
                    lastMove.y = (int) curY;
                    pathEndAngle = endAngle - Math.PI / 2;

                } else if (tagName.equalsIgnoreCase("eclipseArc")) {

                    EclipseArcSegment eclipseArc = (EclipseArcSegment) next2;

                    // Holds a bounding box, a start point and an end point, plus a direction flag.
                    boolean clockwise = eclipseArc.clockwise;
                    String t = eclipseArc.getLeft();
                    String t2 = eclipseArc.getTop();
                    String t3 = eclipseArc.getRight();
                    String t4 = eclipseArc.getBottom();
                    String t13 = eclipseArc.getStartX();
                    String t14 = eclipseArc.getStartY();
                    String t23 = eclipseArc.getEndX();
                    String t6 = eclipseArc.getEndY();

                    // An arc missing any of its eight coordinates is skipped with no command
                    // added.
                    if (t == null || t2 == null || t3 == null || t4 == null ||
                            t13 == null || t14 == null || t23 == null || t6 == null) continue;

                    double x1 = builder.resolveX(t, w);
                    double y1 = builder.resolveY(t2, h);
                    double x2 = builder.resolveX(t3, w);
                    double y2 = builder.resolveY(t4, h);
                    double x3 = builder.resolveX(t13, w);
                    double y3 = builder.resolveY(t14, h);
                    double x4 = builder.resolveX(t23, w);
                    double y4 = builder.resolveY(t6, h);

                    x1 = DocxStyleUtils.doubleEmuToPixels(x1);
                    y1 = DocxStyleUtils.doubleEmuToPixels(y1);
                    x2 = DocxStyleUtils.doubleEmuToPixels(x2);
                    y2 = DocxStyleUtils.doubleEmuToPixels(y2);
                    x3 = DocxStyleUtils.doubleEmuToPixels(x3);
                    y3 = DocxStyleUtils.doubleEmuToPixels(y3);
                    x4 = DocxStyleUtils.doubleEmuToPixels(x4);
                    y4 = DocxStyleUtils.doubleEmuToPixels(y4);

                    RectF rectF = new RectF((float) x1, (float) y1, (float) x2, (float) y2);

                    double arc_center_x = rectF.centerX();
                    double arc_center_y = rectF.centerY();
                    // The current point is set to the box center, not to the arc's end point.
                    curX = arc_center_x;
                    curY = arc_center_y;

                    // y is negated so that angles run counter-clockwise on screen. A start point
                    // straight to the right of the center gives 0 degrees, and one straight above
                    // gives 90.
                    double startAng = Math.toDegrees(Math.atan2((-(y3 - arc_center_y)), x3 - arc_center_x));
                    if (startAng < 0) startAng += 360;

                    double stopAng = Math.toDegrees(Math.atan2((-(y4 - arc_center_y)), x4 - arc_center_x));
                    if (stopAng < 0) stopAng += 360;

                    // Example: start 0 and stop 90 with clockwise set make stop -270 and the sweep
                    // 270. Counter-clockwise, start 270 and stop 90 make stop 450 and the sweep
                    // -180.
                    if (clockwise && stopAng > startAng) {
                        stopAng -= 360;
                    } else if (!clockwise && stopAng < startAng) {
                        stopAng += 360;
                    }

                    double arcDeg = (startAng - stopAng);

                    PathCommand cmd = new PathCommand();
                    cmd.type = PathCommand.CMD_ARC;
                    // Both angles flip sign for the stored command: -startAng, and startAng minus
                    // stopAng as the sweep.
                    cmd.startAngle = (float) -(startAng);
                    cmd.sweepAngle = (float) arcDeg;
                    cmd.arcRect = rectF;
                    pData.commands.add(cmd);

                    if (firstPoint) {
                        // Here the start point is the arc's own start point, not the subpath's
                        // move point.
                        lastPoint.x = (int) x3;
                        lastPoint.y = (int) y3;
                        pathStartAngle = Math.toRadians(startAng);
                        firstPoint = false;
                    }

                    lastMove.x = (int) x4;
                    lastMove.y = (int) y4;
                    pathEndAngle = Math.toRadians(stopAng);

                } else if (tagName.equalsIgnoreCase("quadBezTo")) {

                    QuadBezTo quadBezTo = (QuadBezTo) next2;
                    String i4x = quadBezTo.getX1();
                    String i5y = quadBezTo.getY1();
                    String i4x1 = quadBezTo.getX2();
                    String i5y2 = quadBezTo.getY2();
                    // A quadratic curve missing any coordinate is skipped.
                    if (i4x == null || i5y == null || i4x1 == null || i5y2 == null) continue;

                    double x1 = builder.resolveX(i4x, w);
                    double y1 = builder.resolveY(i5y, h);
                    double x2 = builder.resolveX(i4x1, w);
                    double y2 = builder.resolveY(i5y2, h);

                    x1 += 0;
                    y1 += 0;
                    x2 += 0;
                    y2 += 0;

                    x1 = DocxStyleUtils.doubleEmuToPixels(x1);
                    y1 = DocxStyleUtils.doubleEmuToPixels(y1);
                    x2 = DocxStyleUtils.doubleEmuToPixels(x2);
                    y2 = DocxStyleUtils.doubleEmuToPixels(y2);

                    PathCommand cmd = new PathCommand();
                    cmd.type = PathCommand.CMD_QUAD;
                    cmd.x1 = (float) x1;
                    cmd.y1 = (float) y1;
                    cmd.x2 = (float) x2;
                    cmd.y2 = (float) y2;
                    pData.commands.add(cmd);

                    if (firstPoint) {
                        lastPoint.x = (int) moveX;
                        lastPoint.y = (int) moveY;
                        // The start direction points at the control point, and the end direction
                        // points from the end back toward the control point.
                        pathStartAngle = DocxStyleUtils.angleBetween(moveX, moveY, x1, y1);
                        firstPoint = false;
                    }

                    lastMove.x = (int) x2;
                    lastMove.y = (int) y2;
                    pathEndAngle = DocxStyleUtils.angleBetween(x2, y2, x1, y1);
                    curX = x2;
                    curY = y2;

                } else if (tagName.equalsIgnoreCase("cubicBezTo")) {

                    CubicBezTo cubicBezTo = (CubicBezTo) next2;
                    String i4x1 = cubicBezTo.getX1();
                    String i5y1 = cubicBezTo.getY1();
                    String i4x2 = cubicBezTo.getX2();
                    String i5y2 = cubicBezTo.getY2();
                    String i4xN = cubicBezTo.getX3();
                    String i5yN = cubicBezTo.getY3();

                    // A cubic curve missing any of its six coordinates is skipped.
                    if (i4x1 == null || i5y1 == null || i4x2 == null || i5y2 == null || i4xN == null || i5yN == null) continue;

                    double x1 = builder.resolveX(i4x1, w);
                    double y1 = builder.resolveY(i5y1, h);
                    double x2 = builder.resolveX(i4x2, w);
                    double y2 = builder.resolveY(i5y2, h);
                    double xN = builder.resolveX(i4xN, w);
                    double yN = builder.resolveY(i5yN, h);

                    x1 += 0;
                    y1 += 0;
                    x2 += 0;
                    y2 += 0;
                    xN += 0;
                    yN += 0;

                    x1 = DocxStyleUtils.doubleEmuToPixels(x1);
                    y1 = DocxStyleUtils.doubleEmuToPixels(y1);
                    x2 = DocxStyleUtils.doubleEmuToPixels(x2);
                    y2 = DocxStyleUtils.doubleEmuToPixels(y2);
                    xN = DocxStyleUtils.doubleEmuToPixels(xN);
                    yN = DocxStyleUtils.doubleEmuToPixels(yN);

                    PathCommand cmd = new PathCommand();
                    cmd.type = PathCommand.CMD_CUBIC;
                    cmd.x1 = (float) x1;
                    cmd.y1 = (float) y1;
                    cmd.x2 = (float) x2;
                    cmd.y2 = (float) y2;
                    cmd.x3 = (float) xN;
                    cmd.y3 = (float) yN;
                    pData.commands.add(cmd);

                    if (firstPoint) {
                        lastPoint.x = (int) moveX;
                        lastPoint.y = (int) moveY;
                        // The direction is taken toward the first control point at the start and
                        // from the end toward the second control point at the end.
                        pathStartAngle = DocxStyleUtils.angleBetween(moveX, moveY, x1, y1);
                        firstPoint = false;
                    }

                    lastMove.x = (int) xN;
                    lastMove.y = (int) yN;
                    pathEndAngle = DocxStyleUtils.angleBetween(xN, yN, x2, y2);
                    curX = xN;
                    curY = yN;

                } else if (tagName.equalsIgnoreCase("close")) {

                    PathCommand cmd = new PathCommand();
                    cmd.type = PathCommand.CMD_CLOSE;
                    pData.commands.add(cmd);

                    // A close before any drawing segment adds the command but updates nothing.
                    // Otherwise the end goes back to the subpath start, with the angle pointing
                    // toward the previous current point.
                    if (!firstPoint) {
                        lastMove.x = (int) moveX;
                        lastMove.y = (int) moveY;
                        pathEndAngle = DocxStyleUtils.angleBetween(moveX, moveY, curX, curY);
                        curX = moveX;
                        curY = moveY;
                    }
                }
            }

            // The tracked points and angles go into the fields named topLeft, startX, bottomRight
            // and startY, in that pairing.
            pData.topLeft = (lastPoint);
            pData.startX = (float) pathStartAngle;
            pData.bottomRight = (lastMove);
            pData.startY = (float) pathEndAngle;
            // stroke="0" or "false" leaves the path's outline out.
            pData.visible = stroke == null || !(stroke.equals("0") || stroke.equalsIgnoreCase("false"));
            finalData.shapes.add(pData);
        }
        // The result may hold no shapes when every path was null or had no segments.
        return finalData;
    }

    /**
     * Preset names are matched without regard to case. The eight listed presets get the
     * two-argument constructor with the factor shown, and any other name or null gets the
     * one-argument constructor.
     */
    public static GeometryBuilder createGeometry(RectBox BoundsRect_bounds, String adj) {
        if (adj != null)
        {
            if (adj.equalsIgnoreCase("moon")) {
                return new GeometryBuilder(BoundsRect_bounds, 2.0f);
            }
            else if (adj.equalsIgnoreCase("curvedRightArrow")) {
                return new GeometryBuilder(BoundsRect_bounds, 2.5f);
            }
            else if (adj.equalsIgnoreCase("curvedLeftArrow")) {
                return new GeometryBuilder(BoundsRect_bounds, 2.5f);
            }
            else if (adj.equalsIgnoreCase("curvedUpArrow")) {
                return new GeometryBuilder(BoundsRect_bounds, 0.40f);
            }
            else if (adj.equalsIgnoreCase("curvedDownArrow")) {
                return new GeometryBuilder(BoundsRect_bounds, 0.40f);
            }
            else if (adj.equalsIgnoreCase("noSmoking")) {
                return new GeometryBuilder(BoundsRect_bounds, 1.0f);
            }
            else if (adj.equalsIgnoreCase("circularArrow")) {
                return new GeometryBuilder(BoundsRect_bounds, 1.0f);
            }
            else if (adj.equalsIgnoreCase("flowChartMagneticTape")) {
                return new GeometryBuilder(BoundsRect_bounds, 1.0f);
            }
        }
        return new GeometryBuilder(BoundsRect_bounds);
    }

    // =====================================================================
    // FILL DISPATCH
    // =====================================================================

    /**
     * Dispatches to the correct fill-type handler based on the XML tag name.
     *
     * Supported types: noFill, solidFill, gradFill, blipFill, pattFill, grpFill.
     */
    private DocElement createFill(StyleMap fillNode, StyleMap stylem, StyleMap modiferList, StyleSheet stylesheet) {
        // A node without a name gives null. Tag names are compared without regard to case, and an
        // unrecognised tag also yields null.
        if (fillNode == null || fillNode.name == null) return null;
        String tag = fillNode.name;
        if (tag != null) {
            // noFill gives a plain DocElement rather than null, so the caller still sets a fill
            // object.
            if (tag.equalsIgnoreCase("noFill")) return new DocElement();
            if (tag.equalsIgnoreCase("solidFill")) {
                return DrawingConverter.parseSolidFill((SolidFill) fillNode, stylem, modiferList, stylesheet);
            }
            if (tag.equalsIgnoreCase("gradFill"))  return DrawingConverter.parseGradientFill((GradientFill) fillNode, stylem, modiferList, stylesheet);
            if (tag.equalsIgnoreCase("blipFill"))  {
                BlipFillNode blipFill = (BlipFillNode) fillNode;
                // Blip and pattern fills also receive themeSource, which the solid and gradient
                // parsers do not.
                return DrawingConverter.parseBlipFill(themeSource, blipFill, stylem, modiferList, stylesheet);
            }
            if (tag.equalsIgnoreCase("pattFill"))  {
                PatternFill mapBgFill = (PatternFill) fillNode;
                return DrawingConverter.parsePatternFill(themeSource, mapBgFill, stylem, modiferList, stylesheet);
            }
            // grpFill gives an InheritedShapeStyle and does not resolve the enclosing group's fill
            // here.
            if (tag.equalsIgnoreCase("grpFill"))   return new InheritedShapeStyle();
        }
        return null;
    }

}

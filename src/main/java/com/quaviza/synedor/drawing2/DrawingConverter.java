/*
 * Builds layout blocks from the parsed document, and depends on the order of calls. onDetach
 * supplies the style tree. canHandle then loads the document defaults once into paragraphProps and
 * walks the body, while onConvertFinished walks a keyed part with converting set. Each paragraph
 * goes through buildParagraph: convertParagraphProperties resolves style, numbering, indents,
 * spacing and tabs, then parseInlineElement and convertRun turn its children into runs and hand
 * drawings to addGraphicFrame or convertDrawing. A paragraph may be split into parts that continue
 * from nextOffset, and adjacent tables may be joined through defaultProps. numberingCache and the
 * footnote and endnote counters persist across calls.
 */
package com.quaviza.synedor.drawing2;

import com.quaviza.model.revision.PatternFill;
import com.quaviza.model.revision.GradientFill;
import com.quaviza.model.revision.SolidFill;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.text.TextUtils;

import com.quaviza.base.parse.ValueParser;
import com.quaviza.chart.ChartLayout;
import com.quaviza.chart.series.ChartHolder;
import com.quaviza.comath.model.Document2;
import com.quaviza.comath.model.Element2;
import com.quaviza.comath.fields.omml.Group;
import com.quaviza.comath.fields.omml.Paragraphs;
import com.quaviza.comath.graphics.image.FormulaImage;
import com.quaviza.common.Context;
import com.quaviza.diagram.DataModelNode;
import com.quaviza.drawing.BlipFillNode;
import com.quaviza.drawing.BlipFillShape;
import com.quaviza.drawing.DrawableNode;
import com.quaviza.drawing.FillNode;
import com.quaviza.drawing.GroupNode;
import com.quaviza.synedor.nodes.inline.HyperlinkNode;
import com.quaviza.drawing.PictureNode;
import com.quaviza.drawing.RunProperties;
import com.quaviza.drawing.ShapeBase;
import com.quaviza.drawing.ShapeNode;
import com.quaviza.drawing.TransformNode;
import com.quaviza.drawing3.BorderElement;
import com.quaviza.drawing3.BoxSize;
import com.quaviza.drawing3.ColorFill;
import com.quaviza.drawing3.FillShape;
import com.quaviza.drawing3.ColorState;
import com.quaviza.drawing3.CropInfo;
import com.quaviza.drawing3.Cursor;
import com.quaviza.drawing3.DashStyle;
import com.quaviza.drawing3.DocElement;

import com.quaviza.drawing3.ElementStyle;
import com.quaviza.drawing3.FillInfo;
import com.quaviza.drawing3.GroupShape;
import com.quaviza.drawing3.ImageBox;
import com.quaviza.drawing3.InheritedShapeStyle;
import com.quaviza.drawing3.PageRenderer;
import com.quaviza.drawing3.Renderer;
import com.quaviza.drawing3.ShapeTransform;
import com.quaviza.drawing3.StyleState;
import com.quaviza.drawingml.OoxmlValues;
import com.quaviza.drawingml.StyleHost;
import com.quaviza.drawingml.StyleMap;
import com.quaviza.drawingml.StyleResolver;
import com.quaviza.drawingml.diagram.DiagramBuilder;
import com.quaviza.drawingml.fill.ColorModifier;
import com.quaviza.drawingml.fill.FillRect;
import com.quaviza.drawingml.fill.GradientStop;
import com.quaviza.drawingml.fill.LinearGradient;
import com.quaviza.drawingml.fill.SrcRectNode;
import com.quaviza.drawingml.fill.ColorModifier;
import com.quaviza.drawingml.shape.ArrowEnd;
import com.quaviza.drawingml.shape.PathGradient;
import com.quaviza.model.geometry.ShapeGeometry;
import com.quaviza.drawingml.geometry.GeometryBuilder;
import com.quaviza.drawingml.geometry.GeometryList;
import com.quaviza.drawingml.geometry.PresetGeometries;
import com.quaviza.drawingml.geometry.RectBox;
import com.quaviza.layout.FontSet;

import com.quaviza.io2.HeaderSource;
import com.quaviza.layout.DateStyle;
import com.quaviza.layout.EffectRenderer;
import com.quaviza.layout.FontSpec;
import com.quaviza.layout.FormatValues;
import com.quaviza.layout.FrameProperties;
import com.quaviza.layout.LayoutState;
import com.quaviza.layout.LimLowParser;
import com.quaviza.layout.Linker;
import com.quaviza.layout.NumberFormatter;
import com.quaviza.layout.NumberLabel;
import com.quaviza.layout.NumberingRule;
import com.quaviza.layout.NumberingScheme;
import com.quaviza.layout.ParaStyle;
import com.quaviza.layout.RunFonts;
import com.quaviza.layout.Shading;
import com.quaviza.layout.SpacingSpec;
import com.quaviza.layout.TextDirection;
import com.quaviza.model.Element;
import com.quaviza.model.paragraph.Spacing;
import com.quaviza.model.props.ColorMap;
import com.quaviza.model.props.EffectStyleList;
import com.quaviza.model.props.StyleSheet;

import com.quaviza.paint.GradientFillStyle;
import com.quaviza.paint.GradientStopStyle;



import com.quaviza.render.PatternPresets;
import com.quaviza.run.BoxProperties;
import com.quaviza.run.DateRun;
import com.quaviza.run.FieldCharRun;
import com.quaviza.run.HiddenRun;
import com.quaviza.run.PlaceholderRun;
import com.quaviza.run.RubyRun;
import com.quaviza.run.TextBox;
import com.quaviza.run.TextRun;
import com.quaviza.synedor.DocumentController;
import com.quaviza.synedor.DocxStyleUtils;
import com.quaviza.synedor.SectionProperties;
import com.quaviza.synedor.document.OoxmlConstants;
import com.quaviza.synedor.document.PageLayout;
import com.quaviza.synedor.document.ShapeConverter;
import com.quaviza.synedor.document.chart.DocumentWrapper;
import com.quaviza.synedor.document.paragraph.ParagraphNodeA;
import com.quaviza.synedor.document.table.TableBody;
import com.quaviza.synedor.document.table.TableCell;
import com.quaviza.synedor.document.table.TableGrid;
import com.quaviza.synedor.document.table.TableNode;
import com.quaviza.synedor.document.table.TableProperties;
import com.quaviza.synedor.document.table.TableRow;
import com.quaviza.synedor.docx2html.model.DocumentSettings;
import com.quaviza.synedor.docx2html.model.NumberingModel;
import com.quaviza.synedor.docx2html.model.body.Document;
import com.quaviza.synedor.docx2html.model.elements.Paragraph;
import com.quaviza.synedor.docx2html.model.inline.Cell;
import com.quaviza.synedor.docx2html.model.inline.Row;
import com.quaviza.synedor.docx2html.model.numbering.AbstractNumbering;
import com.quaviza.synedor.docx2html.model.numbering.NumberingInstance;
import com.quaviza.synedor.docx2html.model.numbering.NumberingLevel;
import com.quaviza.synedor.docx2html.model.table.TableRowProperties;

import com.quaviza.synedor.docx2html.model.ruby.FontSizes;
import com.quaviza.synedor.docx2html.model.shape.ShapeStyle;
import com.quaviza.synedor.docx2html.model.shape2.VmlConnectorNode;
import com.quaviza.synedor.docx2html.model.shape2.VmlRectNode;
import com.quaviza.synedor.docx2html.model.shape2.VmlShape;
import com.quaviza.synedor.docx2html.model.shape2.VmlTextboxNode;
import com.quaviza.synedor.docx2html.parser.DocxParserCallbacks;
import com.quaviza.synedor.docx2html.model.shape2.VmlValues;
import com.quaviza.synedor.docx2html.vml.path.CssValueParser;
import com.quaviza.synedor.layout2.PageWrapper;
import com.quaviza.synedor.layout2.Appearance;
import com.quaviza.synedor.layout2.Block;
import com.quaviza.synedor.layout2.BlockElement;
import com.quaviza.synedor.layout2.BorderSet2;
import com.quaviza.synedor.layout2.BorderSet;
import com.quaviza.synedor.layout2.CellProperties;
import com.quaviza.synedor.layout2.ColorFillDecoration;
import com.quaviza.synedor.layout2.FieldProcessor;
import com.quaviza.synedor.layout2.FrameBox;
import com.quaviza.synedor.layout2.Marker;
import com.quaviza.synedor.layout2.ParagraphLayout;
import com.quaviza.synedor.layout2.ParagraphNode;
import com.quaviza.synedor.layout2.PictureRenderer;
import com.quaviza.synedor.layout2.PositionInfo;
import com.quaviza.synedor.layout2.PositionSpec;
import com.quaviza.synedor.layout2.RowProperties;
import com.quaviza.synedor.layout2.ShapeSize;
import com.quaviza.synedor.layout2.StructuredTag;
import com.quaviza.synedor.layout2.TableElement;
import com.quaviza.synedor.layout2.TableLayout;
import com.quaviza.xml.NodeTypes;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

import org.apache.poi.hwpf.model.shape.ShapeTypes;

/**
 * Converts OOXML table, border, paragraph and tab-stop nodes into layout objects, using the style
 * tree received through onDetach. The body arrives through canHandle and each header or footer
 * part through onConvertFinished. Runs, fields, breaks, symbols, formulas, numbering, structured
 * tags, VML and DrawingML shapes, pictures, charts, diagrams and text boxes become text runs,
 * paragraphs, tables and render objects held in a PageLayout; fills, line styles and text bodies
 * are built for shapes.
 */
public final class DrawingConverter implements EditStateListener, StyleHost
{
    /**
     * Controller passed to every ParagraphLayout, PictureRenderer, FormulaImage, ShapeConverter
     * and DocumentWrapper this class creates. buildTable calls its addDrawTime once per call, and
     * resolveDimension asks it whether fit-width is on when it measures a content height.
     */
    private DocumentController context = null;

    /**
     * Style tree given by onDetach. Style, numbering, theme and color-scheme lookups read it
     * without a null check, so onDetach has to run before canHandle, onConvertFinished or any
     * public helper that resolves a paragraph or a color.
     */
    private DocumentSettings styles = null;

    /**
     * Layout that receives each converted Marker and PageWrapper. It also answers section lookups
     * by source offset through findPageByPosition, and supplies keyed parts, the default tab
     * width, image name translation, settings and the part loader used for diagrams.
     */
    private PageLayout resources = null;

    /**
     * Paragraph state built once in canHandle from the document defaults and the default paragraph
     * style. It is copied as the starting state of every body paragraph and table, and its base
     * run size is the character width used for the *Chars indents in applyIndent. It stays null
     * when neither source yields anything.
     */
    private LayoutState paragraphProps = null;

    /**
     * Last table produced by parseContentNode. It is handed back to buildTable so that a table
     * node already partly read (level above 0) continues into the same TableLayout. Every
     * paragraph sets it back to null, which ends that chain.
     */
    private TableLayout defaultProps = null;

    // numbering id -> levels already parsed for it
    private Map numberingCache = null;
    // style ids visited while following a "basedOn" chain
    private HashMap basedOnVisited = null;

    /**
     * Footnote counter. nextNumber increments it before formatting, so the first footnoteReference
     * shows 1. The counter is only ever increased, so numbering continues across every part this
     * converter handles.
     */
    private int numberCounter = 0;
    private int pendingCount = 0;

    /**
     * Running index handed to PageLayout.getListItemNumber for each endnoteReference.
     * nextLevelNumber reads it and then increments it, so the first endnote uses index 0.
     */
    private int cellIndex = 0;
    private int nodeIndex = 0;
    /**
     * While true, grid snapping is forced off for every paragraph. It is also passed to every
     * block's setFrameOrigin as it is added to a container.
     */
    private boolean converting = false;

    /**
     * Set once the first canHandle call has tried to load the default styles. The attempt is
     * therefore made only once, even when it leaves paragraphProps null.
     */
    private boolean defaultStyleLoaded = false;

    /**
     * Only the controller and the layout are stored here; the style tree arrives later through
     * onDetach.
     */
    public DrawingConverter(DocumentController context, PageLayout resources) {
        this.context = context;
        this.resources = resources;
    }

    /**
     * The map must be a DocumentSettings; any other StyleMap fails the cast here. Replacing it
     * later does not clear paragraphProps or numberingCache, which keep the values read from the
     * earlier tree.
     */
    @Override public final void onDetach(StyleMap settings)
    {
        this.styles = (DocumentSettings) settings;
    }

    /**
     * Returns the style tree given by onDetach, or null before it has been called.
     */
    public final StyleMap getDocument()
    {
        return styles;
    }

    /**
     * Only the value "never" changes the target, and it sets visible to false; any other value or
     * a missing element leaves the target as it was. parseTableStyle calls this first for the
     * table style and then for the table, so a style's "never" cannot be undone by the table's own
     * properties.
     */
    private static void applyTblOverlap(TableProperties tableProps, com.quaviza.synedor.layout2.TableProperties target)
    {
        StyleMap node = tableProps.getChild("tblOverlap");
        if (node != null)
        {
            String value = node.getAttribute("val");
            if (TextUtils.equals(value, "never")) {
                target.visible = false;
            }
        }
    }
    /**
     * Reads indentation and preferred width. It runs for the table style's tblPr and then again
     * for the table's own tblPr, so direct values replace style values only for the elements the
     * table actually has. A value that is not an integer is dropped without notice and the earlier
     * value stays.
     */
    private void readTableWidth(TableProperties tableProps, com.quaviza.synedor.layout2.TableProperties target)
    {
        StyleMap node = tableProps.getChild("tblInd");
        if (node != null)
        {
            String value = node.getAttribute("w");
            try
            {
                target.cellWidth = DocxStyleUtils.longToTwips(Integer.parseInt(value));
            } catch (Throwable ignored) {
            }
        }
        node = tableProps.getChild("tblW");
        if (node != null)
        {
            String value = node.getAttribute("w");
            // The width type is kept in verticalAlign. Any type other than "pct" goes through
            // emuToTwips, while "pct" and a missing type keep the raw integer, so type="pct" with
            // w="5000" stores 5000.
            target.verticalAlign = node.getAttribute("type");
            try
            {
                if (target.verticalAlign != null && !target.verticalAlign.equals("pct")) {
                    target.spanCount = DocxStyleUtils.emuToTwips((long) Integer.parseInt(value));
                } else {
                    target.spanCount = Integer.parseInt(value);
                }
            } catch (Throwable ignored) {
            }
            // jc is read only when tblW exists, so a table without a width element keeps the
            // alignment taken from its style. parseJustification turns the value into a code from
            // 1 to 5.
            StyleMap justification = tableProps.getChild("jc");
            if (justification != null) {
                target.gridSpan = parseJustification(justification.getAttribute("val"));
            }
        }
    }
    /**
     * Builds one cell-margin side: w goes through longToTwips and type is copied as text. A
     * missing or non-integer w keeps the default width of ShapeSize, while type is still set.
     */
    private static ShapeSize parseWidth(StyleMap node)
    {
        ShapeSize shapeSize = new ShapeSize();
        String value = node.getAttribute("w");
        if (value != null)
        {
            try {
                shapeSize.width = DocxStyleUtils.longToTwips(Integer.parseInt(value));
            } catch (Throwable ignored) {
            }
        }
        shapeSize.type = node.getAttribute("type");
        return shapeSize;
    }

    /**
     * Copies a border's attributes as raw strings, using themeColor only when color is missing.
     * marginsEqual compares these copies when it decides whether two neighbouring paragraphs carry
     * the same border set, and the paragraph merge later edits them.
     */
    private static BorderElement parseBorderAttrs(StyleMap node)
    {
        BorderElement element = new BorderElement();
        element.val = node.getAttribute("val");
        String colorValue = node.getAttribute("color");
        element.colorVal = (colorValue == null
                ? node.getAttribute("themeColor")
                : colorValue
                );
        element.spaceVal = node.getAttribute("space");
        element.sizeVal = node.getAttribute("sz");
        return element;
    }

    /**
     * Turns one border element into a Renderer. The steps run in order: val sets the dash style
     * (or, for "single", width 1 and opaque black), then space, sz and color overwrite what they
     * name. Anything that throws inside the block is swallowed and the partly filled renderer is
     * returned.
     */
    private static Renderer parseBorder(StyleMap node)
    {
        Renderer renderer = new Renderer();
        String val = node.getAttribute("val");
        String color = node.getAttribute("color");
        if (color == null) {
            color = node.getAttribute("themeColor");
        }
        node.getAttribute("themeTint");
        String space = node.getAttribute("space");
        String sz = node.getAttribute("sz");

        try
        {
            if (!TextUtils.isEmpty(val))
            {
                if (val.equalsIgnoreCase("dashSmallGap")) {
                    renderer.dashStyle = DashStyle.dashSmallGap;
                }
                else if (val.equalsIgnoreCase("dotted")) {
                    renderer.dashStyle = DashStyle.dotted;
                }
                else if (val.equalsIgnoreCase("none") ||
                         val.equalsIgnoreCase("nil"))
                {
                    renderer.dashStyle = DashStyle.none;
                }
                else if (val.equalsIgnoreCase("single"))
                {
                    // A "single" border starts one pixel wide and black, and a later sz or color
                    // replaces these values. Values not listed here, such as "double", leave
                    // dashStyle and width untouched.
                    renderer.width = 1;
                    renderer.fill = new StyleState();
                    renderer.fill.color = 0xFF000000;
                }
            }
            if (space != null) try
            {
                // space is converted with longPointsToPixels and kept in the opacity field; a
                // non-integer value is ignored.
                renderer.opacity = DocxStyleUtils.longPointsToPixels(Integer.parseInt(space));
            } catch (Exception ignored) {
            }
            if (sz != null) try
            {
                // sz is given in eighths of a point
                renderer.width = DocxStyleUtils.longPointsToPixels(Integer.parseInt(sz)) / 8.0f;
            } catch (Exception ignored) {
            }
            // Any color attribute replaces the fill, including the one set for "single". For
            // "auto" the new StyleState keeps its default color. A hex string that
            // Color.parseColor rejects falls back to opaque black.
            if (color != null) {
                renderer.fill = new StyleState();
                int colorValue = 0xFF000000;
                if (!color.equals("auto")) {
                    try {
                        colorValue = Color.parseColor("#"+color);
                    } catch (Throwable ignored) {
                    }
                    renderer.fill.color = colorValue;
                }
            }
        } catch (Throwable ignored) {
        }
        return renderer;
    }
    /**
     * Fills cell margins from a tblCellMar or tcMar element. A null element changes nothing, and
     * sides that are absent keep their current ShapeSize, so margins from a table style survive
     * unless the table names the same side. Each child is stored in the field paired with it
     * below.
     */
    private void parseBorderSet(StyleMap node, BorderSet borders)
    {
        if (node != null)
        {
            StyleMap child = node.getChild("top");
            if (child != null) {
                borders.bottom = parseWidth(child);
            }
            child = node.getChild("bottom");
            if (child != null) {
                borders.right = parseWidth(child);
            }
            child = node.getChild("left");
            if (child != null) {
                borders.top = parseWidth(child);
            }
            child = node.getChild("right");
            if (child != null) {
                borders.left = parseWidth(child);
            }
        }
    }
    /**
     * Reads a border container such as tblBorders, tcBorders or pBdr. When the element is missing,
     * the given style is returned unchanged, possibly null. Otherwise the style is created if
     * needed and only the sides present are overwritten, which lets parseTableStyle lay direct
     * table borders over the style's borders.
     */
    private ElementStyle parseTableBorders(StyleMap node, ElementStyle style)
    {
        if (node != null)
        {
            if (style == null) {
                style = new ElementStyle();
            }
            StyleMap child = node.getChild("top");
            if (child != null)
            {
                style.leftStyle = parseBorder(child);
                style.tertiaryBorder = parseBorderAttrs(child);
            }
            child = node.getChild("bottom");
            if (child != null)
            {
                style.rightStyle = parseBorder(child);
                style.quaternaryBorder = parseBorderAttrs(child);
            }
            child = node.getChild("left");
            if (child != null)
            {
                style.topStyle = parseBorder(child);
                style.primaryBorder = parseBorderAttrs(child);
            }
            child = node.getChild("right");
            if (child != null)
            {
                style.bottomStyle = parseBorder(child);
                style.secondaryBorder = parseBorderAttrs(child);
            }
            // Only the first five sides also keep raw attributes. borderSetsEqual compares exactly
            // those five, while insideH, insideV and the two diagonals get Renderers only.
            child = node.getChild("between");
            if (child != null)
            {
                style.innerStyle = parseBorder(child);
                style.extraBorder = parseBorderAttrs(child);
            }
            child = node.getChild("insideH");
            if (child != null)
                style.fillStyle = parseBorder(child);
            child = node.getChild("insideV");
            if (child != null)
                style.strokeStyle = parseBorder(child);
            child = node.getChild("tl2br");
            if (child != null)
                style.textStyle = parseBorder(child);
            child = node.getChild("tr2bl");
            if (child != null)
                style.outerStyle = parseBorder(child);
        }
        return style;
    }
    /**
     * Builds the look of one conditional table-style part, such as the first row or a banded
     * column. It returns null only for a null part. Only the run color and the cell borders and
     * shading are read; other run or cell properties of the part are not used.
     */
    private Appearance parseConditionalStyle(Paragraph conditional)
    {
        Appearance appearance = null;
        if (conditional != null)
        {
            appearance = new Appearance();
            {
                RunProperties runProps = (RunProperties)
                    conditional.getChild("rPr");
                if (runProps != null)
                {
                    StyleMap colorNode = runProps.getChild("color");
                    if (colorNode != null)
                    {
                        String value = colorNode.getAttribute("val");
                        // A color of "auto", or one that Color.parseColor rejects, leaves shading
                        // null.
                        if (value != null && !value.equals("auto")) try {
                            appearance.shading = new ColorState();
                            appearance.shading.color = Color.parseColor("#"+value);
                        } catch (Exception ignored) {
                            // Invalid color hex value
                        }
                    }
                }
            }
            {
                TableCell cellProps = (TableCell)
                    conditional.getChild("tcPr");
                if (cellProps != null)
                {
                    StyleMap bordersNode = cellProps.getChild("tcBorders");
                    if (bordersNode != null)
                        appearance.outline = parseTableBorders(bordersNode, null);
                    // parseCellProps receives no table properties here, so the part's own shd is
                    // the only shading source. Whenever tcPr exists the outline is created and its
                    // element is set to the cell shading, which is null when the part has no shd.
                    CellProperties cellProperties = parseCellProps(cellProps, (TableProperties) null);
                    if (appearance.outline == null)
                        appearance.outline = new ElementStyle();
                    appearance.outline.element = cellProperties.cellBorders;
                }
            }
        }
        return appearance;
    }

    /**
     * Loads the grid columns into the table's stop list. buildTable calls it only while that list
     * is empty, so a continued table keeps the grid from its first part.
     */
    private static void copyTabStops(TableGrid grid, TableLayout layout)
    {
        if (grid != null && grid.childList != null)
        {
            List children = grid.childList;
            layout.getFloats().loadFromAttributes(children);
        }
    }
    /**
     * Resolves the table style and then the table's own properties into one TableProperties. Style
     * values are applied first and direct values after, so a direct value wins whenever it is
     * present. The style's pPr and rPr are merged into state, which becomes the starting paragraph
     * state for every cell paragraph of the table.
     */
    private com.quaviza.synedor.layout2.TableProperties parseTableStyle(
            TableProperties tableProps, LayoutState state)
    {
        com.quaviza.synedor.layout2.TableProperties result = new com.quaviza.synedor.layout2.TableProperties();
        String styleId = tableProps.getStyleId();
        if (!TextUtils.isEmpty(styleId))
        {
            // Key_Style holds every style by id. An unknown id skips the whole style part, and
            // only direct properties are used.
            StyleMap node = styles.getChild("Key_Style");
            if (node != null)
            {
                node = node.getChild(styleId);
                if (node != null && node != null)
                {
                    if (result.cellPaint == null)
                        result.cellPaint = new BorderSet2();

                    TableProperties styleTableProps = (TableProperties)
                        node.getChild("tblPr");
                    if (styleTableProps != null)
                    {
                        readTableWidth(styleTableProps, result);
                        applyTblOverlap(styleTableProps, result);

                        ElementStyle borders = parseTableBorders(
                                styleTableProps.getChild("tblBorders"), null);
                        if (borders != null)
                            result.cellPaint.fill = borders;
                        parseBorderSet(styleTableProps.getChild("tblCellMar"), result.cellPaint.cellStyle);
                    }
                    // The table style's paragraph and run properties are layered onto state
                    // through parseParagraphProps.
                    state.copyFrom(parseParagraphProps(node, state));
                    // Each conditional part is stored under "tblStylePr" followed by its type.
                    // firstRow is checked once more against its type attribute, while the other
                    // parts are taken on the key alone. Each part goes to its own field of
                    // cellPaint.
                    Paragraph conditional = (Paragraph) node.getChild("tblStylePr"+"firstRow");
                    if (conditional != null && "firstRow".equals(conditional.getAttribute("type")))
                        result.cellPaint.topRightDiagonal = parseConditionalStyle(conditional);
                    conditional = (Paragraph) node.getChild("tblStylePr"+"lastRow");
                    if (conditional != null)
                        result.cellPaint.bottomEdge = parseConditionalStyle(conditional);
                    conditional = (Paragraph) node.getChild("tblStylePr"+OoxmlConstants.FIRST_COL);
                    if (conditional != null)
                        result.cellPaint.topLeftDiagonal = parseConditionalStyle(conditional);
                    conditional = (Paragraph) node.getChild("tblStylePr"+OoxmlConstants.LAST_COL);
                    if (conditional != null)
                        result.cellPaint.insideHorizontal = parseConditionalStyle(conditional);
                    conditional = (Paragraph) node.getChild("tblStylePr"+OoxmlConstants.BAND1_VERT);
                    if (conditional != null)
                        result.cellPaint.leftEdge = parseConditionalStyle(conditional);
                    conditional = (Paragraph) node.getChild("tblStylePr"+OoxmlConstants.BAND2_VERT);
                    if (conditional != null)
                        result.cellPaint.rightEdge = parseConditionalStyle(conditional);
                    conditional = (Paragraph) node.getChild("tblStylePr"+OoxmlConstants.BAND1_HORZ);
                    if (conditional != null)
                        result.cellPaint.topEdge = parseConditionalStyle(conditional);
                    conditional = (Paragraph) node.getChild("tblStylePr"+OoxmlConstants.BAND2_HORZ);
                    if (conditional != null)
                        result.cellPaint.insideVertical = parseConditionalStyle(conditional);
                }
            }
        }
        {
            // Direct tblBorders are laid over the borders the style supplied, so sides the table
            // does not name stay as the style set them.
            ElementStyle borders = null;
            if (result.cellPaint != null)
                borders = result.cellPaint.fill;
            borders = parseTableBorders(tableProps.getChild("tblBorders"), borders);
            if (borders != null)
            {
                if (result.cellPaint == null)
                    result.cellPaint = new BorderSet2();
                result.cellPaint.fill = borders;
            }
        }
        readTableWidth(tableProps, result);
        applyTblOverlap(tableProps, result);
        // tblLook is read as flags. The two band flags are stored inverted: noVBand="1" turns
        // hasLayout off and noHBand="1" turns autoFit off. The four edge flags are stored as
        // given. val is kept as text in widthType.
        StyleMap node = tableProps.getChild("tblLook");
        if (node != null)
        {
            result.widthType = node.getAttribute("val");

            String noVBand = node.getAttribute("noVBand");
            String noHBand = node.getAttribute("noHBand");
            String lastColumn = node.getAttribute("lastColumn");
            String firstColumn = node.getAttribute("firstColumn");
            String lastRow = node.getAttribute("lastRow");
            String firstRow = node.getAttribute("firstRow");
            try
            {
                result.hasLayout = !OoxmlValues.isTrue(noVBand);
                result.autoFit = !OoxmlValues.isTrue(noHBand);
                result.noWrap = OoxmlValues.isTrue(lastColumn);
                result.wrapText = OoxmlValues.isTrue(firstColumn);
                result.fitText = OoxmlValues.isTrue(lastRow);
                result.fillSet = OoxmlValues.isTrue(firstRow);
            } catch (Throwable ignored) {
            }
        }
        {
            node = tableProps.getChild("tblCellMar");
            if (node != null)
            {
                if (result.cellPaint == null)
                    result.cellPaint = new BorderSet2();
                parseBorderSet(node, result.cellPaint.cellStyle);
            }
        }
        // Table shading replaces margins only when shd exists, because parseColorProperties hands
        // back the old value otherwise.
        result.margins = parseColorProperties(tableProps.getChild("shd"),
                result.margins);
        // heightValue becomes null unless the table has a positive cell spacing.
        result.heightValue = parseCellSpacing(tableProps.getChild("tblCellSpacing"));

        // tblpPr makes the table floating. Each text distance and the X and Y positions go through
        // parseToTwips, and the anchors and specs are stored as text in the fields paired with
        // them below.
        node = tableProps.getChild("tblpPr");
        if (node != null)
        {
            result.shadingProps = new PositionInfo();

            PositionInfo positionInfo = result.shadingProps;
            positionInfo.leftMargin =
                    DocxStyleUtils.parseToTwips(node.getAttribute("leftFromText"));
            positionInfo.topMargin =
                    DocxStyleUtils.parseToTwips(node.getAttribute("rightFromText"));
            positionInfo.rightMargin =
                    DocxStyleUtils.parseToTwips(node.getAttribute("topFromText"));
            positionInfo.bottomMargin =
                    DocxStyleUtils.parseToTwips(node.getAttribute("bottomFromText"));
            positionInfo.horizontalAlign =
                    node.getAttribute("vertAnchor");
            positionInfo.verticalAlign =
                    node.getAttribute("horzAnchor");
            positionInfo.horizontalRelativeTo =
                    node.getAttribute("tblpXSpec");
            positionInfo.verticalRelativeTo =
                    node.getAttribute("tblpYSpec");
            positionInfo.height =
                    DocxStyleUtils.parseToTwips(node.getAttribute("tblpX"));
            positionInfo.width =
                    DocxStyleUtils.parseToTwips(node.getAttribute("tblpY"));
        }
        return result;
    }
    /**
     * Returns cell spacing from a tblCellSpacing element. It returns null when the element is
     * missing, when its w is not an integer, or when the converted value is zero or negative. For
     * example w="0" gives null, so callers can read null as no spacing.
     */
    private static Float parseCellSpacing(StyleMap node)
    {
        Float result = null;
        if (node != null)
        {
            String value = node.getAttribute("w");
            try {
                result = DocxStyleUtils.longToTwips(Integer.parseInt(value));
            } catch (Throwable ignored) {
            }
        }
        if (result != null && !(result <= 0))
            return result;
        return null;
    }

    /**
     * Applies a paragraph style to state and paraStyle. Only one basedOn level is followed, and
     * only the parent's pPr is used, not its rPr or its own parent. The parent's pPr goes first
     * and the style's own pPr second, so the style wins where both set a value. paraStyle is
     * created only when the style has rPr and none was passed in.
     */
    private ParaStyle resolveParagraphStyle(
            StyleMap style, StyleMap allStyles,
            LayoutState state,
            ParaStyle paraStyle,
            boolean align, boolean directives)
    {
        if (style != null)
        {
            String parentId = style.getAttribute("basedOn");
            if (parentId != null)
            {
                StyleMap parent = allStyles.getChild(parentId);
                if (parent != null)
                {
                    ShapeBase parentProps = (ShapeBase)
                        parent.getChild("pPr");
                    if (parentProps != null) {
                        applyParagraphProperties(parentProps, state, align, directives);
                    }
                }
            }
            ShapeBase paraProps = (ShapeBase)
                style.getChild("pPr");
            if (paraProps != null) {
                applyParagraphProperties(paraProps, state, align, directives);
            }
            RunProperties runProps = (RunProperties)
                style.getChild("rPr");
            if (runProps != null)
            {
                if (paraStyle == null) {
                    paraStyle = new ParaStyle();
                }
                applyRunProps(paraStyle, runProps, align);
            }
        }
        return paraStyle;
    }
    /**
     * Maps a justification value to the layout alignment code. left or a missing value gives 1,
     * right 2, center 3, distribute 5, and both with the kashida, numTab and thaiDistribute values
     * gives 4. Any other value, such as "start" or "end", falls back to 1.
     */
    private static int parseJustification(String value)
    {
        int alignment = 1;
        if (value != null && !value.equalsIgnoreCase("left"))
        {
            if (value.equalsIgnoreCase("right")) {
                alignment = 2;
            }
            else if (value.equalsIgnoreCase("center")) {
                alignment = 3;
            }
            else if (value.equalsIgnoreCase("both") ||
                    value.equalsIgnoreCase("mediumKashida")) {
                alignment = 4;
            }
            else if (value.equalsIgnoreCase("distribute")) {
                alignment = 5;
            }
            else if (value.equalsIgnoreCase("numTab") || value.equalsIgnoreCase("highKashida") ||
                    value.equalsIgnoreCase("lowKashida") || value.equalsIgnoreCase("thaiDistribute")) {
                alignment = 4;
            }
        }
        return alignment;
    }

    /**
     * Adds the paragraph's tab stops from getStyleRef to state.tabs. bar and clear tabs are
     * skipped entirely, so a clear does not remove an inherited stop. size records how many stops
     * were inherited, and the list is sorted afterwards only when there were some.
     */
    private void parseTabStops(ShapeBase paraProps, LayoutState state)
    {
        StyleMap tabs = paraProps.getStyleRef();

        if (tabs != null && tabs.childList != null)
        {
            int size = state.tabs.size();

            for (int i = 0; i < tabs.childList.size(); ++i)
            {
                StyleMap tab = tabs.getChildAt(i);
                if (tab == null)
                    continue;

                String value = tab.getAttribute("val");
                if (TextUtils.isEmpty(value) || !value.equalsIgnoreCase("bar") &&
                        !value.equalsIgnoreCase("clear"))
                {
                    // fontName holds the alignment name and index its code: left 1, right 2,
                    // center 3 and num 4. Other alignments such as "decimal" keep index 1, and a
                    // tab without val gets neither field set.
                    FontSpec tabStop = new FontSpec();
                    if (!TextUtils.isEmpty(value))
                    {
                        tabStop.fontName = value;
                        tabStop.index = 1;
                        if (value != null && !value.equalsIgnoreCase("left"))
                        {
                            if (value.equalsIgnoreCase("right")) {
                                tabStop.index = 2;
                            }
                            else if (value.equalsIgnoreCase("center")) {
                                tabStop.index = 3;
                            }
                            else if (value.equalsIgnoreCase("num")) {
                                tabStop.index = 4;
                            }
                        }
                    }
                    value = tab.getAttribute("pos");
                    if (!TextUtils.isEmpty(value))
                    {
                        // A non-numeric pos leaves scale at -1, which is not converted; any other
                        // position goes through scaleToTwips.
                        tabStop.scale = DocxStyleUtils.parseFloatOrDefault(value, -1);
                        if (tabStop.scale != -1) {
                            tabStop.scale = DocxStyleUtils.scaleToTwips(tabStop.scale);
                        }
                    }
                    value = tab.getAttribute("leader");
                    if (!TextUtils.isEmpty(value))
                    {
                        // The leader value is always kept in altName, but a line is built only for
                        // dot (sysDash), hyphen, underscore (solid), middleDot (shortDash) and
                        // heavy (solid). Any other leader, including "none", leaves fontInfo null.
                        Renderer leaderLine = null;
                        tabStop.altName = value;
                        String dashType = (value.equalsIgnoreCase("dot") ?
                                "sysDash" :
                                        value.equalsIgnoreCase("hyphen") ? "hyphen" :
                                            (value.equalsIgnoreCase("underscore") ? "solid" :
                                                (value.equalsIgnoreCase("middleDot") ? "shortDash" :
                                                    (value.equalsIgnoreCase("heavy") ? "solid" : null))));
                        if (dashType != null)
                        {
                            leaderLine = new Renderer();
                            leaderLine.fill = new StyleState();
                            leaderLine.fill.shadowEnabled = false;
                            leaderLine.fill.color = 0xff000000;
                            leaderLine.dashType = dashType;
                        }
                        tabStop.fontInfo = leaderLine;
                    }
                    // A tab stop at the same position as an inherited one replaces it
                    if (size != 0)
                    {
                        for (int j = 0; j < size; ++j)
                        {
                            FontSpec existing = (FontSpec)
                                state.tabs.get(j);
                            if (tabStop.scale == existing.scale)
                            {
                                state.tabs.remove(j);
                                break;
                            }
                        }
                    }
                    // New stops are appended here; the sort at the end orders them with the
                    // inherited stops through PageComparator.
                    state.tabs.add(tabStop);
                }
            }
            if (size != 0)
            {
                Collections.sort(state.tabs, new PageComparator(this));
            }
        }
    }

    /**
     * Reads spacing in one of two forms. When getLstStyle gives a w:spacing-style element, its
     * attributes set before, after and line spacing, and the method returns. Otherwise the
     * DrawingML children lnSpc, spcBef and spcAft and the algn attribute are read, so algn is
     * never read for a paragraph that has the first element.
     */
    private void applySpacing(ShapeBase shape, LayoutState spacingProps, float linePitch) {
        String line;
        String lineRule;
        StyleMap styleAttr = shape.getLstStyle();
        if (styleAttr != null) {
            String before = styleAttr.getAttribute("before");
            String beforeLines = styleAttr.getAttribute("beforeLines");
            String beforeAuto = styleAttr.getAttribute("beforeAutospacing");
            String afterAuto = styleAttr.getAttribute("afterAutospacing");
            String after = styleAttr.getAttribute("after");
            String afterLines = styleAttr.getAttribute("afterLines");
            // Only the exact strings "1", "on" and "true" turn auto spacing on, because the regex
            // is case-sensitive. Auto spacing uses one grid line when the paragraph snaps to the
            // grid and 20.8 otherwise, so the snap flag has to be settled before this call.
            if (beforeAuto != null && beforeAuto.matches("^(1|on|true)$")) {
                spacingProps.beforeAutospacing =  true;
                spacingProps.spaceBefore = (spacingProps.snapToGrid) ? linePitch : 20.8f;
            } else {
                // An explicit value that is not true turns auto spacing off. The space is zeroed
                // only when it came from an earlier auto value, so an inherited numeric space
                // stays unless before or beforeLines below replaces it.
                if (beforeAuto != null) {
                    if (spacingProps.beforeAutospacing) {
                        spacingProps.spaceBefore = 0.0f;
                    }
                    spacingProps.beforeAutospacing = false;
                }

                // beforeLines takes precedence over before, and its value goes through
                // hundredthsToUnits and is multiplied by the section's line pitch. Parse errors
                // are printed and the earlier value stays.
                if (beforeLines != null) {
                    try {
                        spacingProps.spaceBefore = DocxStyleUtils.hundredthsToUnits(Integer.parseInt(beforeLines)) * linePitch;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (before != null) {
                    try {
                        spacingProps.spaceBefore = DocxStyleUtils.longToTwips(Integer.parseInt(before));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            // Negative spacing is clamped to zero, whichever source set it.
            spacingProps.spaceBefore = Math.max(0.0f, spacingProps.spaceBefore);

            // The after side mirrors the before side, with afterLines preferred to after and the
            // same auto rules.
            if (afterAuto != null && afterAuto.matches("^(1|on|true)$")) {
                spacingProps.afterAutospacing = true;
                spacingProps.spaceAfter = (!spacingProps.snapToGrid) ? 20.8f : linePitch;
            } else {
                if (afterAuto != null) {
                    if (spacingProps.afterAutospacing) {
                        spacingProps.spaceAfter = 0.0f;
                    }
                    spacingProps.afterAutospacing = false;
                }

                if (afterLines != null) {
                    try {
                        spacingProps.spaceAfter = DocxStyleUtils.hundredthsToUnits(Integer.parseInt(afterLines)) * linePitch;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (after != null) {
                    try {
                        spacingProps.spaceAfter = DocxStyleUtils.longToTwips(Integer.parseInt(after));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            spacingProps.spaceAfter = Math.max(0.0f, spacingProps.spaceAfter);

            lineRule = styleAttr.getAttribute("lineRule");
            line = styleAttr.getAttribute("line");
            // Line spacing changes only when both line and lineRule are present. An unknown rule
            // leaves lineSpacing as it was.
            if (line != null && lineRule != null) {
                // The rule is compared ignoring case, so "atLeast" matches. A zero at-least height
                // also turns grid snapping off for this paragraph.
                if (lineRule.equalsIgnoreCase("atleast")) {
                    // lineSpacing encodes the rule: -1 means at least exactLineHeight, 0 means
                    // exactly exactLineHeight, and a positive value is a multiple of single spacing.
                    spacingProps.lineSpacing = -1.0f;
                    try {
                        spacingProps.exactLineHeight = DocxStyleUtils.longToTwips(Integer.parseInt(line));
                        if (spacingProps.exactLineHeight == 0.0f) {
                            spacingProps.snapToGrid = false;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (lineRule.equalsIgnoreCase("exact")) {
                    // exact sets lineSpacing to 0. A negative line value is turned below into the
                    // at-least rule with the same magnitude.
                    spacingProps.lineSpacing = 0.0f;
                    try {
                        spacingProps.exactLineHeight = DocxStyleUtils.longToTwips(Integer.parseInt(line));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Negative exact line height.
                    if (spacingProps.exactLineHeight < 0) {
                        spacingProps.lineSpacing = -1.0f;
                        spacingProps.exactLineHeight = -spacingProps.exactLineHeight;
                    }
                } else if (lineRule.equalsIgnoreCase("auto")) {
                    // For auto the value is in 240ths of a line: "240" gives 1.0, "360" gives 1.5
                    // and "480" gives 2.0. exactLineHeight is not changed in this branch.
                    try {
                        spacingProps.lineSpacing =
                                Integer.parseInt(line) / 240.0f;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Replace excessive line heights with a fixed minimum height.
                if (spacingProps.exactLineHeight > 528.0f * 4) {
                    // This check runs for every known rule, including auto, where exactLineHeight
                    // still holds an earlier value. Any height above 2112 (528 × 4) is replaced by
                    // the at-least rule with height 33.33.
                    spacingProps.lineSpacing = -1.0f;
                    spacingProps.exactLineHeight = 33.33f;
                }
            }
            return;
        }
        // DrawingML path, reached only when the paragraph has no w:spacing-style element.
        StyleMap lnSpc = shape.getChild("lnSpc");
        Spacing lnSpcEl = null;
        if (lnSpc != null) {
            lnSpcEl = (Spacing) lnSpc;
        }
        // lineMultiple is a factor (90% is 0.9); a line height in points (spcPts) is not one.
        if (lnSpcEl != null && lnSpcEl.getChild("spcPct") != null) {
            // spcPct "90000" makes lineSpacing return 90, which is stored as 0.9.
            spacingProps.lineMultiple = lineSpacing(lnSpcEl) / 100.0f;
        }

        StyleMap spcBef = shape.getChild("spcBef");
        Spacing spcBefEl = null;
        if (spcBef != null) {
            spcBefEl = (Spacing) spcBef;
        }
        if (spcBefEl != null) {
            // For spcPts lineSpacing returns EMU, which doubleEmuToPixels then converts; "1200"
            // becomes 152400 EMU before the conversion. Negative results are clamped to zero as
            // for the other format.
            spacingProps.spaceBefore = DocxStyleUtils.doubleEmuToPixels(lineSpacing(spcBefEl));
            spacingProps.spaceBefore = Math.max(0.0f, spacingProps.spaceBefore);
        }

        StyleMap spcAft = shape.getChild("spcAft");
        Spacing spcAftEl = null;
        if (spcAft != null) {
            spcAftEl = (Spacing) spcAft;
        }
        if (spcAftEl != null) {
            spacingProps.spaceAfter = DocxStyleUtils.doubleEmuToPixels(lineSpacing(spcAftEl));
            spacingProps.spaceAfter = Math.max(0.0f, spacingProps.spaceAfter);
        }

        String algn = shape.getAttribute("algn");
        if (algn != null) {
            // Only l, r, ctr and just are mapped, to 1, 2, 3 and 4. Other values such as "dist"
            // leave alignment unchanged.
            if (algn.equalsIgnoreCase("l")) {
                spacingProps.alignment = 1;
            } else if (algn.equalsIgnoreCase("r")) {
                spacingProps.alignment = 2;
            } else if (algn.equalsIgnoreCase("ctr")) {
                spacingProps.alignment = 3;
            } else if (algn.equalsIgnoreCase("just")) {
                spacingProps.alignment = 4;
            }
        }
    }

    /**
     * Sets the left, right, first-line and hanging indents from an ind element. Each side reads
     * one attribute in a fixed order of preference, and only attributes that are present change
     * state, so values inherited from a style remain for the rest. Numbers that do not parse are
     * printed and skipped.
     */
    private void applyIndent(StyleMap indAttr, LayoutState indentProps) {
        if (indAttr != null) {
            String hangingAttr;
            String leftAttr = null;

            hangingAttr = indAttr.getAttribute("hanging");

            String hangingCharsAttr = indAttr.getAttribute("hangingChars");

            String leftCharsAttr = indAttr.getAttribute("leftChars");
            // Left side preference: leftChars first, then left (only without hangingChars), then
            // startChars, then start (only when neither leftChars nor hangingChars is set).
            if (leftCharsAttr == null) {
                if (hangingCharsAttr == null) {
                    leftAttr = indAttr.getAttribute("left");
                }

                if (leftAttr == null) {
                    leftCharsAttr = indAttr.getAttribute("startChars");
                    if (leftCharsAttr == null && hangingCharsAttr == null) {
                        leftAttr = indAttr.getAttribute("start");
                    }
                }
            }

            // Right side preference: rightChars, then right, then endChars, then end. Only one of
            // rightAttr and rightCharsAttr can end up set.
            String rightAttr = null;
            String rightCharsAttr = indAttr.getAttribute("rightChars");
            if (rightCharsAttr == null) {
                rightAttr = indAttr.getAttribute("right");
                if (rightAttr == null) {
                    rightCharsAttr = indAttr.getAttribute("endChars");
                    if (rightCharsAttr == null) {
                        rightAttr = indAttr.getAttribute("end");
                    }
                }
            }

            String firstLineAttr = null;
            String firstLineCharsAttr = null;
            // firstLine and firstLineChars are read only when there is no hanging value, since a
            // hanging indent takes the first line's place.
            if (hangingAttr == null && hangingCharsAttr == null) {
                firstLineCharsAttr = indAttr.getAttribute("firstLineChars");
                firstLineAttr = indAttr.getAttribute("firstLine");
            }

            // The stored left indent is left minus hanging: left="1440" with hanging="360" passes
            // 1080 to longToTwips. A left of "31680" is skipped, so only the negated hanging is
            // stored. The whole step is skipped when hangingChars is present.
            if (leftCharsAttr == null && leftAttr != null && hangingCharsAttr == null) {
                int l = 0;
                try {
                    if (hangingAttr != null) {
                        l -= Integer.parseInt(hangingAttr);
                    }
                    if (!leftAttr.equalsIgnoreCase("31680")) {
                        l += Integer.parseInt(leftAttr);
                    }
                    indentProps.paragraphFormat.leftIndent = DocxStyleUtils.longToTwips(l);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Character width used for the *Chars attributes (in pixels).
            float charWidth = 13.3333f;
            // The document default run size replaces the fallback width when defaults exist; the
            // paragraph's own run size is not used here.
            if (this.paragraphProps != null) {
                charWidth = paragraphProps.baseStyle.runProps.size;
            }

            // Left indent size.
            if (leftCharsAttr != null) {
                try {
                    // leftChars is kept as given and is also turned into pixels: hundredthsToUnits
                    // of the value times charWidth. This replaces any left indent computed just
                    // above.
                    indentProps.paragraphFormat.leftChars = Integer.parseInt(leftCharsAttr);
                    indentProps.paragraphFormat.leftIndent = DocxStyleUtils.hundredthsToUnits(
                            indentProps.paragraphFormat.leftChars) * charWidth;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Right indent size.
            if (rightAttr != null && !rightAttr.equalsIgnoreCase("31680")) {
                try {
                    // A right value of "31680" is skipped, as on the left side.
                    indentProps.paragraphFormat.rightIndent = DocxStyleUtils.longToTwips(Integer.parseInt(rightAttr));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (rightCharsAttr != null) {
                try {
                    indentProps.paragraphFormat.rightIndent = DocxStyleUtils.hundredthsToUnits(Integer.parseInt(rightCharsAttr))
                            * charWidth;

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // First line indent size (in pixels).
            if (firstLineAttr != null) {
                try {
                    indentProps.paragraphFormat.firstLine = DocxStyleUtils.longToTwips(Integer.parseInt(firstLineAttr));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (firstLineCharsAttr != null) {
                try {
                    // Unlike leftChars and rightChars, firstLineChars is stored after
                    // hundredthsToUnits and is not multiplied by the character width.
                    indentProps.paragraphFormat.firstLineChars = DocxStyleUtils.hundredthsToUnits(Integer.parseInt(firstLineCharsAttr));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Hanging indent size (in pixels).
            if (hangingAttr != null && hangingCharsAttr == null) {
                try {
                    // hangingChars wins over hanging, because hanging is read only when
                    // hangingChars is absent.
                    indentProps.paragraphFormat.hanging = DocxStyleUtils.longToTwips(Integer.parseInt(hangingAttr));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (hangingCharsAttr != null) {
                try {
                    indentProps.paragraphFormat.hangingChars = DocxStyleUtils.hundredthsToUnits(Integer.parseInt(hangingCharsAttr));

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Resolve automatically manipulating of first line indent when hanging present on previous p.
            if (firstLineCharsAttr != null && indentProps.paragraphFormat.firstLineChars.floatValue() == 0.0f
                    && firstLineAttr == null && indentProps.linker != null
                    && indentProps.linker.getParagraphProps() != null &&
                    (indentProps.linker.getParagraphProps().paragraphFormat.firstLine != null
                            || indentProps.linker.getParagraphProps().paragraphFormat.hanging != null)) {
                indentProps.paragraphFormat.firstLine = null;
            }

            // Hanging indent nerfs first line indent.
            if (indentProps.paragraphFormat.hanging != null
                    || indentProps.paragraphFormat.hangingChars != null) {
                indentProps.paragraphFormat.firstLine = null;
                indentProps.paragraphFormat.firstLineChars = null;
            }
        }
    }

    /**
     * Applies one pPr element to state. Numbering runs before the indent step because applyIndent
     * reads the numbering level's paragraph properties through linker, and the grid-snap decision
     * runs before applySpacing because auto spacing and the at-least rule read or write
     * snapToGrid. pauseNumbering skips numbering; convertParagraphProperties passes true for a
     * paragraph that buildParagraph takes to start with a break.
     */
    private void applyParagraphProperties(ShapeBase paragraph,
                                           LayoutState spacingProps,
                                           boolean hasDecl, boolean pauseNumbering) {
        // The value from getEastAsiaFont is read as a justification, getComplexFont as a keep flag
        // and getSymbolFont as the page-break-before flag. Each one changes state only when
        // present.
        String eastAsiaFont = paragraph.getEastAsiaFont();
        if (!TextUtils.isEmpty(eastAsiaFont)) {
            spacingProps.alignment = parseJustification(eastAsiaFont);
        }
        String cs = paragraph.getComplexFont();
        if (cs != null) {
            if (OoxmlValues.isTrue(cs)) {
                spacingProps.keepMode = "avoid";
            }
        }
        String symborFont = paragraph.getSymbolFont();
        if (symborFont != null) {
            spacingProps.pageBreakBefore =  OoxmlValues.isTrue(symborFont);
        }

        if (!pauseNumbering) {
            applyNumbering(spacingProps, paragraph, hasDecl);
        }

        StyleMap ph = paragraph.getSpPr();
        applyIndent(ph, spacingProps);

        StyleMap pBdr = paragraph.getEffectRef();
        // The section at the paragraph's source offset supplies the line pitch and grid type used
        // below.
        SectionProperties propsRef = resources.findPageByPosition(paragraph.getOffset());
        float linePitch = propsRef.linePitch;
        // Paragraph borders replace any inherited border style. When the paragraph also has an
        // indent element, its raw indent attributes are copied onto the border style and italic
        // marks that they exist; bordersEqual uses them so that paragraphs with different indents
        // are not grouped under one border.
        if (pBdr != null) {
            spacingProps.borderStyle = parseTableBorders(pBdr, (ElementStyle) null);
            if (spacingProps.borderStyle != null && paragraph.getSpPr() != null) {
                spacingProps.borderStyle.italic = true;
                spacingProps.borderStyle.title = ph.getAttribute("hanging");
                spacingProps.borderStyle.label = ph.getAttribute("hangingChars");
                spacingProps.borderStyle.caption = ph.getAttribute("left");
                spacingProps.borderStyle.note = ph.getAttribute("leftChars");
                spacingProps.borderStyle.tag = ph.getAttribute("right");
                spacingProps.borderStyle.alias = ph.getAttribute("rightChars");
                spacingProps.borderStyle.prefix = ph.getAttribute("firstLine");
                spacingProps.borderStyle.suffix = ph.getAttribute("firstLineChars");
            }
        }

        // Snap to grid.
        if (propsRef.gridType <= 0
                || converting) {
            // Grid snapping is off when the section's grid type is not above 0, or while
            // onConvertFinished is running.
            spacingProps.snapToGrid = false;
        } else {
            if (linePitch > 0) {
                // With a positive line pitch, a snapToGrid element decides: val is parsed as a
                // boolean and a missing val means true. Without the element the inherited value
                // stays.
                StyleMap snapToGrid = paragraph.getLn();
                if (snapToGrid != null) {
                    String snapToGridAttribute = snapToGrid.getAttribute("val");
                    if (!TextUtils.isEmpty(snapToGridAttribute)) {
                        spacingProps.snapToGrid = OoxmlValues.isTrue(snapToGridAttribute);
                    } else {
                        spacingProps.snapToGrid = true;
                    }
                }
            } else {
                spacingProps.snapToGrid = false;
            }
        }
        applySpacing(paragraph, spacingProps, linePitch);

        // getHighlightColor is read as the vertical text alignment: top 0, center 1, baseline 2
        // and bottom 3. Other values such as "auto" keep the current alignment.
        String vAlign = paragraph.getHighlightColor();
        if (vAlign != null) {
            if (vAlign.equalsIgnoreCase("top")) {
                spacingProps.verticalAlignment = 0;
            } else if (vAlign.equalsIgnoreCase("bottom")) {
                spacingProps.verticalAlignment = 3;
            } else if (vAlign.equalsIgnoreCase("center")) {
                spacingProps.verticalAlignment = 1;
            } else if (vAlign.equalsIgnoreCase("baseline")) {
                spacingProps.verticalAlignment = 2;
            }
        }

        parseTabStops(paragraph, spacingProps);

        // A frame element replaces the inherited frame as a whole (see parseFrameProperties);
        // shading likewise changes only when the element is present.
        spacingProps.frame = parseFrameProperties(paragraph.getTxBody(),
                spacingProps.frame);

        spacingProps.shading = parseColorProperties(paragraph.getBodyPr(),
                spacingProps.shading);

        // Indent from the right margin for lines overflowing it.
        String adjustRightInd = paragraph.getChildValue("adjustRightInd");
        // Each flag below is assigned only when its child carries a value, so a flag missing from
        // this pPr keeps what the style or the defaults gave.
        if (adjustRightInd != null) {
            spacingProps.adjustRightInd = OoxmlValues.isTrue(adjustRightInd);
        }

        // Auto space between Latin and East Asian text.
        String autoSpaceDE = paragraph.getChildValue("autoSpaceDE");
        if (autoSpaceDE != null) {
            spacingProps.autoSpaceDE = OoxmlValues.isTrue(autoSpaceDE);
        }

        // Auto space between numbers and East Asian text.
        String autoSpaceDN = paragraph.getChildValue("autoSpaceDN");
        if (autoSpaceDN != null) {
            spacingProps.autoSpaceDN = OoxmlValues.isTrue(autoSpaceDN);
        }

        // Right to left.
        String bidi = paragraph.getChildValue("bidi");
        if (bidi != null) {
            spacingProps.bidi = OoxmlValues.isTrue(bidi);
        }

        // Contextual spacing.
        String contextualSpacing = paragraph.getChildValue("contextualSpacing");
        if (contextualSpacing != null) {
            spacingProps.contextualSpacing = OoxmlValues.isTrue(contextualSpacing);
        }

        // Paragraph identifier for HTML div binding.
        StyleMap divId = paragraph.getChild("divId");
        if (divId != null) {
            spacingProps.divId = divId.getAttribute("val");
        }

        // Keep lines on same page.
        String keepLines = paragraph.getChildValue("keepLines");
        if (keepLines != null) {
            spacingProps.keepLines = OoxmlValues.isTrue(keepLines);
        }

        // Keep paragraph on the same page as the next one.
        String keepNext = paragraph.getChildValue("keepNext");
        if (keepNext != null) {
            spacingProps.keepTogether = OoxmlValues.isTrue(keepNext);
        }

        // Line-end character extensibility.
        String kinsoku = paragraph.getChildValue("kinsoku");
        if (kinsoku != null) {
            spacingProps.kinsoku = OoxmlValues.isTrue(kinsoku);
        }

        // Mirrored indents.
        String mirrorIndents = paragraph.getChildValue("mirrorIndents");
        if (mirrorIndents != null) {
            spacingProps.mirrorIndents = OoxmlValues.isTrue(mirrorIndents);
        }

        // Punctuation overflow.
        String overflowPunct = paragraph.getChildValue("overflowPunct");
        if (overflowPunct != null) {
            spacingProps.overflowPunct = OoxmlValues.isTrue(overflowPunct);
        }

        // Disable hyphenation.
        String suppressAutoHyphens = paragraph.getChildValue("suppressAutoHyphens");
        if (suppressAutoHyphens != null) {
            spacingProps.suppressAutoHyphens = OoxmlValues.isTrue(suppressAutoHyphens);
        }

        // Disable line numbering.
        String suppressLineNumbers = paragraph.getChildValue("suppressLineNumbers");
        if (suppressLineNumbers != null) {
            spacingProps.suppressLineNumbers = OoxmlValues.isTrue(suppressLineNumbers);
        }

        // Disable text frames overlapping.
        String suppressOverlap = paragraph.getChildValue("suppressOverlap");
        if (suppressOverlap != null) {
            spacingProps.suppressOverlap = OoxmlValues.isTrue(suppressOverlap);
        }

        // Enable snug line fit.
        StyleMap textboxTightWrap = paragraph.getChild("textboxTightWrap");
        if (textboxTightWrap != null) {
            // The textboxTightWrap value is parsed by LimLowParser into lineMode.
            spacingProps.lineMode = LimLowParser.parse(textboxTightWrap.getAttribute("val"));
        }

        // Text flow direction in a paragraph.
        StyleMap textDirection = paragraph.getChild("textDirection");
        if (textDirection != null) {
            spacingProps.textDirection = TextDirection.fromName(textDirection.getAttribute("val"));
        }

        // Special vertical alignment for special kinsoku.
        String topLinePunct = paragraph.getChildValue("topLinePunct");
        if (topLinePunct != null) {
            spacingProps.topLinePunct = OoxmlValues.isTrue(topLinePunct);
        }

        // Allow widow orphan protection.
        String widowControl = paragraph.getChildValue("widowControl");
        if (widowControl != null) {
            spacingProps.widowControl = OoxmlValues.isTrue(widowControl);
        }

        // Word wrap for Asian text.
        String wordWrap = paragraph.getChildValue("wordWrap");
        if (wordWrap != null) {
            spacingProps.wordWrap = OoxmlValues.isTrue(wordWrap);
        }
    }

    /**
     * Builds frame properties from a framePr element. A missing element returns the inherited
     * frame unchanged. A present one yields a completely new object, so attributes not given here
     * are not taken from the inherited frame. Numeric attributes go through longToTwips, and
     * numbers that do not parse are printed and left at their defaults.
     */
    private static FrameProperties parseFrameProperties(StyleMap paragraphFrameProperties, FrameProperties paragraphFrameProperties2) {
        if (paragraphFrameProperties == null) {
            return paragraphFrameProperties2;
        }
        FrameProperties frameProperties = new FrameProperties();
        String anchorLock = paragraphFrameProperties.getAttribute("anchorLock");
        String dropCap = paragraphFrameProperties.getAttribute("dropCap");
        String h = paragraphFrameProperties.getAttribute("h");
        String hAnchor = paragraphFrameProperties.getAttribute("hAnchor");
        String hRule = paragraphFrameProperties.getAttribute("hRule");
        String hSpace = paragraphFrameProperties.getAttribute("hSpace");
        String lines = paragraphFrameProperties.getAttribute("lines");
        String vAnchor = paragraphFrameProperties.getAttribute("vAnchor");
        String vSpace = paragraphFrameProperties.getAttribute("vSpace");
        String w = paragraphFrameProperties.getAttribute("w");
        String wrap = paragraphFrameProperties.getAttribute("wrap");
        String x = paragraphFrameProperties.getAttribute("x");
        String xAlign = paragraphFrameProperties.getAttribute("xAlign");
        String y = paragraphFrameProperties.getAttribute("y");
        String yAlign = paragraphFrameProperties.getAttribute("yAlign");

        if (!TextUtils.isEmpty(anchorLock)) {
            if (anchorLock.equalsIgnoreCase("1") || anchorLock.equalsIgnoreCase("true")) {
                frameProperties.anchorLock = true;
            }
        }
        // dropCap: drop gives 1, margin 2, and anything else, including none, 0.
        int dropCapD = 0;
        if (!TextUtils.isEmpty(dropCap)) {
            if (dropCap.equalsIgnoreCase("drop")) {
                dropCapD = 1;
            } else if (dropCap.equalsIgnoreCase("margin")) {
                dropCapD = 2;
            }
        }
        frameProperties.dropCap = dropCapD;

        if (!TextUtils.isEmpty(h)) {
            try {
                frameProperties.height = DocxStyleUtils.longToTwips(Integer.parseInt(h));
            } catch (Throwable thrown) {
                thrown.printStackTrace();
            }
        }


        frameProperties.hAnchor = hAnchor;
        frameProperties.hRule = hRule;


        if (!TextUtils.isEmpty(hSpace)) {
            try {
                frameProperties.hSpace = DocxStyleUtils.longToTwips(Integer.parseInt(hSpace));
            } catch (Throwable thrown2) {
                thrown2.printStackTrace();
            }
        }

        if (!TextUtils.isEmpty(lines)) {
            try {
                frameProperties.lines = Integer.parseInt(lines);
            } catch (Throwable thrown3) {
                thrown3.printStackTrace();
            }
        }


        frameProperties.vAnchor = vAnchor;


        if (!TextUtils.isEmpty(vSpace)) {
            try {
                frameProperties.vSpace = DocxStyleUtils.longToTwips(Integer.parseInt(vSpace));
            } catch (Throwable thrown4) {
                thrown4.printStackTrace();
            }
        }

        if (!TextUtils.isEmpty(w)) {
            try {
                frameProperties.width = DocxStyleUtils.longToTwips(Integer.parseInt(w));
            } catch (Throwable thrown5) {
                thrown5.printStackTrace();
            }
        }

        // wrap: around gives 1, auto 0, through 2, tight 3 and notBeside 4; unknown values also
        // give 0.
        int wrapD = 0;
        if (!TextUtils.isEmpty(wrap)) {
            if (wrap.equalsIgnoreCase("around")) {
                wrapD = 1;
            } else if (wrap.equalsIgnoreCase("auto")) {
                wrapD = 0;
            } else if (wrap.equalsIgnoreCase("notBeside")) {
                wrapD = 4;
            } else if (wrap.equalsIgnoreCase("through")) {
                wrapD = 2;
            } else if (wrap.equalsIgnoreCase("tight")) {
                wrapD = 3;
            }
        }
        frameProperties.wrap = wrapD;

        if (!TextUtils.isEmpty(x)) {
            try {
                frameProperties.offsetX = DocxStyleUtils.longToTwips(Integer.parseInt(x));
            } catch (Throwable thrown6) {
                thrown6.printStackTrace();
            }
        }

        frameProperties.xAlign = xAlign;


        if (!TextUtils.isEmpty(y)) {
            try {
                frameProperties.offsetY = DocxStyleUtils.longToTwips(Integer.parseInt(y));
            } catch (Throwable thrown7) {
                thrown7.printStackTrace();
            }
        }

        frameProperties.yAlign = yAlign;


        return frameProperties;
    }

    /**
     * Builds shading from an shd element. A missing element returns the previous shading, and a
     * present one gives a new Shading. It needs styles, because the theme color and theme fill are
     * always resolved against its color scheme and theme, even when those attributes are missing.
     */
    private  Shading parseColorProperties(StyleMap paragraphColorProperties, Shading paragraphColorProperties2) {
        if (paragraphColorProperties == null) {
            return paragraphColorProperties2;
        }
        Shading colorProperties = new Shading();
        String themeFillTint = paragraphColorProperties.getAttribute("themeFillTint");
        if (themeFillTint != null) {
            try {
                // themeFillTint is hexadecimal: "BF" gives 191 and "80" gives 128. A bad value
                // leaves tint unset.
                colorProperties.tint = Integer.valueOf(themeFillTint, 16);
            } catch (Exception exception) {
            }
        }

        String themeColor = paragraphColorProperties.getAttribute("themeColor");
        colorProperties.themeColor = themeColor;
        colorProperties.resolvedColor = DocxStyleUtils.resolveColor(themeColor, styles.getColorSchemeMapping(), null, styles.getTheme());

        String themeFill = paragraphColorProperties.getAttribute("themeFill");
        colorProperties.themeFill = themeFill;
        colorProperties.themeFillColor = DocxStyleUtils.resolveColor(themeFill, styles.getColorSchemeMapping(), null, styles.getTheme());

        String fill = paragraphColorProperties.getAttribute("fill");
        if (fill != null) {
            colorProperties.fillHex = fill;
        }

        String color = paragraphColorProperties.getAttribute("color");
        if (color != null) {
            colorProperties.colorHex = color;
        }

        String val = paragraphColorProperties.getAttribute("val");
        if (val != null) {
            colorProperties.value = val;
        }

        return colorProperties;
    }

    private void appendNode(com.quaviza.model.Element element, StyleMap node) {
        if (element == null || node == null) {
            return;
        }

        // The element stands for the node: it keeps the node's property children it names
        // (tblPr, trPr, tcPr, sdtPr, the rPr children...), not a copy of the node itself.
        if (node.childrenByName != null) {
            for (Object child : node.childrenByName.values()) {
                toggleClass(element, (StyleMap) child, true);
            }
        }
        element.addNamespace(node.namespaceUri);
        // After the node's named children are attached and its namespace recorded, the source node
        // is flagged not visible; handleField does the same for field runs.
        node.visible = false;
    }

    /**
     * Offers one source child to an element. If the element lists included names, the child is
     * included once for each listed name equal to its own, and the result says whether any
     * matched; the excluded list is then not consulted. Otherwise a child whose name is excluded
     * is skipped and false is returned, and any other child is attached and true is returned. An
     * element with neither list gets nothing, and the result is false.
     */
    private boolean toggleClass(com.quaviza.model.Element element, StyleMap element2, boolean b) {
        if (element == null || element2 == null) {
            return false;
        }
        String[] classesName = element.getIncludedNames();
        if (classesName != null) {
            boolean bool = false;
            int remainingClasses = classesName.length;
            for (int i = 0; i < remainingClasses; i++) {
                if (classesName[i].equals(element2.name)) {
                    com.quaviza.model.Element.include(element, element2);
                    bool = true;
                }
            }
            return bool;
        }
        classesName = element.getExcludedNames();
        if (classesName == null) {
            return false;
        }
        boolean bool = false;
        int remainingClasses = classesName.length;
        for (int i = 0; i < remainingClasses; i++) {
            if (classesName[i].equals(element2.name)) {
                bool = true;
                break;
            }
        }
        boolean b2 = !bool;
        if (bool) {
            return b2;
        }
        com.quaviza.model.Element.attach(element, element2, true);
        return b2;
    }

    /**
     * Resolves a paragraph's style and direct properties into state and returns the paragraph
     * style. Without pPr the current paraStyle is returned untouched. The order is the named
     * style, then the paragraph-mark run properties into the base run style, then the direct pPr,
     * so direct settings win.
     */
    private ParaStyle convertParagraphProperties(LayoutState paragraph, com.quaviza.drawing.Paragraph paragraphNode,
            SectionProperties section, boolean asStyle, boolean fromStyle) {
        ShapeBase properties = paragraphNode.getProperties();
        paragraph.pageIndex = section.sectionIndex;
        ParaStyle style = paragraph.paraStyle;
        if (properties == null) {
            return style;
        }
        appendNode(paragraph, properties);
        // getLatinFont is read as the style id. The style is resolved on a copy of paraStyle, and
        // the result is copied into both baseStyle and paraStyle.
        String styleId = properties.getLatinFont();
        if (styleId != null) {
            style = new ParaStyle();
            style.copyFrom(paragraph.paraStyle);
            StyleMap styleTable = styles.getChild("Key_Style");
            if (styleTable != null && styleId != null) {
                resolveParagraphStyle(styleTable.getChild(styleId), styleTable, paragraph, style, asStyle, fromStyle);
            }
            if (paragraph.baseStyle != null) {
                paragraph.baseStyle.copyFrom(style);
            }
            if (paragraph.paraStyle != null) {
                paragraph.paraStyle.copyFrom(style);
            }
        }
        // A sectPr inside pPr ties the paragraph to its section object.
        if (properties.getChild("sectPr") != null) {
            paragraph.child = section;
        }
        // autoSpaceDE and autoSpaceDN are parsed as integers: "0" clears autoSpace and any other
        // number sets it. "true" is not an integer, so it is printed and ignored. DN is read
        // second, so it decides when both exist.
        StyleMap autoSpaceDe = properties.getChild("autoSpaceDE");
        boolean enabled = true;
        if (autoSpaceDe != null) {
            String value = autoSpaceDe.getAttribute("val");
            if (!TextUtils.isEmpty(value)) {
                try {
                    paragraph.autoSpace = Integer.parseInt(value) != 0;
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
        StyleMap autoSpaceDn = properties.getChild("autoSpaceDN");
        if (autoSpaceDn != null) {
            String value = autoSpaceDn.getAttribute("val");
            if (!TextUtils.isEmpty(value)) {
                try {
                    paragraph.autoSpace = Integer.parseInt(value) == 0 ? false : enabled;
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
        RunProperties runNode = properties.getRunProperties();
        if (runNode != null) {
            applyRunProperties(paragraph.baseStyle.runProps, runNode, asStyle);
        }
        applyParagraphProperties(properties, paragraph, asStyle, fromStyle);
        return style;
    }

    /**
     * Builds a NumberingRule for one lvl element. Each child's value is handed to the setter
     * paired with it below, and absent children pass null. The level's pPr is applied to a fresh
     * LayoutState and its rPr to fresh run properties, so neither is merged with the paragraph's
     * own state. Returns null only for a null level.
     */
    private NumberingRule parseNumberingLevel(NumberingLevel levelNode, boolean asStyle) {
        String defaultJustification = null;
        NumberingRule rule = null;
        if (levelNode != null) {
            rule = new NumberingRule();
            rule.setLevel(levelNode.getAttribute("ilvl"));
            StyleMap startNode = levelNode.getChild("start");
            rule.setStartValue(startNode != null ? startNode.value : null);
            StyleMap numFmtNode = levelNode.getChild("numFmt");
            NumberFormatter format;
            if (numFmtNode != null) {
                format = new NumberFormatter();
                format.setNumberFormat(numFmtNode.getAttribute("val"));
                format.setLevelText(numFmtNode.getAttribute("format"));
            } else {
                format = null;
            }
            rule.setFormatter(format);
            StyleMap restartNode = levelNode.getChild("lvlRestart");
            rule.setMaxValue(restartNode != null ? restartNode.value : null);
            StyleMap paragraphStyleNode = levelNode.getChild("pStyle");
            rule.setPrefix(paragraphStyleNode != null ? paragraphStyleNode.value : null);
            StyleMap legalNode = levelNode.getChild("isLgl");
            rule.setIsRestart(legalNode != null ? legalNode.value : null);
            StyleMap suffixNode = levelNode.getChild("suff");
            rule.setSuffix(suffixNode != null ? suffixNode.value : null);
            StyleMap textNode = levelNode.getChild("lvlText");
            StyleMap nullNode = levelNode.getChild("null");
            rule.setPattern(nullNode != null && nullNode.equals("1") ? "" : textNode != null ? textNode.value : null);
            StyleMap pictureBulletNode = levelNode.getChild("lvlPicBulletId");
            rule.setRestartLevel(pictureBulletNode != null ? pictureBulletNode.getAttribute("val") : null);
            StyleMap justificationNode = levelNode.getChild("jc");
            rule.setSeparator(justificationNode != null ? justificationNode.value : defaultJustification);
            ShapeBase paragraphPropertiesNode = (ShapeBase) levelNode.getChild("pPr");
            if (paragraphPropertiesNode != null) {
                LayoutState paragraph = new LayoutState();
                applyParagraphProperties(paragraphPropertiesNode, paragraph, asStyle, false);
                rule.setNumbering(paragraph);
            }
            StyleMap runPropertiesNode = levelNode.getChild("rPr");
            if (runPropertiesNode != null) {
                com.quaviza.layout.RunProperties runProps = new com.quaviza.layout.RunProperties();
                applyRunProperties(runProps, (RunProperties) runPropertiesNode, asStyle);
                rule.setRuleSet(runProps);
            }
        }
        return rule;
    }

    /**
     * Builds the style for a number label: the paragraph's base run properties first, then the
     * level's rPr on top. The abstract numbering is found through resolveAbstractNum, and the
     * level by its ilvl key, such as "0".
     */
    private ParaStyle buildLevelStyle(NumberingModel definitions, String numberingId, String level,
            com.quaviza.layout.RunProperties baseRunProperties, boolean asStyle) {
        ParaStyle style = new ParaStyle();
        style.runProps.copyFrom(baseRunProperties);
        StyleMap abstractNode = definitions.resolveAbstractNum(numberingId);
        if (abstractNode != null) {
            StyleMap levelNode = ((AbstractNumbering) abstractNode).getChild(level);
            if (levelNode != null) {
                StyleMap runPropertiesNode = ((NumberingLevel) levelNode).getChild("rPr");
                if (runPropertiesNode != null) {
                    applyRunProperties(style.runProps, (RunProperties) runPropertiesNode, asStyle);
                }
            }
        }
        return style;
    }

    /**
     * Finds the NumberingRule for a numbering id and level, parsing it on first use. Rules are
     * cached in numberingCache per id, by level index; a level that is not an integer is cached
     * under -1. A null result, from a missing abstract numbering or level, is not cached, so the
     * lookup repeats on every call.
     */
    private NumberingRule resolveNumberingLevel(NumberingModel definitions, String numberingId, String level,
            boolean asStyle) {
        NumberingRule rule = null;
        if (definitions != null && numberingId != null && level != null) {
            int levelIndex = -1;
            try {
                levelIndex = Integer.parseInt(level);
            } catch (Throwable e) {
                e.printStackTrace();
            }
            Map numberingCache = this.numberingCache;
            if (numberingCache != null) {
                NumberingScheme scheme = (NumberingScheme) numberingCache.get(numberingId);
                if (scheme != null) {
                    rule = scheme.getRule(levelIndex);
                    if (rule != null) {
                        return rule;
                    }
                }
            }
            StyleMap instances = definitions.getChild("num");
            if (instances != null) {
                StyleMap instanceNode = instances.getChild(numberingId);
                if (instanceNode != null) {
                    NumberingInstance instance = (NumberingInstance) instanceNode;
                }
            }
            StyleMap abstractNode = definitions.resolveAbstractNum(numberingId);
            if (abstractNode != null) {
                StyleMap levelNode = ((AbstractNumbering) abstractNode).getChild(level);
                if (levelNode != null) {
                    rule = parseNumberingLevel((NumberingLevel) levelNode, asStyle);
                    if (rule != null) {
                        if (this.numberingCache == null) {
                            this.numberingCache = new HashMap<>();
                        }
                        NumberingScheme scheme = (NumberingScheme) this.numberingCache.get(numberingId);
                        if (scheme == null) {
                            scheme = new NumberingScheme(numberingId);
                            this.numberingCache.put(numberingId, scheme);
                        }
                        scheme.setRule(levelIndex, rule);
                    }
                }
            }
        }
        return rule;
    }

    /**
     * Links the paragraph to numbering. getParagraph is read as the numPr element and
     * getShadingFill as the level. The paragraph's own numId and ilvl beat the values inherited
     * through linker, and the level falls back to the getShadingFill value and then to "0". For
     * example numId "3" with no ilvl and an inherited level 2 resolves level "2" of numbering 3.
     */
    private void applyNumbering(LayoutState paragraph, ShapeBase properties, boolean asStyle) {
        if (properties == null) {
            return;
        }
        StyleMap numberingNode = properties.getParagraph();
        String level = properties.getShadingFill();
        if (numberingNode != null) {
            String levelId;
            String numberingId;
            if (paragraph.linker != null) {
                numberingId = String.valueOf(paragraph.linker.getNumId());
                levelId = String.valueOf(paragraph.linker.getLevel());
            } else {
                numberingId = null;
                levelId = null;
            }
            com.quaviza.synedor.docx2html.model.numbering.NumberingProperties numbering = (com.quaviza.synedor.docx2html.model.numbering.NumberingProperties) numberingNode;
            String ownNumberingId = numbering.getNumberingId();
            String ownLevel = numbering.getLevel();
            if (!TextUtils.isEmpty(ownNumberingId)) {
                numberingId = ownNumberingId;
            }
            if (!TextUtils.isEmpty(ownLevel)) {
                levelId = ownLevel;
            }
            if (numberingId != null) {
                if (levelId != null) {
                    level = levelId;
                }
                if (level == null) {
                    level = "0";
                }
                StyleMap definitionsNode = styles.getChild("Key_Numbering");
                if (definitionsNode != null) {
                    NumberingModel definitions = (NumberingModel) definitionsNode;
                    NumberingRule rule = resolveNumberingLevel(definitions, numberingId, level, asStyle);
                    // On success the linker is filled with the label style, the rule and the label
                    // texts. Without a rule an existing linker keeps its label style but loses its
                    // rule, and no linker is created.
                    if (rule != null) {
                        if (paragraph.linker == null) {
                            paragraph.linker = new Linker();
                        }
                        ParaStyle levelStyle = buildLevelStyle(definitions, numberingId, level,
                                paragraph.baseStyle.runProps, asStyle);
                        paragraph.linker.setParagraphProps(levelStyle);
                        paragraph.linker.setOwner(rule);
                        paragraph.linker.setFallbackText(numbering.getPrefix());
                        paragraph.linker.setLevelText(level);
                        paragraph.linker.setNumIdText(numberingId);
                        return;
                    }
                    if (paragraph.linker != null) {
                        paragraph.linker.setOwner((NumberingRule) null);
                        paragraph.linker.setFallbackText(numbering.getPrefix());
                        paragraph.linker.setLevelText(level);
                        paragraph.linker.setNumIdText(numberingId);
                    }
                }
            }
            return;
        }
        // Without numPr only the style path (asStyle) looks at bullets, and only buChar is
        // handled: its char becomes the linker's fallback text, and the linker is created if
        // needed.
        if (asStyle) {
            StyleMap bulletNode = properties.getBullet();
            if (bulletNode == null) {
                return;
            }
            if (bulletNode.name.equalsIgnoreCase("buChar")) {
                if (paragraph.linker == null) {
                    paragraph.linker = new Linker();
                }
                String bulletChar = bulletNode.getAttribute("char");
                if (bulletChar != null) {
                    paragraph.linker.setFallbackText(bulletChar);
                }
            }
        }
    }

    /**
     * Applies a character style and its basedOn ancestors to runProps, ancestors first so the
     * derived style wins. basedOnVisited fills up on the way down and is cleared as each level
     * returns, so a cycle stops at the first id already on the path. With A basedOn B and B
     * basedOn A, applying A applies rPr in the order A, B, A.
     */
    private void applyStyleChain(com.quaviza.layout.RunProperties runProps, String styleName, StyleMap styleTable, boolean asStyle) {
        if (styleName != null && styleTable != null) {
            StyleMap styleDefinition = styleTable.getChild(styleName);
            if (styleDefinition != null) {
                String basedOn = styleDefinition.getAttribute("basedOn");
                if (basedOn != null) {
                    if (basedOnVisited == null) {
                        basedOnVisited = new HashMap<>();
                    }
                    if (basedOnVisited.get(basedOn) == null) {
                        basedOnVisited.put(basedOn, 1);
                        applyStyleChain(runProps, basedOn, styleTable, asStyle);
                    }
                }
                HashMap visited = basedOnVisited;
                if (visited != null) {
                    visited.clear();
                }
                RunProperties runNode = (RunProperties) styleDefinition.getChild("rPr");
                if (runNode != null) {
                    applyRunProperties(runProps, runNode, asStyle);
                }
            }
        }
    }

    /**
     * Applies run properties and copies the resulting size into ParaStyle.size, so that the two
     * sizes stay equal.
     */
    private void applyRunProps(ParaStyle runProps, RunProperties node, boolean asStyle) {
        applyRunProperties(runProps.runProps, node, asStyle);
        runProps.size = runProps.runProps.size;
    }

    /**
     * Applies one rPr onto runProps. The referenced character style is applied first, then each
     * direct property that is present overrides it; properties the rPr does not mention keep their
     * inherited values. asStyle switches sz to the scale described below.
     */
    private void applyRunProperties(com.quaviza.layout.RunProperties runProps, RunProperties node, boolean asStyle) {
        String styleId = node.getRStyle();
        if (styleId != null) {
            applyStyleChain(runProps, styleId, styles.getChild("Key_Style"), asStyle);
        }
        appendNode(runProps, node);
        StyleMap rFontsNode = node.getChild("rFonts");
        if (rFontsNode != null) {
            // rFonts replaces the inherited RunFonts with a new one built only from this element's
            // attributes.
            RunFonts runFonts = new RunFonts();
            String cs = rFontsNode.getAttribute("cs");
            String eastAsia = rFontsNode.getAttribute("eastAsia");
            String hAnsi = rFontsNode.getAttribute("hAnsi");
            String ascii = rFontsNode.getAttribute("ascii");
            runFonts.setFonts(rFontsNode.getAttribute("hint"), ascii, hAnsi, eastAsia, cs);
            runProps.fonts = runFonts;
        }
        StyleMap borderNode = node.getChild("bdr");
        if (borderNode != null) {
            String borderSize = borderNode.getAttribute("sz");
            if (borderSize != null) {
                com.quaviza.layout.Borders border = new com.quaviza.layout.Borders();
                // The border width is half of sz, so sz="8" gives 4.0. A width of zero, or a size
                // that does not parse, keeps the inherited border.
                border.width = DocxStyleUtils.parseFloatOrDefault(borderSize, 0.0F) / 2.0F;
                border.color = ValueParser.parseColor(borderNode.getAttribute("color"));
                if (border.width > 0.0F) {
                    runProps.border = border;
                }
            }
        }
        String size = node.getSize();
        node.getComplexSize();
        String underline;
        if (node.getChild("u") != null) {
            underline = node.getChild("u").getAttribute("val");
        } else {
            underline = null;
        }
        String italic = node.getItalic();
        String bold = node.getBold();
        String color = node.getChild("color") != null ? node.getChild("color").getAttribute("val") : null;
        String strike = node.getStrike();
        String vanish = node.getVanish();
        String spacing = node.getSpacing();
        String caps = node.getToggle("caps");
        StyleMap outlineNode = node.getChild("textOutline");
        // Text effects are read from their children: the outline and the text fill need a
        // solidFill color that resolves, and the glow needs a color. A shadow always applies, with
        // argb(192,0,0,0) as its color when none resolves and 0.1, 2.666 and 46 passed as the
        // defaults for blur, distance and direction.
        if (outlineNode != null) {
            StyleMap solidFill = outlineNode.getChild("solidFill");
            if (solidFill != null) {
                String outlineColor = StyleResolver.resolveColorChoice(solidFill, styles.getColorSchemeMapping(), null, getStyles());
                String outlineWidth = outlineNode.getAttribute("w");
                String outlineCap = outlineNode.getAttribute("cap");
                if (!TextUtils.isEmpty(outlineColor)) {
                    runProps.setLineStyle(ValueParser.parseColor(outlineColor),
                            ValueParser.parseLength(outlineWidth, 1.0F), outlineCap);
                }
            }
        }
        StyleMap shadowNode = node.getChild("shadow");
        if (shadowNode != null) {
            String shadowColor = StyleResolver.resolveColorChoice(shadowNode, styles.getColorSchemeMapping(), null, getStyles());
            String blur = shadowNode.getAttribute("blurRad");
            String distance = shadowNode.getAttribute("dist");
            String direction = shadowNode.getAttribute("dir");
            int defaultColor = Color.argb(192, 0, 0, 0);
            runProps.setTextOutline(!TextUtils.isEmpty(shadowColor) ? ValueParser.parseColor(shadowColor) : defaultColor,
                    ValueParser.parseLength(blur, 0.1F), ValueParser.parseLength(distance, 2.666F),
                    ValueParser.parseAngle(direction, 46.0F));
        }
        StyleMap glowNode = node.getChild("glow");
        if (glowNode != null) {
            String glowColor = StyleResolver.resolveColorChoice(glowNode, styles.getColorSchemeMapping(), null, getStyles());
            String radius = glowNode.getAttribute("rad");
            if (!TextUtils.isEmpty(glowColor)) {
                runProps.setGlow(ValueParser.parseColor(glowColor), ValueParser.parseLength(radius, 1.0F));
            }
        }
        StyleMap textFillNode = node.getChild("textFill");
        if (textFillNode != null) {
            StyleMap solidFill = textFillNode.getChild("solidFill");
            if (solidFill != null) {
                String fillColor = StyleResolver.resolveColorChoice(solidFill, styles.getColorSchemeMapping(), null, getStyles());
                if (!TextUtils.isEmpty(fillColor)) {
                    runProps.setTextFill(ValueParser.parseColor(fillColor));
                }
            }
        }
        if (!TextUtils.isEmpty(spacing)) {
            // Character spacing is stored negated, so a positive spacing value becomes a negative
            // pixel value.
            runProps.spacing = -DocxStyleUtils.toPixels(Double.valueOf(DocxStyleUtils.parseFloatOrDefault(spacing, 0.0F)));
        }
        String emboss = node.getToggle(OoxmlConstants.EMBOSS);
        if (!TextUtils.isEmpty(emboss)) {
            runProps.emboss = FormatValues.parseFlag(emboss);
        }
        String imprint = node.getToggle(OoxmlConstants.IMPRINT);
        if (!TextUtils.isEmpty(imprint)) {
            runProps.imprint = FormatValues.parseFlag(imprint);
        }
        String outline = node.getToggle("outline");
        if (!TextUtils.isEmpty(outline)) {
            runProps.outline = FormatValues.parseFlag(outline);
        }
        // vanish, bold and italic are true only for "1" or "true" in any case; any other present
        // value, including "on", sets them false.
        if (vanish != null) {
            if (!vanish.equalsIgnoreCase("1") && !vanish.equalsIgnoreCase("true")) {
                runProps.vanish = false;
            } else {
                runProps.vanish = true;
            }
        }
        if (bold != null) {
            if (!bold.equalsIgnoreCase("1") && !bold.equalsIgnoreCase("true")) {
                runProps.bold = false;
            } else {
                runProps.bold = true;
            }
        }
        if (italic != null) {
            if (!italic.equalsIgnoreCase("1") && !italic.equalsIgnoreCase("true")) {
                runProps.italic = false;
            } else {
                runProps.italic = true;
            }
        }
        if (size != null) {
            // A bad sz falls back to 20. With asStyle the value is first divided by 100 and
            // doubled, so "1800" becomes 36 before halfPointsToPixels, the same as sz="36" without
            // asStyle.
            float n = DocxStyleUtils.parseFloatOrDefault(size, 20.0F);
            runProps.size = DocxStyleUtils.halfPointsToPixels(asStyle ? n / 100.0F * 2.0F : n);
        }
        if (underline != null) {
            // u="none" clears both the underline and its color. Otherwise the underline color
            // comes from u's color attribute and then from the run color; "auto" or a bad hex
            // keeps the old underline color.
            if (!underline.equalsIgnoreCase("none")) {
                runProps.underline = underline;
                String underlineColor = node.getChild("u").getAttribute("color");
                if (underlineColor == null) {
                    underlineColor = color;
                }
                if (underlineColor != null && !underlineColor.equalsIgnoreCase("auto")) {
                    try {
                        runProps.underlineColor = Color.parseColor("#" + underlineColor);
                    } catch (Exception e) {}
                }
            } else {
                runProps.underline = null;
                runProps.underlineColor = null;
            }
        }
        // 1 = single strike, 2 = double strike, 0 = none
        if (strike != null) {
            // Only "1" counts as on, so "true" gives 0. dstrike is read only when strike is
            // absent.
            if (strike.equalsIgnoreCase("1")) {
                runProps.strike = 1;
            } else {
                runProps.strike = 0;
            }
        } else {
            String doubleStrike = node.getDoubleStrike();
            if (doubleStrike != null) {
                if (doubleStrike.equalsIgnoreCase("1")) {
                    runProps.strike = 2;
                } else {
                    runProps.strike = 0;
                }
            }
        }
        // 1 = all caps, 2 = small caps, 0 = none
        if (caps != null) {
            // The same rule holds for caps: only "1" turns it on, and smallCaps is consulted only
            // when caps is absent.
            if (caps.equalsIgnoreCase("1")) {
                runProps.caps = 1;
            } else {
                runProps.caps = 0;
            }
        } else {
            String smallCaps = node.getToggle("smallCaps");
            if (smallCaps != null) {
                if (smallCaps.equalsIgnoreCase("1")) {
                    runProps.caps = 2;
                } else {
                    runProps.caps = 0;
                }
            }
        }
        String highlight = node.getHighlight();
        // Highlight names go through colorFromName. An unknown name such as "none" sets null and
        // removes an inherited highlight.
        if (!TextUtils.isEmpty(highlight)) {
            runProps.highlight = colorFromName(highlight);
        }
        TextUtils.isEmpty(color);
        // Without a color child, the color is resolved from getColorNode against the color scheme
        // and theme.
        if (color == null) {
            color = StyleResolver.resolveColor(node.getColorNode(), styles.getColorSchemeMapping(), null, getStyles());
        }
        if (color != null) {
            runProps.color = ValueParser.parseColor(color);
        }
        runProps.shading = parseColorProperties(node.getChild("shd"), runProps.shading);
        String verticalAlign = node.getVertAlign();
        if (verticalAlign != null) {
            if (verticalAlign.equals("subscript")) {
                runProps.vertAlign = 1;
            } else if (verticalAlign.equals("superscript")) {
                runProps.vertAlign = 2;
            }
        }
        String position = node.getPosition();
        if (position != null) {
            // A position that is not an integer is logged and the earlier position is kept. Word
            // raises the run for a positive value; the layout moves it down for a positive one.
            try {
                runProps.position = -DocxStyleUtils.halfPointsToPixels(Integer.parseInt(position));
            } catch (Throwable thr) {
                thr.printStackTrace();
            }
        }
        String scale = node.getScale();
        if (scale != null) {
            try {
                // w is a percentage: "150" gives scale 1.5 and "50" gives 0.5.
                runProps.scale = Integer.parseInt(scale) / 100.0F;
            } catch (Throwable thr) {
                thr.printStackTrace();
            }
        }
        StyleMap fitNode = node.getChild("fitText");
        if (fitNode != null) {
            // fitText gets a new SpacingSpec, with the id as level and val through longToTwips as
            // spacing.
            runProps.fitText = new SpacingSpec();
            String fitId = fitNode.getAttribute("id");
            String fitValue = fitNode.getAttribute("val");
            if (fitId != null) {
                try {
                    runProps.fitText.level = Integer.parseInt(fitId);
                } catch (Throwable thr) {
                    thr.printStackTrace();
                }
            }
            if (fitValue != null) {
                try {
                    int n = Integer.parseInt(fitValue);
                    runProps.fitText.spacing = DocxStyleUtils.longToTwips(n);
                } catch (Throwable thr) {
                    thr.printStackTrace();
                }
            }
        }
        StyleMap eastAsianNode = node.getChild("eastAsianLayout");
        if (eastAsianNode != null) {
            String combine = eastAsianNode.getAttribute("combine");
            String brackets = eastAsianNode.getAttribute("combineBrackets");
            String layoutId = eastAsianNode.getAttribute("id");
            String vertical = eastAsianNode.getAttribute("vert");
            String verticalCompress = eastAsianNode.getAttribute("vertCompress");
            // eastAsianLayout is built only when combine is present. combine, vert and
            // vertCompress accept 1, true, yes or on in any case, and are stored as enabled,
            // restart and continuous.
            if (combine != null) {
                runProps.eastAsianLayout = new NumberLabel();
                if (combine.equalsIgnoreCase("1") || combine.equalsIgnoreCase("true") || combine.equalsIgnoreCase("yes")
                        || combine.equalsIgnoreCase("on")) {
                    runProps.eastAsianLayout.enabled = true;
                }
                if (brackets != null) {
                    runProps.eastAsianLayout.setBracket(brackets);
                }
                if (layoutId != null) {
                    try {
                        runProps.eastAsianLayout.startValue = Integer.parseInt(layoutId);
                    } catch (Throwable thr) {
                        thr.printStackTrace();
                    }
                }
                if (vertical != null && (vertical.equalsIgnoreCase("1") || vertical.equalsIgnoreCase("true")
                        || vertical.equalsIgnoreCase("yes") || vertical.equalsIgnoreCase("on"))) {
                    runProps.eastAsianLayout.restart = true;
                }
                if (verticalCompress != null && (verticalCompress.equalsIgnoreCase("1")
                        || verticalCompress.equalsIgnoreCase("true") || verticalCompress.equalsIgnoreCase("yes")
                        || verticalCompress.equalsIgnoreCase("on"))) {
                    runProps.eastAsianLayout.continuous = true;
                }
            }
        }
        StyleMap languageNode = node.getChild("lang");
        if (languageNode != null) {
            String value = languageNode.getAttribute("val");
            String bidi = languageNode.getAttribute("bidi");
            String eastAsia = languageNode.getAttribute("eastAsia");
            // lang stores its bidi, eastAsia and val languages, in that order, as a FontSet.
            runProps.textFrame = new FontSet(bidi, eastAsia, value);
        }
    }

    /**
     * Converts an inline sdt found inside a hyperlink. The tag is recorded, and its sdtContent
     * runs are converted with the hyperlink as owner, so they become blue HiddenRuns; nested sdts
     * recurse and other children are ignored. The content element takes the hyperlink's name and
     * namespace. Without content the processor is returned as given.
     */
    private FieldProcessor convertSdtContent(ParaStyle style, StyleMap sdtNode, com.quaviza.model.Element parent, FieldProcessor segment,
            HyperlinkNode paragraph, ParagraphNode paragraphNode, boolean asStyle) {
        FieldProcessor result;
        if (sdtNode != null) {
            StructuredTag tag = new StructuredTag();
            appendNode(tag, sdtNode);
            if (parent != null) {
                parent.appendChild(tag);
            }
            StyleMap content = sdtNode.findChild("sdtContent");
            if (content != null && content.childList != null) {
                com.quaviza.model.Element contentElement = com.quaviza.model.Element.create(tag, paragraph.name, paragraph.namespaceUri);
                contentElement.setProperties(paragraph.properties);
                Iterator iterator = content.childList.iterator();
                result = segment;
                while (iterator.hasNext()) {
                    StyleMap child = (StyleMap) iterator.next();
                    if (child.type == OoxmlConstants.TYPE_SDT.intValue()) {
                        result = convertSdtContent(style, child, contentElement, result, paragraph, paragraphNode,
                                asStyle);
                        continue;
                    }
                    if (child.type == OoxmlConstants.TYPE_RUN.intValue()) {
                        result = convertRun(contentElement, style, (DrawableNode) child, paragraphNode, paragraph,
                                result, asStyle);
                    }
                }
                return result;
            }
        }
        result = segment;
        return result;
    }

  /**
   * Converts a hyperlink's children. Runs, and insert or delete children handled as inline sdt
   * content, are converted with node as owner. The updated FieldProcessor stays local, so the
   * caller's processor reference is not updated.
   */
  private void convertChildren(com.quaviza.model.Element parentElement, ParaStyle indentPropsStack,
    HyperlinkNode node, ParagraphNode hLayout, FieldProcessor itr, boolean styleFlag)
    {

    com.quaviza.model.Element wrapper = null;
    if(node != null && node.childList != null)
      {
      wrapper = com.quaviza.model.Element.create(parentElement, node.name, node.namespaceUri);
      wrapper.setProperties(node.properties);
      
      Iterator children = node.childList.iterator();
      
      FieldProcessor it2 = itr;
      while (children.hasNext())
        {
        StyleMap child = (StyleMap) children.next();
                  
        if (child != null)
          {
          if (child.type == OoxmlConstants.TYPE_INS_DEL.intValue())
            {
            it2 = convertSdtContent(indentPropsStack, child, wrapper, it2, node, hLayout, styleFlag);
            }

          if (child.type == OoxmlConstants.TYPE_RUN.intValue())
            {
            it2 = convertRun(wrapper, indentPropsStack, (DrawableNode) child, hLayout, node, it2, styleFlag);
            }
          }
        }
      }
    }

  /**
   * Renders an OMML group to a bitmap and adds it as an image run of type 6. The paragraph layout
   * is created here, at offset 0, when the paragraph has none yet. The ImageBox takes the bitmap's
   * pixel size. Any error is printed and the formula is left out.
   */
  private void insertFormula(com.quaviza.model.Element para, com.quaviza.comath.fields.omml.Group ol,
    ParagraphNode hLayout)
    {
    if(ol == null)
      {
      return;
      }

    try {

    ParagraphLayout pl = hLayout.getContentInfo();
    LayoutState pp = hLayout.getStyleState();

    if (pl == null)
      {
      pl = new ParagraphLayout(context, pp, 0);
      hLayout.setDelegate(pl);
      }

    Element2 group = ol.convert();

    FormulaImage formula = new FormulaImage(
      (Document2) group, context);

    formula.buildFormula();

    Bitmap bitmap = formula.getImage();

    ImageBox imb = new ImageBox();
    imb.getBounds().width = bitmap.getWidth();
    imb.getBounds().height = bitmap.getHeight();
    imb.content = new PictureRenderer(context);
    imb.content.mathSource = formula;
    imb.content.usePaint = true;

    TextRun run = new TextRun();
    run.setType(6);
    run.setContainer(imb);
    
    com.quaviza.model.Element.append(run, ol);
    
    if(para != null)
      {
      para.appendChild(run);
      }
    
    pl.addRun(run);
    }
    catch (Throwable e)
      {
      e.printStackTrace();
      }
    }

  /**
   * Turns a run that carries fldChar or instrText into a FieldCharRun and returns true; a run with
   * neither returns false, which lets convertRun add its empty placeholder. Field runs are
   * recorded in the processor, appended to parent and passed to finishField, but reach the
   * paragraph layout directly only when they carry instruction text while a field is open.
   */
  private boolean handleField(DrawableNode run, FieldProcessor s,
    com.quaviza.model.Element parent, ParagraphNode hLayout, ParaStyle paraStyle)
    {
    boolean applyStyle = true;
    
    StyleMap fldChar = run.getChild("fldChar");


    String t = null;
    if(fldChar != null)
      {
      t = fldChar.getAttribute("fldCharType");
      }

    StyleMap fldU = run.getChild("instrText");
    
    if (fldU != null || t != null)
      {
      FieldCharRun field = new FieldCharRun();
      // The field run starts from the paragraph's style, as the text runs do.
      field.style.copyFrom(paraStyle);
      field.setFieldCharType(t);
      StyleMap instr =
        run.getChild("instrText");

      field.isFieldRun = true;
      if(instr != null && instr.value != null)
        {
        field.setInstrText(instr.value);
        if(s.hasOpenField())
          {
          ParagraphLayout pl = hLayout.getContentInfo();
          pl.addRun(field);
          }
        }

      if(run.getChild("rPr") != null)
        {
        applyRunProps(field.style, (com.quaviza.drawing.RunProperties)run.getChild("rPr"), false);
        }
      
      s.setCurrent(field);
      s.addElement(field);
      
      com.quaviza.model.Element.append(field, run);
      run.visible = false;
      
      if(parent != null)
        {
        parent.appendChild(field);
        
        int children = 0;
        if(parent.hasChildren())
          {
          com.quaviza.model.Element cur = parent.getFirstChild();
          while(cur != null)
            {
            children++;
            cur = cur.getNext();
            }
          }
        
        // sourceIndex is the field's position among parent's children after the append: with three
        // children it is 2.
        field.sourceIndex = children - 1;
        }
      
      s.finishField(field.getFieldCharType(), hLayout,
        context);
      }
    else
      {
      applyStyle = false;
      }
    com.quaviza.drawing.RunProperties rpr = (com.quaviza.drawing.RunProperties)run.getChild("rPr");
    // Every run with rPr sets the processor's default size, whether it is a field or not. A
    // non-integer sz makes Integer.parseInt throw out of this method.
    if (rpr != null)
      {
      // Font size in half-points, 22 when the run does not give one.
      int defaultSize = Integer.parseInt((rpr.getAttribute("sz") != null) 
        ? rpr.getAttribute("sz") : "22");
      s.defaultSize = defaultSize;
      }
    
    return applyStyle;
    }
    
  /**
   * Handles a br child. type page gives break kind 1 and run type 2, and column gives kind 2 and
   * type 3; textWrapping, unknown types and a missing type become a newline run. breakKind is
   * written only when type is present, so a plain br keeps the paragraph's previous break kind,
   * which parseInlineElement reads afterwards.
   */
  private static void applyBreak(StyleMap run, TextRun t,
    ParagraphLayout pl, ParagraphNode hLayout, DrawableNode node)
    {
    
    String type = run.getAttribute("type");
    
    t.isWrappable = false;
    t.setType(1);
    int brType = 0;
    if (type != null)
      {
      if (type != null)
        {
        if (type.equals("page"))
          {
          brType = 1;
          }
        else if (type.equals("column"))
          {
          brType = 2;
          }
        else if (type.equals("textWrapping"))
          {
          brType = 3;
          }
        }

      hLayout.breakKind = brType;
      if (hLayout.breakKind == 1 || hLayout.breakKind == 2)
        {
        pl.addRun(t);
        t.setType((hLayout.breakKind == 1) ? 2 : 3);
        }
      else
        {
        t.setText("\n");
        pl.addRun(t);
        }
      }
    else
      {
      t.setText("\n");
      pl.addRun(t);
      }

    // Hidden rendering
    if (node.isHidden())
      {
      t.style.runProps.color = Color.RED;
      t.style.runProps.strike = 1;
      }
    }

  /**
   * Handles a cr child: a newline run of type 4 that does not wrap.
   */
  private static void addLineBreak(TextRun run, ParagraphLayout pl)
    {
    run.setText("\n");
    run.isWrappable = false;
    run.setType(4);
    
    pl.addRun(run);
    }
  
  /**
   * Adds a text run and keeps the xml:space property as the run label. With space="preserve" the
   * text is used as is; otherwise leading and trailing ASCII spaces are removed, so "  ab "
   * becomes "ab". A text made only of spaces is left unchanged, because p passes k. A node without
   * a value adds a run with no text.
   */
  private void applyText(StyleMap run, TextRun t,
    ParagraphLayout pl)
    {
    String space = run.getAttribute("space");
    
    String xmlspace = run.getProperty("xml:space");
    
    t.setLabel(xmlspace);

    if (run.value != null)
      {
      // check for space=... attribute
      if (space != null && space.equalsIgnoreCase("preserve"))
        {
        t.setText(run.value);
        }
      else
        {
        String s = run.value;
        int p = 0;
        int k = s.length() - 1;
        if (s.startsWith(" "))
          {
          for (; p < s.length(); p++)
            {
            if (s.charAt(p) != ' ')
              {
              break;
              }
            }
          }
        if (s.endsWith(" "))
          {
          for (; k >= 0; k--)
            {
            if (s.charAt(k) != ' ')
              {
              break;
              }
            }
          }
        if (p <= k)
          {
          s = s.substring(p, k + 1);
          }
        
        t.setText(s);
        }
      }

    pl.addRun(t);
    }
  
  /**
   * Adds a symbol run of type 8: char goes through DrawingValues.symbolText as private-use text,
   * and font becomes the symbol font. An empty char passes null. A RunFonts is created first when
   * the style has none.
   */
  private void applySymbol(StyleMap run, TextRun t,
    ParagraphLayout pl)
    {
    PictureNode symbol =
      (PictureNode)run;
    
    if (symbol != null)
      {
      if (t.style.runProps.fonts == null)
        {
        t.style.runProps.fonts = new RunFonts();
        }
      
      String c = symbol.getAttribute("char");
      c = !TextUtils.isEmpty(c) ? DrawingValues.symbolText(c) : null;

      String font = symbol.getAttribute("font");

      t.setType(8);

      t.style.runProps.fonts.setSymbolFont(font);
      t.setPrivateUseText(c);
      }
    
    pl.addRun(t);
    }
  
  /**
   * Parses the node's name, not an attribute, with DateStyle.parse; the run is added only when the
   * name exists.
   */
  private static void applyBookmarkName(StyleMap bnode, DateRun d,
    ParagraphLayout pl)
    {
    if (bnode.name != null)
      {
      d.dateField = DateStyle.parse(bnode.name);
      pl.addRun(d);
      }
    }
  
  /**
   * Converts one w:r into runs of the paragraph layout. It creates the layout on first use, lets
   * handleField record field characters, then builds one style for the whole run from the
   * paragraph style plus rPr. Each child becomes a run chosen by owner, type and name. Always
   * returns itr, except for a null run.
   */
  private FieldProcessor convertRun(com.quaviza.model.Element wrapper,
    ParaStyle indentPropsStack, DrawableNode run, ParagraphNode hLayout,
    HyperlinkNode owner, FieldProcessor itr, boolean styleFlag)
    {
    if (run == null)
      {
      return null;
      }
    
    boolean applyStyle = false;
    
    LayoutState pp = hLayout.getStyleState();
    ParagraphLayout pl = hLayout.getContentInfo();
    
    if (pl == null)
      {
      pl = new ParagraphLayout(context, pp, run.getOffset());
      hLayout.setDelegate(pl);
      }
    
    // The layout's start index comes from the first run that reaches it; later runs do not move
    // it.
    if(pl.getStartIndex() == -1)
      {
      pl.setStartIndex(run.getOffset());
      }

    // Fields are handled before vanish is checked, so the field characters of a hidden run are
    // still recorded.
    applyStyle = handleField(run, itr, wrapper, hLayout, indentPropsStack);


    ParaStyle props = new ParaStyle();
    
    props.copyFrom(indentPropsStack);

    StyleMap rpr =
      run.getChild("rPr");
    if (rpr != null)
      {
      applyRunProperties(props.runProps, (com.quaviza.drawing.RunProperties)rpr, styleFlag);
      
      // A run marked vanish is dropped entirely: none of its children produce runs and no
      // placeholder is added.
      if (props.runProps.vanish)
        {
        return itr;
        }
      }
    
    // Hidden rendering
    if (run.isHidden())
      {
      props.runProps.color = Color.RED;
      props.runProps.strike = 1;
      }
    
    // The section at the paragraph's start supplies the footnote and endnote number formats.
    SectionProperties currentSection = resources.findPageByPosition(pl.getStartIndex());
    
    if ((run.childList != null) && (!run.childList.isEmpty()))
      {
      boolean tableRow = false;
      
      for (Iterator iterator = run.childList.iterator(); iterator.hasNext();)
        {
        StyleMap ftnode = (StyleMap)iterator.next();
        
        TextRun t = null;

        // With an owner (hyperlink content), every child becomes a blue HiddenRun whatever its
        // type; the type checks further down still decide its content.
        if (owner != null) 
          {
          t = new HiddenRun();
          ((HiddenRun)t).style.runProps.color = Color.BLUE;
          }
        else if (ftnode.type == NodeTypes.TYPE_DATE.intValue())
          {
          // applyBookmarkName adds date runs to the layout here, before their style is assigned
          // below.
          t = new DateRun();
          applyBookmarkName(ftnode, (DateRun)t, pl);
          } 
        else if (ftnode.type == NodeTypes.TYPE_RUBY.intValue())
          {
          t = new RubyRun();
          }
        else if(ftnode.name.equalsIgnoreCase("footnoteReference"))
          {
          // A footnote reference gets the next footnote number and the run's shared style, is
          // added to the layout and skips the rest: it is not attached to wrapper and gets no
          // properties.
          t = new PlaceholderRun();
          ((PlaceholderRun)t).setText
            (nextNumber(currentSection));
          
          ((PlaceholderRun)t).style = props;
          
          pl.addRun(t);
          continue;
          }
        else
          {
          t = new TextRun();
          }

        // All runs made from one w:r share the same ParaStyle object, so a later change to one
        // run's style changes its siblings too.
        t.style = props;

        if(wrapper != null)
          {
          wrapper.appendChild(t);
          }
        
        // While a field is open, each run is also recorded in it; both branches attach the node's
        // named children to the run.
        if(itr.hasCurrent())
          {
          toggleClass(t, ftnode, true);
          itr.addElement(t);
          }
        else
          {
          toggleClass(t, ftnode, true);
          }
        
        if ((ftnode.name == null) || (!ftnode.name.equalsIgnoreCase("br")))
          {
          if ((ftnode.name == null) || (!ftnode.name.equalsIgnoreCase("cr")))
            {
            // carryOver marks the runs that follow a break after which the paragraph counts as a
            // table row. buildParagraph stops at that point, and transferPendingRuns later moves
            // these runs into the next part of the paragraph.
            t.carryOver = tableRow;
            if (ftnode.type == OoxmlConstants.TYPE_TEXT.intValue()) 
              {
              applyText(ftnode, t, pl);
              } 
            else if (ftnode.type == OoxmlConstants.TYPE_SYMBOL.intValue()) 
              {
              applySymbol(ftnode, t, pl);
              } 
            else if (ftnode.type == OoxmlConstants.TYPE_DRAWING_ELEMENT.intValue()) 
              {
              addGraphicFrame(ftnode, t, pl);
              } 
            else if (ftnode.type == OoxmlConstants.TYPE_PICT_ELEMENT.intValue()
              || ftnode.type == OoxmlConstants.TYPE_PICTURE.intValue()) 
              {
              
              // pict and picture children become VML shapes or groups; the run is added even when
              // no shape was found, with a null container.
              Cursor drawing = convertDrawing(ftnode);
              
              t.setContainer(drawing);
              pl.addRun(t);
              } 
            else if(ftnode.type == OoxmlConstants.TYPE_ALTERNATE_CONTENT.intValue())
              {
              // Alternate content is added by convertChoice through addGraphicFrame; the Cursor
              // that convertObject returns is not used by this caller.
              convertObject(ftnode, t, pl);
              } 
            else if(ftnode.type == NodeTypes.TYPE_RUBY.intValue())
              {
              addRuby(ftnode, t, indentPropsStack, hLayout, itr);
              } 
            else if(ftnode.name != null)
              {
              // Tabs become non-wrapping runs of type 5, and endnote references take the next
              // endnote number. Other named children produce a run that is attached to wrapper but
              // not added to the layout.
              if(ftnode.name.equalsIgnoreCase("tab"))
                {
                t.setText("\t");
                t.isWrappable = false;
                t.setType(5);
                pl.addRun(t);
                }
              else if (ftnode.name.equalsIgnoreCase("endnoteReference"))
                {
                t.setText(nextLevelNumber(currentSection));
                pl.addRun(t);
                }
              }
            }
           else
            {
            addLineBreak(t, pl);
            }
           }
        else
          {
          applyBreak(ftnode, t, pl, hLayout, run);
          // Records whether the break made the paragraph a table row, so that the following
          // children are flagged as carry-over.
          tableRow = hLayout.isTableRow();
          }

        t.setProperties(run.properties);
        }
      }
    
    // A run without children may still need a run of its own; see addPlaceholderIfEmpty.
    addPlaceholderIfEmpty(wrapper, pl, run, applyStyle);
    hLayout.setDelegate(pl);
    return itr;
    }

  /**
   * Adds an empty TextRun for a run without children, unless handleField already made a field run
   * for it, so the source run still has a counterpart in the layout and in the element tree.
   */
  private void addPlaceholderIfEmpty(com.quaviza.model.Element wrapper, ParagraphLayout pl,
    DrawableNode run, boolean applyStyle)
    {
    if ((run.childList == null) || (run.childList.isEmpty()))
      {
      TextRun t = new TextRun("");

      if(!applyStyle)
        {
        appendNode(t, run);
        pl.addRun(t);
        if(wrapper != null)
          {
          wrapper.appendChild(t);
          }
        }
      }
    }

  /**
   * Handles an AlternateContent child. The first child that is itself alternate content or is
   * named Choice decides, and later children are ignored.
   */
  private Cursor convertObject(StyleMap object, TextRun t,
    ParagraphLayout pl)
    {
    if(object == null)
      {
      return null;
      }
    
    ParagraphNodeA objectNode =
      (ParagraphNodeA)object;
    
    if(objectNode.childList != null)
      {
      for (Iterator iterator = objectNode.childList.iterator(); iterator.hasNext();)
        {
        StyleMap node = (StyleMap)iterator.next();
        
        if(node.type == OoxmlConstants.TYPE_ALTERNATE_CONTENT.intValue())
          {
          return convertAlternate(node);
          }
        else if(node.name.equalsIgnoreCase("Choice"))
          {
          return convertChoice(node, t, pl);
          }
        }
      }
    
    return null;
    }

  /**
   * Adds every drawing element inside a Choice through addGraphicFrame, each time with the same
   * run. Always returns null.
   */
  private Cursor convertChoice(StyleMap choice, TextRun t,
    ParagraphLayout pl)
    {
    if(choice == null)
      {
      return null;
      }
    
    if(choice.childList != null)
      {
      for (Iterator iterator = choice.childList.iterator(); iterator.hasNext();)
        {
        StyleMap node = (StyleMap)iterator.next();
        if(node.type == OoxmlConstants.TYPE_DRAWING_ELEMENT.intValue())
          {
          addGraphicFrame(node, t, pl);
          }
        }
      }
    
    return null;
    }
  
  /**
   * Returns the shape built from the first pict element among the children, or null when there is
   * none.
   */
  private Cursor convertAlternate(StyleMap alternate)
    {
    if(alternate == null)
      {
      return null;
      }
    
    ParagraphNodeA alternateNode =
      (ParagraphNodeA)alternate;
    
    if(alternateNode.childList != null)
      {
      for (Iterator iterator = alternateNode.childList.iterator(); iterator.hasNext();)
        {
        StyleMap node = (StyleMap)iterator.next();

        if(node.type == OoxmlConstants.TYPE_PICT_ELEMENT.intValue())
          {
          return convertDrawing(node);
          }
        }
      }
    
    return null;
    }

  /**
   * Returns the first VML shape or group among the drawing's children; later ones are ignored.
   * Returns null when there is neither.
   */
  private Cursor convertDrawing(StyleMap drawing)
    {
    if (drawing == null || drawing.childList == null)
      {
      return null;
      }

    for (Iterator iterator = drawing.childList.iterator(); iterator.hasNext();)
      {
      StyleMap node = (StyleMap)iterator.next();
      
      if (node.type == OoxmlConstants.TYPE_VML_SHAPE.intValue())
        {
        Cursor shape = buildShape(node, null);
        return shape;
        }
      else if (node.type == OoxmlConstants.TYPE_VML_GROUP.intValue())
        {
        GroupShape group = convertShape(node, null);
        return group;
        }
      }
    
    return null;
    }

  /**
   * Converts a VML group and its children recursively; transform carries the parent's accumulated
   * scale and is null at top level. The group's box, coordinate origin and converted coordinate
   * size give the child transform: offsets are the group's pivot, and scales are multiplied by box
   * size over coordinate size. A box 2000 wide with coordinate width 1000 gives 2, and a parent
   * scale of 0.5 makes the child scale 1.0.
   */
  private GroupShape convertShape(StyleMap value, ShapeTransform transform)
    {
    if(value == null || value.childList == null)
      {
      return null;
      }
    
    // Only the parent's scale is inherited; offsets and the canvas flag start fresh for each
    // group.
    ShapeTransform ct = new ShapeTransform();
    if (transform != null)
      {
      ct.scaleX = transform.scaleX;
      ct.scaleY = transform.scaleY;
      }
    
    VmlConnectorNode groupNode = (VmlConnectorNode)value;
    ShapeStyle sh = new ShapeStyle(groupNode);
    
    GroupShape shape = new GroupShape();
    
    String vis = value.getAttribute("visibility");
    if (!TextUtils.isEmpty(vis) && vis.equalsIgnoreCase("hidden"))
      {
      shape.setHidden(true);
      }

    // Only a top-level group gets anchor settings; nested groups are placed by their parent.
    if (transform == null)
      {
      PositionSpec position = parseAnchorSettings(value);
      shape.setPaintInfo(position);
      }

    // Canvas groups convert their coordinate space differently.
    if (sh.editAs != null && sh.editAs.equalsIgnoreCase("canvas"))
      {
      ct.active = true;
      }
    
    // A group with zero width or height gets no base bounds and passes its transform on unchanged.
    BoxSize spec = computeShapeBounds(sh, ct, transform != null);
    if (spec != null)
      {
      shape.setBaseBounds(spec);
      ct.offsetX = spec.pivotX;
      ct.offsetY = spec.pivotY;
      ct.scaleX *= spec.scaleX;
      ct.scaleY *= spec.scaleY;

      }
    
    for (Iterator iterator = value.childList.iterator(); iterator.hasNext();)
      {
      StyleMap node = (StyleMap)iterator.next();
      
      if (node.type == OoxmlConstants.TYPE_VML_SHAPE.intValue())
        {
        Cursor shape2 = buildShape(node, ct);
        shape.addChild(shape2);
        }
      else if (node.type == OoxmlConstants.TYPE_VML_GROUP.intValue())
        {
        Cursor shape2 = convertShape(node, ct);
        shape.addChild(shape2);
        }
      }
    
    shape.setFlags(value.getOffset());
    
    return shape;
    }

  /**
   * Computes a VML group's box from its ShapeStyle, scaled by the parent transform. Nested groups
   * use their offset, top-level ones their left and top. Rotation is in 60000ths of a degree, so
   * 5400000 gives 90. Returns null when width or height is zero.
   */
  private static BoxSize computeShapeBounds(ShapeStyle style,
    ShapeTransform current, boolean nested)
    {
    float shapeScaleX = current.scaleX;
    float shapeScaleY = current.scaleY;
    
    // Nested shapes are placed by their offset inside the group.
    int x = style.getLeft();
    int y = style.getTop();
    
    if (nested)
      {
      x = style.offsetX;
      y = style.offsetY;
      }
    
    int width = style.getWidth();
    int height = style.getHeight();
    
    boolean flipY = style.isFlipY();
    boolean flipX = style.isFlipX();

    float rotation = style.getRotation() / 60000.0f;
    
    // zero width/height means no box defined.
    if (width == 0 || height == 0)
      {
      return null;
      }
    
    float twipsX = DocxStyleUtils.longToTwips(x);
    float twipsY = DocxStyleUtils.longToTwips(y);
    float twipsWidth = DocxStyleUtils.longToTwips(width);
    float twipsHeight = DocxStyleUtils.longToTwips(height);
    
    BoxSize spec = new BoxSize();
    spec.x = (twipsX * shapeScaleX);
    spec.y = (twipsY * shapeScaleY);
    spec.width = (twipsWidth * shapeScaleX);
    spec.height = (twipsHeight * shapeScaleY);
    spec.flipX = flipX;
    spec.flipY = flipY;
    spec.rotation = rotation;
    
    // Canvas groups convert the coordinate origin and size with doubleEmuToPixels, and other
    // groups use scaleToTwips. A scale is set only when the box size is not zero and the
    // coordinate size is above 0.001 in magnitude; otherwise the BoxSize default stays.
    if (current.active)
      {
      spec.pivotX = (DocxStyleUtils.doubleEmuToPixels(style.coordOriginX) * shapeScaleX);
      spec.pivotY = (DocxStyleUtils.doubleEmuToPixels(style.coordOriginY) * shapeScaleY);
      
      float pixelWidth = DocxStyleUtils.doubleEmuToPixels(style.coordWidth);
      if (pixelWidth != 0 && twipsWidth != 0)
        {
        if (Math.abs(pixelWidth) > 0.001) // avoid divison by very small
                                          // numbers.
          {
          spec.scaleX = (twipsWidth / pixelWidth);
          }
        }

      float pixelHeight = DocxStyleUtils.doubleEmuToPixels(style.coordHeight);
      if (pixelHeight != 0 && twipsHeight != 0)
        {
       
        if (Math.abs(pixelHeight) > 0.001) // avoid divison by very small
                                          // numbers.
          {
          spec.scaleY = (twipsHeight / pixelHeight);
          }
        }
      }
    else
      {
      spec.pivotX = (DocxStyleUtils.scaleToTwips(style.coordOriginX) * shapeScaleX);
      spec.pivotY = (DocxStyleUtils.scaleToTwips(style.coordOriginY) * shapeScaleY);

      float coordSize = DocxStyleUtils.scaleToTwips(style.coordWidth);
      if (coordSize != 0 && twipsWidth != 0)
        {
        if (Math.abs(coordSize) > 0.001)
          {
          spec.scaleX = (twipsWidth / coordSize);
          }
        }

      coordSize = DocxStyleUtils.scaleToTwips(style.coordHeight);
      if (coordSize != 0 && twipsHeight != 0)
        {
        if (Math.abs(coordSize) > 0.001)
          {
          spec.scaleY = (twipsHeight / coordSize);
          }
        }
      }
    
    return spec;
    }
  
  /**
   * Reads floating placement from a VML shape's style. Returns null when there is neither a
   * z-index nor position:relative, which leaves the shape inline.
   */
  private PositionSpec parseAnchorSettings(StyleMap value)
    {
    String zorder = value.getAttribute("z-index");
    StyleMap wrap =
      value.getChild("wrap");
    
    String wrapSide = null;
    if(wrap != null)
      {
      wrapSide = wrap.getAttribute("type");
      }
    
    String position = value.getAttribute(OoxmlConstants.POSITION);
    
    PositionSpec positionSpec = null;
    
    if(zorder != null || 
        (position != null && 
            position.equalsIgnoreCase("relative")))
      {
      positionSpec = new PositionSpec();
      
      String behind = value.getAttribute(OoxmlConstants.ATTR_WRAP_TEXT);
      if(!TextUtils.isEmpty(behind) && 
          (behind.equalsIgnoreCase("0") || behind.equalsIgnoreCase("false")))
        {
        positionSpec.wrapText = false;
        }

      // z-index becomes the stacking serial. Without one the serial is 1, and a non-numeric value
      // is printed and leaves the default.
      if(zorder != null)
        {
        try
          {
          long zo = Long.parseLong(zorder);
          positionSpec.serial = zo;
          }
        catch (Exception e)
          {
          e.printStackTrace();
          }
        }
      else
        {
        positionSpec.serial = 1L;
        }
      
      String hr = value.getAttribute(OoxmlConstants.MSO_POSITION_HORIZONTAL_RELATIVE);
      if(hr != null)
        {
        positionSpec.horizontalRelativeTo = hr;
        }
      
      String vr = value.getAttribute(OoxmlConstants.MSO_POSITION_VERTICAL_RELATIVE);
      if(vr != null)
        {
        positionSpec.verticalRelativeTo = vr;
        }
      
      positionSpec.horizontalAlignment = 
        value.getAttribute(OoxmlConstants.MSO_POSITION_HORIZONTAL);
      positionSpec.verticalAlignment = 
        value.getAttribute(OoxmlConstants.MSO_POSITION_VERTICAL);
      
      if (wrapSide != null)
        {
        // Normally each wrap type maps to its own code: square 1, tight 2, through 3, top and
        // bottom 4. While converting is set, every recognised type becomes 4. An unknown type
        // leaves wrapType 0, which skips the block below.
        if(!converting)
          {
          if(wrapSide.equals(OoxmlConstants.WRAP_SQUARE) ||
              wrapSide.equals(OoxmlConstants.SQUARE))
            {
            positionSpec.wrapType = 1;
            }
          else if(wrapSide.equals(OoxmlConstants.WRAP_TIGHT))
            {
            positionSpec.wrapType = 2;
            }
          else if(wrapSide.equals(OoxmlConstants.WRAP_THROUGH) ||
              wrapSide.equals(OoxmlConstants.THROUGH))
            {
            positionSpec.wrapType = 3;
            }
          else if(wrapSide.equals(OoxmlConstants.WRAP_TOP_AND_BOTTOM) ||
              wrapSide.equals(OoxmlConstants.TOP_AND_BOTTOM))
            {
            positionSpec.wrapType = 4;
            }
          }
        else
          {
          if (wrapSide.equals(OoxmlConstants.WRAP_SQUARE) ||
             wrapSide.equals(OoxmlConstants.SQUARE) ||
             wrapSide.equals(OoxmlConstants.WRAP_TIGHT) ||
             wrapSide.equals(OoxmlConstants.WRAP_THROUGH) ||
             wrapSide.equals(OoxmlConstants.THROUGH) ||
             wrapSide.equals(OoxmlConstants.WRAP_TOP_AND_BOTTOM) ||
              wrapSide.equals(OoxmlConstants.TOP_AND_BOTTOM))
            {
            positionSpec.wrapType = 4;
            }
          }
        }

      if (positionSpec.wrapType > 0)
        {
        if (wrap != null)
          {
          String side = wrap.getAttribute("side");
          if (side != null)
            {
            if (side.equals("largest"))
              {
              positionSpec.wrapSide = 1;
              }
            else if (side.equals("left"))
              {
              positionSpec.wrapSide = 2;
              }
            else if (side.equals("right"))
              {
              positionSpec.wrapSide = 3;
              }
            }
          // Wrapped shapes always get a non-negative serial, so a negative z-index keeps its sign
          // only when text does not wrap.
          positionSpec.serial = Math.abs(positionSpec.serial);
          }
        
        // The wrap distances are read as plain floats with no unit conversion; bad numbers are
        // printed and skipped.
        String distL = value.getAttribute(OoxmlConstants.MSO_WRAP_DISTANCE_LEFT);
        
        if (distL != null)
          {
          try
            {
            positionSpec.leftMargin = Float.parseFloat(distL);
            }
          catch (NumberFormatException e)
            {
            e.printStackTrace();
            }
          }

        String distR = value.getAttribute(OoxmlConstants.MSO_WRAP_DISTANCE_RIGHT);
        if (distR != null)
          {
          try
            {
            positionSpec.rightMargin = Float.parseFloat(distR);
            }
          catch (NumberFormatException e)
            {
            e.printStackTrace();
            }
          }

        String distT = value.getAttribute(OoxmlConstants.MSO_WRAP_DISTANCE_TOP);
        if (distT != null)
          {
          try
            {
            positionSpec.topPadding = Float.parseFloat(distT);
            }
          catch (NumberFormatException e)
            {
            e.printStackTrace();
            }
          }

        String distB = value.getAttribute(OoxmlConstants.MSO_WRAP_DISTANCE_BOTTOM);
        if (distB != null)
          {
          try
            {
            positionSpec.bottomPadding = Float.parseFloat(distB);
            }
          catch (NumberFormatException e)
            {
            e.printStackTrace();
            }
          }
        }
      }
    
    return positionSpec;
    }

    /**
     * Builds a VML shape. Without an imagedata id it becomes a FrameBox with fill, outline,
     * geometry and text; with one it becomes an ImageBox with crop and color adjustments. Both
     * paths return null when parseShapePosition finds no size. transform is the enclosing group's
     * transform, or null for a shape placed directly in a run.
     */
    private Cursor buildShape(StyleMap node, ShapeTransform transform) {
        boolean isGroup = false;
        String s = null;
        VmlShape vmlShape = (VmlShape) node;
        if (transform != null) {
            isGroup = true;
        }
        StyleMap child = vmlShape.getChild(OoxmlConstants.IMAGEDATA);
        RectF cropRect = null;
        if (child != null) {
            s = ((VmlRectNode) child).getAttribute("id");
        }
        if (s == null) {
            BoxSize sizeSpec = parseShapePosition(vmlShape, transform);
            if (sizeSpec == null) {
                return null;
            }
            // contentSpec is the shape rectangle in the units parseShapePosition produced, scaled
            // by the group transform when there is one.
            RectBox contentSpec = new RectBox();
            contentSpec.left = sizeSpec.x;
            contentSpec.top = sizeSpec.y;
            double d = sizeSpec.width;
            double d2 = contentSpec.left;
            contentSpec.right = d + d2;
            double d3 = sizeSpec.height;
            double d4 = contentSpec.top;
            contentSpec.bottom = d3 + d4;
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
            // rectBox starts as the shape's own size at origin 0,0 and is replaced by the geometry
            // bounds when a geometry is found.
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
            if (transform == null) {
                frameBox.setPaintInfo(parseAnchorSettings(vmlShape));
            }
            // The position is skipped (left at 0,0) for a shape outside a group that has no paint
            // info, which is an inline shape.
            frameBox.setBaseBounds(computeShapeBounds(sizeSpec, transform, frameBox.hasNoPaintInfo() && !isGroup));
            String fillColor = vmlShape.getFillColor(true);
            // A fill element whose id translates to an image gives a picture fill; otherwise its
            // color, resolved together with the shape's fill color, is used. Without a fill
            // element the shape's fill color is used, and "auto" or a color that does not parse
            // gives 0.
            StyleMap styleMap3 = vmlShape.getChild("fill");
            if (styleMap3 != null) {
                String resolveColor = VmlShape.resolveColor(styleMap3, fillColor);
                String imagePath = this.resources.translateName(styleMap3.getAttribute("id"));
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
            frameBox.outline = parseStroke(vmlShape);
            ShapeGeometry geometry = null;
            // ShapeTypes turns the VML shape type number into a preset name. A preset geometry
            // uses the avLst adjustments, and custGeom is used only when no preset exists.
            String str3 = ShapeTypes.typeName(vmlShape.getShapeType());
            if (str3 != null) {
                geometry = PresetGeometries.preset(str3);
                if (str3.equalsIgnoreCase("wedgeRoundRectCallout")) {
                    frameBox.outline.miterJoin = false;
                }
            }
            if (geometry != null) {
                GeometryBuilder createGeometry = ShapeConverter.createGeometry(contentSpec, str3);
                createGeometry.setGeometry(geometry, (GeometryList) vmlShape.getChild("avLst"));
                rectBox = createGeometry.bounds;
                frameBox.pathGroup = ShapeConverter.buildPath(contentSpec, createGeometry);
            } else {
                ShapeGeometry geometry2 = (ShapeGeometry) vmlShape.getChild("custGeom");
                if (geometry2 != null) {
                    GeometryBuilder geometryBuilder = new GeometryBuilder(contentSpec);
                    geometryBuilder.setGeometry(geometry2, null);
                    rectBox = geometryBuilder.bounds;
                    frameBox.pathGroup = ShapeConverter.buildPath(contentSpec, geometryBuilder);
                }
            }
            RectF rectF = new RectF();
            rectF.set(DocxStyleUtils.doubleEmuToPixels(rectBox.left), DocxStyleUtils.doubleEmuToPixels(rectBox.top), DocxStyleUtils.doubleEmuToPixels(rectBox.right), DocxStyleUtils.doubleEmuToPixels(rectBox.bottom));
            // A textbox inside the shape becomes a clipped text body. Otherwise an enabled text
            // path becomes the text, and the outline color is then set to 0.
            StyleMap innerTextboxShape = vmlShape.getInnerTextboxShape();
            if (innerTextboxShape != null) {
                frameBox.frame = createTextBody(innerTextboxShape, vmlShape);
                frameBox.clipRect.set(rectF);
                if (frameBox.frame != null) {
                    frameBox.frame.frame.clip = true;
                }
            } else {
                TextBox parseTextPath = parseTextPath(vmlShape);
                if (parseTextPath != null && frameBox.outline != null && frameBox.outline.fill != null) {
                    frameBox.outline.fill.color = 0;
                }
                frameBox.frame = parseTextPath;
                frameBox.clipRect.set(rectF);
            }
            frameBox.setFlags(vmlShape.getOffset());
            return frameBox;
        }
        BoxSize sizeSpec2 = parseShapePosition(vmlShape, transform);
        if (sizeSpec2 == null) {
            return null;
        }
        ImageBox imageBox = new ImageBox();
        if (transform == null) {
            imageBox.setPaintInfo(parseAnchorSettings(vmlShape));
        }
        imageBox.setBaseBounds(computeShapeBounds(sizeSpec2, transform, imageBox.hasNoPaintInfo() && !isGroup));
        PictureRenderer pictureRenderer2 = new PictureRenderer(this.context);
        pictureRenderer2.sourcePath = s;
        StyleMap child2 = vmlShape.getChild(OoxmlConstants.IMAGEDATA);
        pictureRenderer2.grayscale = child2 != null && VmlValues.isTrue(((VmlRectNode) child2).getAttribute(OoxmlConstants.GRAYSCALE));
        StyleMap child3 = vmlShape.getChild(OoxmlConstants.IMAGEDATA);
        if (child3 != null) {
            String attribute3 = child3.getAttribute(OoxmlConstants.CHROMA_KEY);
            if (attribute3 != null) {
                // chromakey is parsed first as written and then with a "#" in front. colorTo is
                // the same RGB with alpha 0, because the mask clears the top byte. A color that
                // cannot be parsed, or that parses to 0, adds no color change.
                int pt;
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
                if (pt != 0) {
                    pictureRenderer2.colorChange = true;
                    pictureRenderer2.colorFrom = pt;
                    pictureRenderer2.colorTo = pt & 16777215;
                }
            }
            float blackLevel = 0.0f;
            if (child3 != null) {
                String attribute4 = child3.getAttribute(OoxmlConstants.CROP_LEFT);
                String attribute5 = child3.getAttribute(OoxmlConstants.CROP_RIGHT);
                String attribute6 = child3.getAttribute(OoxmlConstants.CROP_TOP);
                String attribute7 = child3.getAttribute(OoxmlConstants.CROP_BOTTOM);
                // Crop values go through parseScaledPercent, and a crop rectangle is made only
                // when some side is non-zero.
                float parseScale = DocxStyleUtils.parseScaledPercent(attribute4, 0.0f);
                float parseScale2 = DocxStyleUtils.parseScaledPercent(attribute5, 0.0f);
                float parseScale3 = DocxStyleUtils.parseScaledPercent(attribute6, 0.0f);
                float parseScale4 = DocxStyleUtils.parseScaledPercent(attribute7, 0.0f);
                if (parseScale != 0.0f || parseScale2 != 0.0f || parseScale3 != 0.0f || parseScale4 != 0.0f) {
                    cropRect = new RectF(parseScale, parseScale3, parseScale2, parseScale4);
                }
            }
            pictureRenderer2.cropRect = cropRect;
            StyleMap child4 = vmlShape.getChild(OoxmlConstants.IMAGEDATA);
            String attribute8;
            ArrayList findNumbers;
            float f;
            // gain is read only in its fixed-point form, which contains "f"; otherwise the neutral
            // 65536 is used.
            if (child4 != null && (attribute8 = ((VmlRectNode) child4).getAttribute(OoxmlConstants.GAIN)) != null
                    && attribute8.contains("f") && (findNumbers = CssValueParser.findNumbers(attribute8)) != null
                    && findNumbers.size() > 0) {
                f = DocxStyleUtils.parseFloatOrDefault((String) findNumbers.get(0), 0.0f);
            } else {
                f = 65536.0f;
            }
            // Fixed-point adjustment (65536 = neutral) converted to a contrast value
            float contrastPercent;
            // Above neutral, 131072 gives 1/(131072/65536/51) = 25.5, cast to 25, then (-(25 -
            // 100) - 50) × 2 = 50. At or below neutral, 32768 gives 32768 × 101 / 65536 - 100 =
            // -49.5, and exactly 65536 gives 0.
            if (f > 65536.0f) {
                double d13 = f;
                contrastPercent = (-((int) (1.0d / (d13 / 65536.0d / 51.0d)) - 100.0f) - 50.0f) * 2.0f;
            } else {
                contrastPercent = f == 65536.0f ? 0.0f : f * 101.0f / 65536.0f - 100.0f;
            }
            // The percentage is scaled to 100000ths, so 50 becomes 50000 and -49.5 becomes -49500.
            float f3 = contrastPercent / 100.0f * 100000.0f;
            StyleMap child5 = vmlShape.getChild(OoxmlConstants.IMAGEDATA);
            if (child5 != null) {
                String attribute9 = ((VmlRectNode) child5).getAttribute(OoxmlConstants.BLACK_LEVEL);
                // blacklevel is read in its fixed-point form, or as ".5", which maps to 32700. It
                // is passed on scaled so that 32700 becomes 100000.
                if (attribute9 != null) {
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
            pictureRenderer2.setBrightnessContrast(f3, blackLevel / 32700.0f * 100000.0f);
        }
        imageBox.content = pictureRenderer2;
        imageBox.setFlags(vmlShape.getOffset());
        return imageBox;
    }

    /**
     * Builds the tile transform for a tiled picture fill: tx and ty in EMU become pixel offsets,
     * and sx and sy give scales that default to 1. flip x mirrors horizontally, y vertically and
     * xy both ways; none or a missing flip repeats.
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
        float parseOffset = DocxStyleUtils.parseEmuToPixels(tileNode.getAttribute("tx"));
        float parseOffset2 = DocxStyleUtils.parseEmuToPixels(tileNode.getAttribute("ty"));
        float parseScale = DrawingValues.parseScale(tileNode.getAttribute("sx"), 1.0f);
        float parseScale2 = DrawingValues.parseScale(tileNode.getAttribute("sy"), 1.0f);
        String attribute4 = tileNode.getAttribute("flip");
        Shader.TileMode tileMode = Shader.TileMode.REPEAT;
        if (attribute4 != null && !attribute4.equalsIgnoreCase("none")) {
            if (attribute4.equalsIgnoreCase("x")) {
                tileMode = Shader.TileMode.MIRROR;
            } else if (!attribute4.equalsIgnoreCase("y") && attribute4.equalsIgnoreCase("xy")) {
                tileMode = Shader.TileMode.MIRROR;
            }
        }
        String attribute = tileNode.getAttribute("flip");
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
     * Reads the source rectangle's l, r, t and b through parseScaledValue. Returns null only when
     * fillRect itself is null; a missing srcRect still gives a CropInfo built from null values.
     */
    private static CropInfo buildRectOffsets(FillRect fillRect) {
        String str = null;
        if (fillRect == null) {
            return null;
        }
        SrcRectNode leftRect = fillRect.getSrcRect();
        float parseScale = DocxStyleUtils.parseScaledValue(leftRect != null ? leftRect.getAttribute("l") : null);
        SrcRectNode rightRect = fillRect.getSrcRect();
        float parseScale2 = DocxStyleUtils.parseScaledValue(rightRect != null ? rightRect.getAttribute("r") : null);
        SrcRectNode topRect = fillRect.getSrcRect();
        float parseScale3 = DocxStyleUtils.parseScaledValue(topRect != null ? topRect.getAttribute("t") : null);
        SrcRectNode bottomRect = fillRect.getSrcRect();
        float parseScale4 = DocxStyleUtils.parseScaledValue(bottomRect != null ? bottomRect.getAttribute("b") : str);
        CropInfo cropInfo = new CropInfo();
        cropInfo.bottom = parseScale4;
        cropInfo.top = parseScale3;
        cropInfo.right = parseScale2;
        cropInfo.left = parseScale;
        return cropInfo;
    }

    /**
     * Applies blip effects from a picture's blipFill to the renderer. Grayscale follows the
     * grayscl child, duotone needs both colors to resolve, and a color change needs both colors to
     * parse. A tile child takes precedence: it sets the fill pattern, and no cropping is taken
     * from the stretch element.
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
        pictureRenderer.grayscale = grayNode != null;
        SolidFill duotone2 = (SolidFill) blipNode.getChild("duotone");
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
        if (lumNode != null) {
            try {
                String brightStr = lumNode.getAttribute("bright");
                float parseFloat = brightStr != null ? Float.valueOf(brightStr).floatValue() : 0.0f;
                String contrastStr = lumNode.getAttribute("contrast");
                // Contrast is passed first and brightness second; missing values count as 0.
                pictureRenderer.setBrightnessContrast(contrastStr != null ? Float.valueOf(contrastStr).floatValue() : 0.0f, parseFloat);
            } catch (NumberFormatException e3) {
                e3.printStackTrace();
            }
        }
        StyleMap biLevelNode = blipNode.getChild("biLevel");
        if (biLevelNode != null) {
            String threshStr = biLevelNode.getAttribute("thresh");
            // The biLevel threshold is -1 when thresh is missing or not an integer.
            int threshold = -1;
            try {
                threshold = Integer.parseInt(threshStr);
            } catch (Exception e4) {
            }
            pictureRenderer.thresholdValue = threshold;
        }
        StyleMap alphaNode = blipNode.getChild("alphaModFix");
        if (alphaNode != null) {
            String amtStr = alphaNode.getAttribute("amt");
            try {
                // amt is in 100000ths, so "50000" gives opacity 0.5. A value that does not parse
                // leaves the opacity as it was.
                pictureRenderer.opacity = Integer.parseInt(amtStr) / 100000.0f;
            } catch (Exception e5) {
            }
        }
        FillRect fillRect = blipFill.getStretch();
        ColorModifier tileMod = blipFill.getTile();
        if (tileMod != null) {
            pictureRenderer.fillPattern = buildTileTransform(tileMod);
            return;
        }
        pictureRenderer.cropping = buildRectOffsets(fillRect);
    }

    /**
     * Copies text-body insets and layout flags from bodyPr, found on the node itself or under its
     * txBody. Missing insets use 91440 EMU left and right and 45720 top and bottom, which also
     * applies when there is no bodyPr at all.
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
                String vert = bodyPr.getAttribute(OoxmlConstants.VERT);
                // Any vert value other than horz selects vertical mode 1.
                if (vert != null && !vert.equals("horz")) {
                    properties.verticalMode = 1;
                } else {
                    properties.verticalMode = 0;
                }
                properties.keepUpright = OoxmlValues.isTrue(bodyPr.getAttribute("upright"));
                String rot = bodyPr.getAttribute("rot");
                if (rot != null) {
                    properties.textRotation = DocxStyleUtils.parseAngle(rot);
                }
                String anchor = bodyPr.getAttribute("anchor");
                if (anchor != null) {
                    // anchor t, b and ctr map to 1, 2 and 3; other values leave verticalAlign
                    // unchanged.
                    if (anchor.equals("t")) {
                        properties.verticalAlign = 1;
                    } else if (anchor.equals("b")) {
                        properties.verticalAlign = 2;
                    } else if (anchor.equals("ctr")) {
                        properties.verticalAlign = 3;
                    }
                }
                String wrap = bodyPr.getAttribute("wrap");
                if (wrap != null && wrap.equalsIgnoreCase("none")) {
                    properties.noWrap = true;
                }
                String clip = bodyPr.getAttribute(OoxmlConstants.UPRIGHT);
                if (clip != null && clip.equals("1")) {
                    properties.clip = true;
                }
            } else {
                rightIns = null;
                topIns = null;
                bottomIns = null;
            }
            String right = rightIns != null ? rightIns : "91440";
            String top = topIns == null ? "45720" : topIns;
            String bottom = bottomIns != null ? bottomIns : "45720";
            properties.spacingLeft = DocxStyleUtils.parseEmuToPixels(leftIns == null ? "91440" : leftIns);
            properties.spacingRight = DocxStyleUtils.parseEmuToPixels(right);
            properties.paddingTop = DocxStyleUtils.parseEmuToPixels(top);
            properties.paddingBottom = DocxStyleUtils.parseEmuToPixels(bottom);
            // noWrap is only ever set to true: either bodyPr wrap="none" or the node's own wrap
            // style "none" sets it.
            String wrapStyle = node.getAttribute(OoxmlConstants.MSO_WRAP_STYLE);
            if (wrapStyle != null && wrapStyle.equalsIgnoreCase("none")) {
                properties.noWrap = true;
            }
        }
    }

    /**
     * Reads l, t, r and b as percentages into a RectF ordered left, top, right, bottom. Returns
     * null when all four are zero or missing, so an uncropped picture gets no crop rectangle.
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

    /**
     * Builds a text box for a VML text path. The path must be switched on (its on value, taken
     * from the element or its shapetype, must not be 0, false or f) and must have a string. The
     * text is one centered paragraph of unlimited width, sized from the shape height capped at 36
     * points and then from the CSS style.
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
                                                   paragraph.getStyleState(),
                                                   shape.getOffset());
        paragraphLayout.autoFit = Boolean.TRUE;

        // fitshape is looked up the same way, and autoFit stays on only for a value other than 0,
        // false or f.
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

        paragraphLayout.context.snapToGrid = false;
        paragraphLayout.context.alignment = 3;
        paragraph.setDelegate(paragraphLayout);

        // now create the text run in paragraph layout
        final TextRun watermarkRun = new TextRun();
        watermarkRun.applyStyle(paragraph.getStyleState().paraStyle);
        final com.quaviza.layout.RunProperties runProperties = watermarkRun.style.runProps;

        // The run starts from the paragraph's style and the shape's text style; the color comes
        // from the shape's fill color.
        runProperties.applyTextStyle(shape.getTextStyle());

        // setup text color
        String colorStr = shape.getFillColor(false);
        if(colorStr != null) {
            runProperties.color = Color.parseColor(colorStr);
        }
        // get default text size from shape height property
        final float autoSize = shape.parseFloatAttr(OoxmlConstants.HEIGHT);
        // The height is in points and capped at 36, so a height of 54 gives 36 before conversion
        // to pixels.
        runProperties.size = DocxStyleUtils.pointsToPixels(
                Math.min(autoSize, 36));

        // check if the text path asks for bold text
        String fontWeight = textPathNode.getAttribute("font-weight");
        if (fontWeight != null && fontWeight.equalsIgnoreCase("bold")) {
            runProperties.bold = true;
        }
        String cssStyleAttr = textPathNode.getAttribute(OoxmlConstants.STYLE);
        if (cssStyleAttr != null) {
            StyleMap decorationStylesParser = new StyleMap();
            // The CSS style is split on ";" and ":". A font-size in pt is used as is, one in
            // inches is multiplied by 72 ("0.5in" gives 36), and any other unit is divided by 20
            // ("480" gives 24).
            String[] styles = cssStyleAttr.split(";");
            for (int j = 0; j < styles.length; j++) {
                if (styles[j] != null) {
                    String[] parsedStyle = styles[j].split(":");
                    if (parsedStyle.length > 1 && !TextUtils.isEmpty(parsedStyle[0]) && !TextUtils.isEmpty(parsedStyle[1])) {
                        if (parsedStyle[0].equalsIgnoreCase("font-family")) {
                            decorationStylesParser.putAttribute("font-family", parsedStyle[1]);
                        } else if (parsedStyle[0].equalsIgnoreCase("font-size")) {
                            ArrayList<String> numbers = CssValueParser.findNumbers(parsedStyle[1]);
                            if (numbers != null && numbers.size() > 0) {
                                if (parsedStyle[1].contains("pt")) {
                                    decorationStylesParser.putAttribute("font-size", numbers.get(0));
                                } else if (parsedStyle[1].contains("in")) {
                                    // font-size is given in inches, so convert to points.
                                    decorationStylesParser.putAttribute("font-size",
                                            String.valueOf(Float.parseFloat(numbers.get(0)) * 72));
                                } else {
                                    // any other unit is divided by 20 to get points.
                                    decorationStylesParser.putAttribute("font-size",
                                            String.valueOf(Float.parseFloat(numbers.get(0)) / 20));
                                }
                            }
                        } else if (parsedStyle[0].equalsIgnoreCase("font-style")) {
                            decorationStylesParser.putAttribute("font-style",
                                    parsedStyle[1]);
                        } else if (parsedStyle[0].equalsIgnoreCase("font-weight")) {
                            decorationStylesParser.putAttribute("font-weight",
                                    parsedStyle[1]);
                        } else if (parsedStyle[0]
                                .equalsIgnoreCase("v-text-align")) {
                            decorationStylesParser.putAttribute("v-text-align",
                                    parsedStyle[1]);
                        }

                    }
                }

            }
            final String fontSize = decorationStylesParser.getAttribute("font-size");
            if (fontSize != null) {
                // The CSS size replaces the height-based size and is doubled after conversion. A
                // CSS font-weight resets bold to its own value, overriding the attribute checked
                // earlier.
                runProperties.size = DocxStyleUtils.parsePointsToPixels(fontSize) * 2;
            }

            final String fontStyle = decorationStylesParser.getAttribute("font-style");
            if (fontStyle != null && fontStyle.equalsIgnoreCase("italic")) {
                runProperties.italic = true;
            }

            fontWeight = decorationStylesParser.getAttribute("font-weight");
            if (fontWeight != null) {
                runProperties.bold = false;
                if (fontWeight.equalsIgnoreCase("bold")) {
                    runProperties.bold = true;
                }
            }

        }

        String shapeIdentifier = shape.getAttribute("id");
        // For this shape id the size is taken from the height divided by 1.33, replacing any CSS
        // size.
        if (shapeIdentifier != null && shapeIdentifier.contains("PowerPlusWaterMarkObject")) {
            runProperties.size = DocxStyleUtils.toPixels(Double.valueOf(autoSize / 1.33));
        }

        watermarkRun.style.size = runProperties.size;

        // add a text run for each line
        if (textPathString.contains("\n")) {
            // Multi-line strings divide the size by the line count (three lines give a third) and
            // put a newline run between lines. String.split drops trailing empty parts, so "a\n"
            // counts as one line.
            final String[] lines = textPathString.split("\n");
            // scale font
            int scaleFactor = 1;
            int linesCount = lines.length;
            if (linesCount != 0) {
                scaleFactor = linesCount;
                runProperties.size = runProperties.size / scaleFactor;
            }
            watermarkRun.style.size = runProperties.size;

            for (int i = 0; i < linesCount; i++) {
                if (lines[i] != null) {
                    final TextRun textRun = new TextRun(lines[i]);
                    textRun.style.copyFrom(watermarkRun.style);
                    paragraphLayout.addRun(textRun);
                    if (i != linesCount - 1) {
                        final TextRun binRun = new TextRun("\n");
                        binRun.style.copyFrom(watermarkRun.style);
                        paragraphLayout.addRun(binRun);
                    }
                }
            }
        } else {
            watermarkRun.setText(textPathString);
            paragraphLayout.addRun(watermarkRun);
        }

        textbox.children.add(paragraph);

        return textbox;
    }

    /**
     * Reads the position and size of a VML shape. Inside a group, or when the shape has a from
     * attribute, left and top are used; otherwise margin-left and margin-top, each reset to 0 when
     * the matching mso-position relative value and alignment keyword are both set. Returns null
     * for a shape with no size.
     */
    private BoxSize parseShapePosition(VmlShape shape, ShapeTransform t) {
        float offsetX = 0, offsetY = 0;
        if(t != null || shape.getAttribute("from") != null) {
            offsetX = shape.parseFloatAttr("left");
            offsetY = shape.parseFloatAttr("top");
        } else {
            offsetX = shape.parseFloatAttr(OoxmlConstants.MARGIN_LEFT);
            offsetY = shape.parseFloatAttr(OoxmlConstants.MARGIN_TOP);
            // ignore the position if 'mso-position-horizontal-relative'
            // and 'mso-position-horizontal' are set
            String posHor = shape
                    .getAttribute(OoxmlConstants.MSO_POSITION_HORIZONTAL_RELATIVE);
            String msoPosHor = shape
                    .getAttribute(OoxmlConstants.MSO_POSITION_HORIZONTAL);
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
                    .getAttribute(OoxmlConstants.MSO_POSITION_VERTICAL_RELATIVE);
            String msoPosVert = shape
                    .getAttribute(OoxmlConstants.MSO_POSITION_VERTICAL);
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
        // A horizontal rule with no width spans 0.75 of the section's text width.
        float width = shape.parseFloatAttr(OoxmlConstants.WIDTH);
        float height = shape.parseFloatAttr(OoxmlConstants.HEIGHT);
        // horizontal rule line
        if ("t".equals(shape.getAttribute("hr")) && width == 0) {
            width = this.resources.findPageByPosition(
                    shape.getOffset()).getTextWidth() * 0.75f;
        }

        // A line with one zero dimension gets 1 for that dimension, so it still has a size.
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

        // coordorigin is "x,y"; both parts must be present, otherwise the origin stays 0,0.
        float coordInX = 0.0f, coordInY = 0.0f;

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
        if(t != null && t.active) {
            // dimensions in twips
            result.x = offsetX * 20;
            result.y = offsetY * 20;
            result.pivotX = coordInX;
            result.pivotY = coordInY;
            result.width = width * 20;
            result.height = height * 20;
        } else {
            // Outside a canvas, the values in points become EMU and the origin goes through
            // scaleToTwips. Inside a canvas they are multiplied by 20, so a width of 72 becomes
            // 1440. Rotation is kept raw here and divided by 60000 later.
            result.x = (float) DocxStyleUtils.pointsToEmu(offsetX);
            result.y = (float) DocxStyleUtils.pointsToEmu(offsetY);
            result.pivotX = DocxStyleUtils.scaleToTwips(coordInX);
            result.pivotY = DocxStyleUtils.scaleToTwips(coordInY);
            result.width = (float) DocxStyleUtils.pointsToEmu(width);
            result.height = (float) DocxStyleUtils.pointsToEmu(height);
        }

        // check for vertical and horizontal flipping
        result.flipX = shape.isFlippedX();
        result.flipY = shape.isFlippedY();
        result.rotation = shape.getRotation();

        return result;
    }

    /**
     * Returns the first gradient stop color that resolves and parses, or 0 when there are fewer
     * than two stops or none parse. parseLineStyle uses it to give a line with a gradient fill a
     * single color.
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
            String colorStr = StyleResolver.resolveColorChoice(stop,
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
     * Builds the outline pen from a VML shape. The weight comes from strokeweight, then from the
     * stroke child's weight, but only from a value that contains "pt": "2pt" gives 2 before
     * toPixels, and the default is 0.75. A number that does not parse gives 0.
     */
    private static Renderer parseStroke(final VmlShape shape) {
        if(shape == null) {
            return null;
        }
        final Renderer pen = new Renderer();
        double stroke = 0.75;
        // parse the 'strokeweight' attribute if present
        String strokeWeight = shape.getAttribute("strokeweight");
        ArrayList<String> weightNumbers = null;
        if(strokeWeight != null && strokeWeight.contains("pt")) {
            weightNumbers = CssValueParser.findNumbers(strokeWeight);
        }
        if(weightNumbers != null && weightNumbers.size() > 0) {
            stroke = DocxStyleUtils.parseFloatOrDefault(weightNumbers.get(0), 0);
        } else {
            // try finding the stroke weight in the stroke element
            StyleMap msoStrokeStyle = shape.getChild(OoxmlConstants.STROKE);
            if(msoStrokeStyle != null) {
                String msoStrokeWeight = msoStrokeStyle.getAttribute(OoxmlConstants.WEIGHT);
                if(msoStrokeWeight != null && msoStrokeWeight.contains("pt")) {
                    ArrayList<String> numbers = CssValueParser.findNumbers(msoStrokeWeight);
                    if(numbers != null && numbers.size() > 0) {
                        stroke = DocxStyleUtils.parseFloatOrDefault(numbers.get(0), 0);
                    }
                }
            }
        }
        pen.width = DocxStyleUtils.toPixels(stroke);

        // Join style is round, bevel or miter as named; a missing value means miter and an unknown
        // one sets none. A miter limit also forces the miter join.
        String strokeJoinStyle = shape.getAttribute(OoxmlConstants.JOIN_STYLE);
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
        if (msoMiterLimit != null) {
            pen.miterJoin = true;
            pen.miterLimit = DocxStyleUtils.parsePercentValue(
                    msoMiterLimit, 1.0f);
        }

        // A stroke color gives a fill, and "auto" or a color that cannot be parsed gives color 0.
        // Without a stroke color the pen has no fill.
        String strokeColor = shape.getStrokeColor();
        if(strokeColor != null) {
            int color = 0;
            try {
                if(strokeColor != null && !strokeColor.equals("auto")) {
                    color = Color.parseColor(strokeColor);
                }
            } catch(Exception e ) {}

            pen.fill = new StyleState();
            pen.fill.shadowEnabled = false;
            pen.fill.color = color;
        }

        // The stroke child adds arrow ends (with an empty type when missing) and the dash style.
        StyleMap msoStrokeStyle = shape.getChild(OoxmlConstants.STROKE);
        if(msoStrokeStyle != null) {
            String arrowStart = msoStrokeStyle.getAttribute(OoxmlConstants.START_ARROW);
            if(arrowStart == null) {
                arrowStart = "";
            }

            pen.headEnd = new ArrowEnd(arrowStart);

            String arrowEnd = msoStrokeStyle.getAttribute(OoxmlConstants.END_ARROW);
            if(arrowEnd == null) {
                arrowEnd = "";
            }
            pen.tailEnd = new ArrowEnd(arrowEnd);

            // dash style
            pen.dashType = msoStrokeStyle.getAttribute(OoxmlConstants.DASH_STYLE);
        }

        return pen;
    }

    /**
     * Resolves a solid fill's color through the color scheme, theme and style sheet. An unresolved
     * color gives a default ColorFill, while a resolved string that Color.parseColor rejects
     * throws.
     */
    public static DocElement parseSolidFill(final SolidFill solidFill,
                                             final StyleMap colorScheme,
                                             final StyleMap theme,
                                             final StyleSheet styleSet) {

        // parse colour information
        final String colorStr = StyleResolver.resolveColorChoice(solidFill,
                colorScheme, theme,
                styleSet);

        if(colorStr != null) {
            final int color = Color.parseColor(colorStr);
            return new ColorFill(color);
        }

        return new ColorFill();
    }

    /**
     * Builds a gradient style. lin gives an angle, taken as degrees from parseAngle and converted
     * to radians, so 90 becomes about 1.571; path gives the path type and a fill-to rectangle.
     * Stops need at least two children; each one gets its position and color, and the list is
     * sorted at the end.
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

                float left = DocxStyleUtils.parseScaledValue(rectNode.getAttribute("l"));
                float right = DocxStyleUtils.parseScaledValue(rectNode.getAttribute("r"));
                float top = DocxStyleUtils.parseScaledValue(rectNode.getAttribute("t"));
                float bottom = DocxStyleUtils.parseScaledValue(rectNode.getAttribute("b"));

                // When two opposite insets add up to more than 1, one of them is reduced to the
                // excess: l=0.8 and r=0.5 sum to 1.3, l is above 0.5, so it becomes 0.3.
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

                result.fillToRect = new RectF(left, top, right, bottom);
            } else {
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
            String colorStr = StyleResolver.resolveColorChoice(stop,
                    themeNode, theme,
                    styleSet);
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

    public static PictureRenderer parseBlipFill(
            final Context context,
            final BlipFillNode blipFillNode,
            final StyleMap themeNode, final StyleMap colors,
            final StyleSheet styleSet) {

        final PictureRenderer renderer = new PictureRenderer(context);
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
        renderer.cropRect = readRect(blipFillNode.getSrcRect());

        // check if image should be rendered as gray scale
        boolean grayscale = blip.getChild("grayscl") != null;
        renderer.grayscale = grayscale;

        // check if duotone effect is applied on the image
        SolidFill colorPair = (SolidFill)blip.getChild("duotone");
        if(colorPair != null) {
            renderer.duotone = true;

            StyleMap color1Node = colorPair.getChildAt(0);
            StyleMap color2Node = colorPair.getChildAt(1);

            String color1 = StyleResolver.resolveColor(color1Node,
                    themeNode, colors, styleSet);
            if(color1 != null) {
                renderer.duotoneDark = Color.parseColor(color1);
            } else {
                renderer.duotone = false;
            }
            String color2 = StyleResolver.resolveColor(color2Node,
                    themeNode, colors, styleSet);
            if(color2 != null) {
                renderer.duotoneLight = Color.parseColor(color2);
            } else {
                renderer.duotone = false;
            }
        }

        StyleMap colorChange = blip.getChild("clrChange");
        if(colorChange != null) {
            StyleMap colorFrom = colorChange.getChild("clrFrom");
            String color = StyleResolver.resolveColorChoice(colorFrom,
                    themeNode, colors, styleSet);
            boolean setFrom = false;
            if(color != null) {
                try {
                    final int replColor = Color.parseColor(color);
                    renderer.colorFrom = replColor;
                    setFrom = true;
                } catch(Exception e) {
                }
            }

            boolean setTo = false;
            StyleMap colorTo = colorChange.getChild("clrTo");
            color = StyleResolver.resolveColorChoice(colorTo,
                    themeNode, colors, styleSet);
            if(color != null) {
                try {
                    final int replColor = Color.parseColor(color);
                    renderer.colorTo = replColor;
                    setTo = true;
                } catch(Exception e) {
                }
            }

            if(setFrom && setTo) {
                renderer.colorChange = true;
            }
        }

        // check if luminance is applied on the image
        EffectStyleList luminNode = (EffectStyleList)blip.getChild("lum");
        if(luminNode != null) {
            try {
                String value = luminNode.getAttribute("bright");
                float bright = (value != null) ? Float.valueOf(value) : 0;
                value = luminNode.getAttribute("contrast");
                float contrast = (value != null ) ? Float.valueOf(value): 0;
                renderer.setBrightnessContrast(contrast, bright);
            } catch(NumberFormatException e) {
                e.printStackTrace();
            }
        }

        StyleMap biLevel = blip.getChild("biLevel");
        if(biLevel != null) {
            String value = biLevel.getAttribute("thresh");
            int threshold = -1;
            try {
                threshold = Integer.parseInt(value);
            } catch(Exception exc) {
            }
            renderer.thresholdValue = threshold;
        }

        StyleMap alphaMod = blip.getChild("alphaModFix");
        if(alphaMod != null) {
            String value = alphaMod.getAttribute("amt");
            try {
                int alphaMod100p = Integer.parseInt(value);
                renderer.opacity = alphaMod100p / 100000.0f;
            } catch(Exception exc) {
            }
        }

        FillRect srcRect = blipFillNode.getStretch();
        ColorModifier tileRect = blipFillNode.getTile();
        // a tile takes precedence over the source rectangle
        if(tileRect != null) {
            renderer.fillPattern = buildTileTransform(tileRect);
        } else {
            renderer.cropping = buildRectOffsets(srcRect);
        }

        return renderer;
    }

    /**
     * Builds a pattern fill: prst selects the pattern type, bgClr gives the background color, and
     * fgClr gives the foreground color, which is kept in blendMode.
     */
    public static DocElement parsePatternFill(
                    final Context context,
                    final PatternFill patternFillNode,
                    final StyleMap colors, final StyleMap theme,
                    final StyleSheet styleSet) {
        FillShape fillShape = new FillShape(context);

        if(patternFillNode != null) {
            fillShape.type = PatternPresets.fromPreset(
                patternFillNode.getAttribute("prst"));
            StyleMap bgColorNode = patternFillNode.getChild("bgClr");
            ColorMap bgColor =
                (bgColorNode != null) ?
                    (ColorMap)bgColorNode : null;
            if(bgColor != null) {
                String bgColorStr = StyleResolver.resolveColorChoice(bgColor,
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
                String fgColorStr = StyleResolver.resolveColorChoice(fgColor,
                        colors, theme, styleSet);
                if(fgColorStr != null) {
                    fillShape.blendMode = Color.parseColor(fgColorStr);
                }
            }
        }

        return fillShape;
    }

    /**
     * Dispatches on the fill element's name, ignoring case: noFill gives a plain DocElement,
     * grpFill an InheritedShapeStyle, and solid, gradient, picture and pattern fills go to their
     * parsers. A null fill or any other name gives null. txBox and shape are passed on as the
     * color scheme and theme.
     */
    public static DocElement createFill(Context ctx, StyleMap fill, StyleMap txBox, StyleMap shape, StyleSheet ctrl) {
        if (fill != null && fill.name != null) {
            String fn = fill.name;
            if (fn != null) {
                if (fn.equalsIgnoreCase("noFill")) { return new DocElement(); }
                if (fn.equalsIgnoreCase("solidFill")) { return parseSolidFill((com.quaviza.model.revision.SolidFill) fill, txBox, shape, ctrl); }
                if (fn.equalsIgnoreCase("gradFill")) { return parseGradientFill((com.quaviza.model.revision.GradientFill) fill, txBox, shape, ctrl); }
                if (fn.equalsIgnoreCase("blipFill")) { return parseBlipFill(ctx, (BlipFillNode) fill, txBox, shape, ctrl); }
                if (fn.equalsIgnoreCase("pattFill")) { return parsePatternFill(ctx, (com.quaviza.model.revision.PatternFill) fill, txBox, shape, ctrl); }
                if (fn.equalsIgnoreCase("grpFill")) { return new InheritedShapeStyle(); }
            }
        }
        return null;
    }

    /**
     * Builds a line style from an ln element. cap is set only when present, with unknown values
     * giving BUTT. The join children set round, bevel, or miter with its limit, and prstDash sets
     * the dash. The fill decides the color: noFill gives 0, a solid fill its resolved color, and a
     * gradient its first stop color.
     */
    public static Renderer parseLineStyle(com.quaviza.model.props.FillStyle ln, StyleMap txBox, StyleMap shape, StyleSheet ctrl) {
        if (ln == null) { return null; }
        Renderer ls = new Renderer();
        String cmpd = ln.getAttribute("cmpd");
        if (cmpd != null) { ls.compoundType = cmpd; }
        String w = ln.getAttribute("w");
        String cap = ln.getAttribute("cap");
        if (w != null) {
            float fw = com.quaviza.drawing.line.LineFormat.parseWidth(w);
            // w is in EMU and becomes pixels; widths below 1 are raised to 1. "28575" gives 3.0 and
            // "12700" gives 1.33. An unparsable w falls back to 1.0.
            if (fw < 1.0f) { ls.width = 1.0f; } else { ls.width = fw; }
        }
        Paint.Cap capType = Paint.Cap.BUTT;
        if (cap != null) {
            if (cap.equalsIgnoreCase("rnd")) { capType = Paint.Cap.ROUND; } else if (cap.equalsIgnoreCase("sq")) { capType = Paint.Cap.SQUARE; } else if (cap.equalsIgnoreCase("flat")) { capType = Paint.Cap.BUTT; }
            ls.cap = capType;
        }
        ls.roundJoin = ln.getChild("round") != null;
        ls.bevelJoin = ln.getChild("bevel") != null;
        StyleMap miter = ln.getChild("miter");
        String miterLim = null;
        if (miter != null) { miterLim = miter.getAttribute("lim"); }
        if (miterLim != null) {
            ls.miterJoin = true;
            ls.miterLimit = DocxStyleUtils.parseFloatOrDefault(miterLim, 1.0f);
        }
        StyleMap custDash = ln.getChild("prstDash");
        ls.dashType = custDash != null ? custDash.getAttribute("val") : null;
        StyleMap style = ln.getFill();
        if (style != null) {
            String fillStyle = style.name;
            if (fillStyle != null) {
                if (fillStyle.equalsIgnoreCase("noFill")) {
                    ls.fill = new StyleState();
                    ls.fill.shadowEnabled = true;
                    ls.fill.color = 0;
                } else if (fillStyle.equalsIgnoreCase("solidFill")) {
                    String color = StyleResolver.resolveColorChoice(style, txBox, shape, ctrl);
                    int c = 0;
                    try {
                        if (color != null) {
                            c = Color.parseColor(color);
                        } else if (ctrl != null) {
                            // When the solid fill does not resolve, the color is looked up in ctrl
                            // by shape's val attribute; any exception on that path leaves the
                            // color at 0.
                            StyleMap clr = ctrl.getColor(shape.getAttribute("val"));
                            if (clr != null) {
                                String shade = StyleResolver.resolveColor(clr, txBox, null, ctrl);
                                if (shade != null) {
                                    c = Color.parseColor(shade);
                                }
                            }
                        }
                    } catch (Exception e1) {
                    }
                    ls.fill = new StyleState();
                    ls.fill.shadowEnabled = false;
                    ls.fill.color = c;
                } else if (fillStyle.equalsIgnoreCase("gradFill")) {
                    ls.fill = new StyleState();
                    ls.fill.shadowEnabled = false;
                    ls.fill.color = firstGradientColor((com.quaviza.model.revision.GradientFill) style, txBox, shape, ctrl);
                }
            }
        }
        // Only the arrow type is used; len is read and dropped.
        StyleMap headEnd = ln.getChild("headEnd");
        if (headEnd != null) {
            String type = headEnd.getAttribute("type");
            headEnd.getAttribute("type");
            headEnd.getAttribute("len");
            if (type == null) { type = ""; }
            ArrowEnd arrow = new ArrowEnd(type);
            arrow.type = type;
            ls.headEnd = arrow;
        }
        StyleMap tailEnd = ln.getChild("tailEnd");
        if (tailEnd != null) {
            String type2 = tailEnd.getAttribute("type");
            tailEnd.getAttribute("type");
            tailEnd.getAttribute("len");
            if (type2 == null) { type2 = ""; }
            ArrowEnd arrow2 = new ArrowEnd(type2);
            ls.tailEnd = arrow2;
        }
        return ls;
    }

    /**
     * Makes a color fill from a hex string. null gives a default ColorFill, and "auto" or a color
     * that does not parse gives color 0.
     */
    private static DocElement createColorFill(String hex) {
        if (hex != null) {
            int color = 0;
            if (!hex.equals("auto")) {
                try {
                    color = Color.parseColor(hex);
                } catch (Exception e) {
                }
            }
            return new ColorFill(color);
        }
        return new ColorFill();
    }

    /**
     * Turns a parsed VML box into pixel bounds, scaled by the group transform. With skipPos the
     * position is 0,0 and the pivot keeps its unscaled value. Rotation goes from 60000ths of a
     * degree to degrees.
     */
    private static BoxSize computeShapeBounds(BoxSize rp, ShapeTransform shape, boolean skipPos) {
        float deg = rp.rotation / 60000.0f;
        float sx = 1.0f;
        float sy = 1.0f;
        if (shape != null) {
            sx = shape.scaleX;
            sy = shape.scaleY;
        }
        float x = 0.0f, y = 0.0f, pivotX = rp.pivotX, pivotY = rp.pivotY;
        if (!skipPos) {
            x = DocxStyleUtils.doubleEmuToPixels(rp.x * sx);
            y = DocxStyleUtils.doubleEmuToPixels(rp.y * sy);
            pivotX = rp.pivotX * sx;
            pivotY = rp.pivotY * sy;
        }
        float w = DocxStyleUtils.doubleEmuToPixels(rp.width * sx);
        float h = DocxStyleUtils.doubleEmuToPixels(rp.height * sy);
        BoxSize bounds = new BoxSize();
        bounds.x = x;
        bounds.y = y;
        bounds.width = w;
        bounds.height = h;
        bounds.flipX = rp.flipX;
        bounds.flipY = rp.flipY;
        bounds.rotation = deg;
        bounds.pivotX = pivotX;
        bounds.pivotY = pivotY;
        return bounds;
    }

    /**
     * Builds a text body for a VML textbox. The insets come from the shape, and autoSize is on
     * only when the textbox child has fit-shape-to-text set to true. Paragraphs start from the
     * document defaults, and tables are built fresh.
     */
    private TextBox createTextBody(StyleMap content, VmlShape wsp) {
        if (content != null && content.childList != null) {
            TextBox shape = new TextBox();
            applyBodyProperties(shape.frame, wsp);
            boolean autoSize = false;
            if (wsp.childList != null) {
                StyleMap bodyPr = wsp.findChildOfType(OoxmlConstants.TYPE_TEXTBOX.intValue());
                if (bodyPr != null && bodyPr.childList != null) {
                    if (OoxmlValues.isTrue(bodyPr.getAttribute(OoxmlConstants.MSO_FIT_SHAPE_TO_TEXT))) {
                        autoSize = true;
                    } else {
                        autoSize = false;
                    }
                }
            }
            shape.autoSize = autoSize;
            for (StyleMap child : (List<StyleMap>) content.childList) {
                if (child != null && child.name != null) {
                    if (child.name.equalsIgnoreCase("p")) {
                        ParagraphNode para = parseParagraph((com.quaviza.drawing.Paragraph) child, 0, null, false, this.paragraphProps);
                        if (para != null) { shape.children.add(para); }
                    } else if (child.type == OoxmlConstants.TABLE.intValue()) {
                        TableLayout table = buildTable(child, (TableLayout) null);
                        if (table != null) {
                            TableElement te = new TableElement(table);
                            shape.children.add(te);
                        }
                    }
                }
            }
            return shape;
        }
        return null;
    }

    /**
     * Builds a text body from a DrawingML txBody. sdt and p children both yield their first p, and
     * tables are built fresh. Justified paragraphs become left-aligned, shapes marked
     * isSmartArtSpNode turn grid snapping off, and the first paragraph drops its automatic before
     * and after spacing.
     */
    public final TextBox createShapeText(StyleMap txBody, ShapeNode sp, String align) {
        if (txBody != null && txBody.childList != null) {
            TextBox shape = new TextBox();
            applyBodyProperties(shape.frame, sp);
            com.quaviza.drawing.OutlineNode bodyPr = (com.quaviza.drawing.OutlineNode) sp.getChild("bodyPr");
            String autoFit = null;
            if (bodyPr != null) {
                // autoSize is off without spAutoFit. With it, a missing or true val becomes "1"
                // and turns autoSize on, and a val of "0" turns it off.
                StyleMap spAutoFit = bodyPr.getChild("spAutoFit");
                if (spAutoFit != null) {
                    autoFit = spAutoFit.getAttribute("val");
                    if (autoFit == null || OoxmlValues.isTrue(autoFit)) {
                        autoFit = "1";
                    }
                }
            }
            shape.autoSize = autoFit != null && !TextUtils.equals("0", autoFit);
            boolean isDrawingXml = "true".equals(sp.getAttribute("isDrawingXML"));
            boolean hasSmartArt = "true".equals(sp.getAttribute("isSmartArtSpNode"));
            boolean first = true;
            for (StyleMap child : (List<StyleMap>) txBody.childList) {
                if (child != null && child.name != null) {
                    if (child.name.equalsIgnoreCase("sdt") || child.name.equalsIgnoreCase("p")) {
                        StyleMap para = findElement(child, "p");
                        if (para != null) {
                            ParagraphNode wrapper = parseParagraph((com.quaviza.drawing.Paragraph) para, 0, align, isDrawingXml, this.paragraphProps);
                            if (wrapper != null) {
                                if (wrapper.getContentInfo() != null) {
                                    wrapper.getContentInfo().autoFit = shape.autoSize;
                                    LayoutState props = wrapper.getContentInfo().context;
                                    if (props.alignment == 4) {
                                        props.alignment = 1;
                                    }
                                    if (hasSmartArt) { props.snapToGrid = false; }
                                    // the first paragraph of the text body drops its automatic spacing
                                    if (first) {
                                        if (props.beforeAutospacing) { props.spaceBefore = 0.0f; }
                                        if (props.afterAutospacing) { props.spaceAfter = 0.0f; }
                                    }
                                }
                                shape.children.add(wrapper);
                                first = false;
                            }
                        }
                    } else if (child.type == OoxmlConstants.TABLE.intValue()) {
                        TableLayout table = buildTable(child, (TableLayout) null);
                        if (table != null) { shape.children.add(new TableElement(table)); }
                    }
                }
            }
            return shape;
        }
        return null;
    }

    /**
     * Depth-first search for the first node with the given name, ignoring case, starting with p
     * itself. Children are checked in order, and each one is searched before its later siblings.
     */
    private StyleMap findElement(StyleMap p, String name) {
        if (name.equalsIgnoreCase(p.name)) { return p; }
        StyleMap result = null;
        if (p.hasChildren()) {
            Iterator it = p.childList.iterator();
            while (it.hasNext()) {
                StyleMap child = (StyleMap) it.next();
                if (name.equalsIgnoreCase(child.name)) { return child; }
                result = findElement(child, name);
                if (result != null) { return result; }
            }
        }
        return result;
    }

    /**
     * Returns the gradient stops of a VML fill, or null in the one case described below.
     */
    public static List parseColors(StyleMap fill, String defaultTxbx) {
        String tmpStr = fill.getAttribute("colors");
        List colors = new ArrayList();
        if (tmpStr == null) {
            GradientStopStyle color = new GradientStopStyle();
            // With no colors attribute there is one stop. A missing or "auto" default keeps the
            // stop's default colour, and an unparsable default makes the whole result null.
            if (defaultTxbx != null && !defaultTxbx.equals("auto")) {
                try {
                    color.color = Color.parseColor(defaultTxbx);
                } catch (Exception e) {
                    return null;
                }
            }
            colors.add(color);
        } else {
            // The colors attribute is a list of "position colour" pairs joined by ";", for example
            // "0 #FF0000;.5 #00FF00;1 #0000FF". "0" and "1" are read as integers and any other
            // position goes through parsePosition. An entry that does not split into exactly two
            // tokens on a single space still adds a stop with default values.
            String[] colorArray = tmpStr.split(";");
            for (int i = 0; i < colorArray.length; i++) {
                GradientStopStyle colorObj = new GradientStopStyle();
                String[] c = colorArray[i].split(" ");
                if (c.length == 2) {
                    if (!c[1].equals("auto")) {
                        try {
                            colorObj.color = Color.parseColor(c[1]);
                        } catch (Exception e2) {
                        }
                    }
                    if (!c[0].equals("0") && !c[0].equals("1")) {
                        colorObj.position = DocxStyleUtils.parsePosition(c[0]);
                    } else {
                        try {
                            int pos = Integer.parseInt(c[0]);
                            colorObj.position = pos;
                        } catch (Exception e3) {
                        }
                    }
                }
                colors.add(colorObj);
            }
        }
        return colors;
    }

    /**
     * Converts a keyed part into items stored under layoutKey. A key that is already present is
     * skipped, so each part is converted once. converting stays set during the loop, which turns
     * grid snapping off, forces top-and-bottom wrapping and is passed to setFrameOrigin.
     */
    @Override
    public final synchronized void onConvertFinished(StyleMap docBody, String layoutKey) {
        if (docBody == null || docBody.childList == null) { return; }
        if (this.resources.hasKey(layoutKey)) { return; }
        this.converting = true;
        ListIterator it = docBody.childList.listIterator();
        ParagraphNode lastSection2 = null;
        nextNode:
        while (it.hasNext()) {
            StyleMap p = (StyleMap) it.next();
            // A paragraph may come back in several parts, and every part becomes its own Marker.
            if (p.type == OoxmlConstants.PARAGRAPH.intValue()) {
                int offset = 0;
                ParagraphNode paragraph;
                // a paragraph may come back in several parts, each continuing at the returned offset
                while (true) {
                    paragraph = parseParagraph(p, offset, null, false, this.paragraphProps);
                    if (paragraph == null) {
                        continue nextNode;
                    }
                    // Neighbouring paragraphs with the same border set are grouped: the previous
                    // paragraph's bottom copy (quaternaryBorder) is cleared, and the current one's
                    // top copy (tertiaryBorder) takes its between copy.
                    if (lastSection2 != null && borderSetsEqual(lastSection2.getStyleState().borderStyle, paragraph.getStyleState().borderStyle)) {
                        lastSection2.getStyleState().borderStyle.quaternaryBorder = null;
                        paragraph.getStyleState().borderStyle.tertiaryBorder = paragraph.getStyleState().borderStyle.extraBorder;
                    }
                    Marker para = new Marker(paragraph);
                    this.resources.addItemByKey(layoutKey, para);
                    if (paragraph.nextOffset == null) {
                        break;
                    }
                    offset = paragraph.nextOffset;
                    lastSection2 = paragraph;
                }
                // lastSection2 is updated only by paragraphs, so the paragraphs on both sides of a
                // table are still compared.
                lastSection2 = paragraph;
            } else if (p.type == OoxmlConstants.TABLE.intValue()) {
                TableLayout table = buildTable(p, (TableLayout) null);
                if (table != null) {
                    PageWrapper section = new PageWrapper(table);
                    this.resources.addItemByKey(layoutKey, section);
                }
            }
        }
        this.converting = false;
    }

    /**
     * Builds paragraph state from a style-like node's pPr and rPr over baseStyle, and returns null
     * when the node has neither. The run properties go into a new ParaStyle that is then copied
     * into the state's paraStyle. snapToGrid is finally set from the section's line grid,
     * overriding any pPr value.
     */
    private LayoutState parseParagraphProps(StyleMap pp, LayoutState baseStyle) {
        StyleMap ppr = pp.getChild("pPr");
        LayoutState props = null;
        if (ppr != null) {
            props = new LayoutState();
            props.addNamespace(ppr.namespaceUri);
            props.copyFrom(baseStyle);
            applyParagraphProperties((ShapeBase) ppr, props, false, false);
        }
        StyleMap rpr = pp.getChild("rPr");
        if (rpr != null) {
            ParaStyle paraStyle = new ParaStyle();
            applyRunProps(paraStyle, (com.quaviza.drawing.RunProperties) rpr, false);
            if (props == null) {
                props = new LayoutState();
                props.copyFrom(baseStyle);
            }
            if (props.paraStyle != null) { props.paraStyle.copyFrom(paraStyle); }
        }
        if (props != null) { props.snapToGrid = this.resources.findPageByPosition(pp.getOffset()).hasLineGrid(); }
        return props;
    }

    /**
     * Converts a block-level sdt in the body. The tag is added under parentBlock, and its content
     * is converted with an element named after sdtContent as parent; nested sdts recurse. Returns
     * the last block produced, or prevSection when there is no content.
     */
    private Block parseStructuredContent(StyleMap content, Element parentBlock, Block prevSection) {
        if (content != null) {
            StructuredTag sdt = new StructuredTag();
            appendNode(sdt, content);
            if (parentBlock != null) { parentBlock.appendChild(sdt); }
            StyleMap sdtContent = content.findChild("sdtContent");
            if (sdtContent != null && sdtContent.childList != null) {
                Block prev = prevSection;
                Element bodyParent = Element.create(sdt, sdtContent.name, sdtContent.namespaceUri);
                bodyParent.setProperties(sdtContent.properties);
                for (StyleMap p : (List<StyleMap>) sdtContent.childList) {
                    if (p.type == OoxmlConstants.TYPE_SDT.intValue()) {
                        prev = parseStructuredContent(p, bodyParent, prev);
                    } else {
                        prev = parseContentNode(p, prev, bodyParent);
                    }
                }
                prevSection = prev;
            }
        }
        return prevSection;
    }

    /**
     * Converts one body paragraph or table and returns the last block it added, which the next
     * call receives as prevSection. Other node types return prevSection unchanged.
     */
    private Block parseContentNode(StyleMap p, Block prevSection, Element parentBlock) {
        if (p == null) { return prevSection; }
        BlockElement lastContent = prevSection != null ? prevSection.getFrame() : null;
        if (p.type == OoxmlConstants.PARAGRAPH.intValue()) {
            this.defaultProps = null;
            int offset = 0;
            // a paragraph may come back in several parts, each continuing at the returned offset
            while (true) {
                // Parts after the first continue at nextOffset, which is cleared once read so that
                // the stored paragraph no longer reports a continuation.
                ParagraphNode paragraph = buildParagraph(p, parentBlock, offset, null, false, this.paragraphProps, false);
                if (paragraph == null) { break; }
                paragraph.setProperties(p.properties);
                if (lastContent instanceof ParagraphNode && borderSetsEqual(lastContent.getStyleState().borderStyle, paragraph.getStyleState().borderStyle)) {
                    lastContent.getStyleState().borderStyle.quaternaryBorder = null;
                    paragraph.getStyleState().borderStyle.tertiaryBorder = paragraph.getStyleState().borderStyle.extraBorder;
                }
                // A continuation part marks the previous part as having more.
                if (offset != 0 && prevSection != null) { prevSection.hasMore = true; }
                Marker section = new Marker(paragraph);
                section.setOffset(p.getOffset());
                // For the first block of a pass, the layout's last item plays the previous block,
                // so linking continues across calls.
                if (prevSection == null) { prevSection = this.resources.getLastItem(); }
                // linkRuns can join this paragraph to a floating previous one, and an inline
                // previous block becomes the parent.
                linkRuns(prevSection, section);
                if (prevSection != null && prevSection.isInline()) { section.setParent(prevSection); }
                this.resources.addItem(section);
                if (paragraph.nextOffset == null) { return section; }
                int offset2 = paragraph.nextOffset;
                paragraph.nextOffset = null;
                lastContent = paragraph;
                prevSection = section;
                offset = offset2;
            }
        } else if (p.type == OoxmlConstants.TABLE.intValue()) {
            TableLayout table = buildTable(p, this.defaultProps);
            if (table != null) {
                if (parentBlock != null) { parentBlock.appendChild(table); }
                // buildTable gets the previous table and may return that same object when it
                // extends it; in that case no new PageWrapper is added. Any paragraph clears
                // defaultProps, so only tables that directly follow each other can be joined this
                // way.
                if (this.defaultProps != table) {
                    prevSection = new PageWrapper(table);
                    prevSection.setOffset(p.getOffset());
                    this.resources.addItem(prevSection);
                }
            }
            this.defaultProps = table;
        }
        return prevSection;
    }

    /**
     * Converts the body and returns true when it added any item to the layout. On the first call
     * it loads the document defaults and the default paragraph style into paragraphProps. The
     * body's children are cleared afterwards, so the same Document converts nothing on a second
     * call.
     */
    @Override
    public final boolean canHandle(StyleMap node) {
        Document doc = (Document) node;
        if (doc == null || doc.childList == null) { return false; }
        this.converting = false;
        if (this.paragraphProps == null && !this.defaultStyleLoaded) {
            StyleMap ds = this.styles.getChild("Key_Style");
            if (ds != null) {
                StyleMap dp = ds.getChild(OoxmlConstants.DOC_DEFAULTS);
                if (dp != null) { this.paragraphProps = parseParagraphProps(dp, null); }
                String styleName = ds.getAttribute(OoxmlConstants.DEFAULT_STYLE_PARAGRAPH);
                boolean keySet = false;
                StyleMap ks = null;
                // With a default paragraph style, that style is resolved on top of the document
                // defaults. Without one (no name, or no such style), an alignment still at -1
                // becomes justified (4).
                if (styleName != null && ds.childrenByName != null && (ks = ds.getChild(styleName)) != null) {
                    if (this.paragraphProps == null) {
                        this.paragraphProps = new LayoutState();
                        this.paragraphProps.addNamespace(ks.namespaceUri);
                    }
                    resolveParagraphStyle(ks, ds, this.paragraphProps, this.paragraphProps.paraStyle, false, false);
                    keySet = false;
                } else {
                    keySet = true;
                }
                if (keySet && this.paragraphProps != null && this.paragraphProps.alignment == -1) {
                    this.paragraphProps.alignment = 4;
                }
            }
            this.defaultStyleLoaded = true;
        }
        HeaderSource currentSection = this.resources.getCurrentSource();
        ListIterator it = doc.childList.listIterator(0);
        int count = this.resources.getItemCount(0, null);
        Block lastSection = null;
        while (it.hasNext()) {
            StyleMap p = (StyleMap) it.next();
            if (p.type == OoxmlConstants.TYPE_SDT.intValue()) {
                lastSection = parseStructuredContent(p, currentSection.getHeader(), lastSection);
            } else {
                lastSection = parseContentNode(p, lastSection, currentSection.getHeader());
            }
        }
        doc.childList.clear();
        this.pendingCount = 0;
        return count != this.resources.getItemCount(0, null);
    }

    /**
     * Joins two consecutive paragraphs when the previous block is a Marker, both are floating and
     * their frames share a style: the second frame is added to the first, and setChildren(true,
     * null) is called on the second block.
     */
    private static void linkRuns(Block sec1, Block sec2) {
        if (sec1 != null && (sec1 instanceof Marker) && sec1.isFloating() && sec2.isFloating()) {
            if (!sec2.getFrame().sharesStyle(sec1.getFrame())) {
                return;
            }
            sec1.addChild((ParagraphNode) sec2.getFrame());
            sec2.setChildren(true, null);
        }
    }

    /**
     * Compares two optional strings ignoring case. Two nulls count as equal, and one null does
     * not.
     */
    private static boolean sameName(String name1, String name2) {
        if (name1 != null) {
            if (name2 != null && name1.equalsIgnoreCase(name2)) { return true; }
        } else if (name2 == null) {
            return true;
        }
        return false;
    }

    /**
     * A missing value and "0" both count as no value.
     */
    private static boolean isNullOrZero(String value) {
        return value == null || value.equalsIgnoreCase("0");
    }

    /**
     * True when value is blank, or when other is not blank and equals value ignoring case.
     * bordersEqual passes left and hanging: left="360" with hanging="360" gives a net left indent
     * of 0 and counts as blank, while left="720" with no hanging does not.
     */
    private boolean matchesOrBlank(final String value, final String other) {
        return isNullOrZero(value) || (!isNullOrZero(other) && value.equalsIgnoreCase(other));
    }

    /**
     * Compares the indent attributes copied onto two border styles; italic marks that they exist.
     * When both have them, the effective left (blank when left equals hanging), leftChars, right
     * and rightChars must match. When only one has them, they must all be blank, and when neither
     * does the indents count as equal. firstLine is not compared.
     */
    private boolean bordersEqual(final ElementStyle first, final ElementStyle second) {
        if (first.italic) {
            if (second.italic) {
                if (sameName(!this.matchesOrBlank(first.caption, first.title) ? first.caption : null, !this.matchesOrBlank(second.caption, second.title) ? second.caption : null) && sameName(first.note, second.note) && sameName(first.tag, second.tag) && sameName(first.alias, second.alias)) {
                    return true;
                }
            }
            else if (this.matchesOrBlank(first.caption, first.title) && isNullOrZero(first.note) && isNullOrZero(first.tag) && isNullOrZero(first.alias)) {
                return true;
            }
        }
        else {
            if (!second.italic) {
                return true;
            }
            if (this.matchesOrBlank(second.caption, second.title) && isNullOrZero(second.note) && isNullOrZero(second.tag) && isNullOrZero(second.alias)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Two raw border copies are equal when both are null or when all four attributes match
     * ignoring case; a single null makes them unequal.
     */
    private boolean marginsEqual(final BorderElement first, final BorderElement second) {
        if (first != null) {
            if (second != null && sameName(first.val, second.val) && sameName(first.colorVal, second.colorVal) && sameName(first.spaceVal, second.spaceVal) && sameName(first.sizeVal, second.sizeVal)) {
                return true;
            }
        }
        else if (second == null) {
            return true;
        }
        return false;
    }

    /**
     * True only when both styles exist and all five recorded sides and the indents match.
     * onConvertFinished and parseContentNode use it to group the borders of adjacent paragraphs.
     */
    private boolean borderSetsEqual(final ElementStyle first, final ElementStyle second) {
        return first != null && second != null && this.marginsEqual(first.tertiaryBorder, second.tertiaryBorder) && this.marginsEqual(first.quaternaryBorder, second.quaternaryBorder) && this.marginsEqual(first.primaryBorder, second.primaryBorder) && this.marginsEqual(first.secondaryBorder, second.secondaryBorder) && this.marginsEqual(first.extraBorder, second.extraBorder) && this.bordersEqual(first, second);
    }

    /**
     * Converts an inline sdt inside a paragraph. The tag is appended under parent, and its content
     * children are converted as inline elements under an element named after sdtContent; nested
     * sdts recurse.
     */
    private FieldProcessor parseStructuredTag(final StyleMap node, final Element parent, final ParaStyle style, final FieldProcessor fields, final ParagraphNode paragraph, final boolean flag) {
        FieldProcessor result = fields;
        if (node != null) {
            final StructuredTag tag = new StructuredTag();
            appendNode(tag, node);
            if (parent != null) {
                parent.appendChild(tag);
            }
            final StyleMap content = node.findChild("sdtContent");
            if (content != null && content.childList != null) {
                final Element contentElement = Element.create(tag, content.name, content.namespaceUri);
                contentElement.setProperties(content.properties);
                for (final StyleMap child : (List<StyleMap>) content.childList) {
                    if (child.type == OoxmlConstants.TYPE_SDT.intValue()) {
                        result = this.parseStructuredTag(child, contentElement, style, result, paragraph, flag);
                    }
                    else {
                        result = this.parseInlineElement(child, style, result, contentElement, paragraph, flag);
                    }
                }
            }
        }
        return result;
    }

    /**
     * Converts one paragraph child. Runs, hyperlinks, math, simple fields, insertions, deletions
     * and smart tags are handled. Anything else is offered to the paragraph element through
     * toggleClass. Only runs and nested sdts pass a processor back.
     */
    private FieldProcessor parseInlineElement(final StyleMap node, final ParaStyle style, final FieldProcessor fields, final Element parent, final ParagraphNode paragraph, final boolean flag) {
        FieldProcessor result = fields;
        if (node.name.equalsIgnoreCase("r")) {
            result = this.convertRun(parent, style, (DrawableNode)node, paragraph, null, fields, flag);
            // After a page or column break the method returns at once; the returned processor is
            // the same either way.
            if (paragraph.breakKind == 1 || paragraph.breakKind == 2) {
                return result;
            }
        }
        else if (node.name.equalsIgnoreCase("hyperlink")) {
            this.convertChildren(parent, style, (HyperlinkNode)node, paragraph, fields, flag);
        }
        else if (node.name.equalsIgnoreCase("oMathPara")) {
            final Paragraphs mathParagraph = (Paragraphs)node;
            if (mathParagraph == null) {
                return result;
            }
            // Only the first math paragraph of an oMathPara is inserted.
            final ArrayList list = mathParagraph.getParagraphs();
            if (list == null) {
                return result;
            }
            if (list.size() == 0) {
                return result;
            }
            this.insertFormula(parent, (Group)list.get(0), paragraph);
        }
        else if (node.name.equalsIgnoreCase("oMath")) {
            this.insertFormula(parent, (Group)node, paragraph);
        }
        else if (node.name.equalsIgnoreCase("fldSimple")) {
            // A simple field shows only the runs it contains. Its instruction is not read here,
            // and children that are not runs are skipped.
            if (node.childList != null) {
                final Element fieldElement = Element.create(parent, node.name, node.namespaceUri);
                fieldElement.setProperties(node.properties);
                for (final StyleMap child : (List<StyleMap>) node.childList) {
                    if (child != null) {
                        if (child.name == null) {
                            continue;
                        }
                        if (!child.name.equalsIgnoreCase("r")) {
                            continue;
                        }
                        this.convertRun(fieldElement, style, (DrawableNode)child, paragraph, null, fields, flag);
                    }
                }
            }
        }
        else if (node.name.equalsIgnoreCase("ins")) {
            final Row insertion = (Row)node;
            if (insertion.childList != null) {
                final Element insertionElement = Element.create(parent, insertion.name, insertion.namespaceUri);
                insertionElement.setProperties(insertion.properties);
                for (final StyleMap child : (List<StyleMap>) insertion.childList) {
                    if (child != null) {
                        if (child.name == null) {
                            continue;
                        }
                        if (!child.name.equalsIgnoreCase("r")) {
                            continue;
                        }
                        // Inserted runs are shown in red and underlined
                        final ParaStyle insertedStyle = new ParaStyle();
                        insertedStyle.copyFrom(style);
                        insertedStyle.runProps.color = -65536;
                        insertedStyle.runProps.underline = "single";
                        insertedStyle.runProps.underlineColor = -65536;
                        this.convertRun(insertionElement, insertedStyle, (DrawableNode)child, paragraph, null, fields, flag);
                    }
                }
            }
        }
        else if (node.name.equalsIgnoreCase("del")) {
            if (node.childList != null) {
                final Element deletionElement = Element.create(parent, node.name, node.namespaceUri);
                deletionElement.setProperties(node.properties);
                for (final StyleMap child : (List<StyleMap>) node.childList) {
                    if (child != null) {
                        if (child.name == null) {
                            continue;
                        }
                        if (!child.name.equalsIgnoreCase("r")) {
                            continue;
                        }
                        // Deleted runs are shown in red and struck through
                        final ParaStyle deletedStyle = new ParaStyle();
                        deletedStyle.copyFrom(style);
                        deletedStyle.runProps.color = -65536;
                        deletedStyle.runProps.strike = 1;
                        this.convertRun(deletionElement, deletedStyle, (DrawableNode)child, paragraph, null, fields, flag);
                    }
                }
            }
        }
        else if (node.name.equalsIgnoreCase("smartTag")) {
            final Cell cell = (Cell)node;
            if (cell.childList != null) {
                final Element tagElement = Element.create(parent, cell.name, cell.namespaceUri);
                tagElement.setProperties(cell.properties);
                for (final StyleMap child : (List<StyleMap>) cell.childList) {
                    if (child != null) {
                        if (child.name == null) {
                            continue;
                        }
                        if (!child.name.equalsIgnoreCase("r")) {
                            continue;
                        }
                        this.convertRun(tagElement, style, (DrawableNode)child, paragraph, null, fields, flag);
                    }
                }
            }
        }
        else {
            this.toggleClass(paragraph, node, true);
        }
        return result;
    }

    /**
     * Builds a paragraph with no element parent and with splitting enabled.
     */
    private ParagraphNode parseParagraph(final StyleMap node, final int startIndex, final String colorValue, final boolean flag, final LayoutState parentState) {
        return this.buildParagraph(node, null, startIndex, colorValue, flag, parentState, false);
    }

    /**
     * Builds a ParagraphNode from a source paragraph, starting at child startIndex. It resolves
     * the paragraph state, converts the children in order and, unless ignoreSplit is set, stops
     * after a child that makes the paragraph a table row, storing nextOffset so the caller can
     * continue. Returns null when there is nothing left to build.
     */
    private ParagraphNode buildParagraph(final StyleMap node, final Element parent, final int startIndex, final String colorValue, final boolean flag, final LayoutState parentState, final boolean ignoreSplit) {
        final com.quaviza.drawing.Paragraph paragraph = (com.quaviza.drawing.Paragraph)node;
        if (paragraph == null) {
            return null;
        }
        final List children = paragraph.childList;
        if (children != null && startIndex >= paragraph.childList.size()) {
            // Nothing left to read here; go on only if the split previous paragraph still has runs to carry over
            boolean hasCarryOver = false;
            if (parent != null && parent.getLastChild() instanceof ParagraphNode) {
                final ParagraphNode previous = (ParagraphNode)parent.getLastChild();
                final ParagraphLayout layout = previous.getContentInfo();
                if (layout != null && previous.isTableRow()) {
                    final Iterator iterator = layout.getRuns().iterator();
                    while (iterator.hasNext()) {
                        if (((TextRun)iterator.next()).carryOver) {
                            hasCarryOver = true;
                            break;
                        }
                    }
                }
            }
            if (!hasCarryOver) {
                return null;
            }
        }
        final LayoutState state = new LayoutState();
        state.copyFrom(parentState);
        state.tabWidth = this.resources.defaultWidth;
        // Without a parent state the paragraph starts justified (alignment 4). The default tab
        // width is always reset to the document's, whatever the parent state held.
        if (parentState == null) {
            state.alignment = 4;
        }
        // startsWithBreak reaches convertParagraphProperties as fromStyle and pauses numbering for
        // this part.
        boolean startsWithBreak = false;
        final SectionProperties section = this.resources.findPageByPosition(paragraph.getOffset());
        if (paragraph != null) {
            final List items = paragraph.childList;
            boolean leadingRunFound = false;
            boolean leadingBreak = false;
            if (items != null && items.size() > startIndex) {
                for (int i = startIndex; i < items.size(); ++i) {
                    final StyleMap item = (StyleMap)items.get(i);
                    if (item != null && TextUtils.equals(item.name, "r") && item.childList != null && !item.childList.isEmpty()) {
                        leadingRunFound = true;
                        leadingBreak = TextUtils.equals(((StyleMap)item.childList.get(0)).name, "br");
                        break;
                    }
                }
            }
            // The first non-empty run decides; without one, the section position does
            startsWithBreak = leadingRunFound ? leadingBreak : section.restartCount == paragraph.getOffset();
        }
        final ParaStyle style = this.convertParagraphProperties(state, paragraph, section, flag, startsWithBreak);
        final com.quaviza.layout.RunProperties runProperties = style.runProps;
        // colorValue is applied only when the paragraph style has no run color. The color then
        // defaults to black, "auto" keeps black, and a value without # gets one, so "FF0000"
        // parses to red; a value that does not parse also keeps black. The number label's style,
        // when it has no color, gets the color variable, which is filled only in that branch.
        int color = 0;
        if (runProperties.color == null && colorValue != null) {
            runProperties.color = -16777216;
            if (!colorValue.equals("auto")) {
                try {
                    String colorString;
                    if (colorValue.charAt(0) != '#') {
                        colorString = "#" + colorValue;
                    }
                    else {
                        colorString = colorValue;
                    }
                    runProperties.color = Color.parseColor(colorString);
                }
                catch (Throwable ignored) {}
            }
            color = runProperties.color;
        }
        if (state.linker != null && state.linker.paragraphProps != null && state.linker.paragraphProps.runProps.color == null && colorValue != null) {
            state.linker.paragraphProps.runProps.color = color;
        }
        final ParagraphNode result = new ParagraphNode(state);
        state.setProperties(paragraph.attributes);
        if (parent != null) {
            // When continuing a split paragraph, runs flagged carryOver move from the previous
            // part into this one before it is attached.
            if (startIndex != 0 && parent.getLastChild() instanceof ParagraphNode) {
                this.transferPendingRuns((ParagraphNode)parent.getLastChild(), result);
            }
            parent.appendChild(result);
        }
        // A paragraph without children gets an empty run carrying its attributes; a continuation
        // of such a paragraph returns null.
        if (paragraph.childList == null) {
            if (startIndex > 0) {
                return null;
            }
            final ParagraphLayout emptyLayout = new ParagraphLayout(this.context, state, node.getOffset());
            final TextRun emptyRun = new TextRun("");
            emptyRun.applyStyle(state.paraStyle);
            emptyRun.style.runProps.setProperties(paragraph.attributes);
            emptyLayout.addRun(emptyRun);
            result.setDelegate(emptyLayout);
        }
        else {
            if (startIndex != 0) {
                result.index = startIndex;
            }
            FieldProcessor fields = new FieldProcessor();
            for (int index = startIndex; index < paragraph.childList.size(); ++index) {
                final StyleMap child = (StyleMap)paragraph.childList.get(index);
                if (child != null) {
                    if (child.name == null) {
                        continue;
                    }
                    if (child.type == OoxmlConstants.TYPE_SDT.intValue()) {
                        fields = this.parseStructuredTag(child, result, style, fields, result, flag);
                    }
                    else {
                        fields = this.parseInlineElement(child, style, fields, result, result, flag);
                    }
                    // After any child that makes the paragraph a table row, the rest is left for
                    // the next call, which starts at index + 1.
                    if (!ignoreSplit && result.isTableRow()) {
                        result.nextOffset = index + 1;
                        break;
                    }
                }
            }
            // When nothing produced a layout, the first part gets an empty run and a continuation
            // returns null.
            if (result.getContentInfo() == null) {
                if (startIndex != 0) {
                    return null;
                }
                final ParagraphLayout emptyLayout = new ParagraphLayout(this.context, state, node.getOffset());
                final TextRun emptyRun = new TextRun("");
                emptyRun.applyStyle(state.paraStyle);
                emptyLayout.addRun(emptyRun);
                result.setDelegate(emptyLayout);
            }
        }
        return result;
    }

    // Moves the runs marked to carry over from the split previous paragraph into the current one
    private void transferPendingRuns(final ParagraphNode previous, final ParagraphNode current) {
        if (previous != null) {
            if (previous.isTableRow()) {
                final LayoutState state = current.getStyleState();
                ParagraphLayout target = current.getContentInfo();
                if (target == null) {
                    target = new ParagraphLayout(this.context, state, -1);
                }
                final ParagraphLayout source = previous.getContentInfo();
                if (source == null) {
                    return;
                }
                final List runs = source.getRuns();
                if (runs == null) {
                    return;
                }
                // Moved runs are collected first and removed from the previous part only after the
                // loop, so the run list is not changed while it is iterated. carryOver is cleared
                // so that each run moves once.
                final List<TextRun> moved = new ArrayList<>();
                for (final TextRun run : (List<TextRun>) runs) {
                    if (run.carryOver) {
                        run.carryOver = false;
                        target.addRun(run);
                        current.appendChild(run);
                        moved.add(run);
                    }
                }
                // The new layout is installed only when something moved and the paragraph had no
                // layout yet.
                if (moved.size() != 0 && current.getContentInfo() == null) {
                    current.setDelegate(target);
                }
                for (final TextRun run : moved) {
                    previous.getContentInfo().removeRun(run, false);
                    previous.removeChild(run);
                }
                moved.clear();
            }
        }
    }

    /**
     * Reads a tcPr into CellProperties. The width type is stored in textDirection; unlike tblW, a
     * missing type also converts the width with emuToTwips, and only "pct" keeps the raw value.
     */
    private CellProperties parseCellProps(final TableCell cell, final TableProperties properties) {
        final CellProperties cellProps = new CellProperties();
        final StyleMap width = cell.getChild("tcW");
        if (width != null) {
            final String widthValue = width.getAttribute("w");
            cellProps.textDirection = width.getAttribute("type");
            if (widthValue != null) {
                try {
                    if (cellProps.textDirection == null || !cellProps.textDirection.equals("pct")) {
                        cellProps.spacing = DocxStyleUtils.emuToTwips((long)Integer.parseInt(widthValue));
                    }
                    else {
                        cellProps.spacing = Integer.parseInt(widthValue);
                    }
                }
                catch (Throwable ignored) {}
            }
        }
        // Each border child goes to the field paired with it below.
        final StyleMap borders = cell.getChild("tcBorders");
        if (borders != null) {
            final StyleMap top = borders.getChild("top");
            if (top != null) {
                cellProps.bottomBorder = parseBorder(top);
            }
            final StyleMap bottom = borders.getChild("bottom");
            if (bottom != null) {
                cellProps.rightBorder = parseBorder(bottom);
            }
            final StyleMap left = borders.getChild("left");
            if (left != null) {
                cellProps.topBorder = parseBorder(left);
            }
            final StyleMap right = borders.getChild("right");
            if (right != null) {
                cellProps.leftBorder = parseBorder(right);
            }
            final StyleMap topLeftToBottomRight = borders.getChild("tl2br");
            if (topLeftToBottomRight != null) {
                cellProps.diagonalBorder = parseBorder(topLeftToBottomRight);
            }
            final StyleMap topRightToBottomLeft = borders.getChild("tr2bl");
            if (topRightToBottomLeft != null) {
                cellProps.diagonalBorder2 = parseBorder(topRightToBottomLeft);
            }
        }
        StyleMap shading = cell.getChild("shd");
        // Without its own shading the cell takes the one of its table style
        if (properties != null && shading == null) {
            final String styleId = properties.getStyleId();
            final StyleMap tableStyles = this.styles.getChild("Key_Style");
            if (tableStyles != null && !TextUtils.isEmpty(styleId)) {
                final StyleMap tableStyle = tableStyles.getChild(styleId);
                if (tableStyle != null) {
                    final TableCell styleCellProps = (TableCell)tableStyle.getChild("tcPr");
                    if (styleCellProps != null) {
                        shading = styleCellProps.getChild("shd");
                    }
                }
            }
        }
        // Shading colors are resolved against the theme only, with no color scheme mapping.
        // themeFillTint is hexadecimal, so "40" gives 64.
        if (shading != null) {
            if (cellProps.cellBorders == null) {
                cellProps.cellBorders = new ColorFillDecoration();
            }
            final String fillTint = shading.getAttribute("themeFillTint");
            if (fillTint != null) {
                try {
                    cellProps.cellBorders.colorSource.tint = Integer.valueOf(fillTint, 16);
                }
                catch (Exception ignored) {}
            }
            final String themeColor = shading.getAttribute("themeColor");
            cellProps.cellBorders.colorSource.resolvedColor = DocxStyleUtils.resolveColor(themeColor, null, null, this.styles.getTheme());
            final String themeFill = shading.getAttribute("themeFill");
            cellProps.cellBorders.colorSource.themeFillColor = DocxStyleUtils.resolveColor(themeFill, null, null, this.styles.getTheme());
            final String pattern = shading.getAttribute("val");
            cellProps.cellBorders.colorSource.value = pattern;
            final String fill = shading.getAttribute("fill");
            if (fill != null) {
                cellProps.cellBorders.colorSource.fillHex = fill;
            }
            final String shadingColor = shading.getAttribute("color");
            if (shadingColor != null) {
                cellProps.cellBorders.colorSource.colorHex = shadingColor;
            }
        }
        final StyleMap margins = cell.getChild("tcMar");
        if (margins != null) {
            if (cellProps.borders == null) {
                cellProps.borders = new BorderSet();
            }
            this.parseBorderSet(margins, cellProps.borders);
        }
        final StyleMap alignment = cell.getChild("vAlign");
        String alignmentValue = null;
        if (alignment != null) {
            alignmentValue = alignment.getAttribute("val");
        }
        String verticalAlignment = alignmentValue;
        // A missing or empty vAlign counts as "top".
        if (TextUtils.isEmpty(alignmentValue)) {
            verticalAlignment = "top";
        }
        cellProps.verticalAlignment = verticalAlignment;
        return cellProps;
    }

    /**
     * Reads row exceptions and trPr into RowProperties.
     */
    private RowProperties parseRowProps(final TableRow row) {
        final RowProperties rowProps = new RowProperties();
        final TableRowProperties properties = row.getRowProperties();
        final TableProperties exceptions = (TableProperties)row.getChild("tblPrEx");
        // Row-level table exceptions are applied first, then appendNode, then trPr.
        // Because of this order, a tblCellSpacing in trPr replaces heightValue taken from tblPrEx.
        if (exceptions != null) {
            rowProps.border = this.parseTableBorders(exceptions.getChild("tblBorders"), (ElementStyle)null);
            this.parseBorderSet(exceptions.getChild("tblCellMar"), rowProps.margins);
            rowProps.heightValue = parseCellSpacing(exceptions.getChild("tblCellSpacing"));
        }
        appendNode(rowProps, row);
        if (properties != null) {
            final StyleMap height = properties.getChild("trHeight");
            if (height != null) {
                final String heightValue = height.getAttribute("val");
                final String heightRule = height.getAttribute("hRule");
                // When the height is not an integer the error is printed and the height rule is
                // not set either.
                try {
                    rowProps.spacing = DocxStyleUtils.longToTwips(Integer.parseInt(heightValue));
                    rowProps.setHeightRule(heightRule);
                }
                catch (Throwable t) {
                    t.printStackTrace();
                }
            }
            final StyleMap gridBefore = properties.getChild("gridBefore");
            if (gridBefore != null) {
                final String gridBeforeValue = gridBefore.getAttribute("val");
                try {
                    rowProps.rightIndent = Integer.parseInt(gridBeforeValue);
                }
                catch (Throwable t) {
                    t.printStackTrace();
                }
            }
            final StyleMap gridAfter = properties.getChild("gridAfter");
            if (gridAfter != null) {
                final String gridAfterValue = gridAfter.getAttribute("val");
                try {
                    rowProps.leftIndent = Integer.parseInt(gridAfterValue);
                }
                catch (Throwable t) {
                    t.printStackTrace();
                }
            }
            final StyleMap widthBefore = properties.getChild("wBefore");
            if (widthBefore != null) {
                final String widthBeforeValue = widthBefore.getAttribute("w");
                final String widthBeforeType = widthBefore.getAttribute("type");
                try {
                    // For wBefore and wAfter, a missing type or "pct" keeps the raw number and any
                    // other type goes through emuToTwips. The type itself is kept in styleId and
                    // styleName.
                    if (widthBeforeType == null || widthBeforeType.equals("pct")) {
                        rowProps.bottomIndent = Integer.parseInt(widthBeforeValue);
                    }
                    else {
                        rowProps.bottomIndent = DocxStyleUtils.emuToTwips((long)Integer.parseInt(widthBeforeValue));
                    }
                    rowProps.styleId = widthBeforeType;
                }
                catch (Throwable t) {
                    t.printStackTrace();
                }
            }
            final StyleMap widthAfter = properties.getChild("wAfter");
            if (widthAfter != null) {
                final String widthAfterValue = widthAfter.getAttribute("w");
                final String widthAfterType = widthAfter.getAttribute("type");
                try {
                    if (widthAfterType == null || widthAfterType.equals("pct")) {
                        rowProps.topIndent = Integer.parseInt(widthAfterValue);
                    }
                    else {
                        rowProps.topIndent = DocxStyleUtils.emuToTwips((long)Integer.parseInt(widthAfterValue));
                    }
                    rowProps.styleName = widthAfterType;
                }
                catch (Throwable t) {
                    t.printStackTrace();
                }
            }
            final StyleMap cantSplit = properties.getChild("cantSplit");
            boolean isHeader = true;
            boolean noSplit;
            // cantSplit without val means true, and a missing element means false.
            if (cantSplit != null) {
                final String cantSplitValue = cantSplit.getAttribute("val");
                if (TextUtils.isEmpty(cantSplitValue)) {
                    noSplit = true;
                }
                else {
                    noSplit = OoxmlValues.isTrue(cantSplitValue);
                }
            }
            else {
                noSplit = false;
            }
            rowProps.hasHeight = noSplit;
            final StyleMap header = properties.getChild("tblHeader");
            // tblHeader without val means true, and a missing element means false.
            if (header != null) {
                final String headerValue = header.getAttribute("val");
                if (!TextUtils.isEmpty(headerValue)) {
                    isHeader = OoxmlValues.isTrue(headerValue);
                }
            }
            else {
                isHeader = false;
            }
            rowProps.hasBorder = isHeader;
            rowProps.heightValue = parseCellSpacing(properties.getChild("tblCellSpacing"));
        }
        return rowProps;
    }

    /**
     * Adds one paragraph or nested table to a cell. Paragraphs are built with splitting disabled,
     * lose auto spacing when the settings turn it off, and take overrideValue (the cell's fill
     * color) as fallbackValue. Both kinds record the sdt tag that owns them. Other node types are
     * ignored.
     */
    private void addBlockElement(final StyleMap node, final StructuredTag tag, final LayoutState state, final Integer overrideValue, final com.quaviza.synedor.layout2.TableCell container) {
        if (node.type == OoxmlConstants.PARAGRAPH.intValue()) {
            final BlockElement paragraph = this.buildParagraph(node, null, 0, null, false, state, true);
            if (paragraph != null) {
                if (!this.resources.getSettings().isAutoSpace()) {
                    paragraph.getStyleState().autoSpace = false;
                }
                if (overrideValue != null) {
                    paragraph.getStyleState().fallbackValue = overrideValue;
                }
                paragraph.setFrameOrigin(container, this.converting);
                paragraph.setProperties(node.properties);
                paragraph.setSdtOwner(tag);
                container.paragraphs.add(paragraph);
            }
        }
        else if (node.type == OoxmlConstants.TABLE.intValue()) {
            final TableLayout table = this.buildTable(node, (TableLayout)null);
            if (table != null) {
                final BlockElement tableElement = new TableElement(table);
                tableElement.setFrameOrigin(container, this.converting);
                tableElement.setSdtOwner(tag);
                tableElement.setProperties(node.properties);
                container.paragraphs.add(tableElement);
            }
        }
    }

    /**
     * Reads floating placement from a DrawingML anchor or inline node, and returns null unless
     * relativeHeight is present. The serial orders objects: behindDoc true gives -(relativeHeight)
     * - 1 and false gives relativeHeight + 1, so 5 becomes -6 or 6. Position, wrap and distances
     * follow.
     */
    private PositionSpec parseFloatingPosition(final StyleMap container, final StyleMap StyleMap2) {
        PositionSpec positionSpec = null;
        final String attribute = StyleMap2.getAttribute(OoxmlConstants.RELATIVE_HEIGHT);
        final String attribute2 = StyleMap2.getAttribute(OoxmlConstants.BEHIND_DOC);
        final String attribute3 = StyleMap2.getAttribute(OoxmlConstants.ALLOW_OVERLAP);
        if (attribute != null) {
            positionSpec = new PositionSpec();
            if (!TextUtils.isEmpty(attribute3) && (attribute3.equalsIgnoreCase("0") || attribute3.equalsIgnoreCase("false"))) {
                positionSpec.wrapText = false;
            }
            try {
                positionSpec.serial = Long.parseLong(attribute);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            if (attribute2 != null) {
                // Objects behind the text get a negative order, the others a positive one
                positionSpec.dirty = OoxmlValues.isTrue(attribute2);
                if (positionSpec.dirty) {
                    positionSpec.serial = -positionSpec.serial;
                    final PositionSpec positionSpec2 = positionSpec;
                    positionSpec2.serial -= 1L;
                }
                else {
                    final PositionSpec positionSpec3 = positionSpec;
                    positionSpec3.serial += 1L;
                }
            }
            StyleMap horizontalStyle = StyleMap2.getChild(OoxmlConstants.POSITION_H);
            StyleMap verticalStyle = StyleMap2.getChild(OoxmlConstants.POSITION_V);
            final StyleMap child = StyleMap2.getChild("AlternateContent");
            // positionH and positionV may also sit inside AlternateContent branches; when the node
            // has none, the first branch that provides each one is used.
            if (child != null && child.childList != null && child.childList.size() > 0) {
                for (final StyleMap styleMap9 : (List<StyleMap>) child.childList) {
                    if (horizontalStyle == null) {
                        horizontalStyle = styleMap9.getChild(OoxmlConstants.POSITION_H);
                    }
                    if (verticalStyle != null) {
                        continue;
                    }
                    verticalStyle = styleMap9.getChild(OoxmlConstants.POSITION_V);
                }
            }
            StyleMap orientationStyle = null;
            if (horizontalStyle != null) {
                positionSpec.horizontalRelativeTo = horizontalStyle.getAttribute(OoxmlConstants.RELATIVE_FROM);
                // A missing align gives the literal string "null", which is not a Java null.
                final StyleMap styleMap10 = horizontalStyle.getChild(OoxmlConstants.ALIGN);
                if (styleMap10 != null) {
                    positionSpec.horizontalAlignment = styleMap10.value;
                }
                else {
                    positionSpec.horizontalAlignment = "null";
                }
                final StyleMap child2 = horizontalStyle.getChild(OoxmlConstants.POS_OFFSET);
                if (child2 != null) {
                    try {
                        if (child2.value != null) {
                            positionSpec.spacing = DocxStyleUtils.emuToPixelsFloat(Integer.parseInt(child2.value));
                        }
                    }
                    catch (Exception ex2) {
                        ex2.printStackTrace();
                    }
                }
                // A percentage offset replaces the absolute one and is scaled by resolveDimension
                // against the relative-from measure.
                final StyleMap child3 = horizontalStyle.getChild(OoxmlConstants.PCT_POS_H_OFFSET);
                if (child3 != null && child3.value != null) {
                    try {
                        positionSpec.spacing = this.resolveDimension(child3.value, positionSpec.horizontalRelativeTo, false, StyleMap2.getOffset());
                    }
                    catch (Exception ex3) {
                        ex3.printStackTrace();
                    }
                }
            }
            if (verticalStyle != null) {
                positionSpec.verticalRelativeTo = verticalStyle.getAttribute(OoxmlConstants.RELATIVE_FROM);
                final StyleMap child4 = verticalStyle.getChild(OoxmlConstants.ALIGN);
                if (child4 != null) {
                    positionSpec.verticalAlignment = child4.value;
                }
                else {
                    positionSpec.verticalAlignment = "null";
                }
                final StyleMap child5 = verticalStyle.getChild(OoxmlConstants.POS_OFFSET);
                if (child5 != null) {
                    try {
                        if (child5.value != null) {
                            positionSpec.extraSpacing = DocxStyleUtils.emuToPixelsFloat(Integer.parseInt(child5.value));
                        }
                    }
                    catch (Exception ex4) {
                        ex4.printStackTrace();
                    }
                }
                final StyleMap child6 = verticalStyle.getChild(OoxmlConstants.PCT_POS_V_OFFSET);
                if (child6 != null && child6.value != null) {
                    try {
                        positionSpec.extraSpacing = this.resolveDimension(child6.value, positionSpec.verticalRelativeTo, true, StyleMap2.getOffset());
                    }
                    catch (Exception ex5) {
                        ex5.printStackTrace();
                    }
                }
            }
            // Wrap children are tested in the order square, tight, through, top-and-bottom, and
            // the first found decides. Any other wrap leaves wrapType 0.
            final StyleMap child7 = StyleMap2.getChild(OoxmlConstants.WRAP_SQUARE);
            if (child7 != null) {
                positionSpec.wrapType = 1;
                orientationStyle = child7;
            }
            else {
                final StyleMap child8 = StyleMap2.getChild(OoxmlConstants.WRAP_TIGHT);
                if (child8 != null) {
                    positionSpec.wrapType = 2;
                    orientationStyle = child8;
                }
                else {
                    final StyleMap child9 = StyleMap2.getChild(OoxmlConstants.WRAP_THROUGH);
                    if (child9 != null) {
                        positionSpec.wrapType = 3;
                        orientationStyle = child9;
                    }
                    else {
                        final StyleMap child10 = StyleMap2.getChild(OoxmlConstants.WRAP_TOP_AND_BOTTOM);
                        if (child10 != null) {
                            positionSpec.wrapType = 4;
                            orientationStyle = child10;
                        }
                    }
                }
            }
            if (positionSpec.wrapType > 0) {
                final String attribute4 = orientationStyle.getAttribute("wrapText");
                if (attribute4 != null) {
                    if (attribute4.equals("largest")) {
                        positionSpec.wrapSide = 1;
                    }
                    else if (attribute4.equals("left")) {
                        positionSpec.wrapSide = 2;
                    }
                    else if (attribute4.equals("right")) {
                        positionSpec.wrapSide = 3;
                    }
                }
                // Wrapped objects get a non-negative serial, so the behind-document sign survives
                // only when text does not wrap.
                positionSpec.serial = Math.abs(positionSpec.serial);
            }
            // Each distance comes from the anchor node, or from container when the anchor lacks
            // it, and goes from EMU to pixels.
            final String attribute5 = StyleMap2.getAttribute("distL");
            String attribute6;
            if (attribute5 == null) {
                attribute6 = container.getAttribute("distL");
            }
            else {
                attribute6 = attribute5;
            }
            if (attribute6 != null) {
                try {
                    positionSpec.leftMargin = DocxStyleUtils.emuToPixelsFloat(Integer.parseInt(attribute6));
                }
                catch (Exception ex6) {
                    ex6.printStackTrace();
                }
            }
            final String attribute7 = StyleMap2.getAttribute("distR");
            String attribute8;
            if (attribute7 == null) {
                attribute8 = container.getAttribute("distR");
            }
            else {
                attribute8 = attribute7;
            }
            if (attribute8 != null) {
                try {
                    positionSpec.rightMargin = DocxStyleUtils.emuToPixelsFloat(Integer.parseInt(attribute8));
                }
                catch (Exception ex7) {
                    ex7.printStackTrace();
                }
            }
            final String attribute9 = StyleMap2.getAttribute("distB");
            String distB;
            if (attribute9 == null) {
                distB = container.getAttribute("distB");
            }
            else {
                distB = attribute9;
            }
            if (distB != null) {
                try {
                    positionSpec.bottomPadding = DocxStyleUtils.emuToPixelsFloat(Integer.parseInt(distB));
                }
                catch (Exception ex8) {
                    ex8.printStackTrace();
                }
            }
            final String attribute10 = StyleMap2.getAttribute("distT");
            String distT;
            if (attribute10 == null) {
                distT = container.getAttribute("distT");
            }
            else {
                distT = attribute10;
            }
            if (distT != null) {
                try {
                    positionSpec.topPadding = DocxStyleUtils.emuToPixelsFloat(Integer.parseInt(distT));
                }
                catch (Exception ex9) {
                    ex9.printStackTrace();
                }
            }
        }
        return positionSpec;
    }

    /**
     * Builds a ruby run from rt, rubyBase and rubyPr. Each text part is converted as a normal run
     * into the paragraph layout, then taken out again and stored on the ruby run. The ruby run is
     * added to the layout only when rubyBase exists. The layout must already exist, which
     * convertRun ensures before calling this.
     */
    private void addRuby(final StyleMap word, final TextRun run, final ParaStyle paraStyle, final ParagraphNode paragraph, final FieldProcessor fields) {
        if (word == null) {
            return;
        }
        final FontSizes fontSizes = (FontSizes)word;
        final RubyRun rubyRun = (RubyRun)run;
        final StyleMap containingShape = fontSizes.getChild("rt");
        if (containingShape != null) {
            this.toggleClass(run, containingShape, true);
            // The run count is recorded so that the run convertRun appends can be found at that
            // index and removed.
            final int size = paragraph.getContentInfo().getRuns().size();
            this.convertRun(null, paraStyle, (DrawableNode)containingShape.getChild("r"), paragraph, null, fields, false);
            if (paragraph.getContentInfo().getRuns().size() > size) {
                final TextRun rubyRun2 = paragraph.getContentInfo().getRuns().get(size);
                paragraph.getContentInfo().removeRun(rubyRun2, false);
                rubyRun.annotation = rubyRun2;
            }
        }
        final StyleMap child = fontSizes.getChild("rubyBase");
        if (child != null) {
            this.toggleClass(run, child, true);
            final int size2 = paragraph.getContentInfo().getRuns().size();
            this.convertRun(null, paraStyle, (DrawableNode)child.getChild("r"), paragraph, null, fields, false);
            if (paragraph.getContentInfo().getRuns().size() > size2) {
                final TextRun rubyRun3 = paragraph.getContentInfo().getRuns().get(size2);
                paragraph.getContentInfo().removeRun(rubyRun3, false);
                rubyRun.base = rubyRun3;
            }
            paragraph.getContentInfo().addRun(rubyRun);
        }
        final StyleMap child2 = fontSizes.getChild("rubyPr");
        if (child2 != null) {
            this.toggleClass(run, child2, true);
            final String hps = FontSizes.getHps(child2);
            if (hps != null) {
                // hps goes to layout.minWidth and hpsRaise to layout.minGap, both as half-points,
                // with 20 and 18 used when the text is not a number.
                rubyRun.layout.minWidth = DocxStyleUtils.halfPointsToPixels(DocxStyleUtils.parseFloatOrDefault(hps, 20.0f));
            }
            final String hpsRaise = FontSizes.getHpsRaise(child2);
            if (hpsRaise != null) {
                rubyRun.layout.minGap = DocxStyleUtils.halfPointsToPixels(DocxStyleUtils.parseFloatOrDefault(hpsRaise, 18.0f));
            }
        }
    }

    /**
     * Handles an sdt inside a cell. Each tag links to its enclosing tag through setPrevious, and
     * its content blocks are added to the cell with the tag as owner.
     */
    private void processSdtCell(StyleMap sdtNode, StructuredTag parentTag, LayoutState layout, Integer cellColor, com.quaviza.synedor.layout2.TableCell cell) {
        if (sdtNode == null) { return; }
        StructuredTag tag = new StructuredTag();
        tag.setPrevious(parentTag);
        appendNode(tag, sdtNode);
        StyleMap sdtContent = sdtNode.findChild("sdtContent");
        if (sdtContent == null || sdtContent.childList == null) { return; }
        for (StyleMap child : (List<StyleMap>) sdtContent.childList) {
            if (child.type == OoxmlConstants.TYPE_SDT) { processSdtCell(child, tag, layout, cellColor, cell); }
            else { addBlockElement(child, tag, layout, cellColor, cell); }
        }
    }

    private com.quaviza.synedor.layout2.TableCell buildTableCell(TableBody body, com.quaviza.synedor.document.table.TableProperties tableProps, LayoutState layout) {
        if (body == null) { return null; }
        com.quaviza.synedor.layout2.TableCell cell = new com.quaviza.synedor.layout2.TableCell();
        appendNode(cell, body);
        TableCell tcProps = null;
        StyleMap child = body.getChild("tcPr");
        if (child != null) { tcProps = (TableCell)child; }
        if (tcProps != null) {
            cell.tcProperties = parseCellProps(tcProps, tableProps);
            StyleMap vMerge = tcProps.getChild("vMerge");
            cell.mergeContinuation = ((vMerge == null) ? null : ((vMerge.getAttribute("val") != null && vMerge.getAttribute("val").equalsIgnoreCase("restart")) ? Boolean.FALSE : Boolean.TRUE));
            cell.gridSpan = tcProps.getGridSpan();
        }
        if (body.childList == null) { return cell; }
        Integer fillColor = null;
        if (cell.tcProperties != null && cell.tcProperties.cellBorders != null) { fillColor = cell.tcProperties.cellBorders.getColor(); }
        for (StyleMap child2 : (List<StyleMap>) body.childList) {
            if (child2.type == OoxmlConstants.TYPE_SDT) { processSdtCell(child2, null, layout, fillColor, cell); }
            else { addBlockElement(child2, null, layout, fillColor, cell); }
        }
        // Automatic spacing does not apply before the first or after the last paragraph of a cell
        for (int i = 0; i < cell.paragraphs.size(); i++) {
            LayoutState pLayout = ((BlockElement)cell.paragraphs.get(i)).getStyleState();
            if (pLayout != null) {
                if (pLayout.beforeAutospacing && i == 0) { pLayout.spaceBefore = 0.0f; }
                if (pLayout.afterAutospacing && (cell.paragraphs.size() == 1 || i == cell.paragraphs.size() - 1)) { pLayout.spaceAfter = 0.0f; }
            }
        }
        return cell;
    }

    private void processSdtCells(StyleMap sdtNode, StructuredTag parentTag, com.quaviza.synedor.document.table.TableProperties tableProps, LayoutState layout, List cells, boolean isDeleted) {
        if (sdtNode == null) { return; }
        StructuredTag tag = new StructuredTag();
        tag.setPrevious(parentTag);
        appendNode(tag, sdtNode);
        StyleMap sdtContent = sdtNode.findChild("sdtContent");
        if (sdtContent == null || sdtContent.childList == null) { return; }
        for (StyleMap child : (List<StyleMap>) sdtContent.childList) {
            if (child.type == OoxmlConstants.TYPE_SDT) { processSdtCells(child, tag, tableProps, layout, cells, isDeleted); }
            else {
                com.quaviza.synedor.layout2.TableCell cell = buildCell(child, tableProps, layout, isDeleted);
                if (cell != null) { cell.setTableListener(tag); cells.add(cell); }
            }
        }
    }

    private com.quaviza.synedor.layout2.TableCell buildCell(StyleMap node, com.quaviza.synedor.document.table.TableProperties tableProps, LayoutState layout, boolean isDeleted) {
        if (node == null || !node.name.equals("tc")) { return null; }
        com.quaviza.synedor.layout2.TableCell cell = buildTableCell((TableBody)node, tableProps, layout);
        if (cell == null) { return null; }
        // Cells of a deleted row get a solid highlight fill
        if (isDeleted && cell.tcProperties != null) {
            if (cell.tcProperties.cellBorders == null) { cell.tcProperties.cellBorders = new ColorFillDecoration(); }
            cell.tcProperties.cellBorders.colorSource.reset();
            cell.tcProperties.cellBorders.colorSource.value = "solid";
            cell.tcProperties.cellBorders.colorSource.colorHex = "FFFCE6F4";
        }
        return cell;
    }

    private RowProperties buildRow(TableRow row, List cells, com.quaviza.synedor.document.table.TableProperties tableProps, LayoutState layout) {
        if (row.childList == null) { return null; }
        Iterator iterator = row.childList.iterator();
        TableRowProperties rowProps = row.getRowProperties();
        boolean isDeleted = false;
        if (rowProps != null && rowProps.getChild("del") != null) { isDeleted = true; }
        for (;;) {
            while (iterator.hasNext()) {
                StyleMap node = (StyleMap)iterator.next();
                if (node.type == OoxmlConstants.TYPE_SDT) { processSdtCells(node, null, tableProps, layout, cells, isDeleted); }
                else {
                    com.quaviza.synedor.layout2.TableCell cell = buildCell(node, tableProps, layout, isDeleted);
                    if (cell != null) { cells.add(cell); }
                }
            }
            break;
        }
        return parseRowProps(row);
    }

    private void processSdtRows(StyleMap sdtNode, StructuredTag parentTag, TableLayout table, com.quaviza.synedor.document.table.TableProperties tableProps, LayoutState layout, com.quaviza.synedor.layout2.TableProperties tableStyle) {
        if (sdtNode == null) { return; }
        StructuredTag tag = new StructuredTag();
        tag.setPrevious(parentTag);
        appendNode(tag, sdtNode);
        StyleMap sdtContent = sdtNode.findChild("sdtContent");
        if (sdtContent == null || sdtContent.childList == null) { return; }
        for (StyleMap child : (List<StyleMap>) sdtContent.childList) {
            if (child.type == OoxmlConstants.TYPE_SDT) { processSdtRows(child, tag, table, tableProps, layout, tableStyle); }
            else { addRowToTable(child, tag, table, tableProps, layout, tableStyle); }
        }
    }

    private void addRowToTable(StyleMap node, StructuredTag parentTag, TableLayout table, com.quaviza.synedor.document.table.TableProperties tableProps, LayoutState layout, com.quaviza.synedor.layout2.TableProperties tableStyle) {
        if (node == null || !node.name.equals("tr")) { return; }
        List cells = new ArrayList();
        RowProperties rowProps = buildRow((TableRow)node, cells, tableProps, layout);
        if (cells.size() > 0) {
            table.layoutRows(rowProps, cells, parentTag);
            table.colCount = cells.size();
            if (rowProps.heightValue == null && tableStyle != null) { rowProps.heightValue = tableStyle.heightValue; }
            if (rowProps.heightValue != null) { table.debugBounds = true; }
        }
    }

    private TableLayout buildTable(StyleMap node, TableLayout table) {
        TableLayout result = null;
        TableNode tableNode = (TableNode)node;
        com.quaviza.synedor.layout2.TableProperties tableStyle = null;
        if (tableNode != null) {
            if (tableNode.childList == null) { return null; }
            com.quaviza.synedor.document.table.TableProperties tableProps = tableNode.getTableProperties();
            LayoutState layout = new LayoutState();
            layout.copyFrom(paragraphProps);
            // A table already partly converted continues where it stopped
            if (tableNode.level > 0 && table != null) { tableStyle = table.tableStyle; }
            else {
                table = new TableLayout();
                if (tableProps != null) {
                    tableStyle = parseTableStyle(tableProps, layout);
                    table.tableStyle = tableStyle;
                    if (tableStyle.margins != null) { table.cellDecorator = new ColorFillDecoration(tableStyle.margins); }
                }
            }
            if (table.getFloats().getStopCount() == 0) {
                TableGrid tableGrid = tableNode.getTableGrid();
                if (tableGrid != null) { copyTabStops(tableGrid, table); }
            }
            appendNode(table, node);
            ListIterator iterator = tableNode.childList.listIterator(tableNode.level);
            while (iterator.hasNext()) {
                StyleMap node2 = (StyleMap)iterator.next();
                if (node2.type == OoxmlConstants.TYPE_SDT) { processSdtRows(node2, null, table, tableProps, layout, tableStyle); }
                else { addRowToTable(node2, null, table, tableProps, layout, tableStyle); }
            }
            tableNode.level = iterator.nextIndex();
            table.rowCount = table.rows.getRowCount();
            table.setFlags(node.getOffset());
            result = table;
        }
        this.context.addDrawTime(1L);
        return result;
    }


	private void addGraphicFrame(StyleMap addr, TextRun va, ParagraphLayout wre)
	{
		if ( addr == null || addr.childList == null )
			return;
		
		StyleMap astModel = (StyleMap)addr.childList.get(0);
		
		boolean paymentPlan = false;
		float cx = 1098;
		float cy = 1098;
		PositionSpec tb = null;
		VmlTextboxNode dcc = null;
		
		if ( astModel != null && ( astModel.type == OoxmlConstants.TYPE_ANCHOR.intValue() || astModel.type == OoxmlConstants.TYPE_INLINE.intValue() ) )
		{
			tb = parseFloatingPosition( addr, astModel );
	        
	        dcc = (VmlTextboxNode)astModel;
	        
	        String width = null;
	        String height = null;
	        
	        StyleMap rpr = dcc.getChild(OoxmlConstants.EXTENT);
	        if ( rpr != null )
	        {
	        	width = rpr.getAttribute("cx");
	        	height = rpr.getAttribute("cy");
	        }
	        
	        StyleMap idr = dcc.getChild(OoxmlConstants.DOC_PR);
	        if ( idr != null )
	        {
	        	String alv = idr.getAttribute("hidden");
	        	
	        	if ( OoxmlValues.isTrue(alv) )
	        		paymentPlan = true;
	        }

	        StyleMap atl = dcc.getChild(OoxmlConstants.SIZE_REL_H);
	        if ( atl != null )
	        {
	        	idr = atl.getChild(OoxmlConstants.PCT_WIDTH );
	        	if ( idr != null && idr.value != null )
	        	{
	        		cx = resolveDimension( idr.value, atl.getAttribute(OoxmlConstants.RELATIVE_FROM ), false, addr.getOffset() );
	        		if ( cx > 0 )
	        		{
		        		width = null;
	        		}
	        	}
	        }
	        
	        atl = dcc.getChild(OoxmlConstants.SIZE_REL_V );
	        if ( atl != null )
	        {
	        	idr = atl.getChild(OoxmlConstants.PCT_HEIGHT );
	        	if ( idr != null && idr.value != null )
	        	{
	        		cy = resolveDimension( idr.value, atl.getAttribute(OoxmlConstants.RELATIVE_FROM ), true, addr.getOffset() );
	        		if ( cy > 0 )
	        		{
	        			height = null;
	        		}
	        	}
	        }

	        if ( width != null )
	        {
	        	cx = DocxStyleUtils.doubleEmuToPixels( Double.parseDouble(width) );
	        }
	        if ( height != null )
	        {
	        	cy = DocxStyleUtils.doubleEmuToPixels( Double.parseDouble(height) );
	        }
	        
	        StyleMap graphic = astModel.getChild( "graphic" );
	        if ( graphic != null )
	        	astModel = graphic.getChild( "graphicData" );
		}
		
		Cursor wvd = null;
		
		if ( astModel != null && astModel.childList != null && astModel.name.equalsIgnoreCase( "graphicData" ) )
		{
			// graphic/graphicData
			Iterator iter = astModel.childList.iterator();
			
			DocxParserCallbacks xmlParser = this.resources.getSectionHandler();
			
			while ( iter.hasNext() )
			{
				astModel = (StyleMap)iter.next();

				if ( astModel == null || astModel.name == null )
					continue;
				
				if ( astModel.name.equalsIgnoreCase( "chart" ) )
				{
					ChartHolder xch = (ChartHolder)astModel.getChild( "chart" );
					wvd = createChart( addr, xch, cx, cy, null );
					break;
				}
				else if ( astModel.name.equalsIgnoreCase( "pic" ) )
				{
					wvd = createPicture( addr, (BlipFillShape)astModel, (ShapeTransform)null );
					break;
				}
				else if ( astModel.name.equalsIgnoreCase( OoxmlConstants.WSP ) )
				{
					ShapeConverter shapeConv = new ShapeConverter( this.context, this );
					wvd = shapeConv.convertShape((ShapeNode)astModel, cx, cy, null);
					break;
				}
				else if ( astModel.name.equalsIgnoreCase( OoxmlConstants.WGP ) || astModel.name.equalsIgnoreCase( OoxmlConstants.WPC ) || astModel.name.equalsIgnoreCase( "lockedCanvas" ) )
				{
					ShapeConverter shapeConv = new ShapeConverter( this.context, this );
					wvd = shapeConv.convertGroupShape((GroupNode)astModel, cx, cy, null);
					break;
				}
				else if ( astModel.name.equalsIgnoreCase( "relIds" ) )
				{
					// Diagram.
					
					// Offset and extents.
					StyleMap clientRef = dcc.getChild(OoxmlConstants.EFFECT_EXTENT );
	                String l = clientRef.getAttribute("l" );
	                clientRef.getAttribute("r" );
	                String t = clientRef.getAttribute("t" );
	                clientRef.getAttribute("b" );
	                
					TransformNode spPr = new TransformNode();
	                StyleMap transform = new StyleMap();
	                transform.putAttribute( "x", "" + l );
	                transform.putAttribute( "y", "" + t );
	                spPr.putChild( "off", transform );
	                
	                transform = new StyleMap();
	                transform.putAttribute( "cx", "" + DocxStyleUtils.pixelsToEmu(cx) );
	                transform.putAttribute( "cy", "" + DocxStyleUtils.pixelsToEmu(cy) );
	                spPr.putChild( "ext", transform );
	                
	                // Is there a content for cached diagram?
	                StyleMap cachedDiagram = astModel.getChild( "diagram_node" );
	                
	                ShapeConverter shapeConv = new ShapeConverter( this.context, this );
	                StyleMap diagram;
	                
	                if ( cachedDiagram == null )
	                {
	                	try
	                	{
	                		String dm = astModel.getAttribute("dm" );
	                		String lo = astModel.getAttribute("lo" );
	                		String qs = astModel.getAttribute("qs" );
	                		String cs = astModel.getAttribute("cs" );
	                		
	                		if ( xmlParser != null )
	                		{
		                		StyleMap spdp = xmlParser.findPart(dm);
		    	                if ( spdp != null )
		    	                {
		    	                	DataModelNode wut = (DataModelNode)spdp;
			    	                
		    	                	StyleMap layoutDocument = xmlParser.loadPart(lo, 2 );
			    	                StyleMap quickStyleElement = xmlParser.loadPart( qs, 3 );
			    	                StyleMap colorsElement = xmlParser.loadPart(cs, 4 );
			    	                
			    	                DiagramBuilder reciever = new DiagramBuilder( wut, layoutDocument );
			    	                GroupNode resolved = reciever.build( spPr, quickStyleElement, colorsElement );
			    	                diagram = resolved;
			    	                
			    	                if ( spdp.getChild( "bg" ) != null )
			    	                {
			    	                	resolved.putChild( "bg", spdp.getChild( "bg" ) );
			    	                }
			    	                if ( spdp.getChild( "whole" ) != null )
			    	                {
			    	                	resolved.putChild( "whole", spdp.getChild( "whole" ) );
			    	                }
		    	                }
		    	                else
		    	                {
		    	                	diagram = cachedDiagram;
		    	                }
	                		}
	                		else
	                		{
	                			diagram = cachedDiagram;
	                		}
	                	}
	                	catch(Exception ew)
	                	{
	                		ew.printStackTrace();
	                		diagram = cachedDiagram;
	                	}
	                }
	                else
	                {
	                	diagram = cachedDiagram;
	                }
	                
	                wvd = shapeConv.convertDiagram( diagram, cx, cy );
	                
					break;
				}
			}
		}

		if ( wvd != null )
		{
			wvd.setSource(va);
			wvd.setHidden(paymentPlan);
			wvd.setPaintInfo(tb);
			va.setContainer(wvd);
			
			wre.addRun(va);
		}
		
	}
	
	// The value is a fraction in units of 1/100000, scaled by the page measure it is relative to.
	private float resolveDimension( String base, String align, boolean alignTo, int attempt)
	{
		float res = 0;
		float inXmlSize = 0;

		try
		{
			inXmlSize = Integer.parseInt(base) / 100000f;
		}
		catch (Exception e)
		{

		}

		if ( align != null )
		{
			SectionProperties section = this.resources.findPageByPosition(attempt);
			
			if ( alignTo )
			{
				if ( align.equalsIgnoreCase( "margin" ) )
				{
					res = section.getContentHeight(this.context.isFitWidth());
				}
				else if ( align.equalsIgnoreCase( "page" ) )
				{
					res = section.getPageHeight();
				}
				else if ( align.equalsIgnoreCase( "topMargin" ) )
				{
					res = section.getMarginTop();
				}
				else if ( align.equalsIgnoreCase( "bottomMargin" ) )
				{
					res = section.getMarginBottom();
				}
				else if ( align.equalsIgnoreCase( "insideMargin" ) )
				{
					res = section.getMarginTop();
				}
				else if ( align.equalsIgnoreCase( "outsideMargin" ) )
				{
					res = section.getMarginBottom();
				}
			}
			else
			{
				if ( align.equalsIgnoreCase( "margin" ) )
				{
					res = section.getTextWidth();
				}
				else if ( align.equalsIgnoreCase( "page" ) )
				{
					res = section.getPageWidth();
				}
				else if ( align.equalsIgnoreCase( "leftMargin" ) )
				{
					res = section.getMarginLeft();
				}
				else if ( align.equalsIgnoreCase( "rightMargin" ) )
				{
					res = section.getMarginRight();
				}
				else if ( align.equalsIgnoreCase( "insideMargin" ) )
				{
					res = section.getMarginRight();
				}
				else if ( align.equalsIgnoreCase( "outsideMargin" ) )
				{
					res = section.getMarginLeft();
				}
			}
			
			inXmlSize *= res;
		}
		
		return inXmlSize;
	}
	
	public final PageRenderer createChart(StyleMap addr, ChartHolder chartFrame, float cx, float cy, ShapeTransform worldMatrix)
	{
		if ( addr == null || chartFrame == null )
			return null;
		
		PageRenderer wvd = new PageRenderer();
    	
		DocumentWrapper astResources = new DocumentWrapper( this.context, this );
		
		ChartLayout chart = new ChartLayout( chartFrame.getChart(astResources) );
		FillNode spPr = chartFrame.getShapeProperties();

        if ( spPr != null )
        {
        	chart.lineStyle = parseLineStyle( spPr.getFillTheme(), astResources.getRoot(), null, astResources.getStyles() );
        	chart.fillStyle = createFill( this.context, spPr.getFillElement(), astResources.getRoot(), null, astResources.getStyles() );
        	StyleMap xfrm = spPr.getChild( "xfrm" );
        	if ( xfrm != null )
    		{
	        	BoxSize da = ShapeConverter.computeBounds( (TransformNode)xfrm, worldMatrix, false );
	        	if ( da != null )
	    		{
	        		wvd.setBaseBounds(da);
	    		}
    		}
        	else
        	{
        		wvd.getBounds().width = cx;
        		wvd.getBounds().height = cy;
        	}
        }
        else
    	{
    		wvd.getBounds().width = cx;
    		wvd.getBounds().height = cy;
    	}
		
		wvd.attachLayout( chart );
		wvd.setFlags(chartFrame.getOffset());
		
        return wvd;
	}

	public final ImageBox createPicture(StyleMap addr, BlipFillShape drawable, ShapeTransform worldMatrix)
	{
		if ( addr == null || drawable == null )
			return null;

		ImageBox wvd = new ImageBox();
		
		PictureRenderer wvt = new PictureRenderer( this.context );
		String img = drawable.getEmbedPath();
		wvt.sourcePath = img == null ? "" : img;
		wvt.cropRect = readRect(drawable.getBlipSource());
		applyBlipEffects( wvt, drawable.getBlipFill(), this.styles.getColorSchemeMapping(), this.styles.getTheme() );
		wvd.content = wvt;
		
		StyleMap spPr = drawable.getChild( "spPr" );
		if ( spPr != null )
		{
			StyleMap xfrm = spPr.getChild( "xfrm" );
			if ( xfrm != null )
			{
				BoxSize da = ShapeConverter.computeBounds( (TransformNode)xfrm, worldMatrix, true );
				if ( da != null )
				{
					wvd.setBaseBounds(da);
				}
			}
			
			// Alpha is read after applyBlipEffects has run. Example: opacity 0.5 gives floor(127.5) =
			// 127, and the result is capped at 255.
			int alpha = (int)Math.min( 255, Math.floor( wvt.opacity * 255 ) );
			
			StyleMap geomList = spPr.getChild( "effectLst" );
			if ( geomList != null )
			{
				EffectRenderer wva = EffectListParser.parse( geomList, alpha, this );
				wvt.setEffect( wva );
				
				wvd.setPageTransform(wva);
			}
		}
		
		wvd.setFlags(drawable.getOffset());
		return wvd;
	}

	@Override
	public final void setPageIndex(int nodeIndex)
	{
		this.nodeIndex = nodeIndex;
	}

	private static Integer colorFromName(String colorName)
	{
		if ( colorName == null )
		{
			return null;
		}
		else if ( colorName.equalsIgnoreCase( "black" ) )
		{
			return Color.rgb(0, 0, 0);
		}
		else if ( colorName.equalsIgnoreCase( "blue" ) ) 
		{
			return Color.rgb(0, 0, 255);
		}
		else if ( colorName.equalsIgnoreCase( "cyan" ) ) 
		{
			return Color.rgb(0, 255, 255);
		}
		else if ( colorName.equalsIgnoreCase( "darkBlue" ) ) 
		{
			return Color.rgb(0, 0, 139);
		}
		else if ( colorName.equalsIgnoreCase( "darkCyan" ) ) 
		{
			return Color.rgb(0, 139, 139);
		}
		else if ( colorName.equalsIgnoreCase( "darkGray" ) ) 
		{
			return Color.rgb(169, 169, 169);
		}
		else if ( colorName.equalsIgnoreCase( "darkGreen" ) ) 
		{
			return Color.rgb(0, 100, 0);
		}
		else if ( colorName.equalsIgnoreCase( "darkMagenta" ) ) 
		{
			return Color.rgb(128, 0, 128);
		}
		else if ( colorName.equalsIgnoreCase( "darkRed" ) ) 
		{
			return Color.rgb(139, 0, 0);
		}
		else if ( colorName.equalsIgnoreCase( "darkYellow" ) ) 
		{
			return Color.rgb(128, 128, 0);
		}
		else if ( colorName.equalsIgnoreCase( "green" ) ) 
		{
			return Color.rgb(0, 255, 0);
		}
		else if ( colorName.equalsIgnoreCase( "lightGray" ) ) 
		{
			return Color.rgb(211, 211, 211);
		}
		else if ( colorName.equalsIgnoreCase( "magenta" ) ) 
		{
			return Color.rgb(255, 0, 255);
		}
		else if ( colorName.equalsIgnoreCase( "red" ) ) 
		{
			return Color.rgb(255, 0, 0);
		}
		else if ( colorName.equalsIgnoreCase( "white" ) ) 
		{
			return Color.rgb(255, 255, 255);
		}
		else if ( colorName.equalsIgnoreCase( "yellow" ) ) 
		{
			return Color.rgb(255, 255, 0);
		}
		
		return null;
	}
	
	public final TextBox parseTextBody(StyleMap txbxContent, String id)
	{
		if ( txbxContent == null )
		{
			return null;
		}
		
		if ( txbxContent.childList == null )
		{
			return null;
		}
		
		TextBox textBox = new TextBox();
		
		applyBodyProperties( textBox.frame, txbxContent );
		
		textBox.autoSize = false;
		
		boolean isFirstArgOrVal = true;
		
        for (Object gb : txbxContent.childList)
        {
        	StyleMap child = (StyleMap)gb;
        	
        	if (child == null || child.name == null)
				continue;
        	
        	if ( child.name.equalsIgnoreCase( "p" ) )
			{
        		ParagraphNode uv = this.parseParagraph( (com.quaviza.drawing.Paragraph)child, 0, id, true, null );
        		
        		if ( uv != null )
        		{
        			if ( uv.getContentInfo() != null )
        			{
        				LayoutState prop = uv.getContentInfo().context;
        				
        				// Justified alignment (4) is rewritten to left (1) inside text boxes.
        				if ( prop.alignment == 4 )
                		{
                			prop.alignment = 1;
                		}
        				
        				if ( isFirstArgOrVal )
        				{
        					// For the first paragraph, clear the spacing whose automatic flag is set.
        					if ( prop.beforeAutospacing )
        					{
        						prop.spaceBefore = 0;
        					}
        					if ( prop.afterAutospacing )
        					{
        						prop.spaceAfter = 0;
        					}
        				}
        			}
        			
        			textBox.children.add(uv);
        			
        			isFirstArgOrVal = false;
        		}
			}
        	else if (child.type == OoxmlConstants.TABLE.intValue() )
        	{
        		TableLayout table = this.buildTable(child, (TableLayout)null);
        		
        		if ( table != null )
        		{
        			TableElement uv = new TableElement( table );
        			
        			textBox.children.add(uv);
        		}
			}
		}
        
		return textBox;
	}

	@Override
	public final StyleSheet getStyles()
	{
		if ( this.styles != null )
			return this.styles.getTheme();
		return null;
	}

	private static float lineSpacing(Spacing lnSpc)
	{
		if ( lnSpc != null )
		{
			StyleMap spcPct = lnSpc.getChild( "spcPct" );
			
			String lnSpcValue = null;
			
			if ( spcPct != null )
			{
				lnSpcValue = spcPct.getAttribute("val" );
			}

			StyleMap spcPts = lnSpc.getChild( "spcPts" );
			// spcPct is in thousandths of a percent; spcPts in hundredths of a point, 127 EMU each.
			float scale = 1 / 1000f;
			
			if ( spcPts != null )
			{
				lnSpcValue = spcPts.getAttribute("val" );
				scale = 127f;
			}
			
			if ( lnSpcValue != null )
			{
				try
				{
					long fdfu = Long.parseLong(lnSpcValue);
					
					// "150000" (spcPct) gives 150 percent, "2400" (spcPts, 24pt) 304800 EMU. The
					// method returns 0 when both are absent or unparseable.
					return fdfu * scale;
				}
				catch (Exception e)
				{
					
				}
			}
		}
		
		return 0;
	}

	private String nextNumber(SectionProperties section)
	{
		this.numberCounter++;
		
		return formatNumber( this.numberCounter, PageLayout.getPageName( section ) );
	}

	private String nextLevelNumber(SectionProperties level)
	{

		int number = PageLayout.getListItemNumber( level, this.cellIndex );
		this.cellIndex++;
		
		return formatNumber( number, PageLayout.getNumberFormat( level ) );
	}
	
	private static String formatNumber(int arg, String format)
	{
		if ( format != null && format.equals( "decimal" ) )
		{
			return "" + arg;
		}
		else
		{
			return NumberFormatter.formatChinese( "" + arg, true );
		}
	}

	@Override
	public final StyleMap getRoot()
	{
		// Requires styles to be set, unlike getStyles, which returns null when it is not.
		return this.styles.getColorSchemeMapping();
	}
}

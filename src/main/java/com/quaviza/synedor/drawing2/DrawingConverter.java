package com.quaviza.synedor.drawing2;

import android.graphics.Color;
import android.text.TextUtils;
import com.quaviza.synedor.DocumentController;
import com.quaviza.synedor.DocxStyleUtils;
import com.quaviza.synedor.document.OoxmlConstants;
import com.quaviza.synedor.document.PageLayout;
import com.quaviza.synedor.document.table.TableCell;
import com.quaviza.synedor.document.table.TableGrid;
import com.quaviza.synedor.document.table.TableProperties;
import com.quaviza.synedor.docx2html.model.DocumentSettings;
import com.quaviza.synedor.docx2html.model.elements.Paragraph;
import com.quaviza.synedor.layout2.Appearance;
import com.quaviza.synedor.layout2.BorderSet;
import com.quaviza.synedor.layout2.BorderSet2;
import com.quaviza.synedor.layout2.CellProperties;
import com.quaviza.synedor.layout2.PositionInfo;
import com.quaviza.synedor.layout2.ShapeSize;
import com.quaviza.synedor.layout2.TableLayout;
import com.quaviza.drawingml.StyleHost;
import com.quaviza.drawingml.StyleMap;
import com.quaviza.drawing.RunProperties;
import com.quaviza.drawing.ShapeBase;
import com.quaviza.layout.FontSpec;
import com.quaviza.layout.LayoutState;
import com.quaviza.layout.ParaStyle;
import com.quaviza.render.style.CharKind;
import com.quaviza.drawing3.BorderElement;
import com.quaviza.drawing3.ColorState;
import com.quaviza.drawing3.DashStyle;
import com.quaviza.drawing3.ElementStyle;
import com.quaviza.drawing3.Renderer;
import com.quaviza.drawing3.StyleState;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Converts OOXML table, border, paragraph and tab-stop nodes into layout objects, using the style
 * tree received through onDetach.
 */
public final class DrawingConverter implements EditStateListener, StyleHost
{
    private DocumentController context = null;

    private DocumentSettings styles = null;

    private PageLayout resources = null;

    private LayoutState paragraphProps = null;

    private TableLayout defaultProps = null;

    private Map numberingCache = null;
    private HashMap basedOnVisited = null;

    private int numberCounter = 0;
    private int pendingCount = 0;

    private int cellIndex = 0;
    private int nodeIndex = 0;
    private boolean converting = false;

    private boolean defaultStyleLoaded = false;

    public DrawingConverter(DocumentController context, PageLayout resources) {
        this.context = context;
        this.resources = resources;
    }

    /**
     * The cast throws if the settings are not DocumentSettings. Until this runs, styles and
     * getDocument() are null.
     */
    @Override public final void onDetach(StyleMap settings)
    {
        this.styles = (DocumentSettings) settings;
    }

    public final StyleMap getDocument()
    {
        return styles;
    }

    /**
     * Only "never" changes the target. Any other value leaves it untouched, so a value set by the
     * table style survives.
     */
    private static void applyTblOverlap(TableProperties tableProps, com.quaviza.synedor.layout.TableProperties target)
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
     * Unparseable widths are skipped and leave the earlier value in place. jc is read only when
     * tblW is present.
     */
    private void readTableWidth(TableProperties tableProps, com.quaviza.synedor.layout.TableProperties target)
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
            StyleMap justification = tableProps.getChild("jc");
            if (justification != null) {
                target.gridSpan = parseJustification(justification.getAttribute("val"));
            }
        }
    }
    /**
     * width keeps its default when w is missing or not an integer. type is always copied, even
     * when null.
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
     * Keeps the raw attribute strings. themeColor is used only when color is absent.
     */
    private static BorderElement parseBorderAttrs(StyleMap node)
    {
        BorderElement element = new BorderElement();
        element.value = node.getAttribute("val");
        String colorValue = node.getAttribute("color");
        element.colorAttr = (colorValue == null
                ? node.getAttribute("themeColor")
                : colorValue
                );
        element.spaceAttr = node.getAttribute("space");
        element.sizeAttr = node.getAttribute("sz");
        return element;
    }

    /**
     * Turns one border element into a Renderer. Attributes that are missing or fail to parse leave
     * the Renderer defaults in place.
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
                    renderer.width = 1;
                    renderer.fill = new StyleState();
                    renderer.fill.color = 0xFF000000;
                }
            }
            if (space != null) try
            {
                renderer.opacity = DocxStyleUtils.longPointsToPixels(Integer.parseInt(space));
            } catch (Exception ignored) {
            }
            if (sz != null) try
            {
                // sz is given in eighths of a point
                renderer.width = DocxStyleUtils.longPointsToPixels(Integer.parseInt(sz)) / 8.0f;
            } catch (Exception ignored) {
            }
            // Color is handled after val, so an explicit color replaces the black fill that
            // "single" sets. A hex value that fails to parse falls back to opaque black.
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
     * Updates only the sides present in node and leaves the rest of style unchanged. Returns the
     * given style, which may be null, when node is null. Inside and diagonal borders get only a
     * Renderer and no raw attributes.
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
     * Returns null for a null block. An rPr color of "auto" leaves shading unset.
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
                    CellProperties cellProperties = parseCellProps(cellProps, (TableProperties) null);
                    // outline is always non-null once tcPr exists, so the cell borders from
                    // parseCellProps have an object to attach to.
                    if (appearance.outline == null)
                        appearance.outline = new ElementStyle();
                    appearance.outline.element = cellProperties.cellBorders;
                }
            }
        }
        return appearance;
    }

    /**
     * Does nothing when the grid or its child list is null.
     */
    private static void copyTabStops(TableGrid grid, TableLayout layout)
    {
        if (grid != null && grid.childList != null)
        {
            List children = grid.childList;
            layout.getFloats().addItems(children);
        }
    }
    /**
     * Builds table properties in two passes. The referenced table style is applied first, then the
     * table's own tblPr, so direct settings override the style's. styles must already be set
     * through onDetach when a style id is present.
     */
    private com.quaviza.synedor.layout.TableProperties parseTableStyle(
            TableProperties tableProps, LayoutState state)
    {
        com.quaviza.synedor.layout.TableProperties result = new com.quaviza.synedor.layout.TableProperties();
        String styleId = tableProps.getStyleId();
        if (!TextUtils.isEmpty(styleId))
        {
            StyleMap node = styles.getChild("Key_Style");
            if (node != null)
            {
                node = node.getChild(styleId);
                if (node != null && node != null)
                {
                    // cellPaint is created only when a style, borders or cell margins are found. A
                    // plain table can return it as null.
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
                    // The style's paragraph properties are merged into the caller's state, so the
                    // caller sees them even though only table properties are returned.
                    state.mergeFrom(parseParagraphProps(node, state));
                    Paragraph conditional = (Paragraph) node.getChild("tblStylePr"+"firstRow");
                    // Only firstRow also requires its type attribute to match. The other
                    // conditional blocks are taken as found.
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
                        result.cellPaint.bottomBand = parseConditionalStyle(conditional);
                }
            }
        }
        {
            ElementStyle borders = null;
            if (result.cellPaint != null)
                borders = result.cellPaint.fill;
            // The style's border object is passed in and updated in place, so a direct side
            // overrides only that side and the other sides keep the style's values.
            borders = parseTableBorders(tableProps.getChild("tblBorders"), borders);
            if (borders != null)
            {
                if (result.cellPaint == null)
                    result.cellPaint = new BorderSet2();
                result.cellPaint.fill = borders;
            }
        }
        // Called again after the style pass so that direct tblInd, tblW and tblOverlap values
        // replace those from the style.
        readTableWidth(tableProps, result);
        applyTblOverlap(tableProps, result);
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
                // The no-band flags are inverted, so banding is on unless noVBand or noHBand is
                // set.
                result.hasLayout = !CharKind.isOn(noVBand);
                result.autoFit = !CharKind.isOn(noHBand);
                result.noWrap = CharKind.isOn(lastColumn);
                result.wrapText = CharKind.isOn(firstColumn);
                result.fitText = CharKind.isOn(lastRow);
                result.fillSet = CharKind.isOn(firstRow);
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
        result.margins = parseTableBorders(tableProps.getChild("shd"),
                result.margins);
        result.heightValue = parseCellSpacing(tableProps.getChild("tblCellSpacing"));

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
     * Returns null when the element is absent, its width is not an integer, or the spacing is zero
     * or negative. A null result means no cell spacing.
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
     * Applies only one basedOn level. The parent's pPr comes first so the style's own pPr
     * overrides it, and the parent's rPr is not applied. allStyles must be non-null whenever
     * basedOn is set.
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
                        applyParagraphProps(parentProps, state, align, directives);
                    }
                }
            }
            ShapeBase paraProps = (ShapeBase)
                style.getChild("pPr");
            if (paraProps != null) {
                applyParagraphProps(paraProps, state, align, directives);
            }
            RunProperties runProps = (RunProperties)
                style.getChild("rPr");
            if (runProps != null)
            {
                // paraStyle is created only when run properties exist, so the result can still be
                // null.
                if (paraStyle == null) {
                    paraStyle = new ParaStyle();
                }
                applyRunProps(paraStyle, runProps, align);
            }
        }
        return paraStyle;
    }
    /**
     * Missing, "left" and unrecognized values give 1. right gives 2, center gives 3, both and the
     * kashida, numTab and thaiDistribute variants give 4, and distribute gives 5.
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
     * Merges the paragraph's tab list into state.tabStops. A new stop replaces an inherited one at
     * the same position.
     */
    private void parseTabStops(ShapeBase paraProps, LayoutState state)
    {
        StyleMap tabs = paraProps.getStyleRef();

        if (tabs != null && tabs.childList != null)
        {
            int size = state.tabStops.size();

            for (int i = 0; i < tabs.childList.size(); ++i)
            {
                StyleMap tab = tabs.getChildAt(i);
                if (tab == null)
                    continue;

                String value = tab.getAttribute("val");
                // "bar" and "clear" tabs add no stop. A tab with an empty or missing val still
                // yields a stop, with the FontSpec default index.
                if (TextUtils.isEmpty(value) || !value.equalsIgnoreCase("bar") &&
                        !value.equalsIgnoreCase("clear"))
                {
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
                        // -1 marks a position that failed to parse and is kept as -1. Only a
                        // parsed position is converted to twips.
                        tabStop.scale = DocxStyleUtils.parseFloatOrDefault(value, -1);
                        if (tabStop.scale != -1) {
                            tabStop.scale = DocxStyleUtils.scaleToTwips(tabStop.scale);
                        }
                    }
                    value = tab.getAttribute("leader");
                    if (!TextUtils.isEmpty(value))
                    {
                        Renderer leaderLine = null;
                        tabStop.altName = value;
                        // Leader mapping: dot gives sysDash, hyphen gives hyphen, underscore and
                        // heavy give solid, and middleDot gives shortDash. Any other leader keeps
                        // its name in altName but gets a null line.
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
                                state.tabStops.get(j);
                            if (tabStop.scale == existing.scale)
                            {
                                state.tabStops.remove(j);
                                break;
                            }
                        }
                    }
                    state.tabStops.add(tabStop);
                }
            }
            // Sorting runs only when inherited stops existed. If the list started empty, the new
            // stops stay in document order.
            if (size != 0)
            {
                Collections.sort(state.tabStops, new PageComparator(this));
            }
        }
    }

}

/*
 * Reads a value-axis element into a new DocumentShape. It follows the same steps as the category
 * axis for flags, title, tick marks, spPr fill and line, txPr text color and size, and gridlines,
 * but with no tick-label skip. It adds the numeric scale: minorUnit is stored as the height, the
 * larger of minorUnit and majorUnit as the width, and the scaling child's max and min as the left
 * and top offsets. Missing or unparseable numbers become NaN rather than a default, so NaN in
 * these fields marks an absent value.
 */
package com.quaviza.chart.series;

import android.graphics.Color;

import com.quaviza.chart.core.DocumentShape;
import com.quaviza.drawing3.Renderer;
import com.quaviza.drawing3.StyleState;
import com.quaviza.drawingml.StyleMap;
import com.quaviza.drawingml.StyleResolver;
import com.quaviza.drawing.FillNode;
import com.quaviza.drawing.Paragraph;
import com.quaviza.model.props.FillStyle;

public final class ValueAxisParser extends StyleMap {

    public final String getAxPos() {
        return getAttribute("axPos");
    }

    private float getMaxScale() {
        String attribute;
        StyleMap scaling = getChild("scaling");
        // The scaling child is cast to DataLabels to read max. A missing scaling child, a missing
        // max or an unparseable value gives NaN; e.g. "100" gives 100.0.
        if (scaling != null && (attribute = ((DataLabels) scaling).getAttribute("max")) != null) {
            try {
                return Float.parseFloat(attribute);
            } catch (NumberFormatException e) {
            }
        }
        return Float.NaN;
    }

    private float getMinScale() {
        String attribute;
        StyleMap scaling = getChild("scaling");
        // Same lookup as getMaxScale, but for min; e.g. "-5.5" gives -5.5.
        if (scaling != null && (attribute = ((DataLabels) scaling).getAttribute("min")) != null) {
            try {
                return Float.parseFloat(attribute);
            } catch (NumberFormatException e) {
            }
        }
        return Float.NaN;
    }

    public final DocumentShape parseAxis(ChartContext ctx) {
        DocumentShape documentShape = new DocumentShape();
        String attribute = getAttribute("delete");
        boolean deleted = attribute != null && attribute.equals("1");
        documentShape.setDeleted(deleted);
        // The height must be set before the next line reads it back. getMinorUnit gives NaN when
        // minorUnit is absent, and applyMajorUnit handles that case.
        documentShape.setHeight(getMinorUnit());
        // The major unit is at least the minor unit just set as the height.
        documentShape.setWidth(applyMajorUnit(documentShape.getHeight()));
        StyleMap title = getChild("title");
        documentShape.setTitle(title != null ? ((ChartTitleElement) title).getTitleText() : null);
        documentShape.setID(getAxisId());
        documentShape.setName(getAttribute("numFmt"));
        documentShape.setMajorTickMark(getAttribute("majorTickMark"));
        documentShape.setMinorTickMark(getAttribute("minorTickMark"));
        documentShape.setTickLblPos(getAttribute("ticklblpos"));
        FillNode spPr = (FillNode) getChild("spPr");
        // The fill is resolved only when spPr exists and has a fill theme; otherwise the element
        // is null.
        documentShape.setElement((spPr == null || spPr.getFillTheme() == null) ? null : ctx.resolveFillProperties(spPr.getFillTheme().getFill(), ctx.getRoot(), null, ctx.getStyles()));
        FillNode node = (FillNode) getChild("spPr");
        // The line is resolved from the whole fill style of the same spPr child, looked up again;
        // no spPr gives null.
        documentShape.setRenderer(node == null ? null : ctx.resolveLineProperties(node.getFillTheme(), ctx.getRoot(), null, ctx.getStyles()));
        // max goes to setLeftOffset and min to setTopOffset; either may be NaN.
        documentShape.setLeftOffset(getMaxScale());
        documentShape.setTopOffset(getMinScale());
        StyleMap txPr = getChild("txPr");
        Paragraph pr = null;
        if (txPr != null) {
            // Only the first Paragraph child of txPr supplies the text color and size.
            if (txPr != null && txPr.childList != null) {
                int i = 0;
                while (true) {
                    if (i >= txPr.childList.size()) {
                        break;
                    }
                    StyleMap paragraph = (StyleMap) txPr.childList.get(i);
                    if (paragraph instanceof Paragraph) {
                        pr = (Paragraph) paragraph;
                        break;
                    }
                    i++;
                }
            }
            if (!(pr == null || pr.getRunProperties() == null)) {
                // A null color leaves the shape's color unset; a non-null string is parsed by
                // Color.parseColor, which throws IllegalArgumentException on formats it does not
                // accept.
                String resolveColorChoice = StyleResolver.resolveColorChoice(pr.getRunProperties().getSolidFill(), ctx.getRoot(), null, ctx.getStyles());
                if (resolveColorChoice != null) {
                    documentShape.setColor(Color.parseColor(resolveColorChoice));
                }
                documentShape.setFontSize(pr.getRunProperties().getSize());
            }
        }
        StyleMap majorGridlines = getChild("majorGridlines");
        // Major gridlines go to setFillRenderer and minor ones to setLineRenderer; a missing
        // element gives null.
        documentShape.setFillRenderer(majorGridlines != null ? parseGridlines(ctx, majorGridlines) : null);
        StyleMap minorGridlines = getChild("minorGridlines");
        Renderer minorLines = null;
        if (minorGridlines != null) {
            minorLines = parseGridlines(ctx, minorGridlines);
        }
        documentShape.setLineRenderer(minorLines);
        return documentShape;
    }

    /**
     * Adds axId and crossAx as longs, e.g. "10" and "20" give "30". Any missing or non-numeric
     * value returns "0" without printing a trace.
     */
    private String getAxisId() {
        String attribute = getAttribute("axId");
        String attribute2 = getAttribute("crossAx");
        long j = 0;
        try {
            j = Long.parseLong(attribute) + Long.parseLong(attribute2);
        } catch (Exception e) {
        }
        return "" + j;
    }

    /**
     * A missing or unparseable minorUnit gives NaN; e.g. "0.5" gives 0.5.
     */
    private float getMinorUnit() {
        String attribute = getAttribute("minorUnit");
        float value = Float.NaN;
        if (attribute != null) {
            try {
                value = Float.parseFloat(attribute);
            } catch (NumberFormatException e) {
            }
        }
        return value;
    }

    /**
     * Returns the larger of val and majorUnit. For example, val 0 and majorUnit 5 give 5. A
     * missing or bad majorUnit returns val unchanged, and a NaN val (no minorUnit) returns majorUnit.
     */
    private float applyMajorUnit(float val) {
        float defaultVal;
        String attribute = getAttribute("majorUnit");
        if (attribute != null) {
            try {
                defaultVal = Float.parseFloat(attribute);
            } catch (NumberFormatException e) {
                defaultVal = Float.NaN;
            }
        } else {
            defaultVal = Float.NaN;
        }
        // The NaN checks matter because Math.max returns NaN if either argument is NaN. Without
        // them, an absent majorUnit would wipe out val, and an absent minorUnit the majorUnit.
        return Float.isNaN(defaultVal) ? val : Float.isNaN(val) ? defaultVal : Math.max(val, defaultVal);
    }

    /**
     * Returns null for a null element. With an spPr child, the line comes from the context;
     * without one, the default renderer below is returned.
     */
    private static Renderer parseGridlines(ChartContext cmp, StyleMap theStyle) {
        if (theStyle == null) {
            return null;
        }
        StyleMap childByName = theStyle.getChild("spPr");
        if (childByName != null) {
            FillStyle fillStyle = ((FillNode) childByName).getFillTheme();

            return cmp.resolveLineProperties(fillStyle, cmp.getRoot(), null, cmp.getStyles());
        }
        // Default line: no shadow, opaque black
        Renderer renderer = new Renderer();
        renderer.fill = new StyleState();
        renderer.fill.shadowEnabled = false;
        renderer.fill.color = -16777216;
        return renderer;
    }
}

/*
 * Reads a category-axis element's attributes and children into a new DocumentShape, one per
 * parseAxis call. Flags, number format and tick settings come straight from attributes. The title
 * text comes from the title child. Fill and line come from the spPr child, resolved through the
 * ChartContext. Text color and size come from the first Paragraph under txPr. The major and minor
 * gridline renderers come from parseGridlines. The private helpers only read this element's
 * attributes, so their call order inside parseAxis does not matter.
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

public final class CategoryAxisParser extends StyleMap {

    public final String getAxPos() {
        return getAttribute("axPos");
    }

    public final DocumentShape parseAxis(ChartContext ctx) {
        DocumentShape documentShape = new DocumentShape();
        String attribute = getAttribute("delete");
        // Only the exact string "1" marks the axis deleted; a missing attribute or "true" leaves
        // it false.
        boolean deleted = attribute != null && attribute.equals("1");
        documentShape.setDeleted(deleted);
        documentShape.setName(getAttribute("numFmt"));
        ChartTitleElement title = (ChartTitleElement) getChild("title");
        documentShape.setTitle(title != null ? title.getTitleText() : null);
        // The id combines axId and crossAx rather than using axId alone; see getAxisId.
        documentShape.setID(getAxisId());
        // The tick-label skip (default 1) is stored through setLineWidth.
        documentShape.setLineWidth(getTickLabelSkip());
        documentShape.setMajorTickMark(getAttribute("majorTickMark"));
        documentShape.setMinorTickMark(getAttribute("minorTickMark"));
        documentShape.setTickLblPos(getAttribute("ticklblpos"));
        FillNode spPr = (FillNode) getChild("spPr");
        // Fill and line both come from the same spPr child, looked up twice. The fill uses the
        // fill style's getFill, while the line gets the whole fill style. No spPr gives null for
        // both.
        documentShape.setElement(spPr == null ? null : ctx.resolveFillProperties(spPr.getFillTheme().getFill(), ctx.getRoot(), null, ctx.getStyles()));
        FillNode spPr5 = (FillNode) getChild("spPr");
        documentShape.setRenderer(spPr5 == null ? null : ctx.resolveLineProperties(spPr5.getFillTheme(), ctx.getRoot(), null, ctx.getStyles()));
        StyleMap txPr = getChild("txPr");
        Paragraph pr = null;
        if (txPr != null) {
            // Only the first Paragraph child of txPr is used; later paragraphs are ignored.
            if (txPr != null && txPr.childList != null) {
                int i = 0;
                while (true) {
                    if (i >= txPr.childList.size()) {
                        break;
                    }
                    StyleMap child = (StyleMap) txPr.childList.get(i);
                    if (child instanceof Paragraph) {
                        pr = (Paragraph) child;
                        break;
                    }
                    i++;
                }
            }
            if (!(pr == null || pr.getRunProperties() == null)) {
                // A null color string leaves the shape's color unset. Otherwise the string goes to
                // Color.parseColor, which throws IllegalArgumentException for formats it does not
                // accept.
                String resolveColorChoice = StyleResolver.resolveColorChoice(pr.getRunProperties().getSolidFill(), ctx.getRoot(), null, ctx.getStyles());
                if (resolveColorChoice != null) {
                    documentShape.setColor(Color.parseColor(resolveColorChoice));
                }
                documentShape.setFontSize(pr.getRunProperties().getSize());
            }
        }
        StyleMap majorGridlines = getChild("majorGridlines");
        // Major gridlines go to setFillRenderer and minor ones to setLineRenderer. A missing
        // gridline element gives null, not the default line that parseGridlines builds when spPr
        // is absent.
        Renderer parseGridlines = majorGridlines != null ? parseGridlines(ctx, majorGridlines) : null;
        documentShape.setFillRenderer(parseGridlines);
        StyleMap minorGridlines = getChild("minorGridlines");
        Renderer minorLines = null;
        if (minorGridlines != null) {
            minorLines = parseGridlines(ctx, minorGridlines);
        }
        documentShape.setLineRenderer(minorLines);
        return documentShape;
    }

    /**
     * Adds axId and crossAx as longs, e.g. axId 100 and crossAx 200 give "300". If either is
     * missing or not a number, the stack trace is printed and "0" is returned.
     */
    private String getAxisId() {
        String attribute = getAttribute("axId");
        String attribute2 = getAttribute("crossAx");
        long j = 0;
        try {
            j = Long.parseLong(attribute) + Long.parseLong(attribute2);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "" + j;
    }

    /**
     * Returns 1 when tickLblSkip is missing. An unparseable value prints a trace and also returns
     * 1, e.g. "abc" gives 1 and "3" gives 3.
     */
    private int getTickLabelSkip() {
        String attribute = getAttribute("tickLblSkip");
        int i = 1;
        if (attribute == null) {
            return 1;
        }
        try {
            i = Integer.parseInt(attribute);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return i;
    }

    /**
     * Returns null for a null element. An spPr child gives a renderer resolved through the
     * context; without spPr, the default renderer built below is returned.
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
        renderer.fill.color = -16_777_216;
        return renderer;
    }
}

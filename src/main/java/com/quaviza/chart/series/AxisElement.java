/*
 * Converts a chart axis element into a DocumentShape by copying its attributes and resolving its
 * child elements through the ChartContext. toAxis reads the deleted flag, name, title, id, tick
 * settings and label position, then resolves spPr into a fill and a line renderer. It takes text
 * colour and size from the first paragraph of txPr, and turns major and minor gridlines into
 * Renderers through createGridlineFormat. Every style lookup passes the context's root and styles,
 * with null as the third argument.
 */
package com.quaviza.chart.series;

import android.graphics.Color;

import com.quaviza.drawingml.StyleMap;
import com.quaviza.drawingml.StyleResolver;
import com.quaviza.drawing.FillNode;
import com.quaviza.drawing.Paragraph;

public final class AxisElement extends StyleMap {
    public final com.quaviza.chart.core.DocumentShape toAxis(ChartContext ctx) {
        com.quaviza.drawing3.Renderer bd;
        com.quaviza.chart.core.DocumentShape chartAxis = new com.quaviza.chart.core.DocumentShape();
        String delete = getAttribute("delete");
        // Only the exact string "1" marks the axis deleted; an absent attribute, "0" or "true"
        // leaves it visible.
        chartAxis.setDeleted(delete != null && delete.equals("1"));
        chartAxis.setName(getAttribute("numFmt"));
        StyleMap titleChild = getChild("title");
        String title = null;
        if (titleChild != null) {
            // A title child must be a ChartTitleElement, or the cast throws ClassCastException.
            title = ((ChartTitleElement) titleChild).getTitleText();
        }
        chartAxis.setTitle(title);
        chartAxis.setID(buildAxisId());
        // The tickLblSkip count, 1 by default, is stored through setLineWidth.
        chartAxis.setLineWidth(getTickLabelSkip());
        chartAxis.setMajorTickMark(getAttribute("majorTickMark"));
        chartAxis.setMinorTickMark(getAttribute("minorTickMark"));
        chartAxis.setTickLblPos(getAttribute("ticklblpos"));
        FillNode spPr = (FillNode) getChild("spPr");
        com.quaviza.drawing3.Renderer minorGridlines = null;
        // The fill comes from the fill theme's getFill, while the line below is resolved from the
        // fill theme itself; both are null when spPr is absent.
        chartAxis.setElement(spPr == null ? null : ctx.resolveFillProperties(spPr.getFillTheme().getFill(), ctx.getRoot(), null, ctx.getStyles()));
        FillNode spPr2 = (FillNode) getChild("spPr");
        if (spPr2 != null) {
            bd = ctx.resolveLineProperties(spPr2.getFillTheme(), ctx.getRoot(), null, ctx.getStyles());
        } else {
            bd = null;
        }
        chartAxis.setRenderer(bd);
        StyleMap txPrElement = getChild("txPr");
        if (txPrElement != null) {
            // Only the first Paragraph child of txPr is read.
            Paragraph paragraph2 = null;
            if (!(txPrElement == null || txPrElement.childList == null)) {
                int i = 0;
                while (true) {
                    if (i >= txPrElement.childList.size()) {
                        break;
                    }
                    StyleMap node = (StyleMap) txPrElement.childList.get(i);
                    if (node instanceof Paragraph) {
                        paragraph2 = (Paragraph) node;
                        break;
                    }
                    i++;
                }
            }
            if (!(paragraph2 == null || paragraph2.getRunProperties() == null)) {
                String result = StyleResolver.resolveColorChoice(paragraph2.getRunProperties().getSolidFill(), ctx.getRoot(), null, ctx.getStyles());
                if (result != null) {
                    // Color.parseColor throws IllegalArgumentException if the resolved string is
                    // not a colour format it accepts.
                    chartAxis.setColor(Color.parseColor(result));
                }
                // The font size is set even when getSize returns null.
                chartAxis.setFontSize(paragraph2.getRunProperties().getSize());
            }
        }
        StyleMap mgl = getChild("majorGridlines");
        // Major gridlines fill the fill-renderer slot and minor gridlines the line-renderer slot;
        // either stays null when its element is absent.
        chartAxis.setFillRenderer(mgl != null ? createGridlineFormat(ctx, mgl) : null);
        StyleMap mmgl = getChild("minorGridlines");
        if (mmgl != null) {
            minorGridlines = createGridlineFormat(ctx, mmgl);
        }
        chartAxis.setLineRenderer(minorGridlines);
        return chartAxis;
    }

    /**
     * Adds axId and crossAx as longs, so "10" and "20" give "30"; if either is missing or not a
     * long, the exception is printed and "0" is returned.
     */
    private String buildAxisId() {
        long id = 0;
        String axId = getAttribute("axId");
        String crossAx = getAttribute("crossAx");
        try {
            id = Long.parseLong(axId) + Long.parseLong(crossAx);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "" + id;
    }

    /**
     * Returns 1 when tickLblSkip is absent or not an int; "3" gives 3.
     */
    private int getTickLabelSkip() {
        String attrValue = getAttribute("tickLblSkip");
        if (attrValue == null) {
            return 1;
        }
        try {
            return Integer.parseInt(attrValue);
        } catch (Exception e) {
            e.printStackTrace();
            return 1;
        }
    }

    /**
     * Resolves the element's spPr into a line Renderer; a null element yields null.
     */
    private static com.quaviza.drawing3.Renderer createGridlineFormat(ChartContext ctx, StyleMap p) {
        if (p == null) {
            return null;
        }
        StyleMap s = p.getChild("spPr");
        com.quaviza.drawing3.Renderer renderer;
        if (s != null) {
            renderer = ctx.resolveLineProperties(((FillNode) s).getFillTheme(), ctx.getRoot(), null, ctx.getStyles());
        } else {
            // Gridlines without shape properties default to an opaque black line
            renderer = new com.quaviza.drawing3.Renderer();
            renderer.fill = new com.quaviza.drawing3.StyleState();
            renderer.fill.shadowEnabled = false;
            renderer.fill.color = -16777216;
        }
        return renderer;
    }
}
